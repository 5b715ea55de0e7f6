/*
 * Runs the app's start-up flow: a version label, a service-agreement popup and a three-page guide
 * on first launch, then a check of the stored login that either opens the login page or asks
 * LoginPresenter for the last device. On first launch disposeDisplay records the time and shows
 * the agreement; agreeing sets the init flag and reveals the guide, and dragging past its last
 * page calls login. onLoginSuccess(LoginInfo) either shows an update popup or calls try2Main,
 * which starts MainActivity with any push data captured in onCreate and finishes this screen.
 * Errors and reLogin send the user to the login route instead.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.fragment.InformationFragment;
import com.dorsavia.sevenword.fragment.MapLocationFragment;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.dorsavia.sevenword.fragment.presenter.LoginPresenter;
import com.dorsavia.sevenword.fragment.view.LoginView;
import com.dorsavia.sevenword.manager.PushInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.ProgressPop;
import com.dorsavia.sevenword.view.SamplePop;
import com.dorsavia.sevenword.view.ServiceAgreementPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:欢迎页（引导页面展示）
 */
public class WelcomeActivity extends BaseMvpActivity<LoginPresenter> implements LoginView {
    @BindView(R.id.iv_dot1)
    public ImageView mIvDot1;
    @BindView(R.id.iv_dot2)
    public ImageView mIvDot2;
    @BindView(R.id.iv_dot3)
    public ImageView mIvDot3;
    @BindView(R.id.iv_dot4)
    public ImageView mIvDot4;
    @BindView(R.id.vp_guide)
    public ViewPager mVpGuide;
    @BindView(R.id.mAppVersion)
    public TextView mAppVersion;
    @BindView(R.id.rl_parent)
    public RelativeLayout mRLContainer;
    @BindView(R.id.iv_loading)
    public ImageView mIvLoading;
    @BindView(R.id.rl_guide)
    public RelativeLayout mRlGuideParent;
    @BindView(R.id.rl_loading)
    public RelativeLayout mRlLoadingParent;

