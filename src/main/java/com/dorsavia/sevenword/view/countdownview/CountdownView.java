package com.dorsavia.sevenword.view.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that counts down to zero (start) or counts up the time elapsed since a start time
 * (startPositive), shown as "mm:ss", or "HH:mm:ss" from one hour on. Text size and colour come
 * from the usual TextView attributes.
 */
public class CountdownView extends AppCompatTextView {

    private CountDownTimer mCountDownTimer;
    private PositiveCountTimer mPositiveCountTimer;
    private OnCountdownEndListener mOnCountdownEndListener;
    private OnPositiveListener mOnPositiveListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down from millisecond to zero, once per second; at zero it shows zeros and calls
     * OnCountdownEndListener. A running count is replaced.
     */
    public void start(long millisecond) {
        // Stopping first keeps two timers from writing the text at once.
        stop();
        // Zero or negative input shows zeros without calling the end listener.
        if (millisecond <= 0) {
            allShowZero();
            return;
        }
        // Sets the text before the timer starts, so the full value shows right away.
        updateShow(millisecond);
        mCountDownTimer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so 119,990 ms left still reads 02:00.
                updateShow(millisUntilFinished + 999);
            }

            @Override
            public void onFinish() {
                // The last tick can still read 00:01, so zero is set here explicitly.
                allShowZero();
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Counts up the time elapsed since startTime, starting at currentTime and stepping by
     * interval, until endTime is reached; then OnPositiveListener is called. All values are
     * milliseconds on the same clock.
     */
    public void startPositive(long startTime, long interval, long endTime, long currentTime) {
        stop();
        mPositiveCountTimer = new PositiveCountTimer(startTime, interval, endTime, currentTime) {
            @Override
            public void onTick(long elapsed) {
                updateShow(elapsed);
            }

            @Override
            public void onFinish() {
                // The text is left at the last elapsed value shown.
                if (mOnPositiveListener != null) {
                    mOnPositiveListener.onEnd();
                }
            }
        };
        mPositiveCountTimer.start();
    }

    /**
     * Stops either count without calling a listener; the text stays as it is.
     */
    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Nulled so that a repeated stop is harmless.
            mCountDownTimer = null;
        }
        if (mPositiveCountTimer != null) {
            mPositiveCountTimer.stop();
            mPositiveCountTimer = null;
        }
    }

    public void allShowZero() {
        updateShow(0);
    }

    private void updateShow(long millisecond) {
        // Negatives clamp to zero and seconds round down. For example, 3,725,000 ms is 3725 s,
        // which shows as 01:02:05.
        long totalSeconds = Math.max(0, millisecond) / 1000;
        int hour = (int) (totalSeconds / 3600);
        int minute = (int) (totalSeconds % 3600 / 60);
        int second = (int) (totalSeconds % 60);
        String text = Utils.formatNum(minute) + ":" + Utils.formatNum(second);
        // The hour field appears only from 3600 s up.
        if (hour > 0) {
            text = Utils.formatNum(hour) + ":" + text;
        }
        setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dismissed popup must not end a later call when its old count runs out.
        stop();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.mOnCountdownEndListener = onCountdownEndListener;
    }

    public void setmOnPositiveListener(OnPositiveListener onPositiveListener) {
        this.mOnPositiveListener = onPositiveListener;
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnPositiveListener {
        void onEnd();
    }
}
