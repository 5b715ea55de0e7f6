/*
 * Reusable confirm/cancel dialog set up through chained setters before showing. The texts are
 * applied in doAfterShow, so they are refreshed each time it opens. The title uses the string
 * title first, then the resource id, then defaultHint. Both buttons close the dialog and notify
 * the optional listener, whose cancel hook does nothing by default.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;

public class SamplePop extends CenterPopupView {

    private TextView mTvCancel, mTvConfirm, mTvTitle;
    private onResultListener mListener;
    private int titleId;
    private String title;
    private String cancelText;
    private String confirmText;
    private String defaultHint;

    public SamplePop setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
        return this;
    }

    public SamplePop(Context context) {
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
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_enter);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so extra taps during the close are ignored; dismiss enables it again.
                mTvConfirm.setClickable(false);
                // The dialog is already closing when onConfirmClick runs.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmClick();
                }
            }
        });
    }

    public SamplePop setListener(onResultListener listener) {
        mListener = listener;
        return this;
    }

    public SamplePop setTitle(String title) {
        this.title = title;
        return this;
    }

    public SamplePop setTitle(int title) {
        this.titleId = title;
        return this;
    }

    public SamplePop setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public SamplePop setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Re-enabling here lets confirm work the next time the dialog is shown.
        mTvConfirm.setClickable(true);
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // A non-empty string title wins, a nonzero resource id comes next, and otherwise
        // defaultHint is shown, which may be null.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        } else {
            if (titleId != 0) {
                mTvTitle.setText(titleId);
            } else {
                mTvTitle.setText(defaultHint);
            }
        }

        // Empty or unset button texts keep the labels defined in the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            mTvConfirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mTvCancel.setText(cancelText);
        }
    }

    /**
     * Only onConfirmClick must be implemented; onCancelClick defaults to doing nothing.
     */
    public static abstract class onResultListener {
        protected void onCancelClick() {
        }

        protected abstract void onConfirmClick();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_sample;
    }
}
