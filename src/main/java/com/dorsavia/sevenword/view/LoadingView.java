/*
 * Draws a loading indicator made of three dots and a text label, inflated from a layout into this
 * FrameLayout. At construction, styled attributes set the text, its color and size, and the dot
 * size; the public setters can change them later. startLoading runs an endless animator that moves
 * a red dot across the three, and stopLoading cancels it.
 */
package com.dorsavia.sevenword.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsavia.sevenword.R;

public class LoadingView extends FrameLayout {

    private View mPoint1;
    private View mPoint2;
    private View mPoint3;
    private float mPointWith;
    private float mPointHeight;
    private float mTextSize;
    private int mTextColor;
    private TextView mTvText;
    private String mText;
    private ValueAnimator valueAnimator;

    /**
     * The shorter constructors delegate to the three-argument one, so initView runs exactly once
     * whichever constructor is used.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly to it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this);

        mPoint1 = view.findViewById(R.id.v_point1);
        mPoint2 = view.findViewById(R.id.v_point2);
        mPoint3 = view.findViewById(R.id.v_point3);
        mTvText = view.findViewById(R.id.tv_text);


        // Attributes are read by styleable index. Each missing one falls back to the given
        // dimension or color resource, and a missing text gives null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);

        mPointWith = typedArray.getDimension(6,
                getResources().getDimension(R.dimen.dp_px_24));
        mPointHeight = typedArray.getDimension(4,
                getResources().getDimension(R.dimen.dp_px_24));
        mTextSize = typedArray.getDimension(2,
                getResources().getDimension(R.dimen.sp_px_45));
        mTextColor = typedArray.getColor(1,
                getResources().getColor(R.color.black));

        mText = typedArray.getString(0);


        setText(mText);
        setTextColor(mTextColor);
        setTextSize(mTextSize);
        setPointParams(mPointWith, mPointHeight);


        // Every value is read above; the TypedArray must not be used after recycle.
        typedArray.recycle();

    }

    /**
     * Stores both values but resizes only the first dot. The casts to int drop any fraction of a
     * pixel.
     */
    public void setPointParams(float pointWith, float pointHeight) {


        mPointWith = pointWith;
        mPointHeight = pointHeight;

        ViewGroup.LayoutParams layoutParams = mPoint1.getLayoutParams();
        layoutParams.height = (int) mPointHeight;
        layoutParams.width = (int) mPointWith;
        mPoint1.setLayoutParams(layoutParams);
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        // getDimension already returns pixels, so the pixel unit keeps the size from being scaled
        // again as sp.
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mTvText.setTextColor(textColor);
    }

    public void setText(String text) {
        mText = text;
        // A null or empty text leaves whatever the label already shows.
        if (!TextUtils.isEmpty(mText))
            mTvText.setText(mText);
    }

    public void setText(int textID) {
        mTvText.setText(textID);
    }

    public void startLoading() {

        // The animator is built once and reused; later calls just start it again.
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();

                    // Value 1 moves the red background from the first dot to the second, 2 moves
                    // it from the second to the third, and 0 or 3 moves it from the third back to
                    // the first. Each step resets only the dot that was red before it.
                    if (currentValue == 1) {
                        mPoint1.setBackgroundResource(R.drawable.load_view_normal);
                        mPoint2.setBackgroundResource(R.drawable.load_view_red);
                    } else if (currentValue == 2) {
                        mPoint2.setBackgroundResource(R.drawable.load_view_normal);
                        mPoint3.setBackgroundResource(R.drawable.load_view_red);
                    } else {
                        mPoint3.setBackgroundResource(R.drawable.load_view_normal);
                        mPoint1.setBackgroundResource(R.drawable.load_view_red);
                    }


                }
            });


        }

        valueAnimator.start();
    }

    public void stopLoading() {
        if (valueAnimator != null) {
            // Cancelling leaves the dots with the backgrounds of the last step.
            valueAnimator.cancel();
        }
    }
}
