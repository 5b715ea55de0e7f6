/*
 * Main screen of the app: a bottom tab bar with five custom tabs drives a pager that holds five
 * fragments (map, information, home, channel, settings), and the two stay in step through
 * listeners on each side. At startup, in the main process only, it initialises speech, media
 * playback and the Bluetooth manager. After the first layout it starts the message and location
 * services, registers broadcast receivers and event-bus observers, and attaches a Bluetooth key
 * callback. At runtime it turns server events into channel exits or an update dialog, and screen
 * on/off pairs into speech requests. The flags mainStop and hasUpdate let an update dialog built
 * while paused appear on the next resume, and onDestroy undoes the registrations and stops the
 * services.
 */
package com.dorsavia.sevenword.activity;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.tabs.TabLayout;
import com.iflytek.cloud.SpeechUtility;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.FragmentAdapter;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.ble.AbsBleCallBack;
import com.dorsavia.sevenword.ble.BleDevicesManager;
import com.dorsavia.sevenword.common.UnifyHandler;
import com.dorsavia.sevenword.common.impl.IUnifyMsgDealer;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.SocketUpdateApp;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.fragment.InformationFragment;
import com.dorsavia.sevenword.fragment.MapLocationFragment;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.manager.PushInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.receiver.NetWorkStateReceiver;
import com.dorsavia.sevenword.service.Below5MessageService;
import com.dorsavia.sevenword.service.FloatingWindowService;
import com.dorsavia.sevenword.service.JobMessageService;
import com.dorsavia.sevenword.service.MessageService;
import com.dorsavia.sevenword.service.UpdateLocationService;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.CustomViewPager;
import com.dorsavia.sevenword.view.ProgressPop;
import com.dorsavia.sevenword.view.SamplePop;
import com.dorsavia.sevenword.view.SettingPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the unified message dealer for its own UnifyHandler, but dealMessage has no body. So the
 * handler is used here only to post delayed Runnables.
 */
public class MainActivity extends BaseActivity implements IUnifyMsgDealer {
    @BindView(R.id.mTabLay)
    public TabLayout mTabLay;
    @BindView(R.id.mContainer)
    public CustomViewPager mContainer;
    public List<Fragment> mFragmentList;
    private FragmentAdapter adapter;
    /**
     * Icons are listed in tab order: map, information, home, channel, settings. Index 2 is the
     * centre home tab, and each entry lines up with mTabName and with the fragment at the same
     * position in mFragmentList.
     */
    private int[] mTabImg = {R.drawable.selector_main_map, R.drawable.selector_main_info, R.drawable.selector_main_home,
            R.drawable.selector_main_channel, R.drawable.selector_main_set};
    /**
     * Index 2 holds 0 because the centre tab has no label. initTabs never calls setText for that
     * index, so this value is never read.
     */
    private int[] mTabName = {R.string.tab_location, R.string.tab_info, 0, R.string.channel_no, R.string.setting_title};
    private WindowManager mWindowManager;
    public static final int CODE_WINDOW = 0;
    private TextView mTvInfoNum;
    /**
     * Holds the badge count last shown, which setMessageCount compares against to decide whether
     * to switch the badge between its round and wide layouts. -1 means no layout has been applied
     * yet, so the first count of 1 to 9 always sets the round layout.
     */
    private int mMessageCount = -1;//消息条数
    /**
     * Becomes true only when the bind in initService connects. It then allows onResume and the
     * screen-on handler to restart MessageService if it is no longer running.
     */
    private boolean hasStartService;
    private WindowManager.LayoutParams param;

    public TabLayout getmTabLay() {
        return mTabLay;
    }

    public List<Fragment> getmFragmentList() {
        return mFragmentList;
    }

    /**
     * Static so fragments can read it as well. initPager loads it from preferences, and while it
     * is true, selecting tab 0 opens the trace screen.
     */
    public static boolean isStartTrace = false;
    public static boolean isViewKey;
    private BasePopupView settingPopup;
    private SettingPopup settingPopupView;
    private BasePopupView mProgressPop;
    private BasePopupView mUpdatePop;
    /**
     * Time in milliseconds of the last screen on or off event that passed all the checks. Two such
     * events less than 1600 ms apart trigger screen speech.
     */
    private long screenTime;