    /**
     * Push extras read from the launching intent; try2Main forwards them only when they contain a
     * non-empty ToMainAction.
     */
    private Bundle toMainBundle;
    /**
     * Download-progress popup, built once by getProgressPop and reused until a non-forced download
     * finishes.
     */
    private BasePopupView mProgressPop;
    /**
     * Current update prompt; getUpdateDialog dismisses and replaces it on each call.
     */
    private BasePopupView mUpdatePop;
    /**
     * True when the latest update type is "2"; the update and progress callbacks read it later to
     * choose between exiting and continuing.
     */
    private boolean isForce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The welcome_app_version string is filled with the installed version name.
        if (mAppVersion != null) {
            mAppVersion.setText(String.format(
                    getString(R.string.welcome_app_version), AppUtils.getAppVersionName()));
        }
        if (getIntent() != null) {
            toMainBundle = PushInteractiveManager.getToMainBundle(getIntent());
            // An existing MainActivity is finished so that only the one started later by try2Main
            // remains.
            if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                ActivityUtils.finishActivity(MainActivity.class);
            }
        }
    }


    public void openNotificationListenSettings() {
        try {
            Intent intent;
            // Both branches use the same action; the literal string serves below API 22, where the
            // public constant is not available. If no settings screen handles it, startActivity
            // throws and the exception is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 权限处理
     */
    private void requestPermission() {
        // Asks for the SMS, phone and storage permission groups; granted or denied, start-up
        // continues through disposeDisplay, so a denial only shows a toast.
        PermissionUtils.permission("android.permission-group.SMS", "android.permission-group.PHONE",
                "android.permission-group.STORAGE"
        ).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                LogUtils.d("requestPermission       onGranted    ");
                disposeDisplay();
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort(R.string.need_permission);
                disposeDisplay();
            }
        }).request();
    }

    private void disposeDisplay() {
        // In this class the init flag is set only in agree(), so a user who left without agreeing
        // sees the agreement again on the next start.
        if (PreferenceService.getInstance().isInit()) {
            login();
        } else {
            // Runs each time the agreement is shown, so the first-launch time keeps being
            // overwritten until the user agrees.
            PreferenceService.getInstance().setFirstTime(TimeUtils.getNowMills());
            final ServiceAgreementPop serviceAgreementPop = new ServiceAgreementPop(this);
            serviceAgreementPop.setOnClickListener(new ServiceAgreementPop.OnPopClick() {
                @Override
                public void agree() {
                    PreferenceService.getInstance().setInit(true);
                    // Swaps the loading layout for the guide pager that initView built while the
                    // init flag was still false; login then starts from the guide's last page.
                    mRlLoadingParent.setVisibility(View.INVISIBLE);
                    mRlGuideParent.setVisibility(View.VISIBLE);
                }

                @Override
                public void disagree() {
                    WelcomeActivity.this.finish();
                }
            });
            // The popup cannot be closed by touch, back press or automatic dismissal, so the user
            // must pick agree or disagree.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasShadowBg(true)
                    .autoDismiss(false)
                    .asCustom(serviceAgreementPop).show();
        }
    }

    @Override
    protected int bindLayout() {
        // setTheme only affects views inflated after it, so it is called here, before the returned
        // layout is used.
        setTheme(R.style.AppTheme);
        return R.layout.activity_welcome;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initView() {
        // Guide pages are built only while the agreement has not been accepted; otherwise the
        // pager stays empty and disposeDisplay goes straight to login.
        if (!PreferenceService.getInstance().isInit()) {
            mRLContainer.setBackgroundResource(R.drawable.bg_guide);
            final List<View> viewList = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // -1 is MATCH_PARENT in both directions, so each image fills the page.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.guide1);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.guide2);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.guide3);
                        break;
                    default:
                        break;
                }
                viewList.add(imageView);
            }
            ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
            mVpGuide.setAdapter(adapter);
            mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // isPress tracks whether the user is dragging; isOpen makes sure login runs only
                // once.
                boolean isPress = false;
                boolean isOpen = false;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // While dragging on the last page (index 2 of 3), an offset of 0 pixels means
                    // the page has not moved, as when pulling past the end, and that starts login;
                    // dragging back toward page 1 reports position 1 and is ignored.
                    if (viewList.size() - 1 == position && isPress) {
                        if (positionOffsetPixels == 0 && !isOpen) {
                            isOpen = true;
                            login();
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    changeDot(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 1 is ViewPager.SCROLL_STATE_DRAGGING; settling or idle clears isPress.
                    isPress = state == 1;
                }
            });
            // Highlights the first dot before any page change is reported.
            changeDot(0);
        } else {
            // Returning false from queueIdle removes the handler after it runs once, when the main
            // queue first goes idle.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    return false;
                }
            });
        }
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    /**
     * Gives the dot at pos the dot_guide_d9 image and the rest dot_guide_ed; with three guide
     * pages only positions 0 to 2 occur, so mIvDot4 keeps the unselected image.
     */
    private void changeDot(int pos) {
        switch (pos) {
            case 0:
                mIvDot1.setImageResource(R.drawable.dot_guide_d9);
                mIvDot2.setImageResource(R.drawable.dot_guide_ed);
                mIvDot3.setImageResource(R.drawable.dot_guide_ed);
                mIvDot4.setImageResource(R.drawable.dot_guide_ed);
                break;
            case 1:
                mIvDot1.setImageResource(R.drawable.dot_guide_ed);
                mIvDot2.setImageResource(R.drawable.dot_guide_d9);
                mIvDot3.setImageResource(R.drawable.dot_guide_ed);
                mIvDot4.setImageResource(R.drawable.dot_guide_ed);
                break;
            case 2:
                mIvDot1.setImageResource(R.drawable.dot_guide_ed);
                mIvDot2.setImageResource(R.drawable.dot_guide_ed);
                mIvDot3.setImageResource(R.drawable.dot_guide_d9);
                mIvDot4.setImageResource(R.drawable.dot_guide_ed);
                break;
            default:
                break;
        }
    }

    private void login() {
        String loginPhone = PreferenceService.getInstance().getLoginPhone();
        boolean isMessageLogin = PreferenceService.getInstance().isMessageLogin();
        String loginPass = PreferenceService.getInstance().getLoginPass();
        String loginToken = PreferenceService.getInstance().getLoginToken();
        boolean selfLogin = PreferenceService.getInstance().getSelfLogin();
        // 未登录或主动退出登录跳转登录界面重新登录
        if (TextUtils.isEmpty(loginPhone) || !selfLogin) {
            LogUtils.d("login");
            // finish() follows navigation so the welcome screen is not left underneath the login
            // page.
            PageRouter.getInstance().build("ctrl://register.login").navigation(this);
            finish();
        } else {
            // With a stored phone and the self-login flag set, the presenter is asked for the last
            // device; the null check covers a presenter that has not been created.
            if (mPresenter != null) {
                mPresenter.getLastDev();
            }
        }

    }

    /**
     * Adds five fragments to fl_null, tagged position0 to position4 in list order (HomeFragment
     * gets position2), shows them all and caches the list in CtrlServerConfig; try2Main later
     * removes that cached list from this activity before leaving.
     */
    private void initMainFragments() {
        //主页
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MapLocationFragment.getMapLocationFragment());
        fragments.add(InformationFragment.getInformationFragment());
        fragments.add(HomeFragment.newInstance());
        fragments.add(ChannelFragment.getChannelFragment());
        fragments.add(SettingFragment.newInstance());

        FragmentTransaction mBeginTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            mBeginTransaction.add(R.id.fl_null, fragments.get(i), "position" + i);
            mBeginTransaction.show(fragments.get(i));
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of not restoring it.
        mBeginTransaction.commitAllowingStateLoss();
        CtrlServerConfig.getInstance().cacheMainFragments(fragments);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取更新弹框
     *
     * @param loginInfo 最新版本信息
     * @return 更新弹框
     */
    private BasePopupView getUpdateDialog(LoginInfo loginInfo) {
        // Any earlier prompt is dismissed and dropped first, so at most one update prompt exists.
        if (mUpdatePop != null) {
            if (mUpdatePop.isShow()) {
                mUpdatePop.dismiss();
            }
            mUpdatePop = null;
        }
        // Type "2" forces the update: the cancel button reads setting_exit and quits the app,
        // while type "1" offers update_cancel, which goes on to MainActivity.
        isForce = loginInfo.getUpdateType().equals("2");
        mUpdatePop = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .autoDismiss(false)
                .asCustom(new SamplePop(this)
                        .setTitle(loginInfo.getUpdateInfo())
                        .setCancelText(isForce ? getResources().getString(R.string.setting_exit)
                                : getResources().getString(R.string.update_cancel))
                        .setConfirmText(isForce ? getResources().getString(R.string.confirm)
                                : getResources().getString(R.string.update_confirm))
                        .setDefaultHint("发现最新版本，是否立即更新？")
                        .setListener(new SamplePop.onResultListener() {
                            @Override
                            protected void onConfirmClick() {
                                // The download address is the configured server base followed by a
                                // fixed APK path.
                                String downloadUrl = CtrlServerConfig.getInstance().getDownloadUrl() + "download/ta/liaoge.apk";
                                getProgressPop(downloadUrl).show();
                            }

                            @Override
                            protected void onCancelClick() {
                                // With isForce true the only ways past this prompt are downloading
                                // or exiting.
                                if (isForce) {
                                    AppUtils.exitApp();
                                } else {
                                    try2Main();
                                    super.onCancelClick();
                                }
                            }
                        }));
        return mUpdatePop;
    }

    private BasePopupView getProgressPop(String downloadUrl) {
        // Built only once, so the cached popup keeps its first download URL until onDownFinish
        // clears it.
        if (mProgressPop == null) {
            mProgressPop = new XPopup
                    .Builder(this)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(true)
                    .autoDismiss(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new ProgressPop(WelcomeActivity.this)
                            .setDownLoadUrl(downloadUrl)
                            .setCallBack(new MainActivity.ProgressCallBack() {
                                @Override
                                public void onDownFinish() {//下载完毕
                                    // For a forced update the popup stays up after the download;
                                    // otherwise it is dismissed and cleared so the next call
                                    // builds a fresh one.
                                    if (!isForce) {
                                        //非强更
                                        mProgressPop.dismiss();
                                        mProgressPop = null;
                                    }
                                }
                            })
                    );
        }
        return mProgressPop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // stopAllServices runs right after disposeDisplay has started the flow, before the
        // agreement popup or the login request has completed.
        disposeDisplay();
        CommonUtils.stopAllServices();
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        // Type "1" falls through to "2", so both show the update prompt; "0" and any other value
        // fall through to default and go straight to MainActivity.
        switch (loginInfo.getUpdateType()) {
            case "1":
                //弱提示更新
            case "2":
                //force now
                getUpdateDialog(loginInfo).show();
                break;
            case "0":
                //正常流程
            default:
                try2Main();
                break;
        }
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void getVerifyCodeSuccess(CommonNull commonNull) {
    }


    @Override
    public void reLogin() {
        // Clearing self-login makes login() send the user to the login page on later starts as
        // well.
        PreferenceService.getInstance().setSelfLogin(false);
        PageRouter.getInstance().build("ctrl://register.login").navigation(this);
        finish();
    }

    @Override
    public void onError(CtrlError ctrlError) {
        // Shows the error text for 2000 ms, then leaves for the login page.
        showToast(ctrlError.getErrorMessage(), 2000L);
        PageRouter.getInstance().build("ctrl://register.login").navigation(this);
        finish();
    }


    private void try2Main() {
        // Fragments cached by initMainFragments are removed with commitNow, so the removal is
        // complete before MainActivity starts.
        List<Fragment> cachef = CtrlServerConfig.getInstance().getMainCacheFragments();
        if (cachef != null) {
            FragmentTransaction mBeginTransaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < cachef.size(); i++) {
                mBeginTransaction.remove(cachef.get(i));
            }
            mBeginTransaction.commitNowAllowingStateLoss();
        }
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        // Push extras are copied into the intent only when they carry a non-empty ToMainAction;
        // otherwise MainActivity starts without them.
        if (toMainBundle != null) {
            String action = toMainBundle.getString("ToMainAction");
            if (!TextUtils.isEmpty(action)) {
                intent.putExtras(toMainBundle);
            }
        } else if (interceptOnCreate) {

        }
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    /**
     * Serves the guide images; each page object is the view itself.
     */
    private static class ViewPagerAdapter extends PagerAdapter {
        private List<View> viewList;

        private ViewPagerAdapter(List<View> viewList) {
            // A null list is replaced by an empty one, giving a pager with zero pages.
            if (viewList == null) {
                this.viewList = new ArrayList<>();
            } else {
                this.viewList = viewList;
            }
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity check works because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added; the views stay in viewList so they can
            // be added again when the page comes back.
            container.removeView(viewList.get(position));
        }
    }
}
