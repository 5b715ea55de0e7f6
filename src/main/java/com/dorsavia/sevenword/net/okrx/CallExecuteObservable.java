/*
 * Blocking counterpart of CallEnqueueObservable: the request runs inside subscribeActual, so the
 * subscribing thread (usually chosen with subscribeOn) waits for it. The Disposable given to the
 * subscriber is the cloned call's cancel switch, and cancellation is checked before each signal so
 * a disposed subscriber hears nothing more.
 */
package com.dorsavia.sevenword.net.okrx;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Runs the call on the subscribing thread and emits its Response (successful or not), then
 * completes. Each subscription runs a clone of the call.
 */
class CallExecuteObservable<T> extends Observable<Response<T>> {
    private final Call<T> originalCall;

    CallExecuteObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        // Each subscription executes its own clone, leaving originalCall reusable for later
        // subscriptions.
        Call<T> call = originalCall.clone();
        CallDisposable disposable = new CallDisposable(call);
        observer.onSubscribe(disposable);
        // The subscriber disposed inside onSubscribe, so the request is never sent.
        if (disposable.isDisposed()) {
            return;
        }
        boolean terminated = false;
        try {
            Response<T> response = call.execute();
            // Checked again before each signal because dispose may happen while execute blocks or
            // inside onNext.
            if (!call.isCanceled()) {
                observer.onNext(response);
            }
            if (!call.isCanceled()) {
                // Set before onComplete so an exception thrown by onComplete is routed to the
                // global handler below rather than becoming a second terminal signal.
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else if (!call.isCanceled()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(inner);
                }
            }
        }
    }

    /**
     * Disposal is the call's cancelled state; dispose cancels the call and isDisposed reports it.
     */
    static final class CallDisposable implements Disposable {
        private final Call<?> call;

        CallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }
}
