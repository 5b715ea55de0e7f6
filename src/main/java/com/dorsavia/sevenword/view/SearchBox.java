/*
 * A search input widget: it inflates a layout holding an EditText and a search icon into itself,
 * styles the EditText from XML attributes, and forwards user actions to two small callback
 * interfaces. The constructors chain into the three-argument one, which runs initView before
 * initListener. Both the keyboard's search action and a tap on the icon call the same
 * OnclickListener, and focus changes of the EditText are relayed to OnfocusChangeListener. Most
 * setters store the value in a field and also push it to the EditText, so the getters read the
 * fields.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.utils.TextFilter;

/**
 * 搜索框
 */

public class SearchBox extends FrameLayout {
    private EditText mEtText;//文本
    private ImageView mIvSearchPicture;
    private int mTextColor;//文本字体颜色
    /**
     * Records whether the last tap selected all the text; the touch listener flips it so taps
     * alternate between select-all and caret-at-end.
     */
    boolean isSelected = false;
    private int mHintColor;//文本hint颜色
    private View contentView;
    private ConstraintLayout search_box;
    private String mHint;//text提示
    private float mTextSize;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView must run first because initListener dereferences mEtText and mIvSearchPicture,
        // which are only assigned there.
        initView(context, attrs);
        initListener();
    }

    /**
     * 添加一个自定义控件   布局文件
     */
    private void initView(Context context, AttributeSet attrs) {
        //将布局文件添加给控件中
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_search_box, this);
        // Inflating with this as the root attaches the layout to the widget, so the returned view
        // is the SearchBox itself and the lookups search its children.
        mEtText = (EditText) contentView.findViewById(R.id.et_text);
        // Each edit to the text passes through TextFilter before it reaches the EditText.
        mEtText.setFilters(new TextFilter[]{new TextFilter()});
        // Shows a search key on the soft keyboard; pressing it is handled by the editor action
        // listener in initListener.
        mEtText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mIvSearchPicture = (ImageView) contentView.findViewById(R.id.iv_search_icon);

        // The numeric indices passed to the getters below are positions inside the
        // R.styleable.SearchBox array, not resource ids; each getter falls back to its default
        // when the attribute is absent from the XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBox);
        mTextSize = typedArray.getDimension(3,
                getResources().getDimension(R.dimen.sp_px_48));//文本字体大小
        mTextColor = typedArray.getColor(2,
                getResources().getColor(R.color.black));//文本字体颜色
        mHintColor = typedArray.getColor(0,
                getResources().getColor(R.color.black));
        // getString returns null when no hint is given in the XML, and setHint(null) then shows no
        // hint.
        mHint = typedArray.getString(1);

        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        mEtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);//文字大小
        mEtText.setTextColor(mTextColor);
        mEtText.setHintTextColor(mHintColor);
        mEtText.setHint(mHint);
        mEtText.setSelected(true);
        typedArray.recycle();//注意释放
        //一定要注意recycle方法。一般来说希望是能尽可能地重用。对于 TypedArray，在用完之后，一定要调用 recycle 方法。
    }

    private void initListener() {
        mEtText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts, so one tap runs this block once rather than on
                // every down and move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //触摸到了
                    int color = Color.rgb(223, 228, 229);
                    mEtText.setHighlightColor(color);
                    // Example with text "abc": the first tap selects all three characters and sets
                    // isSelected; the second tap takes the else branch and puts the caret at 3.
                    // Empty text always takes the else branch.
                    if (!isSelected && mEtText.getText().toString().length() > 0) {
                        mEtText.setSelected(true);
                        isSelected = true;
                        mEtText.clearFocus();
                        mEtText.selectAll();
                    } else {
                        mEtText.setSelected(false);
                        isSelected = false;
                        mEtText.setSelection(mEtText.getText().toString().length());
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so focus and
                // the soft keyboard still work.
                return false;
            }
        });

        mEtText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onfocusChangeListener != null) {
                    onfocusChangeListener.onFocus(hasFocus);
                }
            }
        });

        // 搜索事件
        mEtText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed by returning true; other actions return false so
                // their default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (onclickListener != null) {
                        onclickListener.onClick();
                    }
                    return true;
                }
                return false;
            }
        });

        //搜索按钮
        mIvSearchPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.onClick();
                }
            }
        });
    }

    // 获取EditText文字大小
    public float getTextSize() {
        return mTextSize;
    }

    // 设置EditText文字大小
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
        // No unit is passed here, so TextView treats the value as scaled pixels, whereas initView
        // applied the XML value in raw pixels.
        mEtText.setTextSize(textSize);
    }

    // 获取EditText文字颜色
    public int getTextColor() {
        return mTextColor;
    }

    //设置EditText文字颜色
    public void setTextColor(int color) {
        this.mTextColor = color;
        mEtText.setTextColor(color);
    }

    // 获取EditText提示颜色
    public int getHintColor() {
        return mHintColor;
    }

    //设置EditText提示颜色
    public void setHintColor(int color) {
        this.mHintColor = color;
    }

    // 获取提示文字
    public String getHint() {
        return mHint;
    }

    // 设置提示文字
    public void setHint(String mHint) {
        this.mHint = mHint;
        mEtText.setHint(mHint);
    }

    /**
     * Stores the resolved string so getHint returns text, while the EditText is given the resource
     * id itself.
     */
    public void setHint(int resId) {
        mHint = getResources().getString(resId);
        mEtText.setHint(resId);
    }

    public void clearEtFocus() {
        mEtText.clearFocus();
    }

    public String getText() {
        // Returns an empty string rather than null when the EditText holds no Editable.
        return mEtText.getText() == null ? "" : mEtText.getText().toString();
    }

    public void setText(String str) {
        mEtText.setText(str);
    }

    // 按钮点击
    private OnclickListener onclickListener;

    /**
     * Takes the widget's own OnclickListener type, so it overloads View.setOnClickListener rather
     * than overriding it; this one listener serves both the icon and the keyboard search key.
     */
    public void setOnClickListener(OnclickListener listener) {
        this.onclickListener = listener;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only the search icon's clickable state changes; the widget and its EditText keep theirs.
        mIvSearchPicture.setClickable(clickable);
    }

    // 焦点事件
    private OnfocusChangeListener onfocusChangeListener;

    public void setOnfocusChangeListener(OnfocusChangeListener listener) {
        this.onfocusChangeListener = listener;
    }

    // 获取Et宽
    public int getEtWidth() {
        // View width and height stay 0 until a layout pass has run.
        return mEtText.getWidth();
    }

    // 获取Et高
    public int getEtHeight() {
        return mEtText.getHeight();
    }

    //暴露接口
    public interface OnclickListener {
        void onClick();
    }

    public interface OnfocusChangeListener {
        void onFocus(boolean isFocus);
    }

}
