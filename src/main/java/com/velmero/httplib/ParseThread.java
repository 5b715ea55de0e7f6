/*
 * Reassembles framed packages from bytes pushed in by addBufferList and hands each to the
 * listener, running as a Callable loop. Each package starts with a little-endian short giving its
 * total length, then the payload, then one checksum byte. The loop sleeps on this object's monitor
 * when there is nothing to parse, and addBufferList or close wake it through onResume. A length
 * below 3 or a failed checksum reports onSumError and ends the loop.
 */
package com.velmero.httplib;

import com.blankj.utilcode.util.LogUtils;
import com.koushikdutta.async.ByteBufferList;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.interfaces.IParseListener;
import com.velmero.utils.CommonUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ParseThread implements Callable<Object> {
    private IParseListener mListener;
    /**
     * True only while call is blocked in onPause's wait, so onResume notifies just when something
     * is waiting.
     */
    private boolean isPause;
    /**
     * Set by onResume: bytes arrived since the parser last looked, so onPause returns at once.
     */
    private boolean mNewData;
    private boolean isCanRun;
    /**
     * Received bytes not yet parsed, read little-endian and guarded by the write lock.
     */
    private ByteBufferList mParseList;
    /**
     * Holds -1 until the current package's length field is read, then keeps that length across
     * waits so the header is not read twice.
     */
    private short mPackageLength;
    /**
     * Only the write lock is ever taken, so addBufferList and a parse step exclude each other.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock(); //定义一个读写锁


    ParseThread(IParseListener listener) {
        this.mListener = listener;
        mParseList = new ByteBufferList().order(ByteOrder.LITTLE_ENDIAN);
        isCanRun = true;
        reset();
    }

    /**
     * Called by call: returns at once if data came in since the last check, and otherwise blocks
     * until onResume notifies.
     */
    public void onPause() {
        synchronized (this) {
            if (mNewData) {
                mNewData = false;
                return;
            }
            if (!isPause) {
                try {
                    isPause = true;
                    this.wait();
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    public void onResume() {
        synchronized (this) {
            try {
                mNewData = true;
                if (isPause) {
                    isPause = false;
                    this.notify();
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

    }

    /**
     * onResume runs in finally after unlocking, so the parser wakes even if appending throws.
     */
    void addBufferList(ByteBufferList byteBufferList) {
        mReadWriteLock.writeLock().lock();
        try {
            mParseList.addAll(byteBufferList.order(ByteOrder.LITTLE_ENDIAN));
        } finally {
            mReadWriteLock.writeLock().unlock();
            onResume();
        }
    }

    /**
     * Clears the run flag and wakes the parser so call leaves its loop.
     */
    void close() {
        isCanRun = false;
        onResume();
    }


    private void reset() {
        mPackageLength = -1;
    }

    @Override
    public Object call() {
        boolean waitMore = false;
        while (isCanRun) {
            if (mParseList.isEmpty() || waitMore) {
                waitMore = false;
                onPause();
            } else {
                mReadWriteLock.writeLock().lock();
                try {
                    if (mPackageLength < 0) {
                        // A length field with its high bit set reads as negative and fails the
                        // check below.
                        mPackageLength = mParseList.getShort();
                        // length field (2) + checksum (1) are always part of the package
                        if (mPackageLength < 3) {
                            mListener.onSumError();
                            return null;
                        }
                    }
                    // wait until the whole package has arrived
                    if (mParseList.remaining() < mPackageLength - 2) {
                        // An incomplete tail waits at the top of the loop, outside the lock, until
                        // more bytes arrive or close.
                        waitMore = true;
                        continue;
                    }
                    // Example: a length of 10 needs 8 more bytes; the 9-byte buffer holds the
                    // 2-byte length and 7 payload bytes, and the tenth byte is the checksum read
                    // next.
                    ByteBuffer mByteBuffer = ByteBuffer.allocate(mPackageLength - 1).order(ByteOrder.LITTLE_ENDIAN)
                            .putShort(mPackageLength).put(mParseList.get(mPackageLength - 3).getAll());
                    byte sum = mParseList.get();
                    if (CommonUtils.sumValidity(mByteBuffer.array(), sum)) {
                        ((Buffer) mByteBuffer).flip();
                        ResultEntity result = new ResultEntity(mByteBuffer);
                        LogUtils.e("收到数据,类型--->" + result.getTypeString() + "**time=" + result.getTime());
                        mListener.onResult(result);
                        mPackageLength = -1;
                    } else {
                        mListener.onSumError();
                        return null;
                    }
                } catch (Exception e) {
                    // Other errors are logged and the loop goes on, with mPackageLength keeping
                    // its value.
                    LogUtils.e(e);
                } finally {
                    mReadWriteLock.writeLock().unlock();
                }
            }
        }
        return null;
    }
}
