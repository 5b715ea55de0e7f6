/*
 * Builds one settings row: a left label and a right side that can show an editable text field, a
 * picture, an icon and a non-clickable toggle, plus an optional centre detail area. The
 * constructor chain ends in initView, which inflates the row layout, wires click forwarding and
 * applies the styled attributes once. The public setters then change the same child views at run
 * time. Taps on the right text, picture or icon go to the RightOnClick callback if one is set and
 * otherwise to the row's own click handling; taps on the detail area go only to CenterOnClick.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.utils.ImageUtil;

public class SettingItemLayout extends LinearLayout {
    private TextView mLeftText;
    private EditText mRightText;
    private TextView detail;
    private ImageView mRightImg;
    private ImageView mRightIcon;
    private CheckBox mRightToggle;

    // 定义属性
    private String mLeftTextString;
    /**
     * Pixel size read from the attributes and applied with COMPLEX_UNIT_PX.
     */
    private int mLeftTextSize;
    private int mLeftTextColor;

    private CharSequence mRightTextString;
    /**
     * Holds pixels when read from the attributes but sp when set through setRightTextSize, so the
     * same number gives a different size depending on where it came from.
     */
    private int mRightTextSize;
    private int mRightTextColor;


    private int mRightImgId;

    private int mRightIconId;

    /**
     * When null, taps on the right-side views fall back to performClick on the whole row.
     */
    private RightOnClick mRightClick;

    private CenterOnClick centerOnClick;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly to the row, so
        // every findViewById lookup below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
        mLeftText = findViewById(R.id.mLeftText);
        mRightText = findViewById(R.id.mRightText);
        detail = findViewById(R.id.detail);
        LinearLayout ll_detail = findViewById(R.id.ll_detail);
        ll_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerOnClick != null) {
                    centerOnClick.onClick();
                }
            }
        });
        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClick != null) {
                    mRightClick.onClick();
                } else {
                    // performClick fires the OnClickListener set on the row itself, so a caller
                    // can treat the whole row as one button when no RightOnClick is given.
                    performClick();
                }
            }
        });
        mRightImg = findViewById(R.id.mRightImg);
        mRightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClick != null) {
                    mRightClick.onClick();
                } else {
                    performClick();
                }
            }
        });
        mRightIcon = findViewById(R.id.mRightIcon);
        mRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClick != null) {
                    mRightClick.onClick();
                } else {
                    performClick();
                }
            }
        });
        mRightToggle = findViewById(R.id.mRightToggle);
        // Not clickable, so a tap cannot flip it; the checked state changes only through
        // setRightToggle.
        mRightToggle.setClickable(false);
        mRightToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        // 获取自定义以及原生属性的操作，属性保存在了attrs中
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SettingItemLayout);

        // 获取对应属性的值
        mLeftTextString = typedArray.getString(1);
        // The default of 16 is raw pixels, not sp, because the size is applied with
        // COMPLEX_UNIT_PX below.
        mLeftTextSize = typedArray.getDimensionPixelSize(3, 16);
        mLeftTextColor = typedArray.getColor(2, context.getResources().getColor(R.color.color_text_2b));
        // 将自定义属性设置给控件
        mLeftText.setText(mLeftTextString);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize);

        mLeftText.setTextColor(mLeftTextColor);
        // The label is shown only when text exists; an empty label keeps whatever visibility the
        // inflated layout gave it.
        if (!TextUtils.isEmpty(mLeftTextString)) {
            mLeftText.setVisibility(VISIBLE);
        }


        mRightTextString = typedArray.getString(6);
        mRightTextSize = typedArray.getDimensionPixelSize(8, 16);
        mRightTextColor = typedArray.getColor(7, context.getResources().getColor(R.color.color_text_8d));
        // 将自定义属性设置给控件
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
        mRightText.setTextColor(mRightTextColor);
        mRightText.setText(mRightTextString);

        if (!TextUtils.isEmpty(mRightTextString)) {
            mRightText.setVisibility(VISIBLE);
        }

        // A missing attribute yields 0, which leaves the picture view as inflated instead of
        // hiding it.
        mRightImgId = typedArray.getResourceId(5, 0);
        if (mRightImgId > 0) {
            mRightImg.setVisibility(View.VISIBLE);
            mRightImg.setImageResource(mRightImgId);
        }

        mRightIconId = typedArray.getResourceId(4, 0);
        // Unlike the picture, the icon is explicitly hidden when the id is 0.
        setRightIconId(mRightIconId);

        // Despite the local name, this attribute decides whether the toggle is shown, not whether
        // it starts checked.
        boolean checked = typedArray.getBoolean(9, false);
        mRightToggle.setVisibility(((checked) ? View.VISIBLE : View.GONE));

        boolean detailToggle = typedArray.getBoolean(0, false);
        ll_detail.setVisibility(((detailToggle) ? View.VISIBLE : View.GONE));


        // The array goes back to the pool here, so no typedArray call may follow.
        typedArray.recycle();
    }


    /**
     * Turning editing on also reveals the field, moves focus to it and opens the soft keyboard;
     * turning it off only hides the keyboard and leaves the visibility and text as they are.
     */
    public void setRightEditable(boolean editable) {
        mRightText.setCursorVisible(editable);
        mRightText.setFocusable(editable);
        mRightText.setFocusableInTouchMode(editable);
        if (editable) {
            mRightText.setVisibility(VISIBLE);
            mRightText.requestFocus();
            KeyboardUtils.showSoftInput(mRightText);
        } else {
            KeyboardUtils.hideSoftInput(mRightText);
        }
    }

    /**
     * An empty or null string hides the field instead of clearing it, though the stored string is
     * still replaced. Non-empty text switches the field to single-line plain text and puts the
     * cursor at the end, e.g. "abc" leaves the selection at position 3.
     */
    public void setRightText(String text) {
        mRightTextString = text;
        if (!TextUtils.isEmpty(text)) {
            mRightText.setInputType(InputType.TYPE_CLASS_TEXT);
            mRightText.setMaxLines(1);
            mRightText.setVisibility(VISIBLE);
            mRightText.setText(mRightTextString);
            mRightText.setSelection(mRightTextString.length());
        } else {
            mRightText.setVisibility(GONE);
        }
    }

    /**
     * Adds rather than replaces, so calling this twice registers two watchers.
     */
    public void setRightTextWatch(TextWatcher textWatch) {
        mRightText.addTextChangedListener(textWatch);
    }

    public EditText getRightEditText() {
        return mRightText;
    }

    /**
     * Multi-line counterpart of setRightText: wrapping comes from turning off single-line mode and
     * horizontal scrolling; empty input hides the field the same way.
     */
    public void setRightTextMultiLines(CharSequence text) {
        mRightTextString = text;
        if (!TextUtils.isEmpty(text)) {
            mRightText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mRightText.setSingleLine(false);
            mRightText.setHorizontallyScrolling(false);
            mRightText.setText(mRightTextString);
            mRightText.setVisibility(VISIBLE);
            mRightText.setSelection(mRightTextString.length());
        } else {
            mRightText.setVisibility(GONE);
        }
    }

    /**
     * Replaces every existing input filter with one length limit, and returns this for chaining.
     */
    public SettingItemLayout setRightLength(int length) {
        // 设置特定的输入长度，不设置长度，则为系统默认值
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        mRightText.setFilters(filters);
        return this;
    }

    /**
     * Trims the text, so a field holding " a " returns "a" and whitespace-only input returns an
     * empty string.
     */
    public String getRightTextString() {
        return mRightText.getText().toString().trim();
    }

    /**
     * The size is taken as sp; a size of 0 or below is stored but the view keeps its current size.
     */
    public SettingItemLayout setRightTextSize(int size) {
        mRightTextSize = size;
        if (size > 0) {
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public interface RightOnClick {
        void onClick();
    }

    public void setRightOnClick(RightOnClick rightOnClick) {
        this.mRightClick = rightOnClick;
    }

    public void setRightTextColor(int color) {
        this.mRightTextColor = color;
        mRightText.setTextColor(color);
    }

    public void setRightImg(String imgUrl) {
        LogUtils.d("setRightImg", imgUrl);
        // An empty URL, or one ending in the default avatar's file name, loads an empty URL
        // instead, so the circle view shows the bundled default avatar drawable.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.endsWith("defaultavatar.png")) {
            ImageUtil.loadUrlCircle(getContext(), imgUrl, com.dorsavia.sevenword.R.drawable.defaultavatar, mRightImg);
        } else {
            ImageUtil.loadUrlCircle(getContext(), "", com.dorsavia.sevenword.R.drawable.defaultavatar, mRightImg);
        }
    }

    /**
     * Any id above 0 shows that drawable; 0 or below hides the icon.
     */
    public void setRightIconId(int id) {
        this.mRightIconId = id;
        if (mRightIconId > 0) {
            mRightIcon.setVisibility(View.VISIBLE);
            mRightIcon.setImageResource(mRightIconId);
        } else {
            mRightIcon.setVisibility(View.GONE);
        }
    }

    public void setRightToggle(boolean checked) {
        mRightToggle.setChecked(checked);
    }

    public boolean isRightToggle() {
        return mRightToggle.isChecked();
    }

    /**
     * Returns the right icon view, not the row itself.
     */
    public View getBaseView() {
        return mRightIcon;
    }

    public interface CenterOnClick {
        void onClick();
    }

    public CenterOnClick getCenterOnClick() {
        return centerOnClick;
    }

    public void setCenterOnClick(CenterOnClick centerOnClick) {
        this.centerOnClick = centerOnClick;
    }
}
