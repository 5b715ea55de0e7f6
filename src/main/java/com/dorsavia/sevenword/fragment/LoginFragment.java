/*
 * Runs the login screen, which switches between SMS-code login and password login and then sends
 * the user to the main screen or to an update prompt. Text and focus listeners keep three flags up
 * to date: phone valid, password present and code long enough. The change-confirm methods combine
 * those flags with the current mode to set the confirm button's clickable state and colour. A
 * confirm tap stores phone, secret and type in fields, asks for permissions and passes them to the
 * presenter, which answers through the LoginView callbacks. A 120-second countdown held in
 * timingDisposable controls the get-code label in several methods.
 */
package com.dorsavia.sevenword.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.iflytek.cloud.SpeechUtility;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.fragment.presenter.LoginPresenter;
import com.dorsavia.sevenword.fragment.view.LoginView;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.DownloadUtil;
import com.dorsavia.sevenword.utils.OverTextWatcher;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.ProgressPop;
import com.dorsavia.sevenword.view.SamplePop;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Desc: 登录页.
 * 包含:手机号登录
 * 验证码登录
 * 自行设备登录
 * 忘记密码
 */
public class LoginFragment extends BaseFragment<LoginPresenter> implements LoginView {

    /**
     * Holds the last value passed to setUserVisibleHint. It is false until the host calls that
     * method, and while it is false iToast shows nothing.
     */
    boolean isVisibleToUser;
    /**
     * 手机号输入框
     */
    private EditText mEtPhoneNum;

    /**
     * 密码输入框
     */
    private EditText mEtPassWord;

    /**
     * 密码输入框下方的横线
     */
    private View mLinePassWord;

    /**
     * 用户名输入框下服的横线
     */
    private View mLinePhone;

    /**
     * 验证码
     */
    private EditText mEtVerifyCode;

    /**
     * 密码
     */
    private TextView mTvPassWord;

    /**
     * 忘记密码
     */
    private TextView mTvForgetPd;

    /**
     * 短信登录
     */
    private TextView mTvMessageLogin;

    /**
     * 登录确认按钮
     */
    private Button mBtConfirm;

    /**
     * 获取验证码
     */
    private TextView mTvGetCode;

    /**
     * 验证码是否输入完整(至少4位)
     */
    private boolean mCode;

    /**
     * 密码是否已输入
     */
    private boolean mPass;

    /**
     * 手机号是否有效
     */
    private boolean mPhone;

    /**
     * 120s 倒计时的timer
     */
    private Disposable timingDisposable;

    /**
     * 自行设备登录
     */
    private TextView mTvSelfLogin;

    /**
     * 自行设备登录图片
     */
    private ImageView mIvSelfLogin;

    /**
     * 首页服务条款文字
     */
    private TextView mTvServiceTerms;

    /**
     * 首页服务条款
     */
    private TextView mTvService;

    /**
     * 首页服务条款checkbox
     */
    private ImageView mTvServiceSelect;

    /**
     * 验证码倒计时秒数
     */
    private final long count = 120;

    /**
     * 用户手机号,密码类型
     */
    private String phone;
    /**
     * Holds the SMS code in code mode or the typed password in password mode. It is set on each
     * confirm tap and read later by requestPermission and go2Main.
     */
    private String password;
    /**
     * Holds the login type sent to the presenter: "1" in SMS-code mode and "0" in password mode,
     * set on each confirm tap.
     */
    private String type;

    /**
     * Holds the update prompt. getUpdateDialog drops any earlier instance before building a new
     * one, so only one is held at a time.
     */
    private BasePopupView mUpdatePop;

    /**
     * Holds the download-progress popup, which is built on first use and reused after that.
     */
    private BasePopupView mProgressPop;
    /**
     * 是否使用短信验证码登录
     */
    private boolean useMessageLogin = true;
    /**
     * 是否使用密码登录
     */
    boolean isPassLogin = false;

