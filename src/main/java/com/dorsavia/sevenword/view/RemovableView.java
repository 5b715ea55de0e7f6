/*
 * Floating button that can be dragged: a frame holding one ImageView from layout_fab that forwards
 * taps and long presses to optional listeners. Touches reach the image as clicks until the finger
 * moves more than 10 px; from then on this view intercepts the gesture and follows each move,
 * clamped inside its parent. On release, with edge snapping on, it bounces to the left or right
 * edge depending on the finger's half of the parent. 200 ms later it writes its final position to
 * BaseApplication.locatoin and clears BaseApplication.first.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;

/**
 * @Description: Fab
 */
public class RemovableView extends FrameLayout {

    private final Context mContext;

    private float mLastRawX;
    private float mLastRawY;
    /**
     * Reset on every down and set to true once a single move covers 2 px or more.
     */
    private boolean mIsDrug = true;                 //拖动

    private boolean mCustomIsAttach = true;         //自动吸边 默认为true
    private boolean mCustomIsDrag = true;           //是否可以拖动 默认为true

    private float differenceValueX;             //拖动手指时 x的差值
    private float differenceValueY;             //拖动手指时 y的差值

    /**
     * Recorded from the parent on each down; used to bound drags and to choose the snap edge.
     */
    private int mRootMeasuredWidth = 0;         //拖动控件的父布局宽度
    private int mRootMeasuredHeight = 0;        //拖动控件的父布局高度
    private int mRootTopY = 0;                  // 父布局top坐标y

    private ImageView inflate;//bg

    public RemovableView(Context context) {
        this(context, null);
    }

    public RemovableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemovableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // With attachToRoot false, inflate returns the ImageView itself, which is then added as
        // the only child.
        inflate = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.layout_fab, this, false);
        addView(inflate);
        inflate.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onFabLongClick != null) {
                    onFabLongClick.onFabLongClick();
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFabClick != null) {
                    onFabClick.onFabClick();
                }
            }
        });
    }

    public void setBackGround(int res) {
        // Context.getDrawable needs API level 21 or higher.
        inflate.setImageDrawable(mContext.getDrawable(res));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Down position in this view's own coordinates, used by onInterceptTouchEvent to measure the
     * 10 px threshold.
     */
    float X;
    float Y;
    private long l;
    OnFabClick onFabClick;
    OnFabLongClick onFabLongClick;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float rawX = ev.getRawX();
        final float rawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                X = ev.getX();
                Y = ev.getY();
                mIsDrug = false;
                mLastRawX = rawX;
                mLastRawY = rawY;

                //获取自定义控件父布局相关信息
                ViewGroup rootView = (ViewGroup) getParent();
                if (rootView != null) {
                    int[] viewLocation = new int[2];
                    rootView.getLocationInWindow(viewLocation);
                    mRootMeasuredHeight = rootView.getMeasuredHeight();
                    mRootMeasuredWidth = rootView.getMeasuredWidth();
                    mRootTopY = viewLocation[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                if ((Math.abs(x - X) > 10 || Math.abs(y - Y) > 10)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*是否可以拖动*/
        if (!mCustomIsDrag) {
            return true;
        }

        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrug = false;
                mLastRawX = rawX;
                mLastRawY = rawY;

                //获取自定义控件父布局相关信息
                ViewGroup rootView = (ViewGroup) getParent();
                if (rootView != null) {
                    int[] viewLocation = new int[2];
                    rootView.getLocationInWindow(viewLocation);
                    mRootMeasuredHeight = rootView.getMeasuredHeight();
                    mRootMeasuredWidth = rootView.getMeasuredWidth();
                    mRootTopY = viewLocation[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //判断拖动的点一直在不在控件里
                if (!(rawX >= 0 && rawX <= mRootMeasuredWidth && (rawY >= mRootTopY) && rawY <= mRootTopY + mRootMeasuredHeight)) {
                    break;
                }
                differenceValueX = rawX - mLastRawX;                //每次手指移动X坐标的变化
                differenceValueY = rawY - mLastRawY;                //每次手指移动Y坐标的变化

                int mScaledTouchSlop = 2;
                //x Y轴的变化量大于 mScaledTouchSlop 才视为拖动
                if (!mIsDrug) {
                    // A step of (1,1) is about 1.41 px, under the 2 px slop; a step of (3,0) marks
                    // a drag.
                    double distance = Math.sqrt(differenceValueX * differenceValueX + differenceValueY * differenceValueY);
                    if (distance < mScaledTouchSlop) {
                        mIsDrug = false;
                    } else {
                        mIsDrug = true;
                    }
                }

                //获取当前控件在父布局的坐标
                float currentViewX = getX();
                float currentViewY = getY();

                //拖动的距离
                float translationX = currentViewX + differenceValueX;
                float translationY = currentViewY + differenceValueY;

                //拖动的最大距离
                float rightMarginX = mRootMeasuredWidth - getWidth();
                float rightMarginY = mRootMeasuredHeight - getHeight();

                //拖动坐标
                float toX;
                float toY;

                //判断是否在边界内
                toX = translationX < 0 ? 0 : Math.min(translationX, rightMarginX);
                toY = translationY < 0 ? 0 : Math.min(translationY, rightMarginY);


                setX(toX);
                setY(toY);
                // Advancing the last point only after a move is applied makes each delta relative
                // to the previous applied step.
                mLastRawX = rawX;
                mLastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (mCustomIsAttach) {
                    // With a 1080 px parent the split is 540: a last finger x of 400 snaps to 0,
                    // and 700 snaps to 1080 minus the view width.
                    if (mLastRawX <= (mRootMeasuredWidth >> 1)) {    //如果点击坐标＜父布局宽度的一半，则设置起始点为0
                        mLastRawX = 0;
                        animate().setInterpolator(new BounceInterpolator()).setDuration(150).x(mLastRawX).start();
                    } else {    // 否则设置起始点为剩余宽度
                        mLastRawX = mRootMeasuredWidth - getWidth();
                        animate().setInterpolator(new BounceInterpolator()).setDuration(150).x(mLastRawX).start();
                    }
                    // The 200 ms delay outlasts the 150 ms animation, so getX reads the settled
                    // position.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseApplication.locatoin[0] = getX();
                            BaseApplication.locatoin[1] = getY();
                            BaseApplication.first = false;
                        }
                    }, 200);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    //点击事件
    public void setOnFabClick(OnFabClick onFabClick) {
        this.onFabClick = onFabClick;
    }

    public void setOnFabLongClick(OnFabLongClick onFabLongClick) {
        this.onFabLongClick = onFabLongClick;
    }

    public interface OnFabClick {
        void onFabClick();
    }

    public interface OnFabLongClick {
        void onFabLongClick();
    }
}
