/*
 * with hands out one BusObservable per key from a synchronized map, creating it on first use; the
 * Class argument only fixes the generic type. Each BusObservable keeps a MutableLiveData, a count
 * of values set, and a map from caller observers to wrappers; each wrapper compares that count
 * with the one it captured on registration to decide whether to forward. Registration, removal and
 * setting values all run on the main thread, so the count and wrapper map need no lock.
 */
package com.dorsavia.sevenword.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus of keyed MutableLiveData channels.
 * postValue may be called from any thread: each value is set on the main thread by its own
 * message, so every value reaches every active observer, in posting order (LiveData's own
 * postValue would drop all but the last of rapid posts). observer/observerForever receive only
 * values posted after they registered; observeSticky also receives the last value.
 */
public final class LiveEventBus {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, BusObservable<Object>> mBus = new HashMap<>();

    private LiveEventBus() {
    }

    private static class Holder {
        private static final LiveEventBus INSTANCE = new LiveEventBus();
    }

    public static LiveEventBus get() {
        return Holder.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> BusObservable<T> with(String key, Class<T> type) {
        BusObservable<Object> observable = mBus.get(key);
        if (observable == null) {
            observable = new BusObservable<>();
            mBus.put(key, observable);
        }
        // The type is not checked: callers using one key with different classes get the same
        // channel.
        return (BusObservable<T>) (BusObservable<?>) observable;
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread, the work runs at once, so a registration made there is in
        // place before the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static class BusObservable<T> {
        private final MutableLiveData<T> mLiveData = new MutableLiveData<>();
        /**
         * Number of values set so far; touched on the main thread only.
         */
        private int mVersion;
        private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

        public void postValue(final T value) {
            // Posted even from the main thread, so values set from any thread go through one queue
            // and keep their order.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Counted before setValue so wrappers dispatched by this setValue already see
                    // the new count.
                    mVersion++;
                    mLiveData.setValue(value);
                }
            });
        }

        public void observer(@NonNull final LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A destroyed owner cannot be observed, so nothing is registered or remembered
                    // for it.
                    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    mLiveData.observe(owner, wrap(observer, false));
                    // LiveData drops its observer when the owner is destroyed; this listener drops
                    // the matching wrapper entry at the same moment.
                    owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                mWrappers.remove(observer);
                            }
                        }
                    });
                }
            });
        }

        public void observeSticky(@NonNull final LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }
                    mLiveData.observe(owner, wrap(observer, true));
                    owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                mWrappers.remove(observer);
                            }
                        }
                    });
                }
            });
        }

        public void observerForever(@NonNull final Observer<? super T> observer) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Forever observers are never removed automatically; they stay until
                    // removeObserver is called.
                    mLiveData.observeForever(wrap(observer, false));
                }
            });
        }

        public void observeForever(@NonNull Observer<? super T> observer) {
            observerForever(observer);
        }

        public void removerObserver(@NonNull final Observer<? super T> observer) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Only observers registered through this channel have a wrapper; any other
                    // observer is ignored.
                    Observer<T> wrapper = mWrappers.remove(observer);
                    if (wrapper != null) {
                        mLiveData.removeObserver(wrapper);
                    }
                }
            });
        }

        public void removeObserver(@NonNull Observer<? super T> observer) {
            removerObserver(observer);
        }

        /**
         * One wrapper per observer, so registering it again is a no-op for LiveData and a
         * single remove undoes it.
         */
        private Observer<T> wrap(final Observer<? super T> observer, boolean sticky) {
            // An observer that is already wrapped keeps its first wrapper, including its start
            // count, so calling observeSticky after observer does not make it sticky.
            Observer<T> wrapper = mWrappers.get(observer);
            if (wrapper == null) {
                // Example: after 3 values, a plain observer starts at 3; LiveData replays value 3
                // on registration, but 3 > 3 fails, so it is skipped, and the next post makes 4
                // and passes. Sticky starts at -1, so the current value passes.
                final int startVersion = sticky ? -1 : mVersion;
                wrapper = new Observer<T>() {
                    @Override
                    public void onChanged(T t) {
                        // The count is read at delivery time, not when the value was posted.
                        if (mVersion > startVersion) {
                            observer.onChanged(t);
                        }
                    }
                };
                mWrappers.put(observer, wrapper);
            }
            return wrapper;
        }
    }
}
