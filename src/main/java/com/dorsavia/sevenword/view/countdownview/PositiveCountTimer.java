/*
 * Counts upward on a Handler: each message passes the current value minus the total to onTick,
 * advances the current value by one interval and posts itself again, until the current value
 * reaches the end value and onFinish runs. stop and pause drop pending messages, and restart
 * resumes only after a pause that was not followed by stop. The instance lock guards every public
 * call and each handled message.
 */
package com.dorsavia.sevenword.view.countdownview;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class PositiveCountTimer {

    /**
     * 总时间
     */
    private long mMillisInFuture;
    /**
     * 时间间隔
     */
    private long mCountdownInterval;
    /**
     * 结束时间
     */
    private long endTime ;
    /**
     * 当前时间
     */
    private long currment ;


    private long mStopTimeInFuture;
    private boolean isStop = false;
    private boolean isPause = false;
    private long mPauseTimeInFuture;

    private static final int MSG = 1;

    public PositiveCountTimer(long millisInFuture, long countDownInterval,long endTime,long currment) {
        // Intervals above one second add 15 ms to the total, so 5000 with a 2000 interval stores
        // 5015, and every value passed to onTick comes out 15 lower.
        if (countDownInterval > 1000) {
            millisInFuture = millisInFuture + 15;
        }
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
        this.endTime = endTime;
        this.currment = currment;
    }

    /**
     * 开启计时操作
     *
     * @param millisInFuture 剩余时间
     * @return 当前实例
     */
    private synchronized PositiveCountTimer start(long millisInFuture) {
        isStop = false;
        // A remainder of zero or less finishes at once without posting a message, so onTick never
        // runs.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        //设置结束的时间
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * 开启计时
     */
    public final synchronized void start() {
        start(mMillisInFuture);
    }

    /**
     * 停止当前计时
     */
    public final synchronized void stop() {
        isStop = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 暂停计时
     */
    public final synchronized void pause() {
        if (isStop) {
            return;
        }
        isPause = true;
        mPauseTimeInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeMessages(MSG);
    }

    /**
     * 重新开始计时
     */
    public final synchronized void restart() {
        if (isStop || !isPause) {
            return;
        }
        isPause = false;
        start(mPauseTimeInFuture);
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * timer, and both callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (PositiveCountTimer.this) {
                if (isStop || isPause) {
                    return;
                }

                if (currment >= endTime) {
                    onFinish();
                } else {
                    // With currment 3000, total 1000 and interval 1000, onTick gets 2000, currment
                    // becomes 4000 and the next message fires one interval later.
                    onTick(currment - mMillisInFuture);
                    currment += mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
                }
            }
        }
    };
}
