/*
 * Writes queued entities to the socket one at a time, in the order they were queued, from a
 * Callable loop. Each entity that can be parsed is turned into bytes and written with writeAll,
 * and the loop waits for that write's callback before taking the next entity. The callback reports
 * nonzero types to the callback object. close stops the loop and unblocks the queue with an entity
 * that is not written.
 */
package com.velmero.httplib;

import com.blankj.utilcode.util.LogUtils;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.velmero.httplib.entity.BaseSendEntity;
import com.velmero.httplib.entity.MediaEntity;
import com.velmero.interfaces.ISocketCallBack;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SendThread implements Callable {

    private LinkedBlockingQueue<BaseSendEntity> mSendList;
    private volatile boolean isDone;
    private AsyncSocket mSocket;
    private ISocketCallBack mCallBack;

    public SendThread(AsyncSocket socket, ISocketCallBack callBack) {
        this.mSocket = socket;
        this.mCallBack = callBack;
        mSendList = new LinkedBlockingQueue<>();
    }

    void addSendMsg(BaseSendEntity sendEntity) {
        mSendList.add(sendEntity);
    }

    public void close() {
        isDone = true;
        // The non-parsable entity wakes a take() that would otherwise block forever on an empty
        // queue.
        mSendList.add(new MediaEntity().setCanParse(false));
        mSocket = null;
        mCallBack = null;
    }

    @Override
    public Object call() {
        while (!isDone) {
            try {
                BaseSendEntity send = mSendList.take();
                if (send.canParse()) {
                    byte[] array = send.parse();
                    final CountDownLatch written = new CountDownLatch(1);
                    Util.writeAll(mSocket, array, new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            try {
                                // Type 0 is never reported, and mCallBack may already be null
                                // after close.
                                if (send.getType() != 0 && mCallBack != null) {
                                    mCallBack.onWriteSuccess(send.getType());
                                }
                            } finally {
                                written.countDown();
                            }
                        }
                    });
                    // A write to a socket that has closed never calls back; close() ends the wait.
                    while (!isDone && !written.await(100, TimeUnit.MILLISECONDS)) {
                    }
                }
            } catch (Throwable e) {
                // Errors are logged and the loop takes the next entity.
                LogUtils.e(e);
            }
        }
        return null;
    }
}
