package com.velmero.medialib;

import com.blankj.utilcode.util.LogUtils;
import com.velmero.httplib.entity.MediaEntity;
import com.velmero.interfaces.IMediaCallback;

import java.util.LinkedList;
import java.util.concurrent.Callable;

/**
 * Receives the frames built from the recording and, once sending is allowed, hands them in order
 * to IMediaCallback.onSendRecord. Frames added before sendRecord are held; notSendRecord drops
 * every held frame and holds again.
 */
public class ReceiveRecordThread implements Callable {

    private final LinkedList<MediaEntity> mRecordList = new LinkedList<>();
    private final IMediaCallback mCallback;
    private boolean isSend;

    public ReceiveRecordThread(IMediaCallback callback) {
        this.mCallback = callback;
    }

    public synchronized void addRecord(MediaEntity entity) {
        mRecordList.add(entity);
        notifyAll();
    }

    public synchronized void sendRecord() {
        isSend = true;
        notifyAll();
    }

    public synchronized void notSendRecord() {
        isSend = false;
        mRecordList.clear();
        notifyAll();
    }

    @Override
    public Object call() {
        while (true) {
            MediaEntity entity;
            try {
                synchronized (this) {
                    // A loop, not an if: a wake from addRecord while held, or a spurious wake, has
                    // to wait again.
                    while (!isSend || mRecordList.isEmpty()) {
                        wait();
                    }
                    entity = mRecordList.poll();
                }
            } catch (InterruptedException e) {
                // Interruption is the only way out of the loop; frames still held are never sent.
                return null;
            }
            try {
                // Called outside the lock, so a slow send never blocks addRecord, sendRecord or
                // notSendRecord.
                mCallback.onSendRecord(entity);
            } catch (Throwable e) {
                // A failed send is only logged; the next frame is still sent.
                LogUtils.e(e);
            }
        }
    }
}
