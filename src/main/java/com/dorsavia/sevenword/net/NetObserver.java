/*
 * Base class for observers that show a dialog when subscribed, hand a value or error to subclass
 * hooks and always dismiss the dialog afterwards. The constructor subscribes the instance to
 * itself, with work on the io scheduler and delivery on the Android main thread.
 */
package com.dorsavia.sevenword.net;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class NetObserver<T> extends Observable<T> implements Observer<T> {

    /**
     * Runs inside the constructor, so doOnSubscribe can call onShowDialog before the subclass's
     * own fields are initialised.
     */
    protected NetObserver() {
        subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        onShowDialog();
                    }
                })
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NetObserver.this);
    }
    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * An exception thrown by onSuccess is logged, not rethrown; onDismissDialog runs either way.
     */
    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            LogUtils.e(e);
        }finally {
            onDismissDialog();
        }
    }

    /**
     * An exception thrown by onFailed is logged and swallowed; then the original error is logged
     * and the dialog dismissed.
     */
    @Override
    public void onError(Throwable e) {
        try {
            onFailed(e);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
        } finally {
            LogUtils.e(e);
            onDismissDialog();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void subscribeActual(Observer observer) {

    }

    protected abstract void onShowDialog();

    protected abstract void onSuccess(T t);


    protected abstract void onDismissDialog();

    protected abstract void onFailed(Throwable e);

}
