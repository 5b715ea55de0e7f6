/*
 * Drives the registration screen. The name, phone and password inputs set boolean flags that,
 * together with the code length, decide whether confirm is enabled, and a countdown throttles
 * verification-code requests. Clicks go to RegisterPresenter, whose results return through the
 * RegisterView callbacks. A successful registration is followed at once by a login with the phone
 * and password captured at the confirm click. A successful login saves those credentials, opens
 * MainActivity and finishes the hosting activity.
 */
package com.dorsavia.sevenword.fragment;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.fragment.presenter.RegisterPresenter;
import com.dorsavia.sevenword.fragment.view.RegisterView;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.OverTextWatcher;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Desc: 注册页.
 * 姓名、手机号、验证码、密码，勾选服务条款后注册，注册成功后直接登录进入主页
 */
public class RegisterFragment extends BaseFragment<RegisterPresenter> implements RegisterView {

    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.v_line_name)
    View mLineName;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.v_line_phone)
    View mLinePhone;
    @BindView(R.id.et_pass_word)
    EditText mEtPassWord;
    @BindView(R.id.v_line_password)
    View mLinePassword;
    @BindView(R.id.et_security_code)
    EditText mEtSecurityCode;
    @BindView(R.id.tv_get_security_code)
    TextView mTvGetCode;
    @BindView(R.id.bt_register_confirm)
    Button mBtConfirm;
    @BindView(R.id.cb_select_statement)
    CheckBox mCbSelectStatement;
    @BindView(R.id.tv_service_terms)
    TextView mTvServiceTerms;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    /**
     * 验证码倒计时秒数
     */
    private final long count = 120;
    /**
     * Non-null and not disposed while the code countdown runs; isTimerRunning reads it so that
     * phone edits and repeat successes leave the countdown alone.
     */
    private Disposable timingDisposable;
    /**
     * Set only from setUserVisibleHint and false by default, so iToast shows nothing until the
     * page is marked visible.
     */
    private boolean isVisibleToUser;
    /**
     * mName, mPhone and mPass are the per-field flags read by changeConfirmState; the code field
     * has no flag and is checked by its length there instead.
     */
    private boolean mName;
    private boolean mPhone;
    private boolean mPass;
    /**
     * Captured at the confirm click and reused after registration to log in and to save the login,
     * so edits made after the click are ignored.
     */
    private String phone;
    private String password;

    public static RegisterFragment getRegisterFragment() {
        return new RegisterFragment();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_register;
    }

    @Override
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected void initView() {
        // Hints go through getSpannedString so their size comes from a dimension, apart from the
        // size of the typed text.
        mEtName.setHint(getSpannedString(R.string.register_name_hint));
        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
        mEtSecurityCode.setHint(getSpannedString(R.string.security_code_hint));
        mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));
        mTvGetCode.setClickable(false);
        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
        changeConfirmState();

        mEtName.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so a name of only spaces keeps confirm disabled; the password check
                // below is not trimmed.
                mName = mEtName.getText().toString().trim().length() > 0;
                changeConfirmState();
            }
        });
        mEtPhoneNum.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // checkPhoneLength must run first because it updates mPhone, which
                // changeConfirmState reads.
                checkPhoneLength();
                changeConfirmState();
            }
        });
        mEtPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNum = mEtPhoneNum.getText().toString();
                // When focus is lost, an 11-character entry not starting with 1 or any other
                // non-empty length, such as "138", toasts phone_err; an empty field gets its hint
                // back and toasts phone_not_null. When focus is gained, an empty field clears its
                // hint.
                if (!hasFocus) {
                    if (phoneNum.length() == 11) {
                        //如果不是1，那么就显示手机号格式不正确
                        if (phoneNum.charAt(0) != '1') {
                            iToast(R.string.phone_err);
                        }
                    } else if (phoneNum.length() > 0) {
                        iToast(R.string.phone_err);
                    } else {
                        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
                        iToast(R.string.phone_not_null);
                    }
                } else if (phoneNum.length() == 0) {
                    mEtPhoneNum.setHint("");
                }
            }
        });
        mEtSecurityCode.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeConfirmState();
            }
        });
        mEtPassWord.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPass = mEtPassWord.getText().toString().length() > 0;
                changeConfirmState();
            }
        });
        // Name, code and password share mFocus, while the phone keeps its own validating listener;
        // mFocus is an instance field, so it is already set when initView runs.
        mEtName.setOnFocusChangeListener(mFocus);
        mEtSecurityCode.setOnFocusChangeListener(mFocus);
        mEtPassWord.setOnFocusChangeListener(mFocus);
    }

    /**
     * 获得焦点时清空hint，失去焦点且未输入时恢复hint
     */
    private View.OnFocusChangeListener mFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText editText = (EditText) view;
            if (hasFocus) {
                if (editText.getText().length() <= 0) {
                    editText.setHint("");
                }
                return;
            }
            if (editText.getText().length() > 0) {
                return;
            }
            // The hint to restore is chosen by view id, since one listener serves three fields.
            if (view.getId() == R.id.et_name) {
                editText.setHint(getSpannedString(R.string.register_name_hint));
            } else if (view.getId() == R.id.et_security_code) {
                editText.setHint(getSpannedString(R.string.security_code_hint));
            } else if (view.getId() == R.id.et_pass_word) {
                editText.setHint(getSpannedString(R.string.pass_word_hint));
            }
        }
    };

    @OnClick({R.id.tv_get_security_code, R.id.bt_register_confirm, R.id.tv_service_terms, R.id.cb_select_statementLay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_security_code:
                //获取验证码
                if (!mPhone) {
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.getVerifyCode(mEtPhoneNum.getText().toString(), "1");
                }
                // Disabled at once to stop repeat requests. getVerifyCodeFailed enables it again,
                // and success starts the countdown; if there is no presenter, the next phone edit
                // enables it through checkPhoneLength.
                mTvGetCode.setClickable(false);
                break;
            case R.id.bt_register_confirm:
                // Registration needs the terms box checked even when confirm is clickable.
                if (!mCbSelectStatement.isChecked()) {
                    showToast("请勾选同意后再进行注册", 2000);
                    return;
                }
                // Name and code are trimmed; phone and password are sent as typed.
                String name = mEtName.getText().toString().trim();
                String code = mEtSecurityCode.getText().toString().trim();
                phone = mEtPhoneNum.getText().toString();
                password = mEtPassWord.getText().toString();
                // Blocks double submits until onRegisterFailed, onLoginFailed, onError or
                // onLoginSuccess turns it back on.
                mBtConfirm.setClickable(false);
                KeyboardUtils.hideSoftInput(mContext);
                if (mPresenter != null) {
                    // The password goes out as its password2Md5 digest, not as typed text.
                    mPresenter.register(phone, code, CommonUtils.password2Md5(password), name);
                }
                break;
            case R.id.tv_service_terms:
                // 服务条款 跳转至对应页面
                PageRouter.getInstance().build("ctrl://service.terms").navigation(getContext());
                break;
            case R.id.cb_select_statementLay:
                // The row around the checkbox toggles it, so a tap anywhere on the row flips the
                // state.
                mCbSelectStatement.setChecked(!mCbSelectStatement.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * 检查当前手机号是否输入完整，以及是否以1开头
     */
    private void checkPhoneLength() {
        String phoneNum = mEtPhoneNum.getText().toString();
        // For example, "12345678901" gives true, "22345678901" gives false because of its first
        // digit, and "1234567890" gives false because it has 10 characters.
        mPhone = phoneNum.length() == 11 && phoneNum.charAt(0) == '1';
        // The line uses c8 when the field is empty or exactly 11 characters long, and d9 for any
        // other length, whatever the first digit.
        changeLineColor(phoneNum.length() == 0 || phoneNum.length() == 11, mLinePhone);
        // While the countdown runs, the code button belongs to it; its completion reads mPhone
        // again.
        if (isTimerRunning()) {
            return;
        }
        mTvGetCode.setClickable(mPhone);
        mTvGetCode.setTextColor(getResources().getColor(mPhone ? R.color.color_text_2b : R.color.color_text_c8));
    }

    /**
     * 姓名、手机号、验证码(至少4位)、密码都有效时确认按钮可用
     */
    private void changeConfirmState() {
        boolean code = mEtSecurityCode.getText().toString().trim().length() >= 4;
        if (mName && mPhone && code && mPass) {
            mBtConfirm.setClickable(true);
            mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
        } else {
            mBtConfirm.setClickable(false);
            mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
        }
    }

    @Override
    public void getVerifyCodeSuccess(CommonNull result) {
        verifyTiming();
    }

    @Override
    public void getVerifyCodeFailed(String msg) {
        mTvGetCode.setClickable(true);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg, 2000);
        }
    }

    @Override
    public void onRegisterSuccess(CommonNull info) {
        // 注册成功后直接用手机号和密码登录
        onShowDialog();
        if (mPresenter != null) {
            // With phone P and D = password2Md5(password), the login credential is password2Md5(P
            // + D); the plain P + D string is what gets saved as the login pass on success.
            mPresenter.login(phone, CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password)), "0");
        }
    }

    @Override
    public void onRegisterFailed(String msg) {
        mBtConfirm.setClickable(true);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg, 2000);
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo info) {
        LogUtils.d("register login success");
        // Marks the session as a password login, not a message login, before the phone and the P +
        // D string are saved.
        PreferenceService.getInstance().setSelfLogin(true);
        PreferenceService.getInstance().setMessageLogin(false);
        PreferenceService.getInstance().setLoginPhone(phone);
        PreferenceService.getInstance().setLoginPass(phone + CommonUtils.password2Md5(password));
        startActivity(new Intent(getActivity(), MainActivity.class));
        mBtConfirm.setClickable(true);
        // Finishing the host activity removes the registration screen from the back stack once
        // MainActivity has been started.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        onDismissDialog();
        mBtConfirm.setClickable(true);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg, 2000);
        }
    }

    @Override
    public void onError(CtrlError ctrlError) {
        super.onError(ctrlError);
        // Turns confirm back on after the base class handles the error, so the user can submit
        // again.
        mBtConfirm.setClickable(true);
    }

    /**
     * 当点击获取验证码后，开启一个0-120的timer，到120结束
     */
    private void verifyTiming() {
        // A second success during a countdown starts no second timer.
        if (isTimerRunning()) {
            return;
        }
        mTvGetCode.setClickable(false);
        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
        // intervalRange(0, 120, 0, 1, SECONDS) emits 0 at once and then 1 to 119 once a second;
        // the label shows count minus the value, so it reads 120 first and 1 last before
        // completing.
        timingDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        mTvGetCode.setText(String.format(getString(R.string.get_code_hint), count - aLong));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        mTvGetCode.setText(R.string.get_code);
                        // mPhone is read at completion, so a phone changed during the countdown
                        // decides whether the button comes back enabled.
                        mTvGetCode.setClickable(mPhone);
                        mTvGetCode.setTextColor(getResources().getColor(mPhone ? R.color.color_text_2b : R.color.color_text_c8));
                    }
                }).subscribe();
    }

    private boolean isTimerRunning() {
        return timingDisposable != null && !timingDisposable.isDisposed();
    }

    /**
     * 当前页面显示时才可以使用toast
     */
    private void iToast(int resId) {
        // Needs both the visible flag and a context, so a hidden page shows no validation toasts.
        if (isVisibleToUser && mContext != null) {
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
            toast.setText(resId);
            // A vertical margin of .35 shifts the toast from its default position by 35 percent of
            // the container height.
            toast.setMargin(0, .35f);
            toast.show();
        }
    }

    private SpannedString getSpannedString(int stringRes) {
        SpannableString spannableString = new SpannableString(getString(stringRes));
        // getDimension returns pixels and dip is false, so the span size is that pixel value,
        // applied over the whole string.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_px_42), false);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(spannableString);
    }

    /**
     * @param isActive true 使用 color_line_c8, false 使用 color_line_d9
     */
    private void changeLineColor(boolean isActive, View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(isActive ? R.color.color_line_c8 : R.color.color_line_d9);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the countdown from touching destroyed views, and nulling the field keeps
        // isTimerRunning false for a recreated view.
        if (timingDisposable != null) {
            timingDisposable.dispose();
            timingDisposable = null;
        }
    }
}
