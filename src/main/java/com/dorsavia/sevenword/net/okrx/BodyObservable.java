/*
 * Sits between a Response-emitting source such as CallEnqueueObservable and the subscriber,
 * passing the subscriber's Disposable straight through, so disposing it cancels the upstream call.
 * The terminated flag, touched only by this observer, ensures the subscriber sees at most one
 * terminal signal after a failed Response.
 */
package com.dorsavia.sevenword.net.okrx;

import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Turns the Response stream into the body: a successful Response gives its body, a failed one
 * (or a null body) ends the stream with onError.
 */
class BodyObservable<T> extends Observable<T> {
    private final Observable<Response<T>> upstream;

    BodyObservable(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        upstream.subscribe(new BodyObserver<T>(observer));
    }

    private static class BodyObserver<R> implements Observer<Response<R>> {
        private final Observer<? super R> observer;
        /**
         * Set once a failed Response has been turned into onError; upstream still sends its own
         * onComplete or onError afterwards, and those must not reach the subscriber as a second
         * terminal event.
         */
        private boolean terminated;

        BodyObserver(Observer<? super R> observer) {
            this.observer = observer;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override
        public void onNext(Response<R> response) {
            // Both checks are needed: a Response marked successful but with a null body still ends
            // in an error.
            if (response.isSuccessful() && response.body() != null) {
                observer.onNext(response.body());
                return;
            }
            terminated = true;
            // The Response's own exception is preferred; the NullPointerException is used only
            // when the failure carries none.
            Throwable t = response.getException() != null ? response.getException()
                    : new NullPointerException("response body is null");
            try {
                observer.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                // A throwing onError cannot be reported to the same subscriber again, so both
                // errors go to the global handler together.
                RxJavaPlugins.onError(new CompositeException(t, inner));
            }
        }

        @Override
        public void onComplete() {
            // Upstream sources complete after emitting a failed Response, so this completion is
            // dropped once onError was sent.
            if (!terminated) {
                observer.onComplete();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!terminated) {
                observer.onError(throwable);
            } else {
                // An error arriving after termination goes to the global handler instead of a
                // second onError.
                RxJavaPlugins.onError(throwable);
            }
        }
    }
}
