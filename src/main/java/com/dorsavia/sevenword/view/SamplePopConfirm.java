/*
 * Centred confirmation popup. Chainable setters store the title, confirm text, default hint and
 * listener before the popup is shown. onCreate binds the two text views and the click handler, and
 * doAfterShow writes the stored text into them each time the popup is shown. A confirm click
 * disables the button, dismisses the popup and then notifies the listener; dismiss re-enables the
 * button.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;

/**
 * 功能描述：类似于AlertDialog的确认对话框
 */
public class SamplePopConfirm extends CenterPopupView {
    private String title;
    private int titleId;
    private TextView mTvTitle;
    private String confirmText;
    private TextView mTvConfirm;
    private onResultListener mListener;
    private String defaultHint;

    public SamplePopConfirm setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
        return this;
    }

    public SamplePopConfirm(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvConfirm = findViewById(R.id.tv_enter);
    }

    private void initListener() {
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first stops a quick second tap from firing onConfirmClick
                // again while the popup closes; the overridden dismiss turns it back on.
                mTvConfirm.setClickable(false);
                dismiss();
                if (null != mListener) {
                    mListener.onConfirmClick();
                }
            }
        });
    }

    public SamplePopConfirm setListener(onResultListener listener) {
        this.mListener = listener;
        return this;
    }


    public SamplePopConfirm setTitle(String title) {
        this.title = title;
        return this;
    }

    public SamplePopConfirm setTitle(int res) {
        this.titleId = res;
        return this;
    }

    public SamplePopConfirm setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        // Caps the popup width at the full screen width.
        return ScreenUtils.getScreenWidth();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Uses mTvConfirm, which is only bound in onCreate, and makes the button clickable again
        // for the next time the popup is shown.
        mTvConfirm.setClickable(true);
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        //设置标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        } else if (titleId != 0) {
            mTvTitle.setText(titleId);
        } else {
            mTvTitle.setText(defaultHint);
        }
        //确定按钮
        if (!TextUtils.isEmpty(confirmText)) {
            mTvConfirm.setText(confirmText);
        }

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_sample_confirm;

    }

    public static abstract class onResultListener {
        protected abstract void onConfirmClick();
    }
}
