/*
 * Centered popup where the user types a call sign or phone number to start a direct one-to-one
 * talk. Confirming hands the typed text to directRequest on the top activity, which is cast to
 * BaseActivity; cancelling only hides the keyboard and closes. The cursor stays hidden until the
 * input is tapped, and dismiss resets cursor, text and hint so the next showing starts empty.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;

public class SearchDirectPop extends CenterPopupView {

    private TextView mTvCancel;
    private TextView mTvConfirm;
    private EditText mEtPassword;
    private onResultListener mListener;
    private String userId;

    public SearchDirectPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
    }

    private void initView() {
        mEtPassword = findViewById(R.id.et_pass_word);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_enter);
        TextView tvHint = findViewById(R.id.tv_hint);
        // Looks up the same input view as mEtPassword, typed as TextView, only to set its hint.
        TextView mEtPassWord = findViewById(R.id.et_pass_word);
        tvHint.setText("一对一直连对讲");
        mEtPassWord.setHint("请输入对方呼号或手机号");
        // The cursor stays hidden until the first tap on the input; see its click listener.
        mEtPassword.setCursorVisible(false);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mEtPassword);
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterChannel();
                KeyboardUtils.hideSoftInput(mEtPassword);
            }
        });
        mEtPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPassword.setCursorVisible(true); // 再次点击显示光标
                // Clearing the hint on tap leaves only the cursor visible in the empty field.
                mEtPassword.setHint("");
            }
        });
    }

    public SearchDirectPop setListener(onResultListener listener) {
        this.mListener = listener;
        return this;
    }

    public SearchDirectPop setData(String userId) {
        this.userId = userId;
        return this;
    }

    private void enterChannel() {
        // Both typed text and a user id from setData are required; otherwise nothing happens and
        // the popup stays open.
        if (mEtPassword.getText() == null || TextUtils.isEmpty(userId)) {
            return;
        }
        String callSign = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(callSign))
            return;
        // Closing here also clears the input, which is safe only because the text was already read
        // into callSign; the request then goes to the top activity.
        dismiss();
        ActivityUtils.getTopActivity();
        ((BaseActivity) ActivityUtils.getTopActivity()).directRequest(callSign, false);
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        // Resets the input for the next showing: hidden cursor, empty text and the default hint.
        super.dismiss();
        mTvConfirm.setClickable(true);
        mEtPassword.setCursorVisible(false);
        mEtPassword.setText("");
        mEtPassword.setHint("请输入呼号或手机号");
    }

    public interface onResultListener {
        public void onSuccess(String channelId, String password);

        public void onFailed(String msg);
    }

    //  取消按钮的回调
    onCancelBtnListener onCancelBtnListener;

    public void setOnCancelBtnListener(onCancelBtnListener listener) {
        this.onCancelBtnListener = listener;
    }

    public interface onCancelBtnListener {
        public void onCancel();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_pd_enter_channel;
    }
}
