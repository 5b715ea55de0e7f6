/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code,
 * then types the code and a new password and submits them. Text watchers on the three fields keep
 * the flags mPhone and mPass and enable the confirm button only when the phone has 11 characters
 * starting with '1', the password is non-empty and the trimmed code has at least 4 characters. A
 * code request goes to the presenter, and on success verifyTiming runs a 120-second countdown that
 * keeps the code button disabled. A successful reset triggers a login with the same phone and
 * password, which stores the login preferences and opens MainActivity.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.ForgotPasswordPresenter;
import com.dorsavia.sevenword.activity.view.ForgotPasswordView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.OverTextWatcher;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.TitleLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * MVP view for ForgotPasswordPresenter; the presenter callbacks near the end drive the chain
 * reset, then login, then main screen.
 */
public class ForgotPasswordActivity extends BaseMvpActivity<ForgotPasswordPresenter> implements ForgotPasswordView {

    @BindView(R.id.et_pass_word)
    EditText mEtPassWord;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.et_security_code)
    EditText mEtSecurityCode;//验证码
    @BindView(R.id.tv_get_security_code)
    TextView mTvGetCode;

    @BindView(R.id.bt_confirm)
    Button mBtConfirm;
    @BindView(R.id.iv_self_login)
    ImageView mIvSelfLogin;
    @BindView(R.id.tv_self_login)
    TextView mTvSelfLogin;
    @BindView(R.id.tv_service_terms)
    TextView mTvServiceTerms;


    @BindView(R.id.rl_title_bar)
    TitleLayout mTitleLayout;
    @BindView(R.id.v_line_phone)
    View mLinePhone;
    @BindView(R.id.v_line_password)
    View mLinePassword;

    // 验证码定时获取策略
    // 定时时长(s)
    private final long count = 120;
    /**
     * Subscription of the running countdown; while it is non-null and not disposed, verifyTiming
     * refuses to start a second countdown, and onDestroy disposes it.
     */
    private Disposable timingDisposable;
    /**
     * True only when the phone field holds exactly 11 characters whose first is '1'; all three
     * text watchers read it when deciding whether confirm is enabled.
     */
    private boolean mPhone;
    /**
     * True whenever the password field is non-empty; no minimum length is applied.
     */
    private boolean mPass;
    /**
     * True during the countdown, so the phone watcher does not re-enable the code button when a
     * valid number is typed mid-countdown.
     */
    private boolean isTiming;
    /**
     * Captured on the confirm click and reused by onRegainPasswordSuccess and onLoginSuccess, so
     * it must be set before the presenter answers.
     */
    private String phone;
    private String password;
    private boolean mCode;
    /**
     * Guard for the Huawei password-focus sequence below; focusing the phone or code field sets
     * it, so moving from those fields into the password skips that sequence.
     */
    boolean ismPassFocus = false;
    /**
     * Remember-login checkbox state, starting checked; toggled on click and saved only on login
     * success.
     */
    boolean selfLogin = true;

    @Override
    protected ForgotPasswordPresenter createPresenter() {
        return new ForgotPasswordPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_forgot_pd;
    }

    @Override
    protected void initView() {
        // Hints go through getSpannedString so they render at the fixed sp_px_42 size instead of
        // the field's text size.
        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
        mEtSecurityCode.setHint(getSpannedString(R.string.security_code_hint));
        mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));

        mTitleLayout.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {//返回键监听
                onBackPressed();
            }
        });

        //判断手机号及密码
        mBtConfirm.setClickable(false);
        // Both buttons start disabled; the watchers below enable them once the input is valid.
        mTvGetCode.setClickable(false);
        mEtPhoneNum.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: an 11-character input starting with '2' enables the code button but
                // leaves mPhone false, so a code can be requested while confirm stays disabled.
                if (mEtPhoneNum.getText().toString().length() == 11) {
                    changeLineColor(true, mLinePhone);
                    mPhone = true;
                    if (!isTiming) {
                        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_2b));
                        mTvGetCode.setClickable(true);
                    }
                    if (mEtPhoneNum.getText().toString().charAt(0) != '1') {
                        mPhone = false;
                    }
                } else if (mEtPhoneNum.getText().toString().length() > 0 && mEtPhoneNum.getText().toString().length() < 11) {
                    changeLineColor(false, mLinePhone);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
                    mTvGetCode.setClickable(false);
                    mPhone = false;
                } else {
                    mPhone = false;
                    changeLineColor(true, mLinePhone);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
                    mTvGetCode.setClickable(false);
                }

                // Confirm is re-evaluated here with the same rule as the other watchers, because
                // editing the phone can complete or break an otherwise filled form.
                if (mEtSecurityCode.getText().toString().trim().length() >= 4 && mPass && mPhone) {
                    mBtConfirm.setClickable(true);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
                } else {
                    mBtConfirm.setClickable(false);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
                }
            }
        });
        mEtPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean softInputVisible = KeyboardUtils.isSoftInputVisible(ForgotPasswordActivity.this);
                // On leaving the field, a wrong length or leading digit shows phone_err, while an
                // empty field shows phone_not_null and gets its hint back.
                if (!hasFocus) {
                    if (mEtPhoneNum.getText().toString().length() == 11) {
                        if (mEtPhoneNum.getText().toString().charAt(0) != '1') {
                            mPhone = false;
                            iToast(softInputVisible, R.string.phone_err);
                        }
                    } else if (mEtPhoneNum.getText().toString().length() < 11 && mEtPhoneNum.getText().toString().length() > 0) {
                        iToast(softInputVisible, R.string.phone_err);
                    } else {
                        iToast(softInputVisible, R.string.phone_not_null);
                        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
                    }
                } else {
                    ismPassFocus = true;
                    if (mEtPhoneNum.getText().toString().length() <= 0) {
                        // The hint is cleared while the field is focused and empty, and restored
                        // when it loses focus empty.
                        mEtPhoneNum.setHint("");

                    }
                }
            }
        });
        mEtSecurityCode.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = mEtSecurityCode.getText().toString().trim();
                // Example: a code of "123" keeps confirm disabled even with a valid phone and
                // password; "1234" enables it.
                if (str.length() >= 4 && mPass && mPhone) {
                    mBtConfirm.setClickable(true);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
                } else if (str.length() == 0) {
                    mBtConfirm.setClickable(false);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));

                } else {
                    mBtConfirm.setClickable(false);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
                }
            }
        });
        mEtSecurityCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = mEtSecurityCode.getText().toString().trim();
                if (!hasFocus) {
                    if (str.length() == 0) {
                        mEtSecurityCode.setHint(getSpannedString(R.string.security_code_hint));
                    }
                } else {
                    if (str.length() <= 0) {
                        mEtSecurityCode.setHint("");
                    }
                    // Gaining focus here sets the guard so moving next into the password field
                    // does not run the Huawei refocus sequence.
                    ismPassFocus = true;
                }
            }
        });
        mEtPassWord.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEtPassWord.getText().toString().length() > 0) {
                    mPass = true;
                } else {
                    mPass = false;
                }

                // The code rule is checked again so that typing or clearing the password
                // immediately updates confirm.
                String str = mEtSecurityCode.getText().toString().trim();
                if (str.length() >= 4 && mPass && mPhone) {
                    mBtConfirm.setClickable(true);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
                } else if (str.length() != 0) {
                    mBtConfirm.setClickable(false);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
                }
            }
        });
        mEtPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean softInputVisible = KeyboardUtils.isSoftInputVisible(ForgotPasswordActivity.this);
                if (hasFocus) {
                    // On Huawei ROMs, when the guard is false and the focused view is a plain
                    // text-password field, focus is cleared, the keyboard hidden and focus
                    // requested again 800 ms later. That second focus arrives with the guard true,
                    // takes the else branch and resets it, so the next direct focus repeats the
                    // sequence.
                    if (RomUtils.isHuawei() && !ismPassFocus) {
                        ismPassFocus = true;
                        View decorView = getWindow().getDecorView();
                        View focus = decorView.findFocus();
                        if (focus instanceof EditText) {
                            EditText focus1 = (EditText) focus;
                            // The input type must equal exactly TYPE_CLASS_TEXT combined with
                            // TYPE_TEXT_VARIATION_PASSWORD; any extra flag makes the check fail
                            // and skips the refocus.
                            if (focus1.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                                ((EditText) mEtPassWord).clearFocus();
                                KeyboardUtils.hideSoftInput(focus1);
                                mEtPassWord.setHint("");
                                focus1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEtPassWord.requestFocus();
                                    }
                                }, 800);
                            }
                        }
                    } else {
                        ismPassFocus = false;
                        if (mEtPassWord.getText().toString().length() <= 0) {
                            mEtPassWord.setHint("");
                        }
                    }
                } else {
                    // Leaving the password empty restores its hint and shows the
                    // place_setting_pass message.
                    if (mEtPassWord.getText().toString().length() <= 0) {
                        if (mEtPassWord.getText().toString().length() == 0) {
                            mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));
                            iToast(softInputVisible, R.string.place_setting_pass);
                        }
                    }
                }
            }

        });
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    /**
     * Shows a short toast from a string resource, shifted by a vertical margin of 0.35 of the
     * screen height. On Huawei it first hides the keyboard if the focused view is a text-password
     * field.
     */
    private void iToast(boolean mSoftInputVisible, int msg) {
        Toast toast = Toast.makeText(ForgotPasswordActivity.this, null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setMargin(0, 0.35f);
        if (RomUtils.isHuawei()) {
            View decorView = getWindow().getDecorView();
            View focus = decorView.findFocus();
            if (focus instanceof EditText) {
                EditText myEdit = (EditText) focus;
                if (myEdit.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    KeyboardUtils.hideSoftInput(focus);
                }
            }
        }
        toast.show();
    }

    /**
     * Single focus listener for the three fields that picks the field by view id, clears its hint
     * on focus and restores the sized hint when it loses focus empty.
     */
    private View.OnFocusChangeListener mFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == mEtPhoneNum.getId()) {//手机号
                if (hasFocus) {
                    mEtPhoneNum.setHint("");
                } else {
                    if (mEtPhoneNum.getText().length() <= 0) {
                        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
                    }
                }
            } else if (v.getId() == mEtPassWord.getId()) {//点击密码
                if (hasFocus) {
                    mEtPassWord.setHint("");
                } else {
                    if (mEtPassWord.getText().length() <= 0) {
                        mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));
                    }
                }
            } else if (v.getId() == mEtSecurityCode.getId()) {//验证码
                if (hasFocus) {
                    mEtSecurityCode.setHint("");
                } else {
                    if (mEtSecurityCode.getText().length() <= 0) {
                        mEtSecurityCode.setHint(getSpannedString(R.string.security_code_hint));
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Wraps the string in an AbsoluteSizeSpan over its whole length, sized from sp_px_42 in pixels
     * because the dip flag is false, and returns an immutable SpannedString.
     */
    private SpannedString getSpannedString(int res) {
        SpannableString ss = new SpannableString(getString(res));
        Resources r = getResources();
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) r.getDimension(R.dimen.sp_px_42), false);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(ss);
    }


    /**
     * A null view is ignored; true selects color_line_c8 and false selects color_line_d9.
     */
    private void changeLineColor(boolean flag, View view) {
        if (view == null) return;
        if (flag) {
            view.setBackgroundResource(R.color.color_line_c8);
        } else {
            view.setBackgroundResource(R.color.color_line_d9);
        }
    }

    @OnClick({R.id.tv_get_security_code, R.id.bt_confirm, R.id.iv_self_login, R.id.tv_self_login, R.id.tv_service_terms})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_get_security_code) {
            // A code request needs only 11 characters; the leading-'1' rule is not rechecked here.
            if (mEtPhoneNum.getText() == null || mEtPhoneNum.getText().length() != 11) {
                return;
            }
            String phone = mEtPhoneNum.getText().toString();
            if (mPresenter != null) {
                mPresenter.getVerifyCode(phone, "3");
            }
            // Disabled at once to block repeat requests; getVerifyCodeFailed re-enables it, and
            // success starts the countdown, which keeps it disabled.
            mTvGetCode.setClickable(false);
        } else if (view.getId() == R.id.bt_confirm) {
            // Phone and password are kept in fields for the follow-up login; the code is sent as
            // typed and the password as its MD5 through password2Md5.
            phone = mEtPhoneNum.getText().toString();
            String code = mEtSecurityCode.getText().toString();
            password = mEtPassWord.getText().toString();

            if (mPresenter != null) {
                mPresenter.getPassWord(phone, CommonUtils.password2Md5(password), code);
            }

            // Stays disabled until the presenter answers; the failure callbacks and login success
            // re-enable it.
            mBtConfirm.setClickable(false);
        } else if (view.getId() == R.id.iv_self_login || view.getId() == R.id.tv_self_login) {
            if (selfLogin) {
                // The image shows the state after the toggle: a checked box becomes unchecked and
                // vice versa.
                mIvSelfLogin.setImageResource(R.drawable.uncheckedbox_login);
            } else {
                mIvSelfLogin.setImageResource(R.drawable.checkedbox_login);
            }
            selfLogin = !selfLogin;
        } else if (view.getId() == R.id.tv_service_terms) {
            // Opens the service-terms page through PageRouter by its route string.
            PageRouter.getInstance().build("ctrl://service.terms").navigation(ForgotPasswordActivity.this);
        }
    }

    private void verifyTiming() {
        // An active countdown wins, so repeated success callbacks cannot start overlapping timers.
        if (timingDisposable != null && !timingDisposable.isDisposed()) {
            LogUtils.e("timingDisposable work again ,return");
            return;
        }
        isTiming = true;
        mTvGetCode.setClickable(false);
        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
        // intervalRange(0, 120, 0, 1 s) emits ticks 0 through 119 one second apart, the first
        // immediately, and completes after the last; observeOn keeps every view update on the main
        // thread.
        timingDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        // The label shows count minus tick, so it counts 120, 119 and so on down
                        // to 1 through the get_code_hint format.
                        String token = String.format(getString(R.string.get_code_hint), count - tick);
                        mTvGetCode.setText(token);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // After the countdown the button is re-enabled only if the phone field
                        // still holds 11 characters; the label and isTiming are reset either way.
                        if (mEtPhoneNum.getText() != null && mEtPhoneNum.getText().length() == 11) {
                            mTvGetCode.setClickable(true);
                            mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_2b));
                        }
                        mTvGetCode.setText(R.string.get_code);
                        isTiming = false;
                    }
                })
                .subscribe();
    }

    @Override
    public void onRegainPasswordSuccess(CommonNull login) {
        if (mPresenter != null) {

            // After the reset the user is logged in with the new password; the credential sent is
            // the MD5 of the phone concatenated with the MD5 of the password.
            mPresenter.login(phone, CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password)), "0");
        }
    }

    @Override
    public void onRegainPasswordFailed(String error) {
        // Re-enabled so the user can correct the input and submit again; an empty error string
        // shows no toast.
        mBtConfirm.setClickable(true);
        if (!TextUtils.isEmpty(error)) {
            showToast(error, 2000);
        }
    }

    @Override
    public void getVerifyCodeSuccess(CommonNull login) {
        // The countdown starts only once the server has accepted the code request.
        verifyTiming();
    }

    @Override
    public void getVerifyCodeFailed(String error) {
        // Re-enabled so the request can be repeated at once, since no countdown runs after a
        // failure.
        mTvGetCode.setClickable(true);
        if (!TextUtils.isEmpty(error)) {
            showToast(error, 2000);
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo login) {
        PreferenceService.getInstance().setSelfLogin(selfLogin);
        PreferenceService.getInstance().setLoginPhone(phone);
        // The stored password string is the phone plus the MD5 of the password, the same string
        // whose MD5 was sent at login.
        PreferenceService.getInstance().setLoginPass(phone + (CommonUtils.password2Md5(password)));

        startActivity(new Intent(this, MainActivity.class));
        mBtConfirm.setClickable(true);
        // Result code 1 goes to the starting activity if it started this one for a result, and
        // finish then removes this screen behind MainActivity.
        setResult(1);
        finish();
    }

    @Override
    public void onLoginFailed(String error) {
        mBtConfirm.setClickable(true);
        // A login failure after a successful reset returns through onBackPressed without showing
        // the error.
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the countdown so its callbacks no longer touch views after the activity
        // is destroyed.
        if (null != this.timingDisposable) {
            timingDisposable.dispose();
            this.timingDisposable = null;
        }
    }

}
