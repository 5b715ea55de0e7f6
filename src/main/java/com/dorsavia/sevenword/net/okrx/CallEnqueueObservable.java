/*
 * Bridges OkGo's callback API to RxJava for the asynchronous case. subscribeActual hands the
 * subscriber a CallCallback that is both its Disposable and the call's Callback, so cancelling the
 * cloned call is what disposal means. Success and error Responses both become onNext, and onFinish
 * becomes onComplete; the terminated flag and the call's cancelled state keep signals from
 * arriving after the stream has ended or been disposed.
 */
package com.dorsavia.sevenword.net.okrx;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Enqueues the call and emits its Response (successful or not) on the thread OkGo delivers on,
 * then completes. Each subscription runs a clone of the call.
 */
class CallEnqueueObservable<T> extends Observable<Response<T>> {
    private final Call<T> originalCall;

    CallEnqueueObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        // Working on a clone lets the same Observable be subscribed more than once, and disposing
        // one subscription cancels only its own clone.
        Call<T> call = originalCall.clone();
        CallCallback<T> callback = new CallCallback<>(call, observer);
        // onSubscribe runs before the request starts so the subscriber can dispose at once; the
        // check below then skips starting the request.
        observer.onSubscribe(callback);
        if (!callback.isDisposed()) {
            call.execute(callback);
        }
    }

    private static final class CallCallback<T> implements Disposable, Callback<T> {
        private final Call<T> call;
        private final Observer<? super Response<T>> observer;
        private boolean terminated;

        CallCallback(Call<T> call, Observer<? super Response<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void onSuccess(Response<T> response) {
            // A failed request is not an RxJava error here: the Response carries the failure, and
            // downstream (for example BodyObservable) decides.
            emit(response);
        }

        @Override
        public void onError(Response<T> response) {
            emit(response);
        }

        private void emit(Response<T> response) {
            // Callbacks that arrive after dispose or after the stream has already terminated are
            // dropped.
            if (call.isCanceled() || terminated) {
                return;
            }
            try {
                observer.onNext(response);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // Marking termination before onError makes the later onFinish skip onComplete, so
                // the subscriber gets one terminal event.
                terminated = true;
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    // onError itself threw, so the only place left to report it is the global
                    // handler.
                    RxJavaPlugins.onError(inner);
                }
            }
        }

        @Override
        public void onFinish() {
            if (call.isCanceled() || terminated) {
                return;
            }
            // Set before onComplete so that a repeated onFinish does nothing.
            terminated = true;
            try {
                observer.onComplete();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            // Disposed and cancelled are the same state, so cancelling the call elsewhere also
            // reads as disposed.
            return call.isCanceled();
        }
    }
}
