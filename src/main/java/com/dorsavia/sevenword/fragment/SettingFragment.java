/*
 * Drives a settings screen as the view half of a presenter pair: SettingPresenter loads and saves
 * settings, and the screen receives results through the SettingView callbacks such as
 * onGetSettingSuccess, onLocalDataReady, onUpdateNick and onUploadImg. Each switch follows the
 * same path: read the stored flag from PreferenceService, flip the switch, write the flipped value
 * back, then hand it to the presenter. Bluetooth is handled in two parts: showBlePop starts a scan
 * behind a 30-second search animation, and checkBlueTooth draws the connection state that arrives
 * through the "ble.action" bus. Three bus observers are registered in initData and removed in
 * onDestroyView. State shared across handlers includes the static listenChannel mirror, the
 * clickTime debounce stamp, the showSpeakKey copy and mAnimateTimer.
 */
package com.dorsavia.sevenword.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.ble.BleDevicesManager;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.NoDisturbTime;
import com.dorsavia.sevenword.entity.event.BleAction;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.entity.event.RechargeAction;
import com.dorsavia.sevenword.fragment.presenter.SettingPresenter;
import com.dorsavia.sevenword.fragment.view.SettingView;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.service.FloatingWindowService;
import com.dorsavia.sevenword.utils.AmountUtils;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.utils.TaoBaoUtils;
import com.dorsavia.sevenword.utils.myTextWatcher;
import com.dorsavia.sevenword.view.AvatarPop;
import com.dorsavia.sevenword.view.MsgNoDisturbPop;
import com.dorsavia.sevenword.view.SamplePop;
import com.dorsavia.sevenword.view.SettingCenterTextPop;
import com.dorsavia.sevenword.view.SettingItemLayout;
import com.dorsavia.sevenword.view.SharePop;
import com.dorsavia.sevenword.view.VolumePop;
import com.velmero.httplib.SocketManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingFragment extends BaseFragment<SettingPresenter> implements SettingView {
    @BindView(R.id.mPublicName)
    public SettingItemLayout mPublicName;
    @BindView(R.id.mBroadcasting)
    public SettingItemLayout mBroadcasting;
    @BindView(R.id.mListenBurn)
    public SettingItemLayout mListenBurn;
    @BindView(R.id.mAvatarLay)
    public SettingItemLayout mAvatarLay;
    @BindView(R.id.mNickNameLay)
    public SettingItemLayout mNickNameLay;
    @BindView(R.id.sl_no_disturbing)
    public SettingItemLayout mNoDisturbLay;
    @BindView(R.id.mShareLay)
    public SettingItemLayout mShareLay;
    @BindView(R.id.mShowSpeakLay)
    public SettingItemLayout mShowSpeakLay;
    @BindView(R.id.mListenChannel)
    public SettingItemLayout mListenChannel;
    @BindView(R.id.mVersionLay)
    public SettingItemLayout mVersionLay;
    @BindView(R.id.mLogoutLay)
    public SettingItemLayout mLogoutLay;
    @BindView(R.id.rl_privacy)
    public SettingItemLayout mRLPrivacy;
    @BindView(R.id.mUserLogoutLay)
    public SettingItemLayout mUserLogoutLay;
    @BindView(R.id.sv_scroll_view)
    public ScrollView mScrollView;
    @BindView(R.id.mInformationLay)
    public RelativeLayout mInformationLay;
    @BindView(R.id.m1V1)
    public SettingItemLayout m1V1;
    @BindView(R.id.mBleStatusText)
    public TextView mBleStatusText;
    @BindView(R.id.mSearchView)
    public ImageView mSearchView;
    @BindView(R.id.mBleText)
    public TextView mBleText;

    @BindView(R.id.mBuyLay)
    public SettingItemLayout mBuyLay;
    @BindView(R.id.rl_phone)
    public SettingItemLayout mRlServicePhone;
    @BindView(R.id.mFastLay)
    public SettingItemLayout mFastLay;
    @BindView(R.id.rlApplyChannel)
    public RelativeLayout rlApplyChannel;
    @BindView(R.id.tv_money)
    public TextView tv_money;
    @BindView(R.id.tv_chongzhi)
    public TextView tv_chongzhi;
    @BindView(R.id.ll_detail_ble)
    public LinearLayout ll_detail_ble;
    @BindView(R.id.mInforYuELay)
    public RelativeLayout mInforYuELay;
    @BindView(R.id.setting_p)
    public LinearLayout setting_p;


    private KeyboardUtils.OnSoftInputChangedListener mInputListener;//软键盘监听


    public SharePop mSharePopupView;
    public VolumePop mVolumePopupView;
    public BasePopupView mAvatarPopupView;
    public BasePopupView mExitPopupView;
    private BasePopupView mUserLogoutPopupView;
    private VolumeReceiver mVolumeReceiver;
    public BasePopupView mNoDisturbPop;
    private MainActivity activity;
    public BasePopupView mBleHintPopupView;
    public BasePopupView centerPop;
    public SettingCenterTextPop centerTextPop;

    /**
     * Holds the last nickname the server accepted. changeNickName and onUpdateNick restore the
     * edit text to it when the new name is empty or the update fails.
     */
    private String mLastNickName;
    /**
     * Non-null only while the 30-second search timer is pending. checkBlueTooth's state 0 also
     * reads it as a "scan in progress" flag.
     */
    private Disposable mAnimateTimer;
    /**
     * Both observers are kept in fields so onDestroyView can remove the same instances that
     * initData registered with observerForever.
     */
    private Observer<BleAction> mBleActionObserver;
    private Observer<RechargeAction> mRechargeObserver;
    /**
     * Keep this request code distinct from 0, which is used for the overlay-permission screen, and
     * from 188, which is used for the picture picker. onActivityResult tells the three results
     * apart by code alone.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;

    // 上次切换开关的时间，用于防止快速重复点击
    Long clickTime = 0L;

    /**
     * Arguments are an empty Bundle, so nothing about the screen depends on fragment arguments.
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    /**
     * Runs the same two steps as initData: it asks the presenter for settings and redraws the
     * Bluetooth row from the manager's current state.
     */
    @Override
    protected void onLazyLoad() {
        mPresenter.getSetting();
        checkBlueTooth(BleDevicesManager.getInstance().getBtaConnectState());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_setting;
    }

    /**
     * Each switch is set only when it differs from the stored value, so the screen opens showing
     * what PreferenceService holds rather than the layout default.
     */
    @Override
    protected void initView() {
        LogUtils.d("SettingFragment initView");
        initKeyboardListener();
        mVersionLay.setRightText(AppUtils.getAppVersionName());
        PreferenceService.getInstance().isScreenMode(false);
        showSpeakKey = PreferenceService.getInstance().getShowSpeakKey();
        if (mShowSpeakLay.isRightToggle() != showSpeakKey) {
            mShowSpeakLay.setRightToggle(showSpeakKey);
        }
        boolean isPublic = PreferenceService.getInstance().isShowName();
        if (mPublicName.isRightToggle() != isPublic) {
            mPublicName.setRightToggle(isPublic);
        }
        boolean isDirect = PreferenceService.getInstance().isDirect();
        if (m1V1.isRightToggle() != isDirect) {
            m1V1.setRightToggle(isDirect);
        }
        boolean isBroad = PreferenceService.getInstance().isBroadcasting();
        if (mBroadcasting.isRightToggle() != isBroad) {
            mBroadcasting.setRightToggle(isBroad);
        }
        boolean isListen = PreferenceService.getInstance().isListenBurn();
        if (mListenBurn.isRightToggle() != isListen) {
            mListenBurn.setRightToggle(isListen);
        }
        boolean listenChannel =PreferenceService.getInstance().isListenChannel();
        if (mListenChannel.isRightToggle() != listenChannel) {
            mListenChannel.setRightToggle(listenChannel);
        }
        // Seeds the static mirror from storage so code outside this instance reads the same
        // listen-channel value that the switch shows.
        SettingFragment.listenChannel = listenChannel;
        initListener();
        initPop();

        // The stored balance goes through AmountUtils.changeF2Y and gets a 元 suffix. If the
        // conversion throws, the exception is only printed and the label keeps its previous text.
        long available = PreferenceService.getInstance().getYuE();
        try {
            String str_ava= AmountUtils.changeF2Y(available);
            tv_money.setText(str_ava+"元");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The balance row is only ever made visible here. When the live flag is false, the row
        // keeps whatever visibility the layout gives it.
        if(CtrlServerConfig.getInstance().live){
            mInforYuELay.setVisibility(View.VISIBLE);
        }


    }

    /*
     * 检查蓝牙连接状态
      * */
    public void checkBlueTooth(int btaState) {
        LogUtils.e("当前蓝牙状态>>>" + btaState);
        LogUtils.e("蓝牙连接test start>>>" + btaState);
        // Fragment.getResources needs an attached context. Bus events can arrive after detach, so
        // this returns before any resource lookup.
        if (getContext() == null) {
            return;
        }
        Resources res = getResources();

        String oText = res.getString(R.string.setting_search);
        String cText = "";

        int cColor = getResources().getColor(R.color.color_text_ce);
        int cColorConnecting;
        int cColorConnected;
        String ble_type = "";

        final boolean isScreenMode = PreferenceService.getInstance().isScreenMode(false);
        // Values other than 2, 1, 0 and -1 fall through the switch, so they only produce the log
        // lines above.
        switch (btaState) {
            // State 2 shows the search text in the neutral colour and the plain info prefix. It
            // leaves the animation and timer running.
            case 2:
                LogUtils.e("蓝牙连接test 连接中" + BleDevicesManager.getInstance().getBtaConnectName());
                cText = res.getString(R.string.setting_search);
                cColorConnecting = getResources().getColor(R.color.color_text_ce);
                if (!TextUtils.isEmpty(BleDevicesManager.getInstance().getBtaConnectName())) {
                    LogUtils.d("BleDevicesManager.get", BleDevicesManager.getInstance().getBtaConnectName());
                }
                mBleStatusText.setText(cText);
                SpanUtils.with(mBleText).append(res.getString(R.string.setting_info))
                        .create();
                mBleStatusText.setTextColor(cColorConnecting);
                break;
            // Before drawing, this stops any playback through MediaPlayUtil and asks
            // MsgInteractiveManager to stop. It runs even when the device name is empty.
            case 1:
                LogUtils.e("蓝牙连接test 连接成功" + BleDevicesManager.getInstance().getBtaConnectName());
                MediaPlayUtil.getInstance().stopSpeakByBle();
                MsgInteractiveManager.getInstance().requestStop();
                if (!TextUtils.isEmpty(BleDevicesManager.getInstance().getBtaConnectName())) {
                    LogUtils.d("BleDevicesManager.get", BleDevicesManager.getInstance().getBtaConnectName());
                    // Only the name "PLMYNA" gives the "200II" suffix, and any other non-empty
                    // name gives "200". With an empty name, nothing in the row changes and the
                    // search animation keeps going.
                    if (BleDevicesManager.getInstance().getBtaConnectName().equals("PLMYNA")) {
                        ble_type = "200II";
                    } else {
                        ble_type = "200";
                    }
                    cText = res.getString(R.string.setting_connected);
                    cColorConnected = getResources().getColor(R.color.color_heard_connect);
                    SpanUtils.with(mBleText).append(res.getString(R.string.setting_info)).
                            append(ble_type).setForegroundColor(cColorConnected).create();
                    if (null != ll_detail_ble && null != mInformationLay) {
                        // The layout request is posted so it runs after the span and text changes
                        // above have been applied to the info row.
                        mInformationLay.post(new Runnable() {
                            @Override
                            public void run() {
                                mInformationLay.requestLayout();

                            }
                        });
                    }
                    stopAnimateTimer();
                    mBleStatusText.setText(cText);
                    mBleStatusText.setTextColor(cColorConnected);
                }
                break;
            // While a search timer is pending, the status text is left alone. The animation is
            // hiding it anyway, and the timer's expiry will bring it back.
            case 0:
                cText = res.getString(R.string.setting_search);
                cColor = getResources().getColor(R.color.color_text_ce);
                SpanUtils.with(mBleText).append(res.getString(R.string.setting_info)).
                        create();
                // When mAnimateTimer is null, no search is running, so the status text is reset to
                // the search prompt right away.
                if (mAnimateTimer == null) {
                    mBleStatusText.setText(cText);
                    mBleStatusText.setTextColor(cColor);
                }
                break;
            // Unlike state 0, state -1 cancels the search outright: it stops the animation and
            // disposes the timer.
            case -1:
                mBleStatusText.setText(oText);
                mBleStatusText.setTextColor(cColor);
                SpanUtils.with(mBleText).append(res.getString(R.string.setting_info)).
                        create();
                stopAnimateTimer();
                break;
        }

    }

    /**
     * Tears down the session in a fixed order. First it stops the floating window and notifies
     * listeners through the location and MS_ACTION buses, then it stops services and BLE, marks
     * the socket manager as out, wipes stored login data, and finally leaves for the login page.
     */
    private void logOut() {
        ServiceUtils.stopService(FloatingWindowService.class);
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(7));
        LiveEventBus.get().with("MS_ACTION", MSAction.class)
                .postValue(new MSAction(MSAction.TYPE_LOG_OUT));
        CommonUtils.stopAllServices();
        BleDevicesManager.getInstance().stop();
        SocketManager.out = true;
        clearLoginInfo();
        // The login page is launched before finishAllActivities runs. startActivity only queues
        // the launch, so the new page is not among the activities being finished.
        PageRouter.getInstance().build("ctrl://register.login").navigation(getContext());
        ActivityUtils.finishAllActivities();
    }

    /**
     * The local session is torn down only after the server confirms the account removal. On error
     * the user stays logged in and sees a toast.
     */
    private void userLogout() {
        CtrlApiUser.userLogout(this, PreferenceService.getInstance().getUserId(),
                new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {
                        // The listen-burn and screen-talk flags are cleared here on top of what
                        // clearLoginInfo resets, so they are off for the next account.
                        PreferenceService.getInstance().setListenBurn(false);
                        PreferenceService.getInstance().setShowSpeakKey(false);
                        logOut();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("userLogout,onError");
                        showToast("用户注销失败", 2000L);
                    }
                });
    }

    /**
     * Resets credentials, server endpoints, the location period, trace data, the speak
     * restrictions, screen mode and self-login. It also empties the fast-channel slots 0 to 4.
     */
    private void clearLoginInfo() {
        PreferenceService.getInstance().setUserCcno("");
        PreferenceService.getInstance().setLoginPass("");
        PreferenceService.getInstance().setLoginCCNO("");
        PreferenceService.getInstance().setMasterIp("");
        PreferenceService.getInstance().setMasterPort("");
        PreferenceService.getInstance().setSlaveIp("");
        PreferenceService.getInstance().setSlavePort("");
        PreferenceService.getInstance().setLocationPeriod(0L);
        PreferenceService.getInstance().setInfoUpdateTime("0");
        PreferenceService.getInstance().setChannelUpdateTime("0");
        PreferenceService.getInstance().shareLocation(false);
        PreferenceService.getInstance().setCloseSpeak(false);
        PreferenceService.getInstance().setForbidSpeak(false);
        PreferenceService.getInstance().setScreenMode(false);
        PreferenceService.getInstance().setMyLocation(null);
        PreferenceService.getInstance().setStartTraceTime("");
        PreferenceService.getInstance().setStartTrace(false);
        PreferenceService.getInstance().setTraceData(null);
        PreferenceService.getInstance().setFastChannel(0, null);
        PreferenceService.getInstance().setFastChannel(1, null);
        PreferenceService.getInstance().setFastChannel(2, null);
        PreferenceService.getInstance().setFastChannel(3, null);
        PreferenceService.getInstance().setFastChannel(4, null);
        PreferenceService.getInstance().setSelfLogin(false);
    }

    /**
     * Registers bus observers with observerForever. They stay active while the fragment is hidden
     * and are only removed in onDestroyView.
     */
    @Override
    protected void initData() {
        mPresenter.getSetting();
        checkBlueTooth(BleDevicesManager.getInstance().getBtaConnectState());
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(mMsEventObserver);
        // The action codes are handled as follows: 0 and 1 redraw the Bluetooth row and adjust the
        // screen-talk switch, and 5 toggles channel listening. Any other code is ignored.
        LiveEventBus.get().with("ble.action", BleAction.class).observerForever(mBleActionObserver = new Observer<BleAction>() {
            @Override
            public void onChanged(BleAction bleAction) {
                switch (bleAction.getAction()) {
                    // On action 0 the screen-talk switch becomes clickable again and is restored
                    // from the stored preference. Action 1 turns the switch off without writing
                    // that preference, so the user's earlier choice comes back here.
                    case 0:
                        checkBlueTooth(0);
                        delayToDealOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mShowSpeakLay != null) {
                                    boolean showSpeakKey = PreferenceService.getInstance().getShowSpeakKey();
                                    mShowSpeakLay.setClickable(true);
                                    activity.showSpeakKeyViewVisiable(showSpeakKey);
                                    mShowSpeakLay.setRightToggle(showSpeakKey);
                                    SettingFragment.this.showSpeakKey = showSpeakKey;
                                }
                            }
                        });

                        break;
                    // While action 1 is in effect, the screen-talk key is hidden and its switch is
                    // locked off. Only the in-memory showSpeakKey is cleared, so the stored choice
                    // survives.
                    case 1:
                        checkBlueTooth(1);
                        delayToDealOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mShowSpeakLay != null) {
                                    activity.showSpeakKeyViewVisiable(false);
                                    mShowSpeakLay.setClickable(false);
                                    mShowSpeakLay.setRightToggle(false);
                                    showSpeakKey = false;
                                }
                            }
                        });

                        break;
                    case 5:
                        updateListenchannel();
                        // Reads listenChannel after updateListenchannel has flipped it, so the
                        // spoken announcement describes the new state. For example, if it was off,
                        // it is now on and the "opened" phrase is spoken.
                        BleDevicesManager.getInstance().startSpeak(listenChannel ? "频段监听已打开" : "频段监听已关闭");
                        break;
                }


            }
        });

        // Only code 0 refreshes the balance label, reading the amount already stored in
        // PreferenceService. Other codes are ignored.
        LiveEventBus.get().with("recharge", RechargeAction.class).observerForever(mRechargeObserver = new Observer<RechargeAction>() {
            @Override
            public void onChanged(RechargeAction action) {
                if (action.getCode() == 0) {
                    long available = PreferenceService.getInstance().getYuE();
                    try {
                        String str_ava = AmountUtils.changeF2Y(available);
                        tv_money.setText(str_ava + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Only type-16 events are handled. The control status picks between a session check, the two
     * speak restrictions, and clearing them.
     */
    private Observer<MSEvent> mMsEventObserver = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent event) {
            // Statuses 0 and 1 are ignored until MsgInteractiveManager reports a successful login.
            // The return leaves onChanged entirely, not just the switch.
            if (event != null && event.getType() == 16) {
                short controlStatus = event.getData().getControlStatus();
                switch (controlStatus) {
                    case 0:
                    case 1:

                        LogUtils.e("TYPE_LOGON_CONTROL", event.toString(), MsgInteractiveManager.getInstance().isLoginSuccess);
                        if (!MsgInteractiveManager.getInstance().isLoginSuccess) {
                            return;
                        }
                        String uuid = CommonUtils.getUUID();
                        LogUtils.e("TYPE_LOGON_CONTROL", event.getData().getControlReason(), uuid);
                        // The event's control reason is trimmed and compared with this device's
                        // UUID from CommonUtils. Any mismatch logs the user out.
                        if (!event.getData().getControlReason().trim().equals(uuid)) {
                            logOut();
                        }
                        break;
                    // Statuses 2 and 3 each set one restriction flag and clear the other, and
                    // status 9 clears both. After any of these events, at most one of forbidSpeak
                    // and closeSpeak is true.
                    case 2:
                        //禁言
                        ToastUtils.showShort("您已被强制禁频");
                        PreferenceService.getInstance().setForbidSpeak(true);
                        PreferenceService.getInstance().setCloseSpeak(false);
                        break;
                    case 3:
                        //强制封麦
                        ToastUtils.showShort("您已被强制封频");
                        PreferenceService.getInstance().setCloseSpeak(true);
                        PreferenceService.getInstance().setForbidSpeak(false);
                        break;
                    case 9:
                        //恢复正常
                        ToastUtils.showShort("您的账号恢复正常");
                        PreferenceService.getInstance().setCloseSpeak(false);
                        PreferenceService.getInstance().setForbidSpeak(false);
                        break;
                }
            }
        }
    };

    @Override
    public void onGetSettingSuccess(UserEntity entity) {
        String nickName = entity.nickName;
        mLastNickName = nickName;
        mNickNameLay.setRightText(nickName);
        mAvatarLay.setRightImg(entity.avatar);
        mVersionLay.setRightText(AppUtils.getAppVersionName());

        long available = PreferenceService.getInstance().getYuE();
        try {
            String str_ava= AmountUtils.changeF2Y(available);
            tv_money.setText(str_ava+"元");
        }catch (Exception e){
            e.printStackTrace();
        }

        // A null or empty freq skips both storing the period and updating the label.
        if (!TextUtils.isEmpty(entity.freq)) {
            long period = 0L;
            try {
                period = Long.parseLong(entity.freq);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            PreferenceService.getInstance().setLocationPeriod(period);
            // Labels are matched on the exact string, so a value like "010000" parses to 10000 and
            // is stored, but gets no label. Unlisted values leave the current label unchanged.
            switch (entity.freq) {
                case "0":
                    mShareLay.setRightText("禁止");
                    break;
                case "10000":
                    mShareLay.setRightText("10秒");
                    break;
                case "30000":
                    mShareLay.setRightText("30秒");
                    break;
                case "60000":
                    mShareLay.setRightText("1分钟");
                    break;
                case "300000":
                    mShareLay.setRightText("5分钟");
                    break;
                case "1800000":
                    mShareLay.setRightText("30分钟");
                    break;
            }
        }
    }

    /**
     * Only wires listeners. centerPop, which the help handlers show, is built afterwards by
     * initPop, and the handlers only run later on click.
     */
    private void initListener() {
        // The nickname edit text gets a myTextWatcher built with that edit text and 12.
        mNickNameLay.setRightTextWatch(new myTextWatcher(mNickNameLay.getRightEditText(), 12));

        mShareLay.setRightOnClick(new SettingItemLayout.RightOnClick() {
            @Override
            public void onClick() {
                // The share popup is built once, anchored to the row's base view and shifted 42 px
                // left. tryRecycle nulls it, so it is rebuilt after the screen is hidden.
                if (mSharePopupView == null) {
                    mSharePopupView = (SharePop) new XPopup.Builder(getContext())
                            .atView(mShareLay.getBaseView()).
                                    dismissOnTouchOutside(true)
                            .hasShadowBg(false)
                            .offsetX(-42)
                            .asCustom(new SharePop(mContext).setSelectListener(new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    mShareLay.setRightText(text);
                                }
                            }));
                }
                // The list is reset from the presenter's mPeriodList on every open, so changes to
                // that list show up without rebuilding the popup. Choosing an entry here only
                // updates the row label.
                mSharePopupView.setDataList(mPresenter.mPeriodList);
                mSharePopupView.show();
            }
        });

        // Every help handler below reuses the single centerPop and its centerTextPop. Each one
        // must set both the text and the title before show, or the previous topic's text would
        // appear.
        mPublicName.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                LogUtils.d("setCenterOnClick");
                if (centerTextPop != null) {
                    centerTextPop.setText("此选项设置为开启状态，用户自己的昵称将公开显示在其语音记录条的上方，" +
                            "频段内的用户在查询实时语音记录时都可以看见。\n");
                    centerTextPop.setChannelName("「显示昵称」功能介绍");
                }
                centerPop.show();
            }
        });
        mBroadcasting.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("关闭后将取消柒言对讲机预置的互动广播频道的监听。");
                    centerTextPop.setChannelName("「互动广播」功能介绍");
                }
                centerPop.show();
            }
        });
        mListenBurn.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("该功能用户设置为打开时，该用户在频道"
                            + "（含互动网络广播频道、用户自建的私有频道和直连对讲）"
                            + "内对讲发言后在发送方及接收方均没有实时语音记录。");
                    centerTextPop.setChannelName("「听后即焚」功能介绍");
                }
                centerPop.show();
            }
        });
        m1V1.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("" +
                            "此选项设置为开启状态时，即可以随时接受任何用户与你建立45秒钟的一对一直连对讲。" +
                            "\n操作方法：\n"+
                                "\t\t\t\t1、您可以在『语音记录页（主页）』点击右下方直连对讲按钮，在弹出的对话框中输入对方的呼号，发起45秒的一对一直连对讲。"+
                            "\n\t\t\t\t2、在『语音记录页（主页）』直接点击语音记录条前该用户头像，发起与其的直连对讲。"+
                            "\n\t\t\t\t3、在『频段』>『用户列表页』点击对应的用户发起 一对一直连对讲。"+
                            "\n\t\t\t\t4、当启动一对一直连对讲后会看到120秒倒计时窗口，此时只要按住发言键（PTT）即可发言，松开结束发言。"+
                            "\n\n注1：呼号是您在注册本软件时系统为您自动分配的唯一编号（需要个性化呼号可以联络客服定制）。您可以在『语音记录页（主页）』的语音记录条对应的用户头像下方看到。您自己的呼号同样显示在自己头像的下方。"+
                            "\n注2：只有当对方用户开启此选项后，您才能发起成功。");
                    centerTextPop.setChannelName("「一对一直连对讲」功能介绍");
                }
                centerPop.show();
            }
        });
        mShowSpeakLay.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("此功能打开后，软件下方主菜单键变为对讲键（按住发言、松开结束），该功能主要用于没有音量按键的手机设备及未选配柒言蓝牙迷你对讲机的用户。");
                    centerTextPop.setChannelName("「屏幕对讲」功能介绍");
                }
                centerPop.show();
            }
        });
        mFastLay.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("此设置选项可以设置5个自己常用的频段，该频段通过柒言蓝牙设备上的【调频键】来一键循环切换，没有柒言系列蓝牙设备的用户该选项无作用。\n\n注1：柒言蓝牙设备指的是：柒言蓝牙手卡（智能蓝牙按键）、柒言蓝牙音频接收器对讲型等产品。柒言系列产品的功能、操作、使用、购买详情，请直接在〖1001〗总服务台频段呼叫客服咨询。\n");
                    centerTextPop.setChannelName("「快速调频」功能介绍");
                }
                centerPop.show();
            }
        });
        mListenChannel.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("此功能为开启状态时，则可以自动同时监听『快速调频』中设置的常用频段（即这些常用频段有语音时即可以实时收到），" +
                            "并自动将您的频段切换为当前有实时语音的频段，以便您随时与频段内的用户实时对讲。\n");
                    centerTextPop.setChannelName("「频段监听」功能介绍");
                }
                centerPop.show();
            }
        });
        //位置同步
        mShareLay.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("此功能为禁止状态（系统默认状态）时，在本软件『位置』页的地图中，不会看到同频段内公开自己位置的用户（即：" +
                            "该用户需打开此选项且同时打开个人定位）的当前位置。此功能设置为10秒（30秒、1分钟、5分钟、30分钟）时，" +
                            "系统每10秒获取一次用户位置。\n\n注1：个人定位开关设置在本软件『位置』页的地图中左下方定位图标，系统默认为关闭状态。\n");
                    centerTextPop.setChannelName("「位置同步」功能介绍");
                }
                centerPop.show();
            }
        });
        //免打扰
        mNoDisturbLay.setCenterOnClick(new SettingItemLayout.CenterOnClick() {
            @Override
            public void onClick() {
                if (centerTextPop != null) {
                    centerTextPop.setText("此功能用于设置在一定的时间区间内，不接受实时语音外放。" +
                            "此期间收到的实时对讲语音，可以在频段语音记录页中查看。");
                    centerTextPop.setChannelName("「免打扰」功能介绍");
                }
                centerPop.show();
            }
        });

        ll_detail_ble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("bleDetail");
                if (centerTextPop != null) {
                    centerTextPop.setText("此选项用于连接柒言系列柒言对讲专属蓝牙智能硬件，包括柒言蓝牙手卡（蓝牙智能按键）、柒言蓝牙音频接收器对讲型等设备，" +
                            "连接成功后会看到该选项中出现绿色的设备型号数字及「已连接」字样。" +
                            "这些智能设备会带给您全新的使用体验，柒言系列产品的功能、操作、使用、购买" +
                            "详情，请直接在〖1001〗总服务台频段呼叫客服咨询。");
                    centerTextPop.setChannelName("「连接柒言对讲机PLBTA」功能介绍");
                }
                centerPop.show();
            }
        });
    }

    /**
     * This toggles the stored value rather than the switch state, so the stored flag, the switch,
     * the static mirror and the server are all set from one read. If the view is already gone, only
     * the switch is skipped.
     */
    public void updateListenchannel() {
        boolean listenChannel = PreferenceService.getInstance().isListenChannel();
        // The stored value is still flipped when the view is gone, so bus action 5 works even
        // after onDestroyView has cleared the switch.
        if (mListenChannel != null) {
            mListenChannel.setRightToggle(!listenChannel);
        }
        PreferenceService.getInstance().setListenChannel(!listenChannel);
        SettingFragment.listenChannel = !listenChannel;

        // Example: if the stored value is true, the switch goes off, storage and the static field
        // become false, and the presenter is sent false.
        if (mPresenter != null) {
            mPresenter.updateListenChannel(!listenChannel);
        }
    }

    public void saveLocalSetting() {
        int volume = PreferenceService.getInstance().getVolume(-1);
    }

    /**
     * Reacts only to volume-change broadcasts for the music stream, and returns early when canKeep
     * is false.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_VOLUME_CHANGED.equals(intent.getAction()) &&
                    intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                if (!canKeep) {
                    LogUtils.e("can not keep");
                    return;
                }
                LogUtils.d("aaaaaaccccc");
            }
        }
    }

    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";


    /**
     * Every id listed here is routed through this one method. An id without a case falls to the
     * default branch and does nothing.
     */
    @OnClick({R.id.mAvatarLay, R.id.mInformationLay, R.id.mBleStatusText, R.id.mNickNameLay,
            R.id.mPublicName, R.id.sl_no_disturbing, R.id.mBroadcasting, R.id.mListenBurn, R.id.m1V1, R.id.mBuyLay,
            R.id.rl_privacy, R.id.mShowSpeakLay, R.id.mUserLogoutLay, R.id.mLogoutLay, R.id.mListenChannel, R.id.mFastLay, R.id.rl_phone, R.id.rlApplyChannel,
            R.id.sl_wallet, R.id.tv_chongzhi})
    public void onViewClicked(View view) {
        //view 如果不是mNickNameLay控件，软键盘显示的情况下点击其他控件，隐藏键盘
        if (view.getId() != R.id.mNickNameLay) {
            // Hiding the keyboard fires the soft-input listener with height 0. That commits any
            // pending nickname edit through changeNickName before the other control acts.
            if (KeyboardUtils.isSoftInputVisible(mContext)) {
                KeyboardUtils.hideSoftInput(mContext);
            }
        }
        switch (view.getId()) {
            // The avatar picker opens only after the camera permission is granted. Its popup is
            // created once and reused until tryRecycle clears it.
            case R.id.mAvatarLay:
                PermissionUtils.permission(PermissionConstants.CAMERA)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                LogUtils.d("requestPermission       onGranted    ");

                                if (mAvatarPopupView == null) {
                                    mAvatarPopupView = new XPopup.Builder(getContext())
                                            .asCustom(new AvatarPop(mContext).setListener(new AvatarPop.ISelectListener() {
                                                @Override
                                                public void onCamera() {
                                                    chooseImg(true);
                                                }

                                                @Override
                                                public void onPhoto() {
                                                    chooseImg(false);
                                                }
                                            }));
                                }
                                mAvatarPopupView.show();
                            }

                            @Override
                            public void onDenied() {
                                showToast("使用该功能需要您在手机权限管理中打开相册权限", 2000L);
                            }
                        })
                        .request();


                break;
            case R.id.m1V1:
                /**
                 * 麦克风
                 * */

                PermissionUtils.permission(PermissionConstants.MICROPHONE)
                        .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {


                        // clickTime is shared by the direct, public-name, broadcasting and
                        // listen-burn switches, so a tap on any of them within 500 ms of another
                        // is dropped. For example, taps at 1000 ms and 1300 ms differ by 300,
                        // which is under 500, so the second is ignored. The first tap always
                        // passes because clickTime starts at 0.
                        if (clickTime != 0) {
                            if (TimeUtils.getNowMills() - clickTime < 500) {
                                return;
                            }
                        }
                        // For the direct switch, the debounce and the toggle run inside the
                        // microphone-permission callback. A denied request changes nothing.
                        boolean isDirect = PreferenceService.getInstance().isDirect();
                        m1V1.setRightToggle(!isDirect);
                        PreferenceService.getInstance().setDirect(!isDirect);
                        mPresenter.updateDirect(!isDirect);
                        saveLocalSetting();
                        clickTime = TimeUtils.getNowMills();



                    }

                    @Override
                    public void onDenied() {
                        showToast("使用该功能需要您在手机权限管理中打开麦克风权限", 2000L);
                    }
                }).request();


                break;
            case R.id.mFastLay:
                PageRouter.getInstance().build("ctrl://setting.fast").navigation(getContext());
                break;
            case R.id.mBleStatusText:
                // Both location and microphone permissions must be granted before showBlePop runs.
                PermissionUtils.permission(PermissionConstants.LOCATION, PermissionConstants.MICROPHONE)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                                showBlePop();

                            }

                            @Override
                            public void onDenied() {
                                showToast("使用该功能需要您在手机权限管理中打开位置和麦克风权限", 2000L);
                            }
                        })
                        .request();
                break;
            case R.id.mShowSpeakLay:
            case R.id.rlApplyChannel:
                // Turning screen talk off needs no permission, so it goes straight to resetSpeak.
                // Only turning it on asks for the microphone and overlay permissions.
                if (showSpeakKey) {
                    resetSpeak();
                } else {
                    PermissionUtils.permission(PermissionConstants.MICROPHONE)
                            .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {

                            // On API 23 and above, a missing overlay permission opens the system
                            // overlay screen with request code 0. onActivityResult then finishes
                            // the decision.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.canDrawOverlays(activity)) {
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:" + activity.getPackageName())),
                                            0);
                                } else {
                                    startSpeak();
                                }
                            } else {
                                showToast("使用该功能需要您在手机权限管理中打开悬浮窗权限", 2000L);
                                resetSpeak();
                            }

                        }

                        @Override
                        public void onDenied() {
                            showToast("使用该功能需要您在手机权限管理中打开麦克风权限", 2000L);
                            resetSpeak();
                        }
                    }).request();


                }

                break;
            case R.id.mNickNameLay:
                // Making the row editable is all this does. The new name is sent only when the
                // keyboard hides and changeNickName runs.
                mNickNameLay.setRightEditable(true);
                break;
            case R.id.mPublicName:

                // Uses the same shared 500 ms debounce as the other toggles. On success it also
                // posts TYPE_OPEN_SHOW_NAME so other listeners can react to the name-visibility
                // change.
                if (clickTime != 0) {
                    if (TimeUtils.getNowMills() - clickTime < 500) {
                        return;
                    }
                }
                boolean isPublic = PreferenceService.getInstance().isShowName();
                mPublicName.setRightToggle(!isPublic);
                PreferenceService.getInstance().setShowName(!isPublic);
                mPresenter.updateShowName(!isPublic);
                saveLocalSetting();
                LiveEventBus.get().with("MS_ACTION", MSAction.class)
                        .postValue(new MSAction(MSAction.TYPE_OPEN_SHOW_NAME));
                clickTime = TimeUtils.getNowMills();

                break;
            case R.id.mBroadcasting:
                if (clickTime != 0) {
                    if (TimeUtils.getNowMills() - clickTime < 500) {
                        return;
                    }
                }
                boolean isBroad = PreferenceService.getInstance().isBroadcasting();
                mBroadcasting.setRightToggle(!isBroad);
                PreferenceService.getInstance().setBroadcasting(!isBroad);
                mPresenter.updateBroadcasting(!isBroad);
                saveLocalSetting();
                clickTime = TimeUtils.getNowMills();

                break;
            case R.id.mListenBurn:
                if (clickTime != 0) {
                    if (TimeUtils.getNowMills() - clickTime < 500) {
                        return;
                    }
                }
                boolean isListen = PreferenceService.getInstance().isListenBurn();
                mListenBurn.setRightToggle(!isListen);
                PreferenceService.getInstance().setListenBurn(!isListen);
                mPresenter.updateListenBurn(!isListen);
                saveLocalSetting();
                clickTime = TimeUtils.getNowMills();
                break;
            case R.id.sl_no_disturbing:
                showNoDisturbPop();
                break;
            case R.id.mBuyLay:
                // The presenter's reply arrives in onAvdData, which decides whether to open the
                // link in TaoBaoUtils or in the consume page.
                mPresenter.getAvd();
                break;
            case R.id.rl_phone:
                PermissionUtils.permission(PermissionConstants.PHONE)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                LogUtils.d("requestPermission       onGranted    ");
                                // ACTION_DIAL only opens the dialer with the number filled in. The
                                // call itself is left to the user.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                                startActivity(intent);
                            }

                            @Override
                            public void onDenied() {
                                showToast("使用该功能需要您在手机权限管理中打电话权限", 2000L);
                            }
                        })
                        .request();
                break;
            case R.id.rl_privacy:  //服务条款
                PageRouter.getInstance().build("ctrl://service.terms").navigation(getContext());
                break;
            case R.id.mUserLogoutLay:
                // Both logout confirmations are built lazily and dropped by tryRecycle. A confirm
                // runs userLogout here, or logOut for the exit row.
                if (mUserLogoutPopupView == null) {

                    mUserLogoutPopupView = new XPopup.Builder(getContext())
                            .asCustom(new SamplePop(mContext).setTitle(mContext.getString(R.string.setting_user_logout_hint))
                                    .setDefaultHint("注销账号将无法实时接收频段语音")
                                    .setListener(new SamplePop.onResultListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            userLogout();
                                        }
                                    }));
                }
                mUserLogoutPopupView.show();
                break;
            case R.id.mLogoutLay:
                if (mExitPopupView == null) {
                    mExitPopupView = new XPopup.Builder(getContext())
                            .asCustom(new SamplePop(mContext).setTitle(mContext.getString(R.string.setting_exit_hint))
                                    .setDefaultHint("退出账号将无法实时接收频段语音")
                                    .setListener(new SamplePop.onResultListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            logOut();
                                        }
                                    }));
                }
                mExitPopupView.show();
                break;
            case R.id.mListenChannel:
                updateListenchannel();
                break;
            case R.id.sl_wallet:
                PageRouter.getInstance().build("ctrl://wallet").navigation(getContext());
                break;
            case R.id.tv_chongzhi:
                // The balance on this screen is refreshed when a "recharge" bus action with code 0
                // arrives, not when this activity returns.
                Intent singleTask = new Intent(mContext, RechargeActivity.class);
                mContext.startActivity(singleTask);
                break;
            default:
                break;
        }
    }

    /**
     * A static copy of the stored listen-channel flag, so it can be read without a fragment
     * instance. It is written in initView and updateListenchannel.
     */
    public static boolean listenChannel = false;

    /**
     * centerPop and centerTextPop are created together and only once. autoDismiss is off, so the
     * help text stays until the user touches outside it or presses back.
     */
    private void initPop() {
        if (centerPop == null) {
            centerTextPop = new SettingCenterTextPop(getActivity());
            centerPop = new XPopup.Builder(getActivity())
                    .autoDismiss(false)
                    .dismissOnTouchOutside(true) // 点击外部是否让弹窗消失
                    .maxWidth(ScreenUtils.getScreenWidth()) //centerpop 宽度
                    .dismissOnBackPressed(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter) //动画效果
                    .asCustom(centerTextPop);
        }
    }

    /**
     * Keeps four copies of the screen-talk state in step: the preference, the activity's key view,
     * the switch and showSpeakKey. It depends on activity, which onResume assigns.
     */
    private void resetSpeak() {
        PreferenceService.getInstance().setShowSpeakKey(false);
        activity.showSpeakKeyViewVisiable(false);
        mShowSpeakLay.setRightToggle(false);
        showSpeakKey = false;
    }

    /**
     * The mirror of resetSpeak. It sets all four copies to on, and is reached only after the
     * microphone and overlay checks pass.
     */
    private void startSpeak() {
        PreferenceService.getInstance().setShowSpeakKey(true);
        mShowSpeakLay.setRightToggle(true);
        activity.showSpeakKeyViewVisiable(true);
        showSpeakKey = true;
    }

    /**
     * The in-memory screen-talk state that onViewClicked uses to choose between turning the key
     * off and requesting permissions. Bus action 1 can clear it without touching storage.
     */
    public boolean showSpeakKey = false;

    /**
     * Bluetooth must be enabled. On API 27 and above, a location provider must also be on before
     * scanning, or the user is offered the location settings instead.
     */
    private void showBlePop() {
        if (!BleManager.getInstance().isBlueEnable()) {
            ToastUtils.showShort("需要开启蓝牙");
            return;
        }
        // Both branches that start a scan repeat the same steps: reset the row text, start the
        // animation, start the 30-second timer, then call scanBleBta.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!isLocationEnable(mContext)) {
                if (mBleHintPopupView == null) {
                    mBleHintPopupView = new XPopup.Builder(getContext()).
                            dismissOnTouchOutside(true)
                            .asCustom(new SamplePop(mContext).setDefaultHint("安卓9.0系统需要开启位置权限才能连接柒言手卡（蓝牙BLE）设备")
                                    .setTitle("安卓9.0系统需要开启位置权限才能连接柒言手卡（蓝牙BLE）设备")
                                    .setListener(new SamplePop.onResultListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            //跳转到GPS设置界面
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // The result returns with
                                            // REQUEST_CODE_LOCATION_SETTINGS, and onActivityResult
                                            // starts the scan if a provider is now on.
                                            startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                                            mBleHintPopupView.dismiss();
                                        }

                                        @Override
                                        protected void onCancelClick() {
                                            ToastUtils.showShort("已取消");
                                            mBleHintPopupView.dismiss();
                                        }
                                    }));
                }
                mBleHintPopupView.show();
            } else {
                String oText = getResources().getString(R.string.setting_search);
                int cColor = getResources().getColor(R.color.color_text_ce);
                SpanUtils.with(mBleText).append(getResources().getString(R.string.setting_info)).
                        create();
                mBleStatusText.setText(oText);
                mBleStatusText.setTextColor(cColor);

                //开启搜索动画
                toggleAnimate(true);
                //开始计时，控制动画的显示
                startAnimateTimer();
                BleDevicesManager.getInstance().scanBleBta();
            }
        } else {
            String oText = getResources().getString(R.string.setting_search);
            int cColor = getResources().getColor(R.color.color_text_ce);
            SpanUtils.with(mBleText).append(getResources().getString(R.string.setting_info)).
                    create();
            mBleStatusText.setText(oText);
            mBleStatusText.setTextColor(cColor);

            //开启搜索动画
            toggleAnimate(true);
            //开始计时，控制动画的显示
            startAnimateTimer();
            BleDevicesManager.getInstance().scanBleBta();
        }
    }

    /**
     * Returns true when either the network or the GPS provider is enabled. Both providers are
     * queried every time.
     */
    public final static boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    /**
     * Unlike the other popups, this one is not cleared by tryRecycle, so it keeps its state across
     * hides. The isShow check stops a second show while it is open.
     */
    private void showNoDisturbPop() {
        if (mNoDisturbPop == null) {
            mNoDisturbPop = new XPopup.Builder(getContext())
                    .asCustom(new MsgNoDisturbPop(mContext)
                            .setOnSelectedChange(new MsgNoDisturbPop.OnSelectedChange() {
                                @Override
                                public void onConfirm(String weekTip, String displayTime, boolean isClosed) {
                                    // A closed schedule or an empty week tip clears the row.
                                    // Otherwise the row shows the two-line styled text.
                                    if (isClosed || TextUtils.isEmpty(weekTip)) {
                                        mNoDisturbLay.setRightTextMultiLines("");
                                    } else {
                                        mNoDisturbLay.setRightTextMultiLines(getNoDisturbText(weekTip, displayTime));
                                    }
                                }

                                @Override
                                public void onShowToast(String msg) {
                                    // The message passed in is ignored, and the fixed
                                    // setting_select_week string is shown instead.
                                    showToast(R.string.setting_select_week, 2000L);
                                }
                            }));
        }
        if (!mNoDisturbPop.isShow()) {
            mNoDisturbPop.show();
        }
    }

    /**
     * Only the part after the week tip, meaning the newline and the time, gets the smaller
     * absolute size, in pixels because dip is false. Example: "Mon Tue" and "22:00-07:00" give a
     * 19-character string, and the span covers 7 to 19.
     */
    private CharSequence getNoDisturbText(String weekTip, String displayTime) {
        String temp = weekTip + "\n" + displayTime;
        SpannableString styledText = new SpannableString(temp);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_px_42), false);
        styledText.setSpan(span, weekTip.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    private void toggleAnimate(boolean toggle) {
        // The cast requires mSearchView to hold an AnimationDrawable. Another drawable type would
        // throw ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) mSearchView.getDrawable();
        if (toggle) {
            // A running animation is left as it is, so repeated scans do not restart it. Starting
            // swaps the search icon in for the status text, and stopping swaps them back.
            if (drawable.isRunning()) {
                LogUtils.e("animation isRunning, return");
                return;
            } else {
                mSearchView.setVisibility(View.VISIBLE);
                mBleStatusText.setVisibility(View.GONE);
                drawable.start();
            }
        } else {
            mSearchView.setVisibility(View.GONE);
            mBleStatusText.setVisibility(View.VISIBLE);
            drawable.stop();
        }
    }

    /**
     * A timer is created only if none is pending. Scanning again within the window keeps the first
     * 30-second deadline instead of extending it.
     */
    private void startAnimateTimer() {
        if (mAnimateTimer == null) {
            mAnimateTimer = Observable.timer(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The field is cleared before the animation stops, so checkBlueTooth's
                            // state 0 sees no search running and can show the prompt again.
                            mAnimateTimer.dispose();
                            mAnimateTimer = null;
                            toggleAnimate(false);
                        }
                    });
        }
    }

    /**
     * The animation always stops, even when no timer is pending, so this also cancels a search
     * started without a timer.
     */
    private void stopAnimateTimer() {
        toggleAnimate(false);
        if (mAnimateTimer != null) {
            mAnimateTimer.dispose();
            mAnimateTimer = null;
        }
    }

    private void initKeyboardListener() {
        if (mInputListener == null) {
            mInputListener = getInputListener();
        }
        // Registration happens on every call, from initView and each time the screen becomes
        // visible. The listener object itself is reused while it is non-null.
        KeyboardUtils.registerSoftInputChangedListener(mContext, mInputListener);
    }

    private KeyboardUtils.OnSoftInputChangedListener getInputListener() {
        return new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 is treated as the keyboard closing. Editing is locked before the
                // name is committed, so the edit text cannot change during the update.
                if (height == 0) {//软键盘隐藏
                    mNickNameLay.setRightEditable(false);
                    changeNickName();//修改昵称
                }
            }
        };
    }

    /**
     * Does nothing when the new volume equals the stored one, where -1 is the default when none is
     * stored. For example, stored 5 and new 5 returns at once. Otherwise it stores the value,
     * plays a confirmation sound at the app volume, and switches back when playback ends.
     */
    private void dealVolume(int volume, String path) {
        int beforeVolume = PreferenceService.getInstance().getVolume(-1);
        if (volume == beforeVolume) return;
        PreferenceService.getInstance().setVolume(volume);
        MediaPlayUtil.getInstance().saveOutVolume();
        MediaPlayUtil.getInstance().changeVolumeToApp();
        saveLocalSetting();
        // The success and error callbacks both give up audio focus and restore the outside volume,
        // so a failed sound does not leave the app volume in place.
        MediaPlayUtil.getInstance().playSuccess(new MediaPlayUtil.IMediaPlayListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                MediaPlayUtil.getInstance().requestAudioFocus(false);
                MediaPlayUtil.getInstance().changeVolumeToOut();
            }

            @Override
            public void onFinish() {
                MediaPlayUtil.getInstance().requestAudioFocus(false);
                MediaPlayUtil.getInstance().changeVolumeToOut();
            }
        });
    }

    /**
     * Becoming visible sets the status bar and registers the keyboard listener again. Becoming
     * hidden undoes the listener and drops the cached popups.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null)
                activity.setStatusBar(activity.getStatusBarColor());
            initKeyboardListener();
        } else {
            // The field is nulled after unregistering so that initKeyboardListener builds a fresh
            // listener next time.
            if (mInputListener != null) {
                KeyboardUtils.unregisterSoftInputChangedListener(mContext.getWindow());
                mInputListener = null;
            }

            tryRecycle();//回收弹窗
        }
    }

    /**
     * On success the nickname is written into the stored UserEntity and TYPE_UPDATE_IMG is posted.
     * On failure the edit text goes back to the last accepted name.
     */
    @Override
    public void onUpdateNick(boolean result) {
        if (result) {
            mPresenter.getUser(new DBManager.DbBack<UserEntity>() {
                @Override
                public void onBack(UserEntity userEntity) {
                    if (userEntity != null) {
                        userEntity.nickName = mNickNameLay.getRightTextString();
                        userEntity.save();
                    }
                    LiveEventBus.get().with("MS_ACTION", MSAction.class)
                            .postValue(new MSAction(MSAction.TYPE_UPDATE_IMG));
                }
            });
            // mLastNickName is updated right away, before the database callback above may have
            // run.
            mLastNickName = mNickNameLay.getRightTextString();
        } else {
            // With no previous name, a failed update leaves whatever text the user typed.
            if (!TextUtils.isEmpty(mLastNickName)) {
                mNickNameLay.setRightText(mLastNickName);
            }
        }
    }

    /**
     * An empty entry is replaced by the last accepted name, so it never reaches the server. A
     * request is sent only when the name actually differs. Example: last "Ann" with typed ""
     * restores "Ann" and sends nothing, while typed "Bob" sends "Bob".
     */
    private void changeNickName() {
        String newName = mNickNameLay.getRightTextString();
        if (TextUtils.isEmpty(newName)) {
            newName = mLastNickName;
            mNickNameLay.setRightText(newName);
        }
        if (!TextUtils.equals(mLastNickName, newName)) {
            mPresenter.updateNickName(newName);
        }
    }

    /**
     * Both sources crop to a 1:1 frame with a circular dim layer, compress, and save as PNG.
     * Request code 188 must match PictureConfig.CHOOSE_REQUEST, which onActivityResult checks.
     */
    private void chooseImg(boolean isCamera) {

        // 选择头像

        if (isCamera) {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .previewImage(true)
                    .compress(true)
                    .minimumCompressSize(100)
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(1, 1)// 裁剪比例
                    .freeStyleCropEnabled(false)
                    .hideBottomControls(false)
                    .imageFormat(".png")
                    .forResult(188);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)// 单图或是多图(默认多图)
                    .imageSpanCount(4)// 每行图片显示数量(默认显示4)
                    .previewImage(false)
                    .isCamera(false)// 是否有拍照(默认是true)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .compress(true)
                    .minimumCompressSize(100)
                    .enableCrop(true)// 是否裁剪
                    .withAspectRatio(1, 1)// 裁剪比例
                    .freeStyleCropEnabled(false)
                    .hideBottomControls(false)
                    .imageFormat(".png")// 保存为png
                    .forResult(188);

        }
    }


    @Override
    public void onUploadImg(boolean isSuccess, String url) {
        // The update-image event and the cache cleanup happen whether or not the upload succeeded.
        // Only the avatar image change depends on success.
        LiveEventBus.get().with("MS_ACTION", MSAction.class)
                .postValue(new MSAction(MSAction.TYPE_UPDATE_IMG));
        PictureFileUtils.deleteCacheDirFile(mContext);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mAvatarLay.setRightImg(url);
                }
            }
        });
    }

    /**
     * Runs on the UI thread because the presenter may report from another thread. It fills the
     * period and do-not-disturb rows, then syncs two switches again from storage.
     */
    @Override
    public void onLocalDataReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    if (!TextUtils.isEmpty(mPresenter.getPeriod())) {
                        mShareLay.setRightText(mPresenter.getPeriod());
                    }

                    NoDisturbTime time = mPresenter.getNoDisturb();
                    if (time != null && !time.isClose()) {
                        mNoDisturbLay.setRightTextMultiLines(getNoDisturbText(time.getWeekTip(), time.getDisplayTime()));
                    }
                    // The do-not-disturb time, which may be null, is passed to
                    // MsgInteractiveManager even when the row is left empty.
                    MsgInteractiveManager.getInstance().setNoDisturb(time);

                }
                //初始化设置
                boolean showName = PreferenceService.getInstance().isShowName();
                // Syncs the show-name and direct switches from storage again, in case the local
                // data changed them after initView.
                if (mPublicName.isRightToggle() != showName) {
                    mPublicName.setRightToggle(showName);
                }
                boolean isDirect = PreferenceService.getInstance().isDirect();
                if (m1V1.isRightToggle() != isDirect) {
                    m1V1.setRightToggle(isDirect);
                }
            }
        });
    }

    /**
     * A type of "1" opens the URL through TaoBaoUtils. Any other type, including null, opens the
     * consume page with the URL as an extra.
     */
    @Override
    public void onAvdData(final String url, String type) {
        if ("1".equals(type)) {
            TaoBaoUtils.openTaobao(url, getActivity());
        } else {
            PageRouter.getInstance().build("ctrl://setting.consume").withString("URL", url).navigation(getContext());
        }
    }

    /**
     * The three request-code checks are independent. The picker, the overlay and the location
     * results are each handled on their own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only a single selected image is uploaded, using its compressed path. Zero or several
            // results are ignored.
            if (selectList.size() == 1) {
                LocalMedia media = selectList.get(0);
                String path = media.getCompressPath();
                LogUtils.d("updateHeader");
                mPresenter.updateHeader(FileUtils.getFileByPath(path));


            }
        }
        // The overlay result code is not consulted. The permission is queried again, and that
        // decides between startSpeak and resetSpeak.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activity)) {
                // SYSTEM_ALERT_WINDOW permission not granted...
                resetSpeak();
            } else {
                startSpeak();
            }
        }
        // super receives every request except the location-settings one, including the picker and
        // overlay results already handled above.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (isLocationEnable(mContext)) {
                //开启搜索动画
                toggleAnimate(true);
                //开始计时，控制动画的显示
                startAnimateTimer();
                BleDevicesManager.getInstance().scanBleBta();
            } else {
                ToastUtils.showShort("未打开位置");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Drops five popup references so each is rebuilt on next use. centerPop, mNoDisturbPop and
     * mBleHintPopupView are kept.
     */
    private void tryRecycle() {
        mVolumePopupView = null;
        mAvatarPopupView = null;
        mExitPopupView = null;
        mUserLogoutPopupView = null;
        mSharePopupView = null;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MS_EVENT, ble.action and recharge observers are registered with observerForever in
        // initData, so they must be removed here or they would outlive the view.
        KeyboardUtils.unregisterSoftInputChangedListener(mContext.getWindow());
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(mMsEventObserver);
        if (mBleActionObserver != null) {
            LiveEventBus.get().with("ble.action", BleAction.class).removerObserver(mBleActionObserver);
            mBleActionObserver = null;
        }
        if (mRechargeObserver != null) {
            LiveEventBus.get().with("recharge", RechargeAction.class).removerObserver(mRechargeObserver);
            mRechargeObserver = null;
        }
    }

    /**
     * activity is assigned here, so resetSpeak, startSpeak and the delayed ble.action handlers
     * need onResume to have run before they use it.
     */
    @Override
    public void onResume() {
        super.onResume();


        activity = (MainActivity) getActivity();
        if (activity != null)
            activity.setStatusBar(activity.getStatusBarColor());
    }

    /**
     * Gates VolumeReceiver. When false, the receiver logs and returns before reacting to a
     * music-volume change.
     */
    private boolean canKeep = true;

}