    /**
     * 点击回调
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        // Dispatches by view id, with one branch per control. A tap on any view not listed here
        // does nothing.
        @Override
        public void onClick(View view) {
            if (mTvMessageLogin.getId() == view.getId()) {
                //选择验证码登录的时候
                useMessageLogin = !useMessageLogin;
                // useMessageLogin starts true, so the first tap switches to password mode and the
                // next tap switches back to SMS mode.
                if (useMessageLogin) {
                    //在短信登录模式下
                    isPassLogin = false;
                    mEtPassWord.setVisibility(View.GONE);
                    // Clearing the password fires its text watcher. Because isPassLogin is already
                    // false, that watcher greys the confirm button before the flags below are
                    // recomputed for code mode.
                    mEtPassWord.setText("");
                    mEtVerifyCode.setVisibility(View.VISIBLE);
                    mTvPassWord.setText(R.string.security_code);
                    mTvMessageLogin.setText(R.string.login_pass_word);
                    mTvForgetPd.setVisibility(View.INVISIBLE);
                    mTvForgetPd.setClickable(false);
                    mTvGetCode.setVisibility(View.VISIBLE);
                    mBtConfirm.setClickable(false);
                    // The button stays grey until changeConfirmStateByCode below finds both a
                    // valid phone and a code of at least four characters.
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
                    checkPhoneLength();
                    checkCodeLength();
                    changeConfirmStateByCode();

                    //根据当前电话号码是否够11位来改变获取验证码控件状态
                    if (!isTimerRunning()) {
                        //定时任务在执行的时候  不可用
                        if (mEtPhoneNum.getText() != null && mEtPhoneNum.getText().length() == 11) {
                            // This is reached only with no countdown running and exactly 11
                            // characters in the phone field. Shorter numbers leave the label's
                            // state unchanged here.
                            mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_2b));
                            mTvGetCode.setClickable(true);
                        }
                    } else {
                        // While a countdown is running the label stays grey, so no second code can
                        // be requested before the countdown ends.
                        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
                        mTvGetCode.setClickable(false);
                    }
                    // Enables code entry once the number has 11 characters; shorter numbers leave
                    // the field's enabled state unchanged.
                    if(mEtPhoneNum.getText() != null && mEtPhoneNum.getText().length() == 11){
                        mEtVerifyCode.setEnabled(true);
                    }
                } else {
                    //在账号密码登录模式下
                    isPassLogin = true;
                    mEtPassWord.setVisibility(View.VISIBLE);
                    mEtVerifyCode.setVisibility(View.GONE);
                    // Clearing the code fires the code watcher. With isPassLogin already true,
                    // that watcher sets mCode false and keeps the confirm button grey.
                    mEtVerifyCode.setText("");
                    mTvPassWord.setText(R.string.pass_word);
                    mTvMessageLogin.setText(R.string.login_phone_code);
                    mTvForgetPd.setVisibility(View.VISIBLE);
                    mTvForgetPd.setClickable(true);
                    mTvGetCode.setVisibility(View.INVISIBLE);
                    checkPhoneLength();
                    checkPassLength();
                    changeConfirmStateByPhone();
                    //根据当前电话号码是否够11位来改变获取验证码控件状态
                    if (mEtPhoneNum.getText() == null || mEtPhoneNum.getText().length() < 11) {
                        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
                        mTvGetCode.setClickable(false);
                    }
                    if(mEtPhoneNum.getText() != null && mEtPhoneNum.getText().length() == 11){
                        mEtPassWord.setEnabled(true);
                    }
                }
                // Resets the password underline to the true colour of changeLineColor in both
                // modes.
                changeLineColor(true, mLinePassWord);
            } else if (mTvForgetPd.getId() == view.getId()) {
                // Opens the forgot-password page with request code 1.
                PageRouter.getInstance().build("ctrl://forgot.password").navigation(getActivity(), 1);
            } else if (mBtConfirm.getId() == view.getId()) {
                // tvServiceSelected starts false, so every login attempt is refused with a
                // 2-second toast until the terms box is ticked.
                if (!tvServiceSelected) {
                    showToast("请勾选同意后再进行登录", 2000);
                } else {
                    phone = mEtPhoneNum.getText().toString();
                    // The type and secret follow the mode. SMS mode sends type "1" with the code
                    // field's text; password mode sends type "0" with the password field's text.
                    type = "0";
                    if (useMessageLogin) {
                        type = "1";
                        password = mEtVerifyCode.getText().toString();
                    } else {
                        password = mEtPassWord.getText().toString();
                    }
                    // The mode switch and the confirm button stay disabled while the request runs.
                    // onError, reLogin and go2Main turn them back on.
                    mTvMessageLogin.setClickable(false);
                    mBtConfirm.setClickable(false);
                    // Hides the keyboard before the permission request and the login start.
                    KeyboardUtils.hideSoftInput(mContext);
                    // The login request itself is sent from the permission callback, whatever the
                    // user answers there.
                    requestPermission();
                }
            } else if (mTvGetCode.getId() == view.getId()) {
                //获取验证码
                if (mEtPhoneNum.getText() == null || mEtPhoneNum.getText().length() != 11) {
                    // Ignores the tap unless the phone field holds exactly 11 characters.
                    return;
                }
                String phoneNum = mEtPhoneNum.getText().toString();
                if (mPresenter != null) {
                    mPresenter.getVerifyCode(phoneNum, "2");
                }
                // Disabled at once so repeated taps send no second request. A success starts the
                // countdown, and onError makes the label clickable again.
                mTvGetCode.setClickable(false);
            } else if (mIvSelfLogin.getId() == view.getId() || mTvSelfLogin.getId() == view.getId()) {
                // 自行设备登录是否勾选
                if (selfLogin) {
                    // Swaps the device-login checkbox image before flipping selfLogin. The flag
                    // starts true and is saved by the no-argument onLoginSuccess.
                    mIvSelfLogin.setImageResource(R.drawable.uncheckedbox_login);
                } else {
                    mIvSelfLogin.setImageResource(R.drawable.checkedbox_login);
                }
                selfLogin = !selfLogin;
            } else if (mTvServiceTerms.getId() == view.getId() || mTvService.getId() == view.getId()) {
                // 服务条款 跳转至对应页面
                PageRouter.getInstance().build("ctrl://service.terms").navigation(getContext());
            } else if (mTvServiceSelect.getId() == view.getId()) {
                // 服务条款是否勾选
                if (tvServiceSelected) {
                    // Swaps the terms image and flips tvServiceSelected; that flag alone decides
                    // whether a confirm tap goes ahead.
                    mTvServiceSelect.setImageResource(R.drawable.uncheckedbox_login);
                } else {
                    mTvServiceSelect.setImageResource(R.drawable.checkedbox_login);
                }
                tvServiceSelected = !tvServiceSelected;
            }
        }
    };

    /**
     * 默认自行设备登陆表示为true(已勾选)
     */
    boolean selfLogin = true;
    /**
     * 服务条款默认页面打开为false(未勾选)
     */
    boolean tvServiceSelected = false;

