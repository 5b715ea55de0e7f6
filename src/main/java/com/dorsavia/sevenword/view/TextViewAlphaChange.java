/*
 * Alternates within one row between a text label and a countdown view, showing one and hiding the
 * other on a five-second cycle. The two-argument constructor inflates the child layout, finds both
 * views, starts the cycle and forwards countdown end events to a CountEndListener. The cycle is an
 * RxJava interval whose ticks flip the shared isShowTime flag; a Handler holds a second toggle
 * path that flips the same flag and reschedules itself. Detaching from the window stops a running
 * cycle and attaching restarts it, while removeMessage stops everything and zeroes the countdown.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.utils.TimeUtils;
import com.dorsavia.sevenword.view.countdownview.CountdownView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 直播间按钮透明变换
 */
public class TextViewAlphaChange extends LinearLayout {
    TextView tv_live_right;
    CountdownView mTvTimeRemaining;
    private Disposable subscribe;
    /**
     * Shared by both toggle paths: true means the countdown is showing and the label is gone.
     */
    boolean isShowTime = false;
    /**
     * Set only when detaching disposed a live cycle, so attaching restarts just what detaching
     * stopped.
     */
    private boolean changeStoppedOnDetach = false;
    /**
     * Server time of the last handler toggle; the alpha case measures elapsed time from it.
     */
    long currmentTime = 0;
    public static final int messageId = 1;
    public static final int alpha = 2;
    /**
     * Handler period in milliseconds, the same five seconds the interval in startChange uses.
     */
    public static final Long changeTime = 5000L;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case messageId:
                    // Pending alpha messages are dropped on every toggle.
                    handler.removeMessages(alpha);
                    if (isShowTime) {
                        tv_live_right.setVisibility(View.VISIBLE);
                        mTvTimeRemaining.setVisibility(GONE);
                        isShowTime = false;
                    } else {
                        tv_live_right.setVisibility(GONE);
                        mTvTimeRemaining.setVisibility(VISIBLE);
                        isShowTime = true;
                    }
                    // The timestamp is taken after the toggle so fade progress starts again from
                    // 0.
                    currmentTime = TimeUtils.getServerTime();
                    // Reschedules itself, so once started this path repeats every 5000 ms until
                    // removeMessage removes it.
                    handler.sendEmptyMessageDelayed(messageId, changeTime);
                    break;
                case alpha:
                    // Elapsed server time divided by 5000, so 2500 ms elapsed gives alpha 0.5.
                    float progress = (TimeUtils.getServerTime() - currmentTime) * 1.0f/changeTime;
                    setAlpha(progress);
                    // Re-posts itself with no delay, so alpha is recomputed on each pass of the
                    // message loop.
                    handler.sendEmptyMessage(alpha);
                    break;
            }

            return false;
        }
    });

    CountEndListener listener;

    /**
     * Inflates nothing; the child views are only set up by the two-argument constructor.
     */
    public TextViewAlphaChange(Context context) {
        super(context);
    }

    public TextViewAlphaChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and then added, so the row holds the layout as one child.
        View view = LayoutInflater.from(context).inflate(R.layout.textview_alpha_change, null, false);
        addView(view);
        tv_live_right = view.findViewById(R.id.tv_live_right);
        mTvTimeRemaining = view.findViewById(R.id.mTvTimeRemaining);
        // The cycle starts here; its first toggle comes five seconds later.
        startChange();
        mTvTimeRemaining.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // The listener may be set later through setListener; while it is null the event is
                // dropped.
                if (listener != null) listener.countEnd();
            }
        });

        mTvTimeRemaining.setmOnPositiveListener(new CountdownView.OnPositiveListener() {
            @Override
            public void onEnd() {
                if (listener != null) listener.positiveEnd();
            }
        });

    }

    public TextViewAlphaChange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Stops the handler toggle and the interval, then shows zero and stops the countdown;
     * changeStoppedOnDetach is left unchanged.
     */
    public void removeMessage() {
        handler.removeMessages(messageId);
        if (subscribe != null && !subscribe.isDisposed()) subscribe.dispose();
        mTvTimeRemaining.allShowZero();
        mTvTimeRemaining.stop();
    }


    public void setCountDownContent(String text, long currentTime) {
        tv_live_right.setText(text);
        mTvTimeRemaining.start(currentTime);
    }

    public void setPositiveContent(String text, long currentTime, long hour, long minute) {
        tv_live_right.setText(text);
        mTvTimeRemaining.startPositive(currentTime, 1000, hour, minute);
    }

    /**
     * 开始循环变换
     */
    public void startChange() {
        // Disposing first keeps at most one interval running when this is called again.
        if (subscribe!= null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        // First tick after five seconds and then every five; observeOn makes each visibility
        // change run on the main thread.
        subscribe = Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isShowTime) {
                            mTvTimeRemaining.setVisibility(GONE);
                            tv_live_right.setVisibility(VISIBLE);
                            isShowTime = false;
                        } else {
                            tv_live_right.setVisibility(GONE);
                            mTvTimeRemaining.setVisibility(VISIBLE);
                            isShowTime = true;
                        }
                    }
                });
    }

    /**
     * 停止变换
     */
    public void stopChange() {
        // Leaves changeStoppedOnDetach unset, so an explicit stop stays stopped across a detach
        // and reattach.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (changeStoppedOnDetach) {
            changeStoppedOnDetach = false;
            startChange();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a cycle still running is marked for restart on the next attach.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            changeStoppedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    public void setListener(CountEndListener listener) {
        this.listener = listener;
    }

    public interface CountEndListener {
        void countEnd();

        void positiveEnd();
    }
}
