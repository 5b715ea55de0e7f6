/*
 * Base activity for the app's screens: onCreate sets the orientation, content view and status bar,
 * binds views, builds the loading and network-error popups, then runs the subclass hooks initData,
 * initView and requestData. Event-bus observers react to network changes (show or hide the error
 * popup, start the message service, reconnect) and track the current speaker. Volume keys act as
 * press-to-talk through MsgInteractiveManager, and touches and Back are blocked while its popup is
 * showing or a recording runs. Each eligible screen gets a draggable floating button that opens
 * the direct-connect search popup or the record page, with its position shared through
 * BaseApplication.
 */
package com.dorsavia.sevenword.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.DirectRecordActivity;
import com.dorsavia.sevenword.activity.ForgotPasswordActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RegisterLoginActivity;
import com.dorsavia.sevenword.activity.ServiceTermsActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.ble.BleDevicesManager;
import com.dorsavia.sevenword.entity.Vips;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.entity.event.NetAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.service.MessageService;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.NetErrPop;
import com.dorsavia.sevenword.view.RemovableView;
import com.dorsavia.sevenword.view.SearchDirectPop;
import com.dorsavia.sevenword.view.ToastPop;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Only a weak reference, so the popup can be collected; showToast rebuilds it when get()
     * returns null.
     */
    protected WeakReference<ToastPop> mWeakToast;
    private Unbinder mBinder;
    protected LoadingPopupView mLoadingDialog;
    private BasePopupView mNetPop;
    /**
     * Only takes effect if set before onCreate reaches the check below, for example by a subclass
     * before calling super.onCreate; when true, binding, popups, the init hooks and the observers
     * are all skipped.
     */
    protected boolean interceptOnCreate;
    private SearchDirectPop searchPop;
    private FrameLayout rootView;
    private RemovableView removableView;
    private String receiverUser;
    private String userId;
    /**
     * Millisecond values suited to the delay argument of showToast.
     */
    public final long SHORT = 2000;
    public final long LONG = 3500;
    public final String UPDATE_URL="http://203.0.113.10:9111/download/ta/app.apk";
    /**
     * 初始化布局 View
     *
     * @return layout
     */
    protected abstract int bindLayout();

    /**
     * 初始化相关
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Subclasses return true to get transparent status and navigation bars instead of the solid
     * colour from getStatusBarColor.
     */
    protected boolean isImmersionBar() {
        return false;
    }

    /**
     * 请求数据
     */
    protected void requestData() {

    }

    public void setInterceptOnCreate(boolean interceptOnCreate) {
        this.interceptOnCreate = interceptOnCreate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher icon starts WelcomeActivity on top of an existing task, this duplicate
        // instance finishes at once so the running task is brought forward instead of restarting
        // the app.
        if (this instanceof WelcomeActivity) {
            if (!this.isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && null != action && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        // Portrait is forced except on the ROM family RomUtils.isSamsung reports.
        if (!RomUtils.isSamsung()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 设置竖屏显示
        }
        // Must come before the bar styling and ButterKnife.bind, which need the inflated layout.
        setContentView(bindLayout());
        if (isImmersionBar()) {
            UltimateBar.Companion.with(this)
                    .statusDark(false) // set the status dark or not.
                    .statusDrawable(null) // set the status drawable.
                    .applyNavigation(true) // apply navigation or not.
                    .navigationDark(false) // set the navigation dark or not.
                    .navigationDrawable(null) // set the navigation drawable.
                    .create()
                    .transparentBar();
        } else {
            setStatusBar(getStatusBarColor());
        }
        // Everything after this point is skipped for intercepted screens, so their mLoadingDialog
        // and mNetPop stay null.
        if (interceptOnCreate) {
            return;
        }
        //Butterknife
        mBinder = ButterKnife.bind(this);
        // Loading popup cannot be dismissed by touch, Back or auto-dismiss; only dimissPopo or
        // onDestroy closes it.
        mLoadingDialog = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .dismissOnBackPressed(false)
                .asLoading("正在加载中");
        // Same non-dismissible setup for the offline notice, so it stays until a NET_CHANGE event
        // with action 1 or 2 hides it.
        mNetPop = new XPopup.Builder(this)

                .autoDismiss(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new NetErrPop(BaseActivity.this));
        // Order matters: data from the saved state is restored before views are set up, and
        // requests run only after both.
        initData(savedInstanceState);
        initView();
        requestData();
        initNetListen();
        initDirectObser();
    }

    /**
     * Bound to this activity's lifecycle, so events are only delivered while it is active and the
     * observer is dropped on destroy.
     */
    private void initNetListen() {
        LiveEventBus.get().with("NET_CHANGE", NetAction.class).observer(BaseActivity.this, new Observer<NetAction>() {
            @Override
            public void onChanged(NetAction netAction) {
                // A null event is treated like action 0 (offline); clearing mLastSpeakerId to -1
                // means no speaker is remembered after losing the network.
                if (netAction == null || netAction.getAction() == 0) {
                    if (!mNetPop.isShow()) {
                        mNetPop.show();
                    }
                    //无网络，重置最后发言人
                    MsgInteractiveManager.getInstance().mLastSpeakerId = -1;
                } else if (netAction.getAction() == 1) {
                    if (mNetPop.isShow()) {
                        mNetPop.dismiss();
                    }
                    // The welcome and login screens only hide the popup; every other screen also
                    // starts MessageService once the network is back.
                    if (!(BaseActivity.this instanceof WelcomeActivity || BaseActivity.this instanceof RegisterLoginActivity)) {
                        ServiceUtils.startService(MessageService.class);
                    }


                } else if (netAction.getAction() == 2) {
                    if (mNetPop.isShow()) {
                        mNetPop.dismiss();
                    }
                    // Action 2 hides the popup and asks MsgInteractiveManager to reconnect instead
                    // of starting the service.
                    MsgInteractiveManager.getInstance().reconnect();
                }
            }
        });
    }

    public void initDirectObser() {
        // observerForever is not tied to the lifecycle, which is why onDestroy removes
        // msEventObserver explicitly.
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(msEventObserver);
    }

    /**
     * Keeps speakId in step with speaking events; types other than 8, 10 and 11 leave it
     * unchanged.
     */
    Observer<MSEvent> msEventObserver = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent msEvent) {
            switch (msEvent.getType()) {
                case 8:
                    if (!msEvent.isSuccess()) {
                        return;
                    }
                    // Type 8 marks this user as speaking, but only when the event reports success.
                    speakId = PreferenceService.getInstance().getUserId();
                    break;
                case 10:
                    speakId = "";
                    break;
                case 11:
                    if (!MsgInteractiveManager.getInstance().isVoiceCalling()) {
                        return;
                    }
                    // Type 11 is ignored unless a voice call is active; status 0 with a positive
                    // start time sets the speaker to that user id, status 1 clears it.
                    if (msEvent.getData().getSpeakStatus() == 0 && msEvent.getData().getStartTime() > 0) {
                        speakId = "" + msEvent.getData().getUserId();
                    }
                    if (msEvent.getData().getSpeakStatus() == 1) {
                        speakId = "";
                    }
                    break;

            }
        }
    };
    /**
     * Id of the user currently speaking, or empty when nobody is; set only by msEventObserver.
     */
    String speakId;

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void callDimissPopo() {
        dimissPopo();
    }

    /**
     * Closes the direct-search popup and the loading popup if they exist; callDimissPopo exposes
     * this publicly.
     */
    protected void dimissPopo() {
        LogUtils.d("dimissPopo");
        if (searchPop != null) {
            searchPop.dismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Refuses with a toast when the direct-connect preference is off; otherwise the server check
     * in ifCanDirect decides.
     */
    public void directRequest(String mUserId, boolean isReceiverCalled) {
        if (!PreferenceService.getInstance().isDirect()) {
            showToast("未打开一对一直连对讲", 2 * 1000);
            return;
        }
        ifCanDirect(mUserId, isReceiverCalled);
    }

    /**
     * Sets the window alpha, e.g. 0.5 makes it half transparent, and adds the dim-behind flag so
     * content behind the window is dimmed.
     */
    public void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(attributes);
    }

    /**
     * Runs on every getResources call, so a system font scale of e.g. 1.3 is reset to 1 and
     * sp-sized text keeps its designed size.
     */
    @Override
    public Resources getResources() // 禁止app字体大小跟随系统字体大小调节
    {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, metrics);
        }
        return resources;
    }


    public void getDirectRecord() {
    }

    public void ifCanDirect(String mUserId, boolean isReceiverCalled) {
        // Asks the server whether mUserId can be called; on success it decides who the real
        // receiver is and posts a direct-call request on the MS_ACTION bus.
        CtrlApiUser.getDirect(this, mUserId, isReceiverCalled, new RequestCallback<BaseResponse<Vips>>() {
            @Override
            public void onSuccess(BaseResponse<Vips> response) {
                // The dismiss action for the home parent is posted first, whatever the response
                // says.
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                        new MSAction(MSAction.TYPE_DIMISS_HOMEPARENT));
                if (response.isSuccess()) {
                    // Flag "1" calls the requested user directly; flags "2" and "3" call the uid
                    // the server returns instead.
                    if (response.getData().getFlag().equals("1")) {
                        receiverUser = mUserId;
                    } else if (response.getData().getFlag().equals("2")) {
                        receiverUser = response.getData().getUid();
                    } else if (response.getData().getFlag().equals("3")) {
                        receiverUser = response.getData().getUid();
                    }
                    // Stops when the resolved receiver is the current user, so nobody starts a
                    // direct call with themselves.
                    if (PreferenceService.getInstance().getUserId().equals(receiverUser)) {
                        return;
                    }
                    final String fromUser = PreferenceService.getInstance().getUserId();

                    // The request carries both ends, the logged-in user as sender and the resolved
                    // receiver.
                    LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                            new MSAction(MSAction.TYPE_DIRECTLY_REQUEST)
                                    .setFromUser(fromUser)
                                    .setReceiverUser(receiverUser));
                } else if ("15000".equals(response.getCode())) {
                    // Failure codes 15000, 15001, 15002 and 5001 each get their own message; any
                    // other failure shows the generic retry message.
                    showToast("对方未上线", 2 * 1000);
                } else if ("15001".equals(response.getCode())) {
                    showToast("无法与对方通联，请稍后重试！", 2 * 1000);
                } else if ("15002".equals(response.getCode())) {
                    showToast("用户正在直播中", 2 * 1000);

                } else if ("5001".equals(response.getCode())) {
                    showToast("该用户不存在", 2 * 1000);
                } else {
                    showToast("无法与对方通联，请稍后重试！", 2 * 1000);
                }

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While MsgInteractiveManager's popup window is showing, Back does nothing.
        if ((MsgInteractiveManager.getInstance().popupWindow != null
                && MsgInteractiveManager.getInstance().popupWindow.isShowing())) {

        } else {
            super.onBackPressed();

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch, so nothing under the interactive popup can be tapped.
        if (MsgInteractiveManager.getInstance().popupWindow != null && MsgInteractiveManager.getInstance().popupWindow.isShowing()) {
            return true;
        }
        // During a recording all touches are swallowed unless MainActivity.isViewKey is set.
        if (MsgInteractiveManager.getInstance().isRecording() && !MainActivity.isViewKey) {
            return true;
        }
        // Any touch that gets this far hides the soft keyboard before normal dispatch.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat events from a held key are consumed, so holding a volume key triggers
        // requestSpeak only once.
        if (event.getRepeatCount() > 0) {
            return true;
        }
        // The login screen keeps the default key handling, so volume keys never act as talk keys
        // there.
        if (this instanceof RegisterLoginActivity) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {

                // When the speak-key preference is on, volume keys keep their normal volume
                // behaviour.
                if (PreferenceService.getInstance().getShowSpeakKey()) {
                    return super.onKeyDown(keyCode, event);
                }

                // The microphone permission request runs asynchronously and its callback only
                // reacts to denial; this method does not wait for it.
                if (!PermissionUtils.isGranted("android.permission-group.MICROPHONE")) {
                    PermissionUtils.permission("android.permission-group.MICROPHONE")
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {

                                }

                                @Override
                                public void onDenied() {
                                    showToast("使用该功能需要您在手机权限管理中打开麦克风权限", 2 * 1000);
                                }
                            })
                            .request();
                }
                // A connection state of 1 from BleDevicesManager leaves the volume keys to the
                // system.
                if (BleDevicesManager.getInstance().getBtaConnectState() == 1) {
                    return super.onKeyDown(keyCode, event);
                }
                // Otherwise a press starts talking and is consumed, so the volume does not change;
                // onKeyUp ends the talk.
                MsgInteractiveManager.getInstance().requestSpeak(false);
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                LogUtils.d("KEYCODE_MEDIA_NEXT");

                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                LogUtils.d("KEYCODE_MEDIA_PREVIOUS");
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown: the same login, preference and connection checks must hold for the
        // release to stop talking.
        if (this instanceof RegisterLoginActivity) {
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (PreferenceService.getInstance().getShowSpeakKey()) {
                    return super.onKeyUp(keyCode, event);
                }
                if (BleDevicesManager.getInstance().getBtaConnectState() == 1) {
                    return super.onKeyUp(keyCode, event);
                }
                // Releasing the key stops playback through MediaPlayUtil and then asks
                // MsgInteractiveManager to stop speaking, pairing with requestSpeak.
                MediaPlayUtil.getInstance().stopSpeakByBle();

                MsgInteractiveManager.getInstance().requestStop();
                return true;
            }
            default:

                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBinder != null) {
            mBinder.unbind();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        // Needed because the MS_EVENT observer was registered forever; without this the destroyed
        // activity would keep receiving events.
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(msEventObserver);
    }

    /**
     * 设置状态栏背景色
     *
     * @param statusBarColor color
     */
    public void setStatusBar(int statusBarColor) {
        // 设置状态栏颜色（6.0以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only runs on API 23 and later; earlier versions keep the theme's status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);
            // Light backgrounds get dark status bar icons, dark ones get light icons.
            if (isLightColor(statusBarColor)) {
                //设置字体颜色为黑色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //设置字体颜色为白色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        }
    }

    /**
     * Luminance runs from 0 to 1; white (1.0) counts as light, pure black (0.0) does not.
     */
    public boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * Login, forgot-password and terms screens use color_bg_ed; every other screen uses
     * colorPrimary.
     */
    public int getStatusBarColor() {
        if (this instanceof RegisterLoginActivity || this instanceof ForgotPasswordActivity
                || this instanceof ServiceTermsActivity) {
            return getResources().getColor(R.color.color_bg_ed);
        }
        return getResources().getColor(R.color.colorPrimary);
    }

    //一个弱引用的Toast对话框类
    public void showToast(String msg, long delay) {
        // Builds a new popup only when none exists yet or the previous one was garbage collected.
        if (mWeakToast == null || mWeakToast.get() == null) {
            BasePopupView toast = new XPopup.Builder(this)
                    .dismissOnTouchOutside(true)
                    .dismissOnBackPressed(true)
                    .hasShadowBg(true)
                    .asCustom(new ToastPop(this));
            mWeakToast = new WeakReference<ToastPop>((ToastPop) toast);
        }
        // A toast already showing is dismissed and reshown with the new text, so there is only one
        // at a time.
        ToastPop weakToast = mWeakToast.get();
        if (weakToast.isShow()) {
            weakToast.dismiss();
        }
        weakToast.setTitle(msg);
        weakToast.show();
        // Auto-dismisses after delay milliseconds, e.g. 2000 gives two seconds; a toast already
        // closed by touch or Back is left alone.
        weakToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (weakToast.isShow()) {
                    weakToast.dismiss();
                }
            }
        }, delay);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加悬浮控件
        if (!(this instanceof WelcomeActivity) && !(this instanceof RegisterLoginActivity)
                && !(this instanceof ForgotPasswordActivity) && !(this instanceof ServiceTermsActivity)) {
            // The floating button is added on every screen except welcome, login, forgot-password
            // and terms.
            addRemovableView();
        }

    }

    public void addRemovableView() {
        // Created once per activity; later onResume calls only reposition the existing view.
        if (removableView == null) {
            rootView = findViewById(android.R.id.content);
            removableView = new RemovableView(this);
            ViewGroup.LayoutParams layoutParams = removableView.getLayoutParams();
            if (layoutParams == null) {
                // 160 by 160 in pixels, since ViewGroup.LayoutParams take raw pixel sizes.
                layoutParams = new ViewGroup.LayoutParams(160, 160);
            } else {
                layoutParams.width = 160;
                layoutParams.height = 160;
            }
            removableView.setLayoutParams(layoutParams);
            rootView.addView(removableView);
            removableView.setOnFabClick(new RemovableView.OnFabClick() {
                @Override
                public void onFabClick() {
                    //显示直连搜索弹窗
                    showSearchDirectPop();
                }
            });
            removableView.setOnFabLongClick(new RemovableView.OnFabLongClick() {
                @Override
                public void onFabLongClick() {
                    //进入直连记录页面
                    if (BaseActivity.this instanceof DirectRecordActivity) {
                        return;
                    }
                    PageRouter.getInstance().build("ctrl://direct.record").navigation(BaseActivity.this);
                }
            });
        }
        // Posting defers the position update until queued layout work has run, so the root and
        // button sizes are usually known.
        if (BaseApplication.first) {
            removableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Default spot at the right edge, 457 px above the bottom: with a 1920 px tall
                    // root and a 160 px button, Y = 1920 - 207 - 160 - 200 - 50 = 1303 and, for a
                    // 1080 px wide root, X = 1080 - 160 = 920.
                    removableView.setY(rootView.getHeight() - 207 - removableView.getHeight() - 200 - 50);
                    removableView.setX(rootView.getWidth() - removableView.getWidth());
                }
            }, 0);
        } else {
            removableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the first placement, the coordinates stored in
                    // BaseApplication.locatoin are reused, so the button appears at the same place
                    // on every screen.
                    removableView.setX(BaseApplication.locatoin[0]);
                    removableView.setY(BaseApplication.locatoin[1]);
                }
            }, 0);

        }
    }

    private void showSearchDirectPop() {
        // Built once per activity with the user id read at first opening; later calls reuse that
        // popup.
        if (searchPop == null) {
            userId = PreferenceService.getInstance().getUserId();
            searchPop = (SearchDirectPop) new XPopup.Builder(this)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asCustom(new SearchDirectPop(this).setData(userId));
        }
        searchPop.show();

    }

}
