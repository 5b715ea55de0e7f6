package com.dorsavia.sevenword.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorsavia.sevenword.common.impl.IUnifyMsgDealer;

import java.lang.ref.WeakReference;

/**
 * Handler that hands every message to its dealer's dealMessage. The dealer is held weakly, so a
 * pending message does not keep a screen alive; messages for a collected dealer are dropped.
 */
public class UnifyHandler<T extends IUnifyMsgDealer> extends Handler {
    private final WeakReference<T> mDealer;

    /**
     * Uses the calling thread's looper, or the main looper on a thread without one.
     */
    public UnifyHandler(T dealer) {
        // Looper.myLooper() is null on a thread without a looper. Messages are then handled on the
        // main thread.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), dealer);
    }

    public UnifyHandler(Looper looper, T dealer) {
        super(looper);
        mDealer = new WeakReference<>(dealer);
    }

    @Override
    public void handleMessage(Message msg) {
        T dealer = mDealer.get();
        // If the dealer has been collected, the message is dropped silently.
        if (dealer != null) {
            dealer.dealMessage(msg);
        }
    }
}