    /**
     * 焦点变化
     */
    private View.OnFocusChangeListener mFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view.getId() == mEtPhoneNum.getId()) {
                //mEtPhoneNum控件的焦点回调
                if (hasFocus) {
                    //获得焦点时置空hint字符串
                    mEtPhoneNum.setHint("");
                } else {
                    if (mEtPhoneNum.getText().length() <= 0) {
                        //无焦点时根据当前输入长度来设置hint字符串
                        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
                    }
                }
            } else if (view.getId() == mEtPassWord.getId()) {
                //mEtPassWord控件的焦点回调
                if (hasFocus) {
                    //获得焦点时置空hint字符串
                    mEtPassWord.setHint("");
                } else {
                    if (mEtPassWord.getText().length() <= 0) {
                        //无焦点时根据当前输入长度来设置hint字符串
                        mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));
                    }
                }
            } else if (view.getId() == mEtVerifyCode.getId()) {
                //mEtVerifyCode控件的焦点回调
                if (hasFocus) {
                    //获得焦点时置空hint字符串
                    mEtVerifyCode.setHint("");
                } else {
                    if (mEtVerifyCode.getText().length() <= 0) {
                        //无焦点时根据当前输入长度来设置hint字符串
                        mEtVerifyCode.setHint(getSpannedString(R.string.security_code_hint));
                    }
                }
            }
        }
    };
    /**
     * Used by the Huawei password-focus handling: it is set when the refocus step runs and cleared
     * by the next focus gain.
     */
    private boolean ismPassFocus;
    /**
     * 监听mEtPhoneNum的文本变化状态然后处于号码长度显示下方字体线条的颜色
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //当前触发的edittext的监听
            if (editable == null) {
                return;
            }
            if (mEtPhoneNum.hasFocus()) {//当前在电话号码栏触发
                if (editable.length() < 11) {
                    //如果小于11 位说明号码还没有填写完成
                    mEtPassWord.setEnabled(false);
                    mEtVerifyCode.setEnabled(false);

                    if (editable.length() <= 0) {
                        //长度小于等于0的时候 重置下号码栏横线的颜色 变浅
                        changeLineColor(true, mLinePhone);
                    } else {
                        changeLineColor(false, mLinePhone);
                    }
                } else {//说明号码填写完整
                    mEtPassWord.setEnabled(true);
                    mEtVerifyCode.setEnabled(true);
                    changeLineColor(true, mLinePhone);
                }
            } else if (mEtPassWord.hasFocus()) {//当前在密码栏触发
                if (editable.length() < 8) {
                    if (editable.length() <= 0) {
                        changeLineColor(true, mLinePassWord);
                    } else {
                        changeLineColor(false, mLinePassWord);
                    }

                } else {//密码输入完毕
                    changeLineColor(true, mLinePassWord);
                }
                mEtPhoneNum.setEnabled(true);
            }
            displayViewState();
        }
    };

    /**
     * 创建登录页实例
     *
     * @return 新的LoginFragment
     */
    public static LoginFragment getLoginFragment() {
        // Returns a new instance with no arguments bundle.
        return new LoginFragment();
    }

    /**
     * 升级对话框
     *
     * @return BasePopupView
     */
    private BasePopupView getUpdateDialog(LoginInfo loginInfo) {
        // Dismisses an earlier prompt if it is showing and drops it, so a repeated login success
        // never stacks two prompts.
        if (mUpdatePop != null) {
            if (mUpdatePop.isShow()) {
                mUpdatePop.dismiss();
            }
            // Clearing the field makes the code below always build a fresh popup with the current
            // LoginInfo.
            mUpdatePop = null;
        }
        //是否需要强制升级
        boolean isForce = loginInfo.getUpdateType().equals("2");
        //默认不能点击空白处隐藏
        LogUtils.d("loginInfo" + loginInfo.toString());
        // When the update type is "2" (isForce), the buttons read exit and confirm. The prompt
        // cannot be closed by touching outside, pressing back or auto-dismiss in either case.
        mUpdatePop = new XPopup.Builder(mContext)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .autoDismiss(false)
                .asCustom(new SamplePop(mContext)
                        .setTitle(loginInfo.getUpdateInfo())
                        .setCancelText(isForce ? getResources().getString(R.string.setting_exit)
                                : getResources().getString(R.string.update_cancel))
                        .setConfirmText(isForce ? getResources().getString(R.string.confirm)
                                : getResources().getString(R.string.update_confirm))
                        .setDefaultHint("发现最新版本，是否立即更新？")
                        .setListener(new SamplePop.onResultListener() {
                            @Override
                            protected void onConfirmClick() {
                                // A forced update keeps the user on this screen and shows the
                                // progress popup for the download URL. An optional update goes to
                                // the main screen and starts the download through DownloadUtil.
                                if (isForce) { // 强制更新
                                    getProgressPop(loginInfo.getDownloadUrl()).show();
                                } else {
                                    go2Main();
                                    DownloadUtil.getInstance().startDownload(loginInfo.getDownloadUrl());
                                }
                            }

                            @Override
                            protected void onCancelClick() {
                                // Cancelling a forced update exits the whole app. Cancelling an
                                // optional one goes to the main screen and then runs SamplePop's
                                // own cancel handling.
                                if (isForce) { // 强制更新 取消则退出应用
                                    AppUtils.exitApp();
                                } else {
                                    go2Main();
                                    super.onCancelClick();
                                }
                            }
                        }));

        return mUpdatePop;
    }


    /**
     * 显示下载的进度条
     */
    private BasePopupView getProgressPop(String downloadUrl) {
        // The popup is built only once, so later calls return it with the URL from the first call.
        if (mProgressPop == null) {
            mProgressPop = new XPopup.Builder(mContext)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(true)
                    .autoDismiss(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new ProgressPop(mContext).setDownLoadUrl(downloadUrl));
        }
        return mProgressPop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one-argument initView assigns the widgets and must run before initListener, which
        // registers listeners on them. The overridden no-argument initView is empty.
        initView(view);
        initListener();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_login;
    }

    /**
     * Left empty, because widget setup happens in initView(View), which onViewCreated calls.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Disables the confirm button on every visibility change, so it needs fresh input or a
        // mode switch to become active again.
        mBtConfirm.setClickable(false);
        if (isVisibleToUser) {
            // When both the phone and password fields are empty, both are enabled again so a new
            // attempt can start.
            if (mEtPhoneNum != null && mEtPhoneNum.getText() != null && mEtPhoneNum.getText().length() <= 0) {//说明之前没成功过
                if (mEtPassWord != null && mEtPassWord.getText() != null && mEtPassWord.getText().length() <= 0) {//说明之前没成功过
                    mEtPhoneNum.setEnabled(true);
                    mEtPassWord.setEnabled(true);
                }
            }
        }
    }

    private void initDataBase() {
        FlowManager.init(getContext());
    }

    @Override
    protected void initData() {
        // Sets up the speech utility only in the app's main process; other processes skip it.
        if (ProcessUtils.isMainProcess()) {
            SpeechUtility.createUtility(getContext(), "appid=YOUR_APP_ID");
        }
    }


    /**
     * 读取layout，初始化所有控件，包含是否选择了短信登录
     *
     * @param view 根视图
     */
    private void initView(View view) {
        mEtPhoneNum = view.findViewById(R.id.et_phone_num);
        mLinePhone = view.findViewById(R.id.v_line_phone);
        mEtPassWord = view.findViewById(R.id.et_pass_word);
        mLinePassWord = view.findViewById(R.id.v_line_password);
        mEtVerifyCode = view.findViewById(R.id.et_verify_code);
        mTvPassWord = view.findViewById(R.id.tv_pass_word);
        mTvForgetPd = view.findViewById(R.id.tv_forget_pd);
        mTvMessageLogin = view.findViewById(R.id.tv_message_login);
        mTvGetCode = view.findViewById(R.id.tv_get_security_code);
        mBtConfirm = view.findViewById(R.id.bt_login_confirm);
        mTvSelfLogin = view.findViewById(R.id.tv_self_login);
        mIvSelfLogin = view.findViewById(R.id.iv_self_login);
        mTvServiceTerms = view.findViewById(R.id.tv_service_terms);
        mTvService = view.findViewById(R.id.tv_service);
        mTvServiceSelect = view.findViewById(R.id.tv_service_select);
        // The terms text gets its click listener here; the other clickable views get theirs in
        // initListener.
        mTvService.setOnClickListener(mOnClick);
        mBtConfirm.setClickable(false);
        mTvGetCode.setClickable(true);

        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
        mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));
        mEtVerifyCode.setHint(getSpannedString(R.string.security_code_hint));

        // Reads the phone number saved by go2Main after an earlier login, so a returning user
        // finds it already filled in.
        String loginPhone = PreferenceService.getInstance().getLoginPhone();
        // The widgets start in SMS-code mode, matching the initial values useMessageLogin = true
        // and isPassLogin = false.
        mEtPassWord.setVisibility(View.GONE);
        mEtPassWord.setText("");
        mEtVerifyCode.setVisibility(View.VISIBLE);
        mTvPassWord.setText(R.string.security_code);
        mTvMessageLogin.setText(R.string.login_pass_word);
        mTvForgetPd.setVisibility(View.INVISIBLE);
        mTvForgetPd.setClickable(false);
        mTvGetCode.setVisibility(View.VISIBLE);
        mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));

        if (!TextUtils.isEmpty(loginPhone)) {
            // The listeners are not attached yet, so this setText runs no checks, and mPhone and
            // the get-code state are set by hand. Unlike checkPhoneLength, this checks only the
            // length, not the leading '1'.
            mEtPhoneNum.setText(loginPhone);
            //根据当前电话号码是否够11位来改变获取验证码控件状态
            if (mEtPhoneNum.getText() != null && mEtPhoneNum.getText().length() == 11) {
                mPhone = true;
                mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_2b));
                mTvGetCode.setClickable(true);
            } else {
                mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
                mTvGetCode.setClickable(false);
            }
        } else {
            mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
            mTvGetCode.setClickable(false);
        }
    }

    /**
     * 各个空间的监听回调
     */
    private void initListener() {
        mTvMessageLogin.setOnClickListener(mOnClick);
        mTvForgetPd.setOnClickListener(mOnClick);
        mTvGetCode.setOnClickListener(mOnClick);
        mBtConfirm.setOnClickListener(mOnClick);
        mIvSelfLogin.setOnClickListener(mOnClick);
        mTvSelfLogin.setOnClickListener(mOnClick);
        mTvServiceSelect.setOnClickListener(mOnClick);
        mTvServiceTerms.setOnClickListener(mOnClick);

        // Each phone edit recomputes mPhone and the get-code label, then re-evaluates the confirm
        // button for the current mode.
        mEtPhoneNum.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPhoneLength();
                if (isPassLogin) {//密码登录模式
                    changeConfirmStateByPhone();
                } else {
                    changeConfirmStateByCode();
                }
            }
        });
        mEtPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus there are four cases. An 11-character number not starting with
                // '1' clears mPhone and shows an error toast. Between 1 and 10 characters shows
                // the same error. An empty field restores the hint and shows that the number is
                // required. A valid number shows nothing.
                if (!hasFocus) {
                    boolean softInputVisible = KeyboardUtils.isSoftInputVisible(mContext);
                    if (mEtPhoneNum.getText().toString().length() == 11) {
                        //如果不是1，那么就显示手机号格式不正确
                        if (mEtPhoneNum.getText().toString().charAt(0) != '1') {
                            mPhone = false;
                            iToast(softInputVisible, R.string.phone_err);
                        }
                    } else if (mEtPhoneNum.getText().toString().length() < 11 && mEtPhoneNum.getText().toString().length() > 0) {
                        iToast(softInputVisible, R.string.phone_err);
                    } else {
                        mEtPhoneNum.setHint(getSpannedString(R.string.phone_num_hint));
                        iToast(softInputVisible, R.string.phone_not_null);
                    }
                } else {
                    //获得焦点的时候清空hint文字
                    if (mEtPhoneNum.getText().toString().length() == 0) {
                        mEtPhoneNum.setHint("");
                    }
                }
            }
        });
        // Password edits feed only the password-mode state. In SMS mode changeConfirmStateByPhone
        // always greys the button, because isPassLogin is false.
        mEtPassWord.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPassLength();
                changeConfirmStateByPhone();
            }
        });
        mEtPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (mEtPassWord.getText().length() == 0) {
                        mEtPassWord.setHint(getSpannedString(R.string.pass_word_hint));
                    }
                } else {
                    //华为机型上首次获得焦点时先清除焦点、隐藏键盘，再延时重新获取焦点
                    if (RomUtils.isHuawei() && !ismPassFocus) {
                        if (mContext instanceof Activity) {
                            // The first focus on Huawei sets the flag. If the focused EditText has
                            // input type 129, the field drops focus, hides the keyboard and asks
                            // for focus again after 800 ms. That refocus arrives with the flag
                            // set, so the else branch clears it, and the next user focus repeats
                            // the cycle.
                            ismPassFocus = true;
                            View view = ((Activity) mContext).getWindow().getDecorView().findFocus();
                            if (view instanceof EditText) {
                                EditText editText = (EditText) view;
                                if (editText.getInputType() == 129) {
                                    //获得当前拥有焦点的控件
                                    //清除焦点
                                    mEtPassWord.clearFocus();
                                    //隐藏键盘
                                    KeyboardUtils.hideSoftInput(editText);
                                    mEtPassWord.setHint("");
                                    editText.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //获取焦点
                                            mEtPassWord.requestFocus();
                                        }
                                    }, 800);
                                }
                            }
                        }
                    } else {
                        // Clearing the flag here readies the Huawei step for the next focus gain.
                        ismPassFocus = false;
                        //获得焦点的时候清空hint文字
                        if (mEtPassWord.getText().toString().length() <= 0) {
                            mEtPassWord.setHint("");
                        }
                    }

                }
            }
        });
        mEtVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Recomputes mCode on blur as well as on each edit.
                    checkCodeLength();
                    if (mEtVerifyCode.getText().toString().length() == 0) {
                        mEtVerifyCode.setHint(getSpannedString(R.string.security_code_hint));
                    }
                } else {
                    //获得焦点的时候清空hint文字
                    if (mEtVerifyCode.getText().toString().length() == 0) {
                        mEtVerifyCode.setHint("");
                    }
                }
            }
        });
        mEtVerifyCode.addTextChangedListener(new OverTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each code edit recomputes mCode and then the SMS-mode confirm state.
                checkCodeLength();
                changeConfirmStateByCode();
            }
        });
    }

    /**
     * 当前页面显示时才可以使用toast
     *
     * @param resId 资源文件
     */
    private void iToast(boolean softInputVisible, int resId) {
        // Toasts appear only while the fragment is marked visible. On Huawei, a focused EditText
        // with input type 129 has its keyboard hidden first. The toast is raised by a vertical
        // margin of 0.35.
        if (isVisibleToUser) {
            Toast toast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
            toast.setText(resId);
            toast.setMargin(0, .35f);
            if (RomUtils.isHuawei() && mContext instanceof Activity) {
                View view = ((Activity) mContext).getWindow().getDecorView().findFocus();
                if (view instanceof EditText && ((EditText) view).getInputType() == 129) {
                    KeyboardUtils.hideSoftInput(view);
                }
            }
            toast.show();
        }
    }

    /**
     * 检查当前验证码长度
     */
    private void checkCodeLength() {
        // Trims before counting, so " 123 " counts as 3 and leaves mCode false, while "1234" sets
        // it true.
        if (mEtVerifyCode.getText().toString().trim().length() >= 4) {
            mCode = true;
        } else {
            mCode = false;
        }
    }

    /**
     * 检查当前手机号是否输入完整，以及是否以1开头
     */
    private void checkPhoneLength() {
        // "13800000000" sets mPhone true and, with no countdown running, activates the get-code
        // label. "23800000000" also activates the label but leaves mPhone false. From 1 to 10
        // characters, everything is greyed with the false underline colour. An empty field uses
        // the true colour.
        if (mEtPhoneNum.getText().toString().length() == 11) {
            changeLineColor(true, mLinePhone);
            mPhone = true;
            if (!isTimerRunning()) {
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
    }

    /**
     * 改变确认按钮状态,用于密码登录模式
     */
    private void changeConfirmStateByPhone() {
        // Active only in password mode with a non-empty password and a valid phone; any other
        // combination greys and disables the button.
        if (isPassLogin && mPass && mPhone) {
            mBtConfirm.setClickable(true);
            mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
        } else {
            mBtConfirm.setClickable(false);
            mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
        }
    }

    /**
     * 改变确认按钮状态,用于验证码登录模式
     */
    private void changeConfirmStateByCode() {
        // Active only in SMS mode with a trimmed code of at least four characters and a valid
        // phone. In that case it also makes the get-code label clickable.
        if (!isPassLogin && mCode && mPhone) {
            mTvGetCode.setClickable(true);
            mBtConfirm.setClickable(true);
            mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
        } else {
            mBtConfirm.setClickable(false);
            mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
        }
    }

    /**
     * 检查当前密码长度
     */
    private void checkPassLength() {
        // Any non-empty password counts; this check sets no minimum length.
        if (mEtPassWord.getText().toString().length() > 0) {
            mPass = true;
        } else {
            mPass = false;
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        // Update type "1" or "2" shows the update prompt before leaving; "0" and any other value
        // go straight to the main screen.
        switch (loginInfo.getUpdateType()) {
            case "2": // 强制更新
            case "1": // 有版本更新
                getUpdateDialog(loginInfo).show();
                break;
            case "0":  // 已是最新版本
            default:
                go2Main();
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // Saves the device-login checkbox and does not navigate.
        LogUtils.d("onLoginSuccess", selfLogin);
        PreferenceService.getInstance().setSelfLogin(selfLogin);
    }

    /**
     * 登录成功跳转
     */
    private void go2Main() {
        // Saves the mode, the phone, and the phone joined to password2Md5 of the secret, which is
        // the SMS code in code mode. It then opens MainActivity and finishes the host activity.
        PreferenceService.getInstance().setMessageLogin(useMessageLogin);
        PreferenceService.getInstance().setLoginPhone(phone);
        PreferenceService.getInstance().setLoginPass(phone + CommonUtils.password2Md5(password));
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Re-enables the controls that the confirm tap disabled.
        mBtConfirm.setClickable(true);
        mTvMessageLogin.setClickable(true);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void getVerifyCodeSuccess(CommonNull commonNull) {
        // A successful code request starts the countdown; verifyTiming ignores the call if a
        // countdown is already running.
        verifyTiming();
    }


    @Override
    public void reLogin() {
        // Restores the three controls that the confirm and get-code taps disabled, then shows a
        // 1-second timeout toast.
        mBtConfirm.setClickable(true);
        mTvMessageLogin.setClickable(true);
        mTvGetCode.setClickable(true);
        showToast("登录超时,请稍后重试", 1000);
    }



    @Override
    public void onError(CtrlError ctrlError) {
        // Shows the server error for 2 seconds and re-enables all three controls so the user can
        // try again.
        showToast(ctrlError.getErrorMessage(), 2000);
        mBtConfirm.setClickable(true);
        mTvMessageLogin.setClickable(true);
        mTvGetCode.setClickable(true);
    }

    /**
     * 当点击获取验证码后，开启一个0-120的timer，到120结束
     */
    private void verifyTiming() {
        // A second start during a countdown is logged and ignored, so two countdowns never write
        // to the label at once.
        if (isTimerRunning()) {
            LogUtils.e("timingDisposable work again ,return");
            return;
        }
        mTvGetCode.setClickable(false);
        // The label turns grey and unclickable before the first tick arrives.
        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
        // intervalRange(0, 120, 0, 1s) emits 0 through 119, one per second, starting at once, so
        // the label reads 120, 119 down to 1. Ticks run on the io scheduler and the label updates
        // on the main thread.
        timingDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        String s = String.format(getString(R.string.get_code_hint), count - aLong);
                        mTvGetCode.setText(s);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // On completion the label text and colour are restored. It becomes
                        // clickable only in SMS mode, since in password mode the label is hidden.
                        if (useMessageLogin) {
                            mTvGetCode.setClickable(true);
                        }
                        mTvGetCode.setText(R.string.get_code);
                        mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_2b));
                    }
                }).subscribe();
    }

    /**
     * 获取spanned,用于编辑框hint的字符串
     *
     * @param stringRes 资源文件
     * @return 包含资源文件的spanned
     */
    private SpannedString getSpannedString(int stringRes) {
        // The span sets a pixel size (dip false) taken from R.dimen.sp_px_42 over the whole
        // string, which gives hints their own text size. The result is wrapped as an immutable
        // SpannedString.
        SpannableString spannableString = new SpannableString(getString(stringRes));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_px_42), false);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(spannableString);
    }

    /**
     * 改变下划线颜色逻辑
     *
     * @param isActive true 使用 color_line_c8, false 使用 color_line_d9
     * @param view     需要修改的view
     */
    private void changeLineColor(boolean isActive, View view) {
        // A null view is skipped, so callers need no check of their own.
        if (view == null) {
            return;
        }
        if (isActive) {
            view.setBackgroundResource(R.color.color_line_c8);
        } else {
            view.setBackgroundResource(R.color.color_line_d9);
        }
    }

    /**
     * 根据今取值的控件名称，长度，来判定控件状态
     */
    private void displayViewState() {
        if (useMessageLogin) {//如果此时是短信登录模式
            if (mEtPhoneNum.getText().length() == 11) {
                if (mEtVerifyCode.getText().length() > 0) {
                    mBtConfirm.setClickable(true);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
                }
                //根据当前电话号码是否够11位来改变获取验证码控件状态
                if (!isTimerRunning()) {
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_2b));
                    mTvGetCode.setClickable(true);
                }
            } else {
                if (mBtConfirm.isClickable()) {
                    mBtConfirm.setClickable(false);
                    mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
                }
                mTvGetCode.setTextColor(getResources().getColor(R.color.color_text_c8));
                mTvGetCode.setClickable(false);
            }
        } else {
            if (mEtPhoneNum.getText().length() == 11 && mEtPassWord.getText().length() == 8) {
                mBtConfirm.setClickable(true);
                mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_8d));
                return;
            }
            if (mBtConfirm.isClickable()) {
                mBtConfirm.setClickable(false);
                mBtConfirm.setBackgroundColor(getResources().getColor(R.color.color_bg_d2));
            }
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Requests the SMS and storage permission groups, and either answer sends the login with
        // the same arguments. SMS mode sends the code as typed; password mode sends
        // password2Md5(phone + password2Md5(password)).
        PermissionUtils.permission("android.permission-group.SMS", "android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                LogUtils.d("requestPermission       onGranted    ");
                if (mPresenter != null) {
                    mPresenter.login(phone, useMessageLogin ? password : CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password)), type);
                }
            }

            @Override
            public void onDenied() {
                // A denial only adds a short toast before the same login call.
                ToastUtils.showShort(R.string.need_permission);
                if (mPresenter != null) {
                    mPresenter.login(phone, useMessageLogin ? password : CommonUtils.password2Md5(phone + CommonUtils.password2Md5(password)), type);
                }
            }
        }).request();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown's callbacks write to the view's label, so it is stopped when the view
        // goes. onDestroy calls stopTimer again, which does nothing once the field is null.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * 关闭timer
     */
    private void stopTimer() {
        if (timingDisposable != null) {
            // Disposing ends the countdown before its completion action, so the label keeps
            // whatever text it showed last.
            timingDisposable.dispose();
            timingDisposable = null;
        }
    }

    /**
     * 验证码倒计时是否正在进行
     *
     * @return timer是否在运行
     */
    private boolean isTimerRunning() {
        // Running means subscribed and not yet disposed. Once the countdown completes, its
        // disposable reports disposed, so this returns false even though the field is still set.
        return timingDisposable != null && !timingDisposable.isDisposed();
    }
}
