/*
 * Builds a title bar with a back button and left, middle and right text labels, set up from XML
 * attributes and changeable at run time. The constructor inflates the layout into this view, binds
 * the child fields through ButterKnife and then applies the styled attributes. Text setters ignore
 * empty strings and make the label visible when they do set text; visibility setters switch
 * between visible and invisible. Back button clicks go to an ItemClickListener when one is set.
 */
package com.dorsavia.sevenword.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavia.sevenword.R;

public class TitleLayout extends RelativeLayout {

    /**
     * The four view fields are assigned by TitleLayout_ViewBinding during ButterKnife.bind and set
     * back to null by its unbind.
     */
    @BindView(R.id.mBackBtn)
    public ImageView mBackBtn;
    @BindView(R.id.mLeftTitle)
    public TextView mLeftTitle;
    @BindView(R.id.mMiddleTitle)
    public TextView mMiddleTitle;
    @BindView(R.id.mRightTitle)
    public TextView mRightTitle;
    /**
     * Copies of the applied settings; the setters keep them in step with the views.
     */
    private boolean isBackBtnVisible;
    private int mLeftTitleColor, mLeftTitleSize, mMiddleTitleColor, mMiddleTitleSize,
    mRightTitleColor, mRightTitleSize;
    private String mLeftTitleString, mMiddleTitleString, mRightTitleString;
    private ItemClickListener mListener;

    public TitleLayout(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        // Inflated with this as root, so the child views are attached here and can be bound from
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title,this);
        // Binding must come before initView, which writes to the bound views.
        ButterKnife.bind(this,view);
        initView(context,attributeSet);
    }

    private void initView(Context context,AttributeSet attributeSet) {
        // Attributes are read by position in the styleable array, so each index below must match
        // the attribute order in R.styleable.TitleLayout.
        @SuppressLint("Recycle") TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TitleLayout);
        // Defaults are a shown back button, the text_color_title color, and sizes of 14 px for
        // left and right and 18 px for the middle, since getDimensionPixelSize defaults are in
        // pixels.
        isBackBtnVisible = typedArray.getBoolean(0,true);
        mLeftTitleColor = typedArray.getColor(1,getResources().getColor(R.color.text_color_title));
        mLeftTitleString = typedArray.getString(2);
        mLeftTitleSize = typedArray.getDimensionPixelSize(3,14);
        mMiddleTitleColor = typedArray.getColor(4,getResources().getColor(R.color.text_color_title));
        mMiddleTitleString = typedArray.getString(5);
        mMiddleTitleSize = typedArray.getDimensionPixelSize(6,18);
        mRightTitleColor = typedArray.getColor(8,getResources().getColor(R.color.text_color_title));
        mRightTitleString = typedArray.getString(9);
        mRightTitleSize = typedArray.getDimensionPixelSize(10,14);
        typedArray.recycle();
        
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mBackBtn.setVisibility(isBackBtnVisible ? View.VISIBLE : View.INVISIBLE);
        mLeftTitle.setText(mLeftTitleString);
        mLeftTitle.setTextColor(mLeftTitleColor);
        // The size is applied in pixels, matching how getDimensionPixelSize returned it.
        mLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLeftTitleSize);
        // Empty or absent text leaves the label's visibility as the layout declares it.
        if (!TextUtils.isEmpty(mLeftTitleString)) {
            mLeftTitle.setVisibility(VISIBLE);
        }
        mMiddleTitle.setText(mMiddleTitleString);
        mMiddleTitle.setTextColor(mMiddleTitleColor);
        mMiddleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mMiddleTitleSize);
        if (!TextUtils.isEmpty(mMiddleTitleString)) {
            mMiddleTitle.setVisibility(VISIBLE);
        }
        mRightTitle.setText(mRightTitleString);
        mRightTitle.setTextColor(mRightTitleColor);
        mRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mRightTitleSize);
        if (!TextUtils.isEmpty(mRightTitleString)) {
            mRightTitle.setVisibility(VISIBLE);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    @OnClick({R.id.mBackBtn})
    public void onViewClicked(View view) {
        // Without a listener a click does nothing.
        if (mListener == null) return;
        if (view.getId() == R.id.mBackBtn) {
            mListener.onBackClicked();
        }
    }

    public void setBackBtnRes(int resId) {
        // Zero or negative ids are ignored and the current image stays.
        if (resId > 0) {
            mBackBtn.setImageResource(resId);
        }
    }

    public void setBackBtnVisible(boolean isVisible) {
        this.isBackBtnVisible = isVisible;
        mBackBtn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftTitle(String leftText) {
        // Null or empty text is ignored: the old text stays and the label is not hidden.
        if (!TextUtils.isEmpty(leftText)) {
            this.mLeftTitleString = leftText;
            mLeftTitle.setText(leftText);
            mLeftTitle.setVisibility(VISIBLE);
        }
    }

    public void setLeftTitleColor(int leftTitleColor) {
        this.mLeftTitleColor = leftTitleColor;
        mLeftTitle.setTextColor(leftTitleColor);
    }

    public void setLeftTitleSize(int leftTitleSize) {
        this.mLeftTitleSize = leftTitleSize;
        // The one-argument setTextSize treats the value as sp, while initView sets sizes in
        // pixels; the middle and right size setters behave the same way.
        mLeftTitle.setTextSize(leftTitleSize);
    }

    public void setLeftTitleVisible(boolean isVisible) {
        // Changes visibility only; the stored and shown text stay as they are.
        mLeftTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMiddleTitle(String middleText) {
        if (!TextUtils.isEmpty(middleText)) {
            this.mMiddleTitleString = middleText;
            mMiddleTitle.setText(middleText);
            mMiddleTitle.setVisibility(VISIBLE);
        }
    }

    public void setMiddleTitleColor(int middleTitleColor) {
        this.mMiddleTitleColor = middleTitleColor;
        mMiddleTitle.setTextColor(middleTitleColor);
    }

    public void setMiddleTitleSize(int middleTitleSize) {
        this.mMiddleTitleSize = middleTitleSize;
        mMiddleTitle.setTextSize(middleTitleSize);
    }

    public void setMiddleTitleVisible(boolean isVisible) {
        mMiddleTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightTitle(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            this.mRightTitleString = rightText;
            mRightTitle.setText(rightText);
            mRightTitle.setVisibility(VISIBLE);
        }
    }

    public void setRightTitleColor(int rightTitleColor) {
        this.mRightTitleColor = rightTitleColor;
        mRightTitle.setTextColor(rightTitleColor);
    }

    public void setRightTitleSize(int rightTitleSize) {
        this.mRightTitleSize = rightTitleSize;
        mRightTitle.setTextSize(rightTitleSize);
    }

    public void setRightTitleVisible(boolean isVisible) {
        mRightTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface ItemClickListener {
        void onBackClicked();
    }
}