    /**
     * Binding with BIND_AUTO_CREATE creates MessageService. The connect callback then also starts
     * it, so it keeps running as a started service independent of this binding, and records that
     * in hasStartService.
     */
    private ServiceConnection mServiceCoon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.d("onServiceConnected");
            ServiceUtils.startService(MessageService.class);
            hasStartService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.d("onServiceConnected");
        }
    };
    /**
     * Observes the MS_EVENT bus for the life of the activity. Type 18 is routed to exitChannel;
     * type 13 with info type 4 carries JSON that is parsed into a SocketUpdateApp for the update
     * dialog. All other types are ignored.
     */
    private Observer<MSEvent> mMsEventObserver = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent event) {
            if (event != null) {
                short type = event.getType();
                switch (type) {
                    case 18:
                        exitChannel(event);
                        break;
                    case 13:
                        // A null data object, or JSON that cannot be parsed, ends up in the catch,
                        // so a bad payload is only logged and no dialog appears.
                        try {
                            if (event.getData().getInfoType() == 4) {
                                showUpdateDialog(GsonUtils.fromJson(event.getData().getInfoContent(), SocketUpdateApp.class));
                            }
                        } catch (Exception e) {
                            LogUtils.e("Exception =" + e);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Any MSAction of type TYPE_CHANGE_PAGE selects tab 2. exitChannel posts TYPE_CHANGE_CHANNEL
     * actions to the same bus, and this observer ignores those.
     */
    private Observer<MSAction> mMsActionObserver = new Observer<MSAction>() {
        @Override
        public void onChanged(MSAction msAction) {
            //切换到首页
            if (msAction.getType() == MSAction.TYPE_CHANGE_PAGE) {
                setCurrentIndex(2);
            }
        }
    };
    /**
     * Bound to the main looper, so Runnables posted through it, such as the one-second retry in
     * showSpeakKeyViewVisiable, run on the UI thread.
     */
    private UnifyHandler<MainActivity> mHandler = new UnifyHandler<>(Looper.getMainLooper(), this);

    /**
     * Builds and, when the activity is in the foreground, shows the update prompt for a
     * server-pushed version. A force update removes every way to close the dialog except
     * confirming or exiting the app.
     */
    private void showUpdateDialog(SocketUpdateApp app) {
        //同一次只显示一次
        if (!CommonUtils.canShowUpdate()) {
            return;
        }
        // The flag is set before the version test. If the version turns out not to be newer,
        // onResume can still show an update popup left over from an earlier call.
        hasUpdate = true;
        //判断版本条件，act 为 2 时强制更新
        if (app != null && CommonUtils.formatInt(app.getVer()) > AppUtils.getAppVersionCode()) {
            LogUtils.d("updateApp" + app.toString(), AppUtils.getAppVersionCode());
            // Any earlier update popup is dismissed and dropped first, so only one update dialog
            // exists, and it always reflects the latest pushed version.
            if (mUpdatePop != null) {
                if (mUpdatePop.isShow()) {
                    mUpdatePop.dismiss();
                }
                mUpdatePop = null;
            }
            // With act "2", the cancel button reads as exit and closes the app. Touching outside
            // and pressing back are disabled for every update dialog, so a forced one cannot be
            // bypassed.
            boolean isForce = "2".equals(app.getAct());
            mUpdatePop = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasShadowBg(true)
                    .autoDismiss(false)
                    .asCustom(new SamplePop(this)
                            .setTitle(app.getDtl())
                            .setDefaultHint("发现最新版本，是否立即更新？")
                            .setCancelText(isForce ? getResources().getString(R.string.setting_exit) : getResources().getString(R.string.update_cancel))
                            .setConfirmText(isForce ? getResources().getString(R.string.confirm) : getResources().getString(R.string.update_confirm))
                            .setListener(new SamplePop.onResultListener() {
                                @Override
                                protected void onConfirmClick() {
                                    // The download URL is the server's download base plus a fixed
                                    // apk path. getProgressPop caches its popup, so the URL only
                                    // takes effect when no progress popup exists yet.
                                    getProgressPop(CtrlServerConfig.getInstance().getDownloadUrl() + "download/ta/app.apk").show();
                                }

                                @Override
                                protected void onCancelClick() {
                                    if (isForce) {
                                        AppUtils.exitApp();
                                    } else {
                                        // Clearing hasUpdate stops onResume from bringing back an
                                        // update the user declined.
                                        hasUpdate = false;
                                        super.onCancelClick();
                                    }
                                }
                            }));
            // While paused, the dialog is built but not shown. onResume shows it later because
            // hasUpdate is still true. showUpdateSuc is recorded only when the dialog is actually
            // shown here.
            if (!mainStop) {
                mUpdatePop.show();
                CommonUtils.showUpdateSuc();
            }
        }
    }

    /**
     * Remains true from the moment an update push passes canShowUpdate until the user cancels a
     * non-forced dialog. onResume reads it together with mainStop.
     */
    boolean hasUpdate = false;

    @Override
    protected void onPause() {
        // Marks the activity as not in the foreground, so showUpdateDialog holds back its dialog
        // until onResume resets the flag.
        mainStop = true;
        super.onPause();
    }

    /**
     * 获取下载页面
     */
    private BasePopupView getProgressPop(String url) {
        // Created lazily and reused. The download-finished callback dismisses it and clears the
        // field, so the next request builds a fresh popup with the URL it is given.
        if (mProgressPop == null) {
            ProgressPop pop = new ProgressPop(this).setDownLoadUrl(url).setCallBack(new ProgressCallBack() {
                @Override
                public void onDownFinish() {
                    mProgressPop.dismiss();
                    mProgressPop = null;
                }
            });
            mProgressPop = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(true)
                    .autoDismiss(false)
                    .dismissOnBackPressed(false)
                    .asCustom(pop);
        }
        return mProgressPop;
    }

    /**
     * Implemented inline in getProgressPop so the download popup can report completion back to
     * this activity.
     */
    public interface ProgressCallBack {
        void onDownFinish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //科大讯飞初始化
        if (ProcessUtils.isMainProcess()) {
            SpeechUtility.createUtility(BaseApplication.getInstance(), "appid=YOUR_APP_ID");
            MediaPlayUtil.getInstance().init(BaseApplication.getInstance());
            //蓝牙相关
            BleDevicesManager.getInstance().init(BaseApplication.getInstance());
            BleDevicesManager.getInstance().start(BaseApplication.getInstance());
            LogUtils.d("createUtility");
        }
        // Posting to the tab layout defers this work until the view has been attached and laid
        // out. It also means the observers and receivers are not yet registered while initView
        // runs.
        mTabLay.post(new Runnable() {
            @Override
            public void run() {
                initService();
                initListener();
                CommonUtils.putEnterChannel(PreferenceService.getInstance().getUserId(), PreferenceService.getInstance().getCurrentChannel());
                PushInteractiveManager.with().getToken(MainActivity.this);
                IntentFilter intentFilter = new IntentFilter();
                // The LOCATION broadcast is turned by alarmReceiver into a location action on the
                // event bus.
                intentFilter.addAction("LOCATION");
                registerReceiver(alarmReceiver, intentFilter);
            }
        });
    }

    @Override
    protected void initView() {
        // Tabs must exist before initPager, because setListener attaches the pager and the tab bar
        // to each other. toDestTab comes last because it reads mFragmentList by index.
        initTabs();
        initPager();
        toDestTab(getIntent());
        //判断是否需要连接蓝牙
        if (DBManager.getAuthBle() != null) {//已授权才连接
            LogUtils.d("initView");
            // A quick scan runs only when the database holds a Bluetooth authorisation record.
            // When it returns null, no scan is started.
            BleDevicesManager.getInstance().quicklyScanBleBta();
        }
        //启动悬浮发言
        boolean showSpeakKey = PreferenceService.getInstance().getShowSpeakKey();
        if (showSpeakKey) {
            ServiceUtils.startService(FloatingWindowService.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop posts LocationAction(8) to the location bus, and onDestroy posts
        // LocationAction(9). What a receiver does with each code is decided elsewhere.
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(8));
    }

    private void initPager() {
        //实例化Fragment
        mFragmentList = new ArrayList<>();
        //判断是否需要实例化Fragment
        List<Fragment> mainCacheFragments = CtrlServerConfig.getInstance().getMainCacheFragments();
        // A fragment list cached in the server config is reused once and then cleared, so a later
        // initPager call creates new fragments.
        if (mainCacheFragments != null) {
            mFragmentList.addAll(mainCacheFragments);
            CtrlServerConfig.getInstance().cacheMainFragments(null);//使用之后清空
        } else {
            mFragmentList.add(MapLocationFragment.getMapLocationFragment());
            mFragmentList.add(InformationFragment.getInformationFragment());
            mFragmentList.add(HomeFragment.newInstance());
            mFragmentList.add(ChannelFragment.getChannelFragment());
            mFragmentList.add(SettingFragment.newInstance());
        }
        // With the limit equal to the fragment count, the pager keeps all five fragments alive.
        // The casts by index in this class depend on that fixed order.
        mContainer.setOffscreenPageLimit(mFragmentList.size());
        //预加载fragment
        adapter = new FragmentAdapter(mFragmentList, getSupportFragmentManager());
        mContainer.setAdapter(adapter);
        isStartTrace = PreferenceService.getInstance().isStartTrace();
        setListener();
    }

    /**
     * Two-way sync: swiping the pager selects the matching tab, and selecting a tab moves the
     * pager without animation. It can be called before the views are bound; in that case it does
     * nothing.
     */
    public void setListener() {
        if (mContainer != null && mTabLay != null) {
            mContainer.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLay));
        }
        if (mTabLay != null) {
            mTabLay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        TextView tab_name = view.findViewById(R.id.tv_tab_name);
                        tab_name.setTextColor(getResources().getColor(R.color.color_text_2b));
                    }
                    // The cast relies on position 0 being the MapLocationFragment. While a trace
                    // is active, every selection of the map tab opens the trace activity.
                    if (isStartTrace && tab.getPosition() == 0) {
                        ((MapLocationFragment) mFragmentList.get(0)).startTraceActivity();
                    }
                    mContainer.setCurrentItem(tab.getPosition(), false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        TextView tab_name = view.findViewById(R.id.tv_tab_name);
                        tab_name.setTextColor(getResources().getColor(R.color.color_text_8d));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * 初始化底部切换控件
     */
    private void initTabs() {
        // Builds exactly five tabs from the parallel arrays. If a custom view fails to inflate,
        // that tab is skipped, and later tabs move down one position.
        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = mTabLay.newTab();
            tab.setCustomView(R.layout.layout_main_menu);
            if (tab.getCustomView() == null) {
                continue;
            }
            ImageView iv = tab.getCustomView().findViewById(R.id.iv_tab_icon);
            TextView tab_name = tab.getCustomView().findViewById(R.id.tv_tab_name);
            // The information tab holds the unread badge. mTvInfoNum must be assigned here before
            // setMessageCount is called, since that method uses it directly.
            if (i == 1) {
                mTvInfoNum = tab.getCustomView().findViewById(R.id.tv_message_num);
                setMessageCount(PreferenceService.getInstance().getNotifyInfoIdCount());
            }
            // The centre tab shows only its icon, centred with no top margin. Every other tab
            // shows its label and keeps the layout's default icon position.
            if (i == 2) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.topMargin = 0;
                iv.setLayoutParams(params);
            } else {
                tab_name.setText(mTabName[i]);
                tab_name.setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                iv.setVisibility(View.VISIBLE);
            }
            iv.setImageResource(mTabImg[i]);
            mTabLay.addTab(tab);
        }
    }

    private AnimationDrawable drawable;
    private Drawable btn_speak;

    /**
     * If the tab bar is not bound yet, the change is retried once after one second through the
     * main-looper handler.
     */
    public void showSpeakKeyViewVisiable(boolean visiable) {
        if (mTabLay != null) {
            speakViewVisiable(visiable);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speakViewVisiable(visiable);
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always stops the speak animation, then starts or stops the floating speak-key service to
     * match the requested visibility. The tab and icon lookups do not change the view.
     */
    private void speakViewVisiable(boolean visiable) {
        TabLayout.Tab tab = mTabLay.getTabAt(2);
        ImageView iv = tab.getCustomView().findViewById(R.id.iv_tab_icon);
        ivViewStop();
        if (visiable) {
            ServiceUtils.startService(FloatingWindowService.class);
        } else {
            ServiceUtils.stopService(FloatingWindowService.class);
        }
    }


    /**
     * Reads the ToMainAction and id extras. "main.info" with a non-empty id opens the information
     * tab and passes the id to that fragment. "main.info" with an empty id changes nothing, and
     * any other action, or none, selects the home tab.
     */
    private void toDestTab(Intent intent) {
        String action = null;
        String id = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                action = bundle.getString("ToMainAction");
                id = bundle.getString("id");
            }
        }
        LogUtils.d("bundle===" + id + action);
        if ("main.info".equals(action)) {
            if (!TextUtils.isEmpty(id)) {
                setCurrentIndex(1);
                InformationFragment fragment = (InformationFragment) mFragmentList.get(1);
                fragment.onNewIntent(id, true);
            }
        } else {
            // The home tab is selected 100 ms later instead of at once, so the selection happens
            // after the tabs and pager set up in initView.
            mTabLay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentIndex(2);
                }
            }, 100);
        }
    }

    /**
     * Accepts only indexes 0 to 4, matching the five tabs. Selecting a tab triggers the tab
     * listener, which also moves the pager.
     */
    public void setCurrentIndex(int index) {
        LogUtils.d("setCurrentIndex", index);
        if (index >= 0 && index <= 4 && mTabLay != null) {
            TabLayout.Tab tab = mTabLay.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Chooses the job-based message service on Lollipop and above, and the older service below it.
     * From Android O it must be started as a foreground service.
     */
    private void initService() {
        LogUtils.d("onActivityStopped");
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(this, JobMessageService.class);
        } else {
            intent = new Intent(this, Below5MessageService.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!ServiceUtils.isServiceRunning(JobMessageService.class)) {
                startForegroundService(intent);
            }
        } else if (!ServiceUtils.isServiceRunning(JobMessageService.class) || !ServiceUtils.isServiceRunning(Below5MessageService.class)) {
            startService(intent);
        }
        BleDevicesManager.getInstance().start(getApplication());
        //启动服务
        LogUtils.d("initService running=" + ServiceUtils.isServiceRunning(MessageService.class));
        // When MessageService is not running, it is bound with auto-create, and hasStartService
        // becomes true on connect. If it is already running, it is only started again, and
        // hasStartService stays false.
        if (!ServiceUtils.isServiceRunning(MessageService.class)) { //判断服务是否启动
            startService(new Intent(this, UpdateLocationService.class));
            ServiceUtils.bindService(MessageService.class, mServiceCoon, Context.BIND_AUTO_CREATE);
        } else {
            ServiceUtils.startService(MessageService.class);
            Intent intent1 = new Intent(this, UpdateLocationService.class);
            startService(intent1);
        }
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock tagged with the package name. It is created here but acquired only
        // in startKeepLive and released in stopKeepLive.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName());
    }

    PowerManager.WakeLock wakeLock;
    private AlarmManager alarmManager;//闹铃管理器

    /**
     * Turns each LOCATION broadcast into LocationAction(1) when location sharing is allowed in
     * preferences, and LocationAction(2) when it is not.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCATION")) {
                boolean b = PreferenceService.getInstance().canShareLocation();
                if (b) {
                    LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(1));
                } else {
                    LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(2));
                }
            }
        }
    };

    /**
     * The bus observers use observerForever, so they are not tied to the lifecycle, and onDestroy
     * must remove them.
     */
    private void initListener() {
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(mMsEventObserver);
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(mMsActionObserver);
        drawable = (AnimationDrawable) getDrawable(R.drawable.anima_speak);
        btn_speak = getDrawable(R.drawable.home_btn_duijiang);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenStatusReceiver, filter);
        //蓝牙事件监听
        if (mBtaCallBack == null) {
            mBtaCallBack = new AbsBleCallBack() {
                @Override
                public void onKeyDown() {
                    // A Bluetooth key press requests to speak, and releasing it stops Bluetooth
                    // speech playback and the speak request. Together they act as push-to-talk.
                    MsgInteractiveManager.getInstance().requestSpeak(true);
                }

                @Override
                public void onKeyUp() {
                    MediaPlayUtil.getInstance().stopSpeakByBle();
                    MsgInteractiveManager.getInstance().requestStop();
                }

                @Override
                public void updateListenChannel() {

                }

                @Override
                public void btaConnectState(int bleState) {
                    //蓝牙断开时停止发言
                    if (bleState == 0) {
                        MediaPlayUtil.getInstance().stopSpeakByBle();
                        MsgInteractiveManager.getInstance().requestStop();
                    }
                }

            };
            BleDevicesManager.getInstance().clearBtaCallBack();
            BleDevicesManager.getInstance().addBtaCallBack(mBtaCallBack);
        }
        mNetWorkStateReceiver = new NetWorkStateReceiver();
        mNetWorkStateReceiver.registerReceiver(this);
    }


    private AbsBleCallBack mBtaCallBack;

    private NetWorkStateReceiver mNetWorkStateReceiver;
    /**
     * Counts screen on/off pairs as a quick gesture for starting speech, but only while screen
     * mode is enabled in preferences.
     */
    private BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean openScreen = PreferenceService.getInstance().isScreenMode(false);
            if (!openScreen) {
                LogUtils.d("息屏模式未打开");
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                LogUtils.d("开屏              " + screenTime);
                // Brings MessageService back if it was started through the binding and has stopped
                // since. This is checked on each screen-on event, before the other checks can
                // return early.
                if (hasStartService && !ServiceUtils.isServiceRunning(MessageService.class)) {
                    ServiceUtils.startService(MessageService.class);
                }
                // Nothing more is done when the Bluetooth state is 1, during a call, or, on
                // screen-on only, while the app is in the foreground. In those cases screenTime is
                // not updated either.
                if (BleDevicesManager.getInstance().getBtaConnectState() == 1) {
                    return;
                }
                if (CommonUtils.isCall()) {
                    return;
                }
                if (!BaseApplication.getInstance().isBackground()) {
                    LogUtils.d("前台不处理");
                    return;
                }
                // For example, screen off at 10000 ms and back on at 11200 ms gives a gap of 1200,
                // which is under 1600, so speech starts. A gap of 2000 only updates the timestamp.
                if (TimeUtils.getNowMills() - screenTime < 1600) {
                    MsgInteractiveManager.getInstance().startScreenSpeak();
                }
                screenTime = TimeUtils.getNowMills();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                if (BleDevicesManager.getInstance().getBtaConnectState() == 1) {
                    return;
                }
                if (CommonUtils.isCall()) {
                    return;
                }
                LogUtils.d("开屏              " + screenTime);
                if (TimeUtils.getNowMills() - screenTime < 1600) {
                    MsgInteractiveManager.getInstance().startScreenSpeak();
                }
                screenTime = TimeUtils.getNowMills();
            }
        }

    };


    @Override
    protected int bindLayout() {
        return R.layout.activity_main;
    }

    /**
     * Left empty. Nothing in this class sends messages to mHandler; it only posts Runnables.
     */
    @Override
    public void dealMessage(Message message) {

    }

    /**
     * A new intent to the running activity goes through the same tab routing as the intent at
     * creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            toDestTab(intent);
        }
    }

    /**
     * drawable is assigned in initListener, which runs in a posted Runnable after initData, so
     * this must not be called before then.
     */
    public void ivViewStop() {
        drawable.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows an update dialog that was built while the activity was paused.
        if (mainStop && hasUpdate) {
            if (mUpdatePop != null) {
                mUpdatePop.show();
            }
        }
        mainStop = false;
        mTabLay.post(new Runnable() {
            @Override
            public void run() {
                // On first launch the settings popup is created and shown. On later resumes, if it
                // is still open, it is moved to its maximum step and changes view, or it is
                // dismissed once that step has been reached.
                if (!PreferenceService.getInstance().isSettingInit()) {
                    getSettingPopup();
                } else if (settingPopup != null && settingPopup.isShow()) {
                    int maxCount = settingPopupView.getMaxCount();
                    if (settingPopupView.getCount() < maxCount) {
                        settingPopupView.setCount(maxCount);
                        settingPopupView.changeViewToTwo();
                    } else {
                        settingPopup.dismiss();
                    }
                }
                // Refreshes the unread badge from the stored notification count each time the
                // activity comes to the front.
                setMessageCount(PreferenceService.getInstance().getNotifyInfoIdCount());
                if (hasStartService && !ServiceUtils.isServiceRunning(MessageService.class)) {
                    ServiceUtils.startService(MessageService.class);
                }
                MsgInteractiveManager.getInstance().checkConnect();
                // When a trace is running and the map fragment is visible on return, the app
                // switches to the home tab.
                if (PreferenceService.getInstance().isStartTrace() && MapLocationFragment.isMapLocationVisiable) {
                    setCurrentIndex(2);//跳转首页
                }
            }
        });
    }


    /**
     * The popup is built once and reused. Its width comes from a dimension resource, and its
     * height is at most 80% of the screen, so a 2000 px screen gives 1600. Setting the init flag
     * sends later onResume calls to the else branch.
     */
    public void getSettingPopup() {
        if (settingPopup == null) {
            int width = (int) getResources().getDimension(R.dimen.dp_px_1026);
            double height = ScreenUtils.getScreenHeight() * 0.8;
            settingPopupView = new SettingPopup(this);
            settingPopup = new XPopup.Builder(this)
                    .dismissOnTouchOutside(true)
                    .dismissOnBackPressed(true)
                    .hasShadowBg(true)
                    .maxWidth(width)
                    .maxHeight((int) height)
                    .autoDismiss(false)
                    .asCustom(settingPopupView);
        }
        settingPopup.show();
        PreferenceService.getInstance().setSettingInit(true);
    }


    @Override
    protected void dimissPopo() {
        super.dimissPopo();
        // Dismisses every popup the fragments expose that is currently showing. The casts rely on
        // the fixed order information, home, channel, settings at indexes 1 to 4.
        List<Fragment> framents = getmFragmentList();
        if (framents != null) {
            InformationFragment frament1 = (InformationFragment) framents.get(1);
            if (frament1 != null) {
                if (frament1.mPopWindow != null && frament1.mPopWindow.isShowing()) {
                    frament1.mPopWindow.dismiss();
                }
            }

            HomeFragment fragment2 = (HomeFragment) framents.get(2);
            if (fragment2 != null) {
                if (fragment2 != null) {
                    if (fragment2.centerPop != null && fragment2.centerPop.isShow()) {
                        fragment2.centerPop.dismiss();
                    }
                }
            }
            ChannelFragment frament3 = (ChannelFragment) framents.get(3);
            if (frament3 != null) {
                if (frament3.mPopWindow != null && frament3.mPopWindow.isShowing()) {
                    frament3.mPopWindow.dismiss();
                }
            }
            if (frament3 != null) {
                if (frament3.mEnterChannelPop != null && frament3.mEnterChannelPop.isShown()) {
                    frament3.mEnterChannelPop.dismiss();
                }
            }
            if (frament3 != null) {
                if (frament3.mSearchCallSignPop != null && frament3.mSearchCallSignPop.isShown()) {
                    frament3.mSearchCallSignPop.dismiss();
                }
            }
            if (frament3 != null) {
                if (frament3.mPdIntoChannelPop != null && frament3.mPdIntoChannelPop.isShown()) {
                    frament3.mPdIntoChannelPop.dismiss();
                }
            }
            if (frament3 != null) {
                if (frament3.mSamplePop != null && frament3.mSamplePop.isShown()) {
                    frament3.mSamplePop.dismiss();
                }
            }
            SettingFragment fragment4 = (SettingFragment) framents.get(4);
            if (fragment4 != null) {
                if (fragment4.mSharePopupView != null && fragment4.mSharePopupView.isShown()) {
                    fragment4.mSharePopupView.dismiss();
                }
                if (fragment4.mAvatarPopupView != null && fragment4.mAvatarPopupView.isShown()) {
                    fragment4.mAvatarPopupView.dismiss();
                }
                if (fragment4.mVolumePopupView != null && fragment4.mVolumePopupView.isShown()) {
                    fragment4.mVolumePopupView.dismiss();
                }

                if (fragment4.mSharePopupView != null && fragment4.mSharePopupView.isShow()) {
                    fragment4.mSharePopupView.dismiss();
                }
                if (fragment4.mExitPopupView != null && fragment4.mExitPopupView.isShown()) {
                    fragment4.mExitPopupView.dismiss();
                }
                if (fragment4.mBleHintPopupView != null && fragment4.mBleHintPopupView.isShown()) {
                    fragment4.mBleHintPopupView.dismiss();
                }
                if (fragment4.mNoDisturbPop != null && fragment4.mNoDisturbPop.isShown()) {
                    fragment4.mNoDisturbPop.dismiss();
                }
                if (fragment4.centerPop != null && fragment4.centerPop.isShown()) {
                    fragment4.centerPop.dismiss();
                }


            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键时退到后台
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so the activity,
            // its services and its receivers keep running.
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void exitChannel(MSEvent event) {
        String currentChannel = PreferenceService.getInstance().getCurrentChannel();
        // A channel id and user id arrive as numbers and are compared as strings with the stored
        // values.
        int channelId = event.getData().getChannelId();
        String userId = "" + event.getData().getUserId();
        byte exitAction = event.getData().getExitAction();
        LogUtils.d("exitChannel action=" + exitAction + "**channelId=" + channelId);//1被踢0解散
        if (("" + channelId).equals(currentChannel)) {
            String userId1 = PreferenceService.getInstance().getUserId();
            // Java evaluates this as (kicked and same user) or dissolved. For example, action 1
            // for another user leaves the current channel unchanged, while action 0 always leaves
            // it.
            if (exitAction == 1 && userId1.equals(userId) || exitAction == 0) {
                String defaultChannel = PreferenceService.getInstance().getDefaultChannel();
                // The change action is posted before the preference is updated, so it carries the
                // old current channel as the source and the default channel as the destination.
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), defaultChannel));
                PreferenceService.getInstance().setCurrentChannel(defaultChannel);
            }
        }
        // The quick-channel step runs whether or not the exited channel was the current one.
        List<FastChannel> allFastChannel = CommonUtils.getAllFastChannel();
        //判断频道是否在快捷频道中
        for (int i = 0; i < allFastChannel.size(); i++) {
            if (allFastChannel.get(i) != null && ("" + channelId).equals(allFastChannel.get(i).getId())) {
                PreferenceService.getInstance().setFastChannel(i, null);
                break;
            }
        }
        updateFastChannel(CommonUtils.getAllFastChannelStr());
    }

    /**
     * Sends the settings string as the user's fast-channel setting and leaves the other setting
     * fields empty. Both callbacks ignore the result, so a failed upload is neither reported nor
     * retried.
     */
    public void updateFastChannel(String settings) {
        CtrlApiUser.setUserSetting(this, PreferenceService.getInstance().getUserId(), "", settings, "", "", new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
            }
        });
    }

    /**
     * The badge is hidden for 0 or less. The previous count is kept, so the next positive count is
     * compared against it.
     */
    public void setMessageCount(int messageCount) {
        if (messageCount <= 0) {
            mTvInfoNum.setVisibility(View.GONE);
            return;
        }
        String num;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvInfoNum.getLayoutParams();
        // For example, 5 shows "5" in the round badge, 42 shows "42" in the wide badge, and 150
        // shows "99+". Layout params and background are changed only when the count crosses the
        // 9/10 boundary compared with mMessageCount.
        if (messageCount > 9) { //>9时使用长条背景，>99时显示为99+
            num = "" + messageCount;
            if (messageCount > 99) {
                num = "99+";
            }
            if (mMessageCount < 10) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_px_50);
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp_px_75);
                mTvInfoNum.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_px_10), 0, getResources().getDimensionPixelSize(R.dimen.dp_px_10), 0);
                mTvInfoNum.setLayoutParams(layoutParams);
                mTvInfoNum.setBackgroundResource(R.drawable.shape_bg_message_rect);
            }
        } else {
            num = "" + messageCount;
            // A previous value of -1 means no layout has been set yet, so the round layout is
            // applied on the first single-digit count.
            if (mMessageCount == -1 || mMessageCount > 9) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_px_40);
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp_px_48);
                mTvInfoNum.setPadding(0, 0, 0, 0);
                mTvInfoNum.setLayoutParams(layoutParams);
                mTvInfoNum.setBackgroundResource(R.drawable.shape_bg_message);
            }
        }
        mMessageCount = messageCount;
        if (mTvInfoNum.getVisibility() != View.VISIBLE) { //不显示时显示
            mTvInfoNum.setVisibility(View.VISIBLE);
        }
        mTvInfoNum.setText(num);
    }

    /**
     * True between onPause and the next onResume. showUpdateDialog and onResume use it to defer
     * the update dialog.
     */
    boolean mainStop = false;

    /**
     * Keeps Bluetooth active in the background and holds the CPU awake. An acquire failure, such
     * as when initService has not yet created the lock, is only logged.
     */
    private void startKeepLive() {
        BleDevicesManager.getInstance().btaBackgroundKeep(true);
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        startForegroundService();
    }

    /**
     * Checking isHeld before release avoids releasing a lock that is not held. Any exception, such
     * as when the lock was never created, is only logged.
     */
    private void stopKeepLive() {
        BleDevicesManager.getInstance().btaBackgroundKeep(false);
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Undoes the startup work: the location receiver, the message job service, the Bluetooth
     * manager, the bus observers, the screen receiver and MessageService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        if (alarmReceiver != null) {
            //取消广播接收器
            unregisterReceiver(alarmReceiver);
            // Clearing the field after unregistering makes the null check skip a second
            // unregister.
            alarmReceiver = null;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(this, JobMessageService.class);
        } else {
            intent = new Intent(this, Below5MessageService.class);
        }
        stopService(intent);
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(9));
        BleDevicesManager.getInstance().stop();
        if (mMsEventObserver != null) {
            LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(mMsEventObserver);
        }
        if (mMsActionObserver != null) {
            LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(mMsActionObserver);
        }
        // The screen receiver is registered only once the posted initListener has run.
        // Unregistering a receiver that was never registered throws, so the error is caught and
        // logged.
        try {
            unregisterReceiver(mScreenStatusReceiver);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        try {
            // Stopping MessageService is wrapped so that a failure here is only logged and does
            // not interrupt destruction.
            ServiceUtils.stopService(MessageService.class);
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }

    private void startForegroundService() {
    }
}
