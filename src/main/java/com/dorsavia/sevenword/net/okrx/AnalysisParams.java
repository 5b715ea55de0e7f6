/*
 * Chooses how an OkGo call becomes an RxJava Observable of responses. A missing AdapterParam is
 * replaced with a fresh default, and its isAsync flag selects the enqueue-based or the
 * execute-based observable wrapper.
 */
package com.dorsavia.sevenword.net.okrx;

import com.lzy.okgo.adapter.AdapterParam;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

class AnalysisParams {
    static <T>  Observable<Response<T>> analysis(Call<T> call, AdapterParam param){
        if(param==null){
            param = new AdapterParam();
        }
        if (param.isAsync){
            return new CallEnqueueObservable<>(call);
        }else{
            return new CallExecuteObservable<>(call);
        }
    }
}
