package com.dorsavia.sevenword.net.okrx;

import com.lzy.okgo.adapter.AdapterParam;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;

import io.reactivex.Observable;

/**
 * Adapts an OkGo call to an Observable of the converted body: one onNext and onComplete, or
 * onError with the call's failure. Disposing cancels the call.
 */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(Call<T> call, AdapterParam param) {
        // BodyObservable unwraps the Response stream that AnalysisParams builds from call and
        // param.
        return new BodyObservable<>(AnalysisParams.analysis(call, param));
    }
}
