/*
 * A singleton that sits between the app's push-to-talk screens and the interactive socket SDK: it
 * logs in, turns key and screen presses into speak requests, plays or stores incoming audio, and
 * records direct calls. Screens post MSAction values on the "MS_ACTION" bus, and mActionObserver
 * turns them into SDK calls. The SDK answers through mObserver, which updates speak state, writes
 * audio files and database rows, and reposts most replies as MSEvent values on "MS_EVENT". Speak
 * state, the static DIRECT_LISTENER peer id, several Rx timers and channelHashMap are shared by
 * both paths. onCreate must run before the rest so the SDK and both observers exist, and onDestroy
 * undoes it and resets the state.
 */
package com.dorsavia.sevenword.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.DirectRecordActivity;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.ble.BleDevicesManager;
import com.dorsavia.sevenword.common.UnifyConstant;
import com.dorsavia.sevenword.common.UnifyHandler;
import com.dorsavia.sevenword.common.impl.IUnifyMsgDealer;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.DirectEntity;
import com.dorsavia.sevenword.db.DirectEntity_Table;
import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.db.MessageEntity_Table;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.NoDisturbTime;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.api.SimpleTaskThread;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.countdownview.CountdownView;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.velmero.InteractiveSdk;
import com.velmero.httplib.SocketManager;
import com.velmero.httplib.entity.MediaEntity;
import com.velmero.httplib.entity.ResultData;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.observer.ReceiveObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements IUnifyMsgDealer so the main-looper mHandler can pass its delayed "reset speaker"
 * message back to dealMessage. Every instance field is shared between UI calls, SDK callbacks and
 * Rx timer callbacks.
 */
public class MsgInteractiveManager implements IUnifyMsgDealer {
    /**
     * Channel id that CURRENT_CHANNEL starts with before anything else assigns it.
     */
    public static final int DEFAULT_CHANNEL = 1001;
    public static final int DEFAULT_ID = -1;
    public static volatile int CURRENT_SPEAKER;
    public static volatile byte CURRENT_SPEAKER_ROLE;
    public static volatile int CURRENT_CHANNEL = DEFAULT_CHANNEL;
    /**
     * speakState values: SPEAK_DEFAULT while a request is pending, CAN_SPEAK once the server
     * grants the mic, CAN_NOT_SPEAK once it refuses.
     */
    public static final int SPEAK_DEFAULT = 0;
    public static final int CAN_SPEAK = 2;
    public static final int CAN_NOT_SPEAK = 3;
    /**
     * Besides being a key-source bit, this value is what requestStop stores in speakState to mean
     * "key released". startRecord and the TYPE_REQUEST_SPEAK action read it that way, so a grant
     * arriving after release is dropped at once. KEY_UP shares the value 4.
     */
    public static final int KEY_STATE_BLE_DOWN = 4;
    public static final int KEY_STATE_BLE_UP = 8;
    public static final int KEY_UP = 4;
    /**
     * Key-source bit pairs: each "down" flag shifted left once gives its matching "up" flag (1 to
     * 2, 4 to 8, 16 to 32), which checkKeyUp depends on.
     */
    public static final int KEY_STATE_KEY_DOWN = 1;
    public static final int KEY_STATE_KEY_UP = 2;
    public static final int KEY_STATE_SCR_DOWN = 16;
    public static final int KEY_STATE_SCR_UP = 32;
    /**
     * Holds the peer user id of the current direct call and 0 when there is none. isVoiceCalling
     * tests it for > 0. It is set when a call is requested or announced (case 27) and cleared when
     * a call fails or ends.
     */
    public static volatile int DIRECT_LISTENER; // 0 - 非直连

    /**
     * Built once, when the class is loaded, from the package name and a fixed numeric resource id
     * through the android.resource scheme.
     */
    public static Uri mSuccessUri = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/2131755014");
    /**
     * The message code startDelayTimer posts and dealMessage handles.
     */
    private static final int DELAY_MESSAGE = 0;
    /**
     * 30,000 ms: if no media arrives in the current channel for this long after the last packet,
     * dealMessage clears mLastSpeakerId.
     */
    private static final long mDelayPeriod = 30000;

    /**
     * Only Holder calls this, so getInstance is the one way to obtain the manager.
     */
    private MsgInteractiveManager() {
    }

    /**
     * A direct call counts as active as soon as DIRECT_LISTENER is set, before the server has
     * confirmed it.
     */
    public boolean isVoiceCalling() {
        return DIRECT_LISTENER > 0;
    }
    /**
     * The role sent with TYPE_REQUEST_SPEAK. requestSpeak computes it as 0, 1, 3 or 4. It is -1
     * until computed, and a successful channel switch or reset() sets it back to -1.
     */
    private byte userRole = -1;
    /**
     * Moves SPEAK_DEFAULT, then CAN_SPEAK or CAN_NOT_SPEAK, then KEY_STATE_BLE_DOWN on release.
     * readySpeak returns it to SPEAK_DEFAULT on the next press.
     */
    public int speakState = SPEAK_DEFAULT;
    /**
     * This field and mDestinationId hold the last switch pair that changeChannel sent, so a failed
     * switch reply (type 5) can resend the same pair.
     */
    public String mCurrentChannelId = ""; // 当前频道
    private String mDestinationId = ""; // 目标频道
    /**
     * The sender id of media now being played, or -1 when nobody is talking. It is cleared by end
     * notices, channel switches, direct-call timers and the 30-second delay message.
     */
    public int mLastSpeakerId = -1;   // 当前发言人
    /**
     * When it is not -1, receiveData drops current-channel media from any other sender. An
     * other-speaker end notice with a nonzero role sets it back to -1.
     */
    private int mHighGradeId = -1;  // 抢麦用户
    public InteractiveSdk mInteractiveSdk;
    /**
     * Bound to the main looper with this instance as its dealer. startDelayTimer and
     * stopDelayTimer post and remove DELAY_MESSAGE on it.
     */
    private UnifyHandler<MsgInteractiveManager> mHandler = new UnifyHandler<>(Looper.getMainLooper(), this);
    /**
     * In-progress incoming talks, keyed by the audio file name they are saved under.
     * GenerateMessage adds an entry on a start notice and removes it on the end notice,
     * saveLocalFile appends packets to its file, and each entry's 2-second timer drops it if media
     * stops. It is a concurrent map because Rx timer callbacks also remove entries.
     */
    private ConcurrentHashMap<String,SpeakChannel> channelHashMap=new ConcurrentHashMap<>();

    /**
     * One entry per channel id with the last sender and the local time its last packet arrived.
     * onReceiveMediaData updates it, and isOtherSpeakingByHashMap and hasChannelMediaData read it
     * to decide whether a channel is active.
     */
    Vector<SpeakChannel> mediaChannelList=new Vector<>();
    /**
     * 按键按下时间，本地时间
     */
    public long keyDownTime;
    /**
     * 发言计时定时器
     */
    public Disposable timingDisposable;
    /**
     * One-second timer started when another speaker ends. Each new type-11 notice disposes it
     * first, so a fresh start notice is not followed by a stale clear.
     */
    private Disposable OtherEndChangeOut;
    /**
     * The 500 ms delay between a key press and the TYPE_REQUEST_SPEAK post. Disposing it on
     * release means a tap shorter than 500 ms sends no request at all.
     */
    private Disposable timer;
    /**
     * The 3-second login retry timer. Success disposes it, and onDestroy disposes it before the
     * SDK reference is nulled.
     */
    private Disposable loginObser;
    // 延时重置发言人期间为 true
    private boolean isSimulating = false;
    public String speakChannel = "";
    /**
     * The cached current channel id that incoming media channel ids are compared against. It is
     * refreshed from preferences on login success and on each other-speaker notice, and set by the
     * channel-change action before the server replies.
     */
    private String currentChannel;
    /**
     * The own user id, loaded once in onCreate and used to name direct-call audio files.
     */
    private String userId;
    /**
     * The server start time of the current direct call, taken from the call reply (24) or the
     * incoming call notice (27).
     */
    public long direct_time;
    /**
     * The server start time of the peer's current talk in a direct call. The end notice builds its
     * file name from it, and resetOtherTalk zeroes it.
     */
    private long mDirectOtherTalkTime;
    private MediaPlayer mMediaPlayer;
    public PopupWindow popupWindow;
    private CountdownView countdownView;
    private TextView tvDirectTitle;
    private TextView tv_end;
    /**
     * Gives the day tag stored in DirectEntity.timeTag, in the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    /**
     * 按键按下状态位
     */
    private int SPEAK_KEY_STATE = 0;

    /**
     * Lazy holder idiom: the JVM creates INSTANCE once, on first access to Holder, with
     * thread-safe class initialisation.
     */
    private static class Holder {
        private static final MsgInteractiveManager INSTANCE = new MsgInteractiveManager();
    }

    public static MsgInteractiveManager getInstance() {
        return MsgInteractiveManager.Holder.INSTANCE;
    }

    /**
     * Guarded by mInteractiveSdk, so repeated calls register nothing twice. The forever-observer
     * is not tied to a lifecycle, so onDestroy must remove it by hand.
     */
    public void onCreate() {
        LogUtils.d("lhz onCreate");
        if (mInteractiveSdk == null) {
            mInteractiveSdk = InteractiveSdk.getInstance();
            userId = PreferenceService.getInstance().getUserId();
            mInteractiveSdk.registerInteractiveObservable(mObserver);
            LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(mActionObserver);
        }
    }

    /**
     * Initialises the SDK with the stored master and slave addresses only when it is not yet
     * initialised. It then connects if the socket is down. If the SDK does not exist yet, onCreate
     * runs first.
     */
    public void checkConnect() {
        if (mInteractiveSdk == null) {
            onCreate();
        }
        LogUtils.d("lhz checkConnect isConnect=" + mInteractiveSdk.isConnected());
        if (!mInteractiveSdk.hasInit()) {
            String masterIp = PreferenceService.getInstance().getMasterIp("");
            String masterPort = PreferenceService.getInstance().getMasterPort("");
            String slaveIp = PreferenceService.getInstance().getSlaveIp();
            String slavePort = PreferenceService.getInstance().getSlavePort();
            String userId = PreferenceService.getInstance().getUserId();
            // Init is skipped when the master IP, master port or user id is empty or the network
            // is down. The connect below is still attempted.
            if (!TextUtils.isEmpty(masterIp) && !TextUtils.isEmpty(masterPort) && !TextUtils.isEmpty(userId) && NetworkUtils.isConnected()) {
                SocketManager.out = false;
                LogUtils.d("checkConnect,", userId, masterPort, slaveIp, slavePort);
                mInteractiveSdk.init(CommonUtils.formatInt(userId), masterIp, CommonUtils.formatInt(masterPort), slaveIp, CommonUtils.formatInt(slavePort));
            }
        }
        if (!mInteractiveSdk.isConnected()) {
            mInteractiveSdk.connect();
        }
    }

    /**
     * Restarts an existing SDK connection. Before onCreate, it only builds and registers the SDK
     * and makes no connection.
     */
    public void reconnect() {
        LogUtils.d("Manager reconnect mInteractiveSdk=" + mInteractiveSdk);
        if (mInteractiveSdk != null) {
            mInteractiveSdk.restartConnect();
        } else {
            onCreate();
        }
    }

    /**
     * screenOffSpeak together with speakTiming marks a screen-off talk under its 31-second limit.
     * Both public requestSpeak and requestStop ignore key events in that state. isSpeakCard
     * records whether the press came from the sound card.
     */
    public boolean isSpeakCard = false;
    public boolean screenOffSpeak = false;
    public boolean speakTiming = false;
    public boolean isLoginSuccess;

    /**
     * 开始息屏对讲
     */
    public void startScreenSpeak() {
        // Starts a talk only when screen mode is on in preferences and a screen-off talk is not
        // already timing. It passes screenOffSpeak=true, so the talk is limited to 31 seconds.
        LogUtils.d("startScreenSpeak,未开启息屏对讲/息屏对讲中，isTiming=" + speakTiming, screenOffSpeak);
        if (PreferenceService.getInstance().isScreenMode(false) && (!screenOffSpeak || !speakTiming)) {
            requestSpeak(true, false);
        }
    }

    /**
     * @param b true：为声卡按下
     */
    public void requestSpeak(boolean b) {
        // The no-play signal is posted before the guard below, so it goes out even when the press
        // is then ignored.
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_NO_PLAY_MESSAGE));
        // 声卡或者点击，息屏对讲中不停止
        if (screenOffSpeak && speakTiming) {
            LogUtils.e("requestSpeak,息屏对讲计时中...,不处理");
            return;
        }
        // A normal press is never a screen-off talk, so the first flag is false.
        requestSpeak(false, b);
    }

    /**
     * The first key source to go down wins: its bit is set only while no bit is set. Example: from
     * 0, checkKeyDown(1) sets 1 and returns true, and a later checkKeyDown(4) returns false.
     */
    private boolean checkKeyDown(int keyState) {
        if (SPEAK_KEY_STATE == 0) {
            SPEAK_KEY_STATE |= keyState;
            return true;
        }
        return false;
    }

    /**
     * True only for the "up" flag of the source that went down, the held bit shifted left once.
     * Example: held 4 (BLE) matches 8, while 2 or 32 do not. It does not clear SPEAK_KEY_STATE.
     */
    private boolean checkKeyUp(int keyState) {
        return SPEAK_KEY_STATE << 1 == keyState;
    }

    /**
     * Counts consecutive failed login replies. Replies one to four each schedule a retry and raise
     * it to 4. The fifth sees 4 > 3, switches host with changeHost and resets the count.
     */
    int requestLogin = 0;

    /**
     * Checks the user's preferences, works out the role from the channel list, and hands off to
     * readySpeak. A closed or forbidden speak setting, or an unpaid live public channel, ends the
     * press with no tone and no request.
     */
    private void requestSpeak(boolean screenOffSpeak, boolean isSpeakCard) {
        // A second press before the first one's 500 ms timer fires cancels it, so only the latest
        // press can post a request.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        if (PreferenceService.getInstance().closeSpeak(false)) {
            ToastUtils.showShort(R.string.close_speak);
            return;
        }

        if (PreferenceService.getInstance().forbidSpeak(false)) {
            ToastUtils.showShort(R.string.forbid_speak);
            return;
        }
        // Stored before the role check because startRecord and the 31-second timer read these
        // fields later.
        this.screenOffSpeak = screenOffSpeak;
        this.isSpeakCard = isSpeakCard;
        //判断当前频道类型和用户角色，也就是发言权限
        String currentChannel = PreferenceService.getInstance().getCurrentChannel();
        // When this list is empty the loop body never runs, so userRole keeps its earlier value
        // and the direct-call override below is not applied.
        List<NewChannelList.ChannelType> allChannelList = BaseApplication.allChannelList;
        for (int i = 0; i < allChannelList.size(); i++) {
            NewChannelList.ChannelType currentChannelList = allChannelList.get(i);
            // Owner gives role 4, the pst user gives 3, and anyone else gives 0.
            if (currentChannel.equals(currentChannelList.getChannelId())) {
                if (!TextUtils.isEmpty(currentChannelList.getOwer())
                        && currentChannelList.getOwer().equals(userId)) {
                    //最上级管理员角色
                    userRole = 4;
                } else if (!TextUtils.isEmpty(currentChannelList.getPst())
                        && currentChannelList.getPst().equals(userId)) {
                    //中间级管理员
                    userRole = 3;
                } else {
                    //普通用户
                    userRole = 0;
                }
                // In live mode a non-private channel is cast to PublicChannel, so a match here
                // must be that type. An active live session (live_status 1) can then raise the
                // role: admin 4, host 3, guest 1.
                if (CtrlServerConfig.getInstance().live && !CommonUtils.isPrivate(currentChannel)) {
                    // 公共频道
                    NewChannelList.PublicChannel publicChannel = (NewChannelList.PublicChannel) currentChannelList;
                    LogUtils.e("requestSpeak", publicChannel.toString(), userId);
                    if (publicChannel.getLive() != null && !TextUtils.isEmpty(publicChannel.getLive().getId())) {
                        if (!TextUtils.isEmpty(currentChannelList.getLive().getAdmin())
                                && currentChannelList.getLive().getAdmin().equals(userId)
                                && currentChannelList.getLive().getLive_status() == 1) {
                            userRole = 4;
                        } else if (!TextUtils.isEmpty(currentChannelList.getLive().getHost())
                                && currentChannelList.getLive().getHost().equals(userId)
                                && currentChannelList.getLive().getLive_status() == 1) {
                            userRole = 3;
                        } else if (!TextUtils.isEmpty(currentChannelList.getLive().getGuest())
                                && currentChannelList.getLive().getGuest().equals(userId)
                                && currentChannelList.getLive().getLive_status() == 1) {
                            userRole = 1;
                        }
                        // Only live channels with a live id reach this payment gate. A false
                        // HomeFragment.isPay returns before readySpeak.
                        if (!HomeFragment.isPay) {
                            LogUtils.d("没有购票，请购票");
                            return;
                        } else {
                            LogUtils.d("购票/免费");
                        }
                    }
                    // Ends the scan on a public-channel match, which also skips the direct-call
                    // override for that entry.
                    break;
                }
            }
            // 直连发言权
            if (isVoiceCalling()) {
                // During a direct call the role is set to 1 for each channel entry scanned before
                // a match or break.
                this.userRole = 1;
            }
        }
        // Receives the stored flags, which readySpeak only passes on to its log line.
        readySpeak(screenOffSpeak, isSpeakCard);
    }

    /**
     * Switches to app volume, plays the right cue (Bluetooth SCO start or the auth tone) and,
     * after 500 ms, posts TYPE_REQUEST_SPEAK with userRole. mActionObserver sends that post to the
     * server. If the network is down, it plays the error tone and stops early.
     */
    private void readySpeak(boolean screenOffSpeak, boolean isSpeakCard) {
        // Saves the outside volume first so changeVolumeToOut can restore it when the talk ends.
        MediaPlayUtil.getInstance().saveOutVolume();
        MediaPlayUtil.getInstance().changeVolumeToApp();
        LogUtils.e("requestSpeak speakState=" + speakState + "**role=" + userRole + "***connected" + isConnected() + "isOtherSpeaking" + isOtherSpeakingByHashMap(), mLastSpeakerId, isVoiceCalling());
        if (!NetworkUtils.isConnected()) {
            MediaPlayUtil.getInstance().playError(CAN_NOT_SPEAK);
            return;
        }
        // 2 is BluetoothProfile.STATE_CONNECTED. With a headset connected, audio goes over SCO and
        // a receiver is registered on the application context.
        if (2 == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)) {
            // 蓝牙耳机
            MediaPlayUtil.getInstance().startSpeakByBle();
            BleDevicesManager.getInstance().registerScoReceiver(BaseApplication.getInstance());
        } else {
            // 播放鉴权提示音
            MediaPlayUtil.getInstance().playSuccess(new MediaPlayUtil.IMediaPlayListener() {

                @Override
                public void onError() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                }
            });
        }
        // Clears a KEY_STATE_BLE_DOWN left by the previous release. Without this, the action
        // handler would drop the new request as "already released".
        speakState = SPEAK_DEFAULT;
        // The local press time in ms, which requestStop resets to 0.
        keyDownTime = TimeUtils.getNowMills();
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        // Runs off the main thread on Rx's default timer scheduler. If requestStop disposes it
        // within 500 ms, no request is sent.
        timer = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_REQUEST_SPEAK).setRole(userRole));
            }
        });
    }

    /**
     * Starts the 31-second limit, but only for screen-off talks; for any other talk it returns
     * without arming a timer. Any earlier timer is disposed first. speakTiming stays true until
     * the timer fires or a stop clears it.
     */
    public void checkSpeakTiming(boolean screenOff, boolean speakCard, boolean isOpenScr) {
        LogUtils.d("checkSpeakTiming", screenOff, speakState);

        // After this step, speakTiming can only still be true if it was set while no live timer
        // existed. The guard below then returns without arming a new one.
        if (timingDisposable != null && !timingDisposable.isDisposed()) {
            timingDisposable.dispose();
            speakTiming = false;
        }
        // The speakCard and isOpenScr arguments do not affect what this method does.
        if (speakTiming) {
            return;
        }
        CommonUtils.formatInt(PreferenceService.getInstance().getLevel());
        // Normal key talks end when the key is released, so they get no timer.
        if (!screenOff) {
            return;
        }

        // 息屏对讲 31 秒后自动结束
        this.timingDisposable = Observable.timer(31, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                LogUtils.d("timingDisposable", speakTiming, screenOffSpeak);
                // If a stop already cleared speakTiming, the timer only restores the outside
                // volume. A still-timed screen-off talk ends through stopScreenSpeak. A timed talk
                // whose screenOffSpeak flag has since been cleared ends through public
                // requestStop.
                if (speakTiming) {
                    if (screenOffSpeak) {
                        MediaPlayUtil.getInstance().stopSpeakByBle();
                        MediaPlayUtil.getInstance().playOff();
                        stopScreenSpeak();
                    } else {
                        MediaPlayUtil.getInstance().stopSpeakByBle();
                        MediaPlayUtil.getInstance().playOff();
                        requestStop();
                    }
                }
                // Runs whether or not the talk was still timing, so the volume always returns to
                // the outside level after 31 seconds.
                MediaPlayUtil.getInstance().changeVolumeToOut();
            }
        });
        // Set after the timer is created, so the guard at the top of the next call sees this talk
        // as timing.
        speakTiming = true;
    }

    /**
     * Ends a screen-off talk only while screen mode is on and the talk is timing. Otherwise it
     * only logs.
     */
    public void stopScreenSpeak() {
        if (PreferenceService.getInstance().isScreenMode(false) && speakTiming) {
            // Cleared before the stop so later key events are no longer ignored by the screen-off
            // guard.
            screenOffSpeak = false;
            // Passes false, so MediaPlayUtil.release is not called on this path.
            requestStop(false);
        } else {
            LogUtils.d("stopScreenSpeak,未开启息屏对讲");
        }
    }


    /**
     * The stop for key and button releases. It does nothing during a timed screen-off talk,
     * because only the 31-second timer or stopScreenSpeak may end that.
     */
    public void requestStop() {
        // 息屏对讲中，不处理
        if (screenOffSpeak && speakTiming) {
            LogUtils.e("requestStop,息屏对讲中...,不处理");
            return;
        }
        // Cancels a request still waiting out its 500 ms delay, so a short tap never reaches the
        // server.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        // Passes true, so any local playback is released before the stop.
        requestStop(true);
    }

    /**
     * The shared stop path. It restores the outside volume, ends an active talk through
     * TYPE_STOP_SPEAK or withdraws a refused one, and leaves speakState at KEY_STATE_BLE_DOWN, the
     * "released" mark that startRecord checks.
     */
    private void requestStop(boolean b) {
        LogUtils.e("requestStop speakState=" + speakState + "**tisTiming=" + speakTiming);
        // Only public requestStop and the interrupt notice (22) pass true. stopScreenSpeak passes
        // false.
        if (b) {
            MediaPlayUtil.getInstance().release();
        }
        if (timingDisposable != null && !timingDisposable.isDisposed()) {
            timingDisposable.dispose();
        }
        // This also runs when the talk never started, undoing the switch to app volume made in
        // readySpeak.
        MediaPlayUtil.getInstance().changeVolumeToOut();
        // 当前是发言状态
        if (speakState == CAN_SPEAK || isRecording()) {
            // The receiver is DIRECT_LISTENER as text, "0" when not in a call. The TYPE_STOP_SPEAK
            // handler parses it back with Integer.parseInt.
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_STOP_SPEAK).setReceiverUser(Integer.toString(DIRECT_LISTENER)));
        }
        // 没有发言权的时候取消抢麦
        if (speakState == CAN_NOT_SPEAK) {
            // After a refusal, tells the SDK to stop sending media.
            dealSendMedia(false);
        }
        // Marks the key as released. A grant arriving after this point is turned straight into a
        // stop by startRecord.
        speakState = KEY_STATE_BLE_DOWN;
        keyDownTime = 0;
        // Unmutes playback, which TYPE_MUTE_PLAY may have muted.
        setMuteStatus(false);
        speakTiming = false;
    }

    /**
     * 收到对讲请求应答接口
     *
     * @param event 抢麦回复
     */
    private void startRecord(MSEvent event) {
        // Failure events built by mActionObserver carry null data. Only the success branch below
        // reads getData().
        if (event.isSuccess()) {
            LogUtils.d("startRecord", speakState);
            // 已松开按键，直接中断
            if (speakState == KEY_STATE_BLE_DOWN) {
                // Set to CAN_SPEAK first so the requestStop below sees an active talk, posts
                // TYPE_STOP_SPEAK and gives the just-granted mic back. That call still returns
                // early during a timed screen-off talk.
                speakState = CAN_SPEAK;
                requestStop();
                return;
            }
            // Not released yet: the mic is kept. The start-record action, the 31-second check and
            // media sending follow in that order.
            speakState = CAN_SPEAK;
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_START_RECORD).setReceiverUser(Integer.toString(DIRECT_LISTENER)));
            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
            // Starts the 31-second limit, which applies only to screen-off talks.
            checkSpeakTiming(screenOffSpeak, isSpeakCard, CommonUtils.isPublicChannel(currentChannel));
            // The server start time names the recording file in onRecordFinish. The local grant
            // time lets endTalk estimate the server end time.
            mTalkTime = event.getData().getStartTime();
            mLocalTalkTime = TimeUtils.getNowMills();
            // Starts sending media only after the record-start action has been posted.
            dealSendMedia(true);
        } else {
            // A refusal also runs on the offline and not-logged-in paths, which are sent here with
            // a synthesized type-8 event.
            speakState = CAN_NOT_SPEAK;
            // A refused screen-off talk must not be ended again by a leftover 31-second timer.
            if (timingDisposable != null) {
                timingDisposable.dispose();
            }
            dealSendMedia(false);
            if (screenOffSpeak) {
                // 息屏对讲
                screenOffSpeak = false;
                // A refused screen-off request also clears the screen-off flag, so later key
                // events are not ignored. Both branches play the same error tone.
                MediaPlayUtil.getInstance().playError(CAN_NOT_SPEAK);
            } else {
                MediaPlayUtil.getInstance().playError(CAN_NOT_SPEAK);
            }
        }
    }

    /**
     * 免扰时间处理
     */
    private long noDisturbStartTime;
    /**
     * The current quiet window as epoch ms, set by setNoDisturb. canPlay suppresses playback
     * inside it only when noDisturbing is true.
     */
    private long noDisturbEndTime;
    /**
     * The last millisecond of the local day that the window was computed for. Once both it and the
     * window end have passed, canPlay recomputes the window.
     */
    private long todayEndTime;
    /**
     * Whether the weekday the window belongs to is in the user's chosen set of days.
     */
    private boolean noDisturbing;

    /**
     * Turns a daily quiet period into today's epoch window and decides whether its weekday is
     * enabled. start and end are seconds after local midnight, multiplied by 1000 and added to the
     * day start. A null time clears the window so nothing is suppressed.
     */
    public void setNoDisturb(NoDisturbTime time) {
        // A failure part-way through is logged, and any fields already assigned keep their new
        // values.
        if (time != null) {
            try {
                // 免扰时间处理
                long dayMills = 1000 * 60 * 60 * 24;
                // Rounds the current local time down to a whole day, then subtracts the zone's raw
                // offset to get this day's start as an epoch time. The raw offset ignores daylight
                // saving. For example, at UTC+8 the offset is 28,800,000 ms, so local midnight lands
                // eight hours before the UTC day boundary, also between 00:00 and 08:00.
                long offset = TimeZone.getDefault().getRawOffset();
                long todayStartTime = (TimeUtils.getNowMills() + offset) / dayMills * dayMills - offset;
                // Day start plus 86,400,000 minus 1: the last millisecond before the next local
                // midnight.
                todayEndTime = todayStartTime + dayMills - 1;
                // Example: 22:00 is 79,200 s, which gives 79,200,000 ms.
                long startMills = time.getStart() * 1000;
                long endMills = time.getEnd() * 1000;
                // Equal start and end also count as crossing midnight. With both at 0, the window
                // runs from today's midnight to tomorrow's.
                if (startMills >= endMills) {
                    // 免扰时间跨天
                    if (TimeUtils.getNowMills() < (todayStartTime + endMills)) {
                        // 昨天的 开始时间加时间
                        noDisturbStartTime = todayStartTime - dayMills + startMills;
                        //今天的结束时间
                        noDisturbEndTime = todayStartTime + endMills;
                        // Example for 22:00 to 07:00 checked at 03:00: the window began yesterday
                        // at 22:00, so yesterday's weekday decides whether it applies.
                        String dateStr = TimeUtils.getChineseWeek(noDisturbStartTime);
                        // Takes the last character of TimeUtils.getChineseWeek's text and checks
                        // whether time.getWeek() contains it.
                        String subSequence = (String) dateStr.subSequence(dateStr.length() - 1, dateStr.length());
                        noDisturbing = time.getWeek().contains(subSequence);
                    } else {
                        // 今天结束时间 + 1 天
                        String dateStr = TimeUtils.getChineseWeek(TimeUtils.getNowMills());
                        // After today's 07:00 end has passed (say at 12:00), the next window runs
                        // from today 22:00 to 07:00 tomorrow, so today's weekday decides.
                        String subSequence = (String) dateStr.subSequence(dateStr.length() - 1, dateStr.length());
                        noDisturbing = time.getWeek().contains(subSequence);
                        noDisturbStartTime = todayStartTime + startMills;
                        noDisturbEndTime = todayStartTime + endMills + dayMills;
                    }
                } else {
                    // A same-day window, such as 12:00 to 14:00, lies within today and uses
                    // today's weekday.
                    String dateStr = TimeUtils.getChineseWeek(TimeUtils.getNowMills());
                    String subSequence = (String) dateStr.subSequence(dateStr.length() - 1, dateStr.length());
                    noDisturbing = time.getWeek().contains(subSequence);
                    noDisturbStartTime = todayStartTime + startMills;
                    noDisturbEndTime = todayStartTime + endMills;
                }
                // Only converts both bounds to text for the debug log.
                Date startTime = new Date();
                startTime.setTime(noDisturbStartTime);
                String format = TimeUtils.date2String(startTime);
                Date endTime = new Date();
                endTime.setTime(noDisturbEndTime);
                String format2 = TimeUtils.date2String(endTime);
                LogUtils.d("startTime=" + format + "**endTime=" + format2 + "**noDisturbing=" + noDisturbing);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            // Zeroing the bounds makes canPlay's final check always return true.
            noDisturbing = false;
            todayEndTime = 0;
            noDisturbStartTime = 0;
            noDisturbEndTime = 0;
        }
    }

    /**
     * Returns false only while inside an enabled quiet window. The stored setting is parsed from
     * JSON on each call. A missing or closed setting always allows playback.
     */
    private boolean canPlay() {
        // 免扰时间限制
        NoDisturbTime time = GsonUtils.fromJson(PreferenceService.getInstance().getMessageDisturb(), NoDisturbTime.class);
        if (time == null) {
            return true;
        }
        // clickTime 0 means the quiet setting was never applied. Both modes then ignore the
        // window.
        long clickTime = time.getClickTime();
        if (time.isClose()) {
            return true;
        } else {
            long now = TimeUtils.getNowMills();
            boolean noDisturbing;
            // Loop mode repeats every enabled weekday. Otherwise the setting lasts 7 days from
            // clickTime: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int.
            if (time.isLoop()) {
                if (clickTime != 0) {
                    noDisturbing = this.noDisturbing;
                } else {
                    noDisturbing = false;
                }
            } else {
                //一周内有效
                if (clickTime == 0 || (now - clickTime) > 1000 * 60 * 60 * 24 * 7) {
                    // The mode decision is taken from the field before the rollover below can
                    // refresh it.
                    noDisturbing = false;
                } else {
                    noDisturbing = this.noDisturbing;
                }
            }

            // 跨天
            if (TimeUtils.getNowMills() > todayEndTime && TimeUtils.getNowMills() > noDisturbEndTime) {
                // Recomputes when the clock is past both the computed day's end and the window's
                // end, so a window computed yesterday moves forward.
                setNoDisturb(time);
            }
            // Before the window starts, playback is always allowed. Otherwise playback is blocked
            // only when noDisturbing holds and now lies within the window, bounds included.
            if (TimeUtils.getNowMills() < noDisturbStartTime) {
                return true;
            } else return !(noDisturbing && TimeUtils.getNowMills() >= noDisturbStartTime && TimeUtils.getNowMills() <= noDisturbEndTime);
        }
    }

    /**
     * False before onCreate and after onDestroy, because the SDK reference is null then.
     */
    public boolean isConnected() {
        return mInteractiveSdk != null && mInteractiveSdk.isConnected();
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    /**
     * Reads only mLastSpeakerId, where -1 means nobody is talking.
     */
    public boolean isOtherSpeaking() {
        return mLastSpeakerId != -1;
    }

    /**
     * Scans mediaChannelList, not channelHashMap, and returns true if the cached current channel
     * got a packet in the last 500 ms. Only exact channel ids match here, with no private-prefix
     * rule.
     */
    public boolean isOtherSpeakingByHashMap() {
        for (SpeakChannel speakChannel : mediaChannelList) {
            if (speakChannel.getChannel().equals(currentChannel)) {
                if (TimeUtils.getNowMills() - speakChannel.getReceiveMediaTime() < 500) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRecording() {
        return mInteractiveSdk != null && mInteractiveSdk.isRecording();
    }

    /**
     * 切换频道
     */
    private void changeChannel(String currentChannel, String destinationChannel) {
        // Sends nothing unless both ids parse to positive numbers and differ. Empty ids, ids of 0
        // and same-channel switches are ignored.
        if (!TextUtils.isEmpty(currentChannel) && !TextUtils.isEmpty(destinationChannel)) {
            int cur = CommonUtils.formatInt(currentChannel);
            int des = CommonUtils.formatInt(destinationChannel);
            if (cur > 0 && des > 0 && cur != des) {
                // Stored for the type-5 retry. Because each failed reply resends the pair, a
                // switch the server keeps refusing is retried once per failure.
                mDestinationId = destinationChannel;
                mCurrentChannelId = currentChannel;
                // Stamps the channel being left as listened up to now.
                updateRecordTime(currentChannel, 0);
                mInteractiveSdk.changeChannel((byte) 0, cur, des);
            }
        }
    }

    /**
     * Sets the channel's lastUpdateTime to now in seconds minus offsetTime, via an asynchronous DB
     * lookup. A missing row, or a timestamp that is empty or "0", is left unchanged. Example: now
     * 1,000,000 s with offset 180 stores "999820".
     */
    public void updateRecordTime(String channelId, long offsetTime) {
        LogUtils.d("updateRecordTime,channelId=" + channelId);
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                // 更新频道最后接听时间
                if (entity != null && !TextUtils.isEmpty(entity.lastUpdateTime) && !"0".equals(entity.lastUpdateTime)) {
                    entity.lastUpdateTime = (TimeUtils.getNowMills() / 1000 - offsetTime) + "";
                    DBManager.saveChannel(entity);
                }
            }
        });
    }

    /**
     * Unregisters the socket observer before logging out and closing, removes the bus observer,
     * and then clears all talk state. onCreate builds everything again from scratch.
     */
    public void onDestroy() {
        LogUtils.d("lhz onDestroy");
        if (mInteractiveSdk != null) {
            mInteractiveSdk.unregisterInteractiveObservable(mObserver);
            // The logout posted as MSAction 3 just before this call would only arrive after the
            // close, so it is sent here.
            if (isLoginSuccess) {
                mInteractiveSdk.logout();
            }
            // The retry callback calls mInteractiveSdk.logon, so it has to be disposed before the
            // reference is nulled below.
            if (loginObser != null && !loginObser.isDisposed()) {
                loginObser.dispose();
            }
            mInteractiveSdk.close();
            // Nulling the reference makes onCreate's guard build and register a fresh SDK next
            // time, and makes mActionObserver ignore actions until then.
            mInteractiveSdk = null;
            LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(mActionObserver);
        }
        // Runs even when the SDK was already null.
        reset();
    }

    /**
     * Puts speak, login, channel and quiet-window state back to the values a fresh instance starts
     * with. DIRECT_LISTENER, the other static fields, mediaChannelList, requestLogin and the Rx
     * timers other than timingDisposable are left as they are.
     */
    private void reset() {
        userRole = -1;
        speakState = SPEAK_DEFAULT;
        keyDownTime = 0;
        screenOffSpeak = false;
        // Drops only the reference. A 31-second timer already scheduled still fires.
        timingDisposable = null;
        speakTiming = false;
        mCurrentChannelId = "";
        mDestinationId = "";
        isLoginSuccess = false;
        mLastSpeakerId = -1;
        mHighGradeId = -1;
        mTalkTime = 0;
        mLastTalkEndTime = 0;
        mLocalTalkTime = 0;
        mDirectOtherTalkTime = 0;
        isSimulating = false;
        noDisturbing = false;
        // Old in-progress talk entries are dropped. Their 2-second timers may still run, but they
        // only remove keys.
        channelHashMap.clear();
    }

    /**
     * True when the current channel, or a matching private channel, got a packet in the last 1,000
     * ms. The fast-channel auto-switch uses it to stay in a channel that is still active.
     */
    private boolean hasChannelMediaData(){
        for (SpeakChannel speakChannel : mediaChannelList) {
            if (speakChannel.getChannel().equals(currentChannel)) {
                if (TimeUtils.getNowMills() - speakChannel.getReceiveMediaTime() < 1000) {
                    return true;
                }
            }else if(CommonUtils.isPrivate(currentChannel)&&CommonUtils.isPrivate(speakChannel.getChannel())){
                // For private ids the match is by prefix. A 5-character current id matches any
                // longer id that starts with it, and a longer current id matches a shorter stored
                // id it starts with. Example: "12345" matches "1234567" either way round.
                if (currentChannel.length()==5){
                    if (TimeUtils.getNowMills() - speakChannel.getReceiveMediaTime() < 1000 &&speakChannel.getChannel().startsWith(currentChannel)) {
                        return true;
                    }
                }else {
                    if (TimeUtils.getNowMills() - speakChannel.getReceiveMediaTime() < 1000 &&currentChannel.startsWith(speakChannel.getChannel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * socket回调接口
     */
    private ReceiveObserver mObserver = new ReceiveObserver() {
        // A 300 ms timer that clears mLastSpeakerId after direct-call media stops. Each packet
        // restarts it.
        private Disposable subscribe;
        @Override
        public void onReceiveMsgData(ResultEntity result) {
            // Handles each control reply by type, then reposts it on "MS_EVENT". Some branches
            // return first and skip that post: a login failure that switches host, a failed
            // channel switch, own-talk ends already handled, every other-speaker notice during a
            // direct call, and the fast-channel checks.
            final short type = result.getType();
            final ResultData data = result.getBody();
            // The case-10 branch may later replace the data's start time before this event is
            // posted.
            MSEvent event = new MSEvent().setType(type).setData(data);
            if(mInteractiveSdk!=null){
                LogUtils.e("返回类型--->"+result.getTypeString()+"---返回结果--->" + data.isSuccess() + "**num=" + data.getOnlinePeople(),"直连返回结果-->"+data.getDirectResponseStatus());
            }
            // 处理数据
            switch (type) {
                // Login reply. On failure it retries with credentials read now, after 3 s. On
                // success it clears in-progress talks and caches the current channel.
                case 2: // 登录回复
                    isLoginSuccess = data.isSuccess();
                    if (!isLoginSuccess) {
                        // From the fifth consecutive failure on, it switches host instead of
                        // retrying. This return skips the MS_EVENT post.
                        if(requestLogin > 3){
                            // 多次登录失败后切换服务器
                            mInteractiveSdk.changeHost();
                            requestLogin = 0;
                            return;
                        }

                        requestLogin ++;
                        // Credentials are read at failure time, so the retry uses them even if
                        // preferences change during the 3-second wait.
                        int channelId = CommonUtils.formatInt(PreferenceService.getInstance().getCurrentChannel());
                        String key = PreferenceService.getInstance().getLoginToken();
                        String ccno = PreferenceService.getInstance().getLoginCCNO();
                        String uuid = CommonUtils.getUUID();
                        if (loginObser != null && !loginObser.isDisposed()) {
                            loginObser.dispose();
                        }

                        // Only the latest retry is kept: any earlier pending retry was disposed
                        // just above.
                        loginObser = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {//延时3秒重新登录
                                // Uses the login CCNO when one exists and falls back to the user's
                                // own short number. A retry is skipped when the token is empty or
                                // the channel id is not positive.
                                if (TextUtils.isEmpty(ccno)) {
                                    // 拿不到登录短号时，使用用户短号鉴权
                                    String userCcno = PreferenceService.getInstance().getUserCcno();
                                    if (!TextUtils.isEmpty(key) && channelId > 0) {
                                        mInteractiveSdk.logon(channelId, key, userCcno, uuid);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(key) && channelId > 0) {
                                        mInteractiveSdk.logon(channelId, key, ccno, uuid);
                                    }
                                }
                            }
                        });
                    } else {

                        // Entries from before the reconnect can never get their end notice
                        // matched, so they are dropped.
                        channelHashMap.clear();
                        requestLogin = 0;
                        if (loginObser != null && !loginObser.isDisposed()) {
                            loginObser.dispose();
                        }
                        // Refreshes the cached channel that incoming media is compared against.
                        currentChannel = PreferenceService.getInstance().getCurrentChannel();
                    }
                    break;

                // Channel-switch reply. A failure resends the stored pair and skips the MS_EVENT
                // post.
                case 5: // 切换频道回复
                    if (!data.isSuccess()) {
                        changeChannel(mCurrentChannelId, mDestinationId);
                        return;
                    }
                    // Success stops the 30-second timer and local playback so audio from the old
                    // channel does not carry over.
                    stopDelayTimer();
                    mInteractiveSdk.stopPlay(true);
                    resetOtherTalk();
                    mLastSpeakerId = -1;
                    // Records that the user entered the destination channel.
                    CommonUtils.putEnterChannel(PreferenceService.getInstance().getUserId(), mDestinationId);
                    // Forces the next requestSpeak to compute the role again for the new channel.
                    userRole = -1;
                    break;

                // Mic grant or refusal, handled by startRecord.
                case 8: // 抢麦回复
                    startRecord(event);
                    break;

                // Interrupt notice. It acts only when the notice carries a nonzero role and the
                // SDK is recording. Calling the private stop skips the screen-off guard, so even a
                // timed screen-off talk is cut.
                case 22: // 中断发言通知
                    LogUtils.d("中断发言通知",isRecording());
                    if(data.getRole()!=0 && isRecording()){
                        MediaPlayUtil.getInstance().requestAudioFocus(false);
                        if (speakState == CAN_SPEAK) {
                            if (screenOffSpeak) {
                                screenOffSpeak = false;
                            }
                        }
                        // Passes true, so local playback is released too.
                        requestStop(true);
                    }
                    break;

                // Direct-call reply. Status 0 means the peer accepted: it stores the start, saves
                // a call-start row unless burn-after-listening is on, and shows the call popup.
                // Any other status abandons the call.
                case 24: // 直连请求回复
                    if (data.getDirectResponseStatus() == 0) {
                        direct_time = event.getData().getStartTime();
                        // With burn-after-listening on, no call record is kept.
                        if (!PreferenceService.getInstance().isListenBurn()) {
                            DirectEntity directEntity = new DirectEntity();
                            directEntity.speakUserId = "0";
                            // The call's start row: type 2, as no talk's device type, keeps its key
                            // (the path) apart from a talk begun in the same second.
                            directEntity.path = CommonUtils.getDirectAudioName(userId, event.getData().getStartTime(), Integer.toString(DIRECT_LISTENER), 2);
                            directEntity.timeTag = dateFormat.format(direct_time);
                            directEntity.time = direct_time;
                            directEntity.audioTime = "0";
                            directEntity.save();
                        }
                        MsgInteractiveManager.getInstance().mLastSpeakerId = -1;
                        MediaPlayUtil.getInstance().changeVolumeToApp();
                        // The popup looks up the peer by the id stored when the call was
                        // requested.
                        showDirectPop(Integer.toString(DIRECT_LISTENER));
                    } else {
                        // Clearing the peer id ends the "calling" state that isVoiceCalling
                        // reports.
                        DIRECT_LISTENER = 0;
                        // The cast requires the top activity to be a BaseActivity.
                        BaseActivity activity = (BaseActivity) ActivityUtils.getTopActivity();
                        activity.showToast("无法与对方通联，请稍后重试！", 2000);
                    }
                    break;

                // End of own talk. In a call, it saves the recorded file's duration as a
                // DirectEntity. Otherwise it drops the server's notice when endTalk already posted
                // one for the same talk, and passes it on with the recorded start time when it did
                // not.
                case 10: // 本人发言结束
                    // A server end time, compared below with the end time endTalk estimated.
                    long endTime = data.getEndTime();
                    setMuteStatus(false);
                    // Direct-call talks are saved here instead of being passed on, and the return
                    // below skips the MS_EVENT post.
                    if (DIRECT_LISTENER > 0) {
                        // 直连录音文件存储结束
                        // The peer is read now: ending the call clears DIRECT_LISTENER before the
                        // user lookup below calls back.
                        final String listener = Integer.toString(DIRECT_LISTENER);
                        // The same path onRecordFinish writes to, keyed by the start time stored
                        // at grant.
                        String audioPath = CommonUtils.getDirectAudioPath(userId, mTalkTime, listener, 1);
                        // Preparing a player on the file reads its duration. After an IOException
                        // it is only printed, and getDuration is still read from the unprepared
                        // player.
                        MediaPlayer mPlayer = new MediaPlayer();
                        try {
                            mPlayer.setDataSource(audioPath);
                            mPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        long duration = mPlayer.getDuration();
                        mPlayer.release();
                        // The row is saved inside this asynchronous user lookup, which is why the
                        // peer id had to be read above.
                        DBManager.getUser(userId, new DBManager.DbBack<UserEntity>() {
                            @Override
                            public void onBack(UserEntity object) {
                                if (!PreferenceService.getInstance().isListenBurn()) {
                                    DirectEntity entity = new DirectEntity();
                                    entity.speakUserId = PreferenceService.getInstance().getUserId();
                                    // The name puts the stored preference user first when it
                                    // equals the id loaded at onCreate, and the peer first
                                    // otherwise.
                                    if (entity.speakUserId.equals(userId)) {
                                        entity.path = CommonUtils.getDirectAudioName(userId, mTalkTime, listener, 1);
                                    } else {
                                        entity.path = CommonUtils.getDirectAudioName(listener, mTalkTime, userId, 1);
                                    }
                                    entity.timeTag = dateFormat.format(mTalkTime);
                                    entity.time = mTalkTime;
                                    entity.avatar = object.avatar;
                                    entity.isOpenName = object.isopen;
                                    entity.speakName = object.nickName;
                                    entity.speakCcon = object.callNumber;
                                    entity.audioTime = duration + "";
                                    // Skips the save when a row with the same path exists, so a
                                    // repeated notice creates no duplicate.
                                    DirectEntity temp = SQLite.select().from(DirectEntity.class).where(DirectEntity_Table.path.eq(entity.path)).querySingle();
                                    if (temp == null) entity.save();
                                }
                            }
                        });
                        return;
                    }
                    // 0 means no talk of ours is open, for example one already closed by an
                    // earlier notice. The notice is then dropped.
                    if (mTalkTime == 0) {
                        return;
                    }
                    // Under 300 ms from the end time endTalk already posted counts as the same
                    // talk. Example: estimated 1,003,000 and server 1,003,120 differ by 120, so
                    // this notice is dropped. If endTalk has not run, mLastTalkEndTime is 0 and
                    // the difference is large.
                    if ( Math.abs(endTime - mLastTalkEndTime) < 300) {
                        mTalkTime = 0;
                        mLastTalkEndTime = 0;
                        return;
                    }
                    // Subscribers get the grant-time start of this talk, then the talk's times are
                    // cleared so a repeat is dropped.
                    event.setData(data.setStartTime(mTalkTime));
                    mTalkTime = 0;
                    mLastTalkEndTime = 0;
                    break;

                // Another user started (status 0) or ended (status 1) a talk. GenerateMessage
                // first tracks or saves its audio. The rest handles volume, focus, the current
                // speaker and the fast-channel auto-switch.
                case 11: // 他人发言开始/结束通知
                    // A pending one-second clear from an earlier end notice must not wipe a
                    // speaker who has just started.
                    if (OtherEndChangeOut != null && !OtherEndChangeOut.isDisposed()) {
                        OtherEndChangeOut.dispose();
                    }
                    GenerateMessage(event);
                    // During a direct call, notices about channel talks (receiver 0) are ignored.
                    // Each direct-call branch returns, skipping the MS_EVENT post.
                    if (isVoiceCalling()) {
                        LogUtils.d("他人开始发言", data.getUserId() + "getSpeakStatus=" + (data.getSpeakStatus() == 0), data.getReceiverUser());
                        if (data.getReceiverUser() == 0) {
                            return;
                        }
                        if (data.getSpeakStatus() == 0 && data.getStartTime() > 0) {
                            MediaPlayUtil.getInstance().saveOutVolume();
                            MediaPlayUtil.getInstance().changeVolumeToApp();
                        }
                        if (data.getSpeakStatus() == 1) {
                            MediaPlayUtil.getInstance().requestAudioFocus(false);
                            // One second after the peer stops, the speaker is cleared and the
                            // outside volume restored, even when the id check below fails.
                            OtherEndChangeOut = Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    mLastSpeakerId = -1;
                                    MediaPlayUtil.getInstance().changeVolumeToOut();
                                }
                            });
                            // An end notice from anyone other than the tracked speaker is logged
                            // and otherwise ignored.
                            if (mLastSpeakerId != data.getUserId()) {
                                LogUtils.e("error talk notify");
                                return;
                            }
                            mLastSpeakerId = -1;
                            resetOtherTalk();
                            stopDelayTimer();
                        }
                        return;
                    }
                    // Any notice while a speaker is tracked stops the 30-second timer. An end
                    // notice from that same speaker clears it right away.
                    if (mLastSpeakerId != -1) {
                        stopDelayTimer();
                        if (data.getSpeakStatus() == 1 && mLastSpeakerId == data.getUserId()) {
                            mLastSpeakerId = -1;
                        }
                    }
                    int speakChannelId = data.getChannelId();
                    // Refreshed here so the fast-channel checks below compare against the channel
                    // now stored in preferences.
                    currentChannel = PreferenceService.getInstance().getCurrentChannel();
                    // A start with a real start time switches to app volume before any media
                    // arrives.
                    if (data.getSpeakStatus() == 0 && data.getStartTime() > 0) {
                        boolean listenChannel = PreferenceService.getInstance().isListenChannel();
                        MediaPlayUtil.getInstance().saveOutVolume();
                        MediaPlayUtil.getInstance().changeVolumeToApp();
                        // With channel listening on, a start in one of the user's fast channels
                        // can switch the user there, unless the user holds the mic, is already in
                        // that channel, or the current channel had media in the last second.
                        if (listenChannel) {
                            // 监听快捷频道，有人发言时切换过去
                            List<FastChannel> allFastChannel = CommonUtils.getAllFastChannel();
                            // The mic and same-channel checks do not depend on the fast channel,
                            // so the first non-null entry decides them. A return from the loop
                            // also skips the volume handling below and the MS_EVENT post.
                            for (int i = 0; i < allFastChannel.size(); i++) {
                                FastChannel fastChannel = allFastChannel.get(i);
                                if (fastChannel != null) {
                                    LogUtils.d("监听", fastChannel.getId(), speakChannelId, isRecording(), speakState, speakChannel);
                                    if (speakState == CAN_SPEAK) {
                                        return;
                                    }
                                    if (currentChannel.equals("" + speakChannelId)) {
                                        return;
                                    }
                                    // Public fast channels must match the speaking channel
                                    // exactly. Private ones match by prefix in either direction.
                                    if (!CommonUtils.isPrivate(fastChannel.getId())) {
                                        if (fastChannel.getId().equals("" + speakChannelId)) {
                                            if (hasChannelMediaData()) {
                                                return;
                                            }
                                            // The preference is written first, and the posted
                                            // action carries the old channel so changeChannel can
                                            // send the pair. The action handler then updates
                                            // currentChannel.
                                            PreferenceService.getInstance().setCurrentChannel("" + fastChannel.getId());
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel, "" + fastChannel.getId()));
                                            break;
                                        }
                                    } else if (fastChannel.getId().startsWith("" + speakChannelId) || ("" + speakChannelId).startsWith(fastChannel.getId())) {
                                        if (hasChannelMediaData()) {
                                            return;
                                        }
                                        PreferenceService.getInstance().setCurrentChannel("" + fastChannel.getId());
                                        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel, "" + fastChannel.getId()));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // End of someone else's talk outside a call: release focus, clear the speaker
                    // after one second, and stop the 30-second timer.
                    if (data.getSpeakStatus() == 1) {
                        MediaPlayUtil.getInstance().requestAudioFocus(false);
                        OtherEndChangeOut = Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                mLastSpeakerId = -1;
                            }
                        });
                        // An end notice with a nonzero role lifts the sender filter in
                        // receiveData.
                        if (data.getRole() != 0) {
                            mHighGradeId = -1;
                        }
                        mLastSpeakerId = -1;
                        resetOtherTalk();
                        stopDelayTimer();
                    }
                    break;

                // Signal level, stored as text in preferences.
                case 15: // 信号通知
                    PreferenceService.getInstance().setLevel(event.getData().getLevel() + "");
                    break;

                // Listen notice. controlStatus 1 stamps the current channel as listened up to now.
                case 16: // 监听通知
                    if (event.getData().getControlStatus() == 1) {
                        updateRecordTime(PreferenceService.getInstance().getCurrentChannel(), 0);
                    }
                    break;

                case 26:
                    LogUtils.d("TYPE_DIRECTLY_END_RESPONSE");
                    break;

                // Incoming direct-call notice. Status 0 starts a call from fromUser, and any other
                // status ends the current one. The casts require the top activity to be a
                // BaseActivity.
                case 27: // 直连通知
                    BaseActivity topActivity = (BaseActivity) ActivityUtils.getTopActivity();
                    int receiverUser = event.getData().getReceiverUser();
                    int fromUser = event.getData().getFromUser();
                    if (event.getData().getDirectStatus() == 0) {
                        // An incoming call cuts the user's own talk: it stops recording with
                        // receiver 0.
                        if (speakState == CAN_SPEAK) {
                            mInteractiveSdk.stopRecord(0);
                        }
                        // Set before anything else here so the popup, tones and later talk
                        // handling all treat the caller as the peer.
                        DIRECT_LISTENER = fromUser;
                        LogUtils.d("TYPE_DIRECTLY_NOTIFY 发起直连者" + DIRECT_LISTENER + "直连频道" + event.getData().getDirectId() + "接受直连者" + (event.getData().getDirectId() ^ DIRECT_LISTENER));
                        direct_time = event.getData().getStartTime();
                        topActivity.callDimissPopo();
                        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_NO_PLAY_MESSAGE));
                        MsgInteractiveManager.getInstance().mLastSpeakerId = -1;
                        MsgInteractiveManager.getInstance().resetOtherTalk();
                        MediaPlayUtil.getInstance().saveOutVolume();
                        MediaPlayUtil.getInstance().changeVolumeToApp();
                        MediaPlayUtil.getInstance().playDirectSuccess();
                        showDirectPop("" + fromUser);
                        // Saves the call-start row with device type 2, the same scheme the
                        // outgoing path uses, unless burn-after-listening is on.
                        if (!PreferenceService.getInstance().isListenBurn()) {
                            DirectEntity entity = new DirectEntity();
                            entity.speakUserId = "0";
                            entity.path = CommonUtils.getDirectAudioName("" + fromUser, event.getData().getStartTime(), "" + receiverUser, 2);
                            entity.timeTag = dateFormat.format(direct_time);
                            entity.time = direct_time;
                            entity.audioTime = "0";
                            entity.save();
                        }
                    } else {
                        // Runs while DIRECT_LISTENER still holds the peer, so an active talk's
                        // TYPE_STOP_SPEAK is addressed to that peer.
                        MsgInteractiveManager.getInstance().requestStop();
                        MediaPlayUtil.getInstance().saveOutVolume();
                        MediaPlayUtil.getInstance().changeVolumeToApp();
                        MediaPlayUtil.getInstance().playDirectEnd();
                        if (popupWindow != null) {
                            topActivity.bgAlpha(1f);
                            popupWindow.dismiss();
                        }
                        // Cleared after the stop above has used it.
                        DIRECT_LISTENER = 0;
                        LogUtils.e("TYPE_DIRECTLY_NOTIFY_END", PreferenceService.getInstance().getUserId(), fromUser, receiverUser);
                        // When the call record screen is on top, it reloads its list.
                        if (topActivity instanceof DirectRecordActivity) {
                            topActivity.getDirectRecord();
                        }
                    }
                    break;
            }
            // Reached only through a break: branches that return skip this post.
            LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(event);
        }

        // Routes each media packet. Outside a call it updates per-channel activity and plays only
        // current-channel channel audio. In a call it plays only direct audio. Both paths then
        // append the packet to any matching in-progress file.
        @Override
        public void onReceiveMediaData(int senderId, MediaEntity mediaEntity) {
            if (!isVoiceCalling()) {
                // 更新各频道最后收到语音的时间
                boolean temp = true;
                // Stays empty unless a channel that counts as current got media in the last 1,500
                // ms.
                String channel = "";
                // Packet channel ids are compared as text. A known channel gets its sender and
                // time updated, and an unknown one gets a new entry.
                for (SpeakChannel ChannelList : mediaChannelList) {
                    if (ChannelList.getChannel().equals(mediaEntity.getChannelId() + "")) {
                        ChannelList.setUserid(senderId + "");
                        ChannelList.setReceiveMediaTime(TimeUtils.getNowMills());
                        temp = false;
                    }
                }
                if (temp) {
                    SpeakChannel channelList = new SpeakChannel();
                    channelList.setUserid(senderId + "");
                    channelList.setChannel(mediaEntity.getChannelId() + "");
                    channelList.setReceiveMediaTime(TimeUtils.getNowMills());
                    mediaChannelList.add(channelList);
                }
                // 查找当前频道正在发言的频道
                for (SpeakChannel ChannelList : mediaChannelList) {
                    // An exact match with the current channel wins at once. Prefix matches apply
                    // only when the current channel is private, using the same 5-character rule as
                    // hasChannelMediaData.
                    if (currentChannel.equals(ChannelList.getChannel()) && TimeUtils.getNowMills() - ChannelList.getReceiveMediaTime() < 1500) {
                        channel = currentChannel;
                        break;
                    }
                    if (!CommonUtils.isPrivate(currentChannel)) {
                        continue;
                    }
                    if (currentChannel.length()==5){
                        if (ChannelList.getChannel().startsWith(currentChannel) && TimeUtils.getNowMills() - ChannelList.getReceiveMediaTime() < 1500) {
                            channel=ChannelList.getChannel();
                            break;
                        }
                    }else{
                        if (currentChannel.startsWith(ChannelList.getChannel()) && TimeUtils.getNowMills() - ChannelList.getReceiveMediaTime() < 1500) {
                            channel=ChannelList.getChannel();
                            break;
                        }
                    }
                }

                LogUtils.d(channel + "    )))))))     "+mediaEntity.getReceiverPeople()+"     (((((((    "+!isRecording());
                // Plays only while not recording, only when the packet's channel equals the active
                // channel found above, and only when it has no direct receiver (receiverPeople 0).
                if (!isRecording()&&channel.equals(mediaEntity.getChannelId())&&mediaEntity.getReceiverPeople()==0) receiveData(senderId, mediaEntity);

            } else {
                LogUtils.d("mediaChannelList", mediaEntity.getChannelId(), isVoiceCalling(),mediaEntity.getReceiverPeople());
                // Stops any local clip so call audio is not mixed with it.
                if (MediaPlayUtil.getInstance().isPlaying()) {
                    MediaPlayUtil.getInstance().release();
                }
                if (subscribe != null && !subscribe.isDisposed()) {
                    subscribe.dispose();
                    subscribe = null;
                }
                // Restarted per packet, so the speaker is cleared 300 ms after the last one.
                subscribe = Observable.timer(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        MsgInteractiveManager.this.mLastSpeakerId = -1;
                    }
                });
                MsgInteractiveManager.this.mLastSpeakerId = senderId;
                // A nonzero receiverPeople marks a direct-call packet. Channel audio is not played
                // during a call.
                if(mediaEntity.getReceiverPeople()!=0){// 只播放直连语音
                    receiveData(senderId, mediaEntity);
                }
            }
            final MediaEntity mediaEntity1 = mediaEntity;
            // Runs on both paths, so audio is saved even when it is not played.
            saveLocalFile(mediaEntity1);
        }

        // Appends the packet to the file of each matching in-progress talk, on SimpleTaskThread. A
        // channel entry matches by channel id, and a direct entry by listener equal to the
        // packet's receiverPeople. Each matching entry gets a new 2-second expiry.
        private void saveLocalFile(final MediaEntity mediaEntity1) {

            for (final Map.Entry<String, SpeakChannel> entry : channelHashMap.entrySet()) {
                SpeakChannel disposableValue = entry.getValue();
                // Every entry's expiry timer is disposed first. Only the entries this packet
                // matches get a new one.
                if (disposableValue.getSubscribe() != null && !disposableValue.getSubscribe().isDisposed()) {
                    disposableValue.getSubscribe().dispose();
                    disposableValue.setSubscribe(null);
                }
                // Channel entries match on their channel id. The write appends under
                // AUDIO_DIR/parent folder/file name.
                if (disposableValue.getChannel().equals(mediaEntity1.getChannelId())) {
                    LogUtils.d("频道保存到文件", disposableValue.getFileName(), mediaEntity1.getData(), channelHashMap.toString());
                    SimpleTaskThread.exec(new Runnable() {
                        @Override
                        public void run() {
                            FileIOUtils.writeFileFromBytesByStream(UnifyConstant.AUDIO_DIR+ "/" + disposableValue.getFilePname() + "/" + disposableValue.getFileName(), mediaEntity1.getData(), true);
                        }
                    });
                    // If no packet arrives for 2 s, the entry is removed and mTalkTime is zeroed.
                    // The timer is observed on the main thread.
                    disposableValue.setSubscribe(Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            channelHashMap.remove(entry.getKey());
                            mTalkTime = 0;
                            LogUtils.d("saveLocalFile", speakChannel, entry.getKey(), disposableValue.getChannel());
                        }
                    }));
                }else if(disposableValue.getListener() == mediaEntity1.getReceiverPeople()){
                    // Direct-call packets go to the entry GenerateMessage built with the receiver
                    // as its listener. Its expiry removes only the entry.
                    LogUtils.d("直连保存到文件", disposableValue.getFileName(), disposableValue.getFilePname(), channelHashMap.toString());
                    SimpleTaskThread.exec(new Runnable() {
                        @Override
                        public void run() {
                            FileIOUtils.writeFileFromBytesByStream(UnifyConstant.AUDIO_DIR+ "/" + disposableValue.getFilePname() + "/" + disposableValue.getFileName(), mediaEntity1.getData(), true);
                        }
                    });
                    disposableValue.setSubscribe(Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            channelHashMap.remove(entry.getKey());
                        }
                    }));
                }
            }
        }

        // Called with the encoded recording. It writes in call mode to the direct-call file, and
        // otherwise to the channel file named from the grant start time. Both writes run on
        // SimpleTaskThread.
        @Override
        public void onRecordFinish(byte[] encodeData, boolean timeOut) {
            final String userId = PreferenceService.getInstance().getUserId();
            // 直连录音
            if (DIRECT_LISTENER > 0) {
                // The path is built when the task runs, so it uses the mTalkTime and
                // DIRECT_LISTENER values of that moment.
                SimpleTaskThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        FileIOUtils.writeFileFromBytesByChannel(CommonUtils.getDirectAudioPath(userId, mTalkTime, Integer.toString(DIRECT_LISTENER), 1), encodeData, true, true);
                    }
                });
            } else {
                // 当前频道
                final String audioPath = CommonUtils.getAudioPath(userId, mTalkTime, 1);
                // The path here is fixed before the task is queued, so a later change to mTalkTime
                // does not redirect the write.
                SimpleTaskThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("onRecordFinish" + encodeData.length);
                        FileIOUtils.writeFileFromBytesByChannel(audioPath, encodeData, true, true);
                        // Called after the write, so the file is complete when the synthesized end
                        // event reaches subscribers.
                        endTalk();
                    }
                });
            }
        }

        // Logs on as soon as the socket connects, with the same credential rules as the login
        // retry.
        @Override
        public void onConnectSuccess() {
            // Stays false until the login reply (type 2) reports success.
            isLoginSuccess = false;
            int channelId = CommonUtils.formatInt(PreferenceService.getInstance().getCurrentChannel());
            String key = PreferenceService.getInstance().getLoginToken();
            String ccno = PreferenceService.getInstance().getLoginCCNO();
            String uuid = CommonUtils.getUUID();
            LogUtils.d("onConnectSuccess", ccno, uuid);
            // Falls back to the user's short number when no login CCNO is stored. No logon is sent
            // with an empty token or a non-positive channel.
            if (TextUtils.isEmpty(ccno)) {
                // 拿不到登录短号时，使用用户短号鉴权
                String userCcno = PreferenceService.getInstance().getUserCcno();
                if (!TextUtils.isEmpty(key) && channelId > 0) {
                    mInteractiveSdk.logon(channelId, key, userCcno, uuid);
                }
            } else {
                if (!TextUtils.isEmpty(key) && channelId > 0) {
                    mInteractiveSdk.logon(channelId, key, ccno, uuid);
                }
            }
        }

        // On a drop after a successful login, it stops playback, stamps the channel 180 s back and
        // clears the talk state. The login flag is reset in any case.
        @Override
        public void onSocketClose() {
            LogUtils.e("onSocketClose,isLoginSuccess=" + isLoginSuccess);
            // Skipped when the socket closes before a login succeeded.
            if (isLoginSuccess) {
                //断开连接，停止播放
                mInteractiveSdk.stopPlay(true);
                // The 180-second offset places the stamp 3 minutes before the drop.
                updateRecordTime(PreferenceService.getInstance().getCurrentChannel(), 180);
                stopDelayTimer();
                resetOtherTalk();
                // Restores the outside volume unless a local clip is still playing.
                if (!MediaPlayUtil.getInstance().isPlaying()) {
                    MediaPlayUtil.getInstance().changeVolumeToOut();
                }
            }
            isLoginSuccess = false;
        }
    };

    /**
     * 界面动作回调
     */
    private Observer<MSAction> mActionObserver = new Observer<MSAction>() {
        // Turns bus actions from the screens into SDK calls. Every action is ignored while the SDK
        // is null, that is before onCreate or after onDestroy.
        @Override
        public void onChanged(MSAction action) {
            if (action == null || mInteractiveSdk == null) {
                return;
            }
            switch (action.getType()) {
                // Runs once readySpeak's 500 ms delay has passed.
                case MSAction.TYPE_REQUEST_SPEAK: // 请求发言
                    // A key released in the meantime (KEY_STATE_BLE_DOWN) cancels the request.
                    if (speakState == KEY_STATE_BLE_DOWN) {
                        return;
                    }
                    if (!NetworkUtils.isConnected()) {
                        // Offline: builds a failed grant reply of type 8 with null data. It
                        // publishes the reply and runs startRecord's refusal path.
                        MSEvent event = new MSEvent().setType((short) 8).setData(null);
                        LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(event);
                        startRecord(event);
                        return;
                    }
                    // Only a logged-in, connected session sends the request. The role and the
                    // direct peer (0 outside a call) go with it.
                    if (isLoginSuccess && mInteractiveSdk.isConnected()) {
                        MediaPlayUtil.getInstance().requestAudioFocus(true);
                        mInteractiveSdk.requestSpeak(action.getRole(), DIRECT_LISTENER);
                    } else {
                        // Connected but not logged in: it retries logon. Disconnected: it starts
                        // checkConnect. Either way this attempt fails at once.
                        if (isConnected()) {
                            int channelId = CommonUtils.formatInt(PreferenceService.getInstance().getCurrentChannel());
                            String key = PreferenceService.getInstance().getLoginToken();
                            String ccno = PreferenceService.getInstance().getLoginCCNO();
                            String uuid = CommonUtils.getUUID();
                            LogUtils.d("onConnectSuccess", ccno, uuid);
                            if (TextUtils.isEmpty(ccno)) {
                                String userCcno = PreferenceService.getInstance().getUserCcno();
                                LogUtils.d("鉴权参数ccno为空", "ccno:" + userCcno);
                                if (!TextUtils.isEmpty(key) && channelId > 0) {
                                    mInteractiveSdk.logon(channelId, key, userCcno, uuid);
                                }
                            } else {
                                if (!TextUtils.isEmpty(key) && channelId > 0) {
                                    mInteractiveSdk.logon(channelId, key, ccno, uuid);
                                }
                            }
                        } else {
                            checkConnect();
                        }
                        // The user hears the refusal now and has to press again once the session
                        // is up.
                        MediaPlayUtil.getInstance().playError(CAN_NOT_SPEAK);
                        MediaPlayUtil.getInstance().changeVolumeToOut();
                        MSEvent event = new MSEvent().setType((short) 8).setData(null);
                        LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(event);
                        startRecord(event);
                    }
                    break;
                // Stops recording toward the receiver sent by requestStop. Integer.parseInt throws
                // if that text is not a number.
                case MSAction.TYPE_STOP_SPEAK: // 停止发言
                    MediaPlayUtil.getInstance().requestAudioFocus(false);
                    mInteractiveSdk.stopRecord(Integer.parseInt(action.getReceiverUser()));
                    MediaPlayUtil.getInstance().release();
                    setMuteStatus(false);
                    break;
                // Ignored during a direct call. Otherwise the switch is sent, and currentChannel
                // is updated right away instead of waiting for the type-5 reply.
                case MSAction.TYPE_CHANGE_CHANNEL: // 切换频道
                    if (MsgInteractiveManager.getInstance().isVoiceCalling()) {
                        return;
                    }
                    changeChannel(action.getCurrentChannel(), action.getDestinationChannel());
                    currentChannel = action.getDestinationChannel();
                    break;
                case MSAction.TYPE_LOG_OUT:
                    mInteractiveSdk.logout();
                    break;
                case MSAction.TYPE_START_RECORD: // 开始录音
                    // The receiver text passes through as given: DIRECT_LISTENER, or "0" outside a
                    // call.
                    mInteractiveSdk.startRecord(true, action.getReceiverUser());
                    break;
                case MSAction.TYPE_MUTE_PLAY:
                    setMuteStatus(action.isMute());
                    break;
                case MSAction.TYPE_SEND_MEDIA:
                    dealSendMedia(action.isCanSpeak());
                    break;
                // The peer is stored before the request, so the reply (24) and its popup know who
                // was called.
                case MSAction.TYPE_DIRECTLY_REQUEST: // 发起直连
                    DIRECT_LISTENER = Integer.parseInt(action.getReceiverUser());
                    mInteractiveSdk.requestDirectly(action.getFromUser(), Integer.toString(DIRECT_LISTENER));
                    break;
                // DIRECT_LISTENER is not cleared here. directEnd does that after posting this
                // action.
                case MSAction.TYPE_DIRECTLY_END_REQUEST: // 结束直连
                    LogUtils.d("发送结束直连请求", DIRECT_LISTENER);
                    mInteractiveSdk.requestDirectlyEnd(action.getFromUser(), action.getReceiverUser(), "");
                    break;
            }
        }
    };

    /**
     * Tracks another user's talk from a type-11 notice. A start (status 0 with a start time) opens
     * a channelHashMap entry named for the file that saveLocalFile fills. An end closes the entry
     * and, when the file is over 189 bytes, saves it with its duration as a direct-call row or a
     * channel message.
     */
    private void GenerateMessage(MSEvent event) {
        //收到某个人或者频道的发言
        if (event.getData().getSpeakStatus() == 0 && event.getData().getStartTime() > 0) {
            //判断是频道或者直连
            DBManager.getUser(event.getData().getUserId() + "", new DBManager.DbBack<UserEntity>() {
                // Fetches and caches the speaker from the server when the local row has an empty
                // user id.
                @Override
                public void onBack(UserEntity object) {
                    // Only the userId is checked here, so the callback's object is assumed to be
                    // non-null.
                    if (TextUtils.isEmpty(object.userId))
                        getUser(event.getData().getUserId() + "");
                }
            });
            // Posted for every talk start, whether channel or direct.
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_NO_PLAY_MESSAGE));

            // A positive receiver marks a direct-call talk. The file name puts the speaker first
            // and this user second.
            if (event.getData().getReceiverUser() > 0) {
                //直连
                mDirectOtherTalkTime = event.getData().getStartTime();
                // The name also serves as the map key that the end notice has to rebuild.
                String audioName = CommonUtils.getDirectAudioName(event.getData().getUserId() + "",
                        event.getData().getStartTime(), userId + "", event.getData().getDeviceType());
                final String audioParentName = CommonUtils.getAudioParentName(event.getData().getStartTime());
                // The entry has an empty channel and the receiver as its listener, so
                // saveLocalFile matches it by the packet's receiverPeople.
                SpeakChannel mSpeakChannelEntity = new SpeakChannel(""
                        , event.getData().getUserId() + ""
                        , ""
                        , event.getData().getStartTime()
                        , event.getData().getReceiverUser()
                        , audioName
                        , audioParentName);
                LogUtils.d("直连  开始发言", event.getData().getReceiverUser(),audioName,audioParentName);
                final String finalAudioName2 = audioName;
                // If no media arrives within 2 s, the entry is dropped and mTalkTime is zeroed.
                // Each packet re-arms this timer in saveLocalFile.
                mSpeakChannelEntity.setSubscribe(Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        channelHashMap.remove(finalAudioName2);
                        mTalkTime = 0;
                        LogUtils.d("直连  开始发言 Disposable", speakChannel, finalAudioName2);
                    }
                }));
                // A repeated start with the same name replaces the entry. The old entry's timer is
                // not disposed here and still removes that key when it fires.
                channelHashMap.put(audioName, mSpeakChannelEntity);
            } else {
                //频道
                final String audioName = CommonUtils.getOtherAudioName(event.getData().getUserId() + ""
                        , event.getData().getStartTime()
                        , event.getData().getDeviceType()
                        , event.getData().getChannelId() + "");
                // Files are grouped into a parent folder derived from the start time.
                String audioParentName = CommonUtils.getAudioParentName(event.getData().getStartTime());
                // Channel entries have listener 0 and match packets by channel id.
                SpeakChannel mSpeakChannelEntity = new SpeakChannel(event.getData().getChannelId() + ""
                        , event.getData().getUserId() + ""
                        , ""
                        , event.getData().getStartTime()
                        , 0
                        , audioName
                        , audioParentName);
                // The same 2-second expiry as for direct talks.
                mSpeakChannelEntity.setSubscribe(Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        channelHashMap.remove(audioName);
                        mTalkTime = 0;
                        LogUtils.d("频道  开始发言 Disposable", speakChannel, audioName);
                    }
                }));
                LogUtils.d("频道  开始发言",event.getData().getReceiverUser() ,audioName, audioParentName);
                channelHashMap.put(audioName, mSpeakChannelEntity);
            }

        } else {
            // 结束发言
            if (event.getData().getReceiverUser() > 0) {
                //直连
                long time = mDirectOtherTalkTime;
                // The start time is copied before the asynchronous lookup, so the row keeps it
                // even if a new talk changes the field first.
                LogUtils.d("jisadsa", time);
                // The key is rebuilt from the start time stored at the start notice. The file path
                // uses the end notice's own start time.
                final String audioName = CommonUtils.getDirectAudioName(event.getData().getUserId() + "",
                        mDirectOtherTalkTime, userId + "", event.getData().getDeviceType());
                final String audioPath = CommonUtils.getDirectAudioPath(event.getData().getUserId() + "",
                        event.getData().getStartTime(), userId + "",  event.getData().getDeviceType());
                // Files of 189 bytes or less, including missing ones, are discarded: the entry and
                // its timer are removed, and no row is written.
                long fileLength = FileUtils.getFileLength(audioPath);
                if (fileLength <= 189) {
                    //文件过小则过滤
                    //移除缓存的发言记录
                    SpeakChannel channelEntity = channelHashMap.remove(audioName);
                    if (channelEntity != null) {
                        if (channelEntity.getSubscribe() != null && !channelEntity.getSubscribe().isDisposed()) {
                            channelEntity.getSubscribe().dispose();
                        }
                    }
                    return;
                } else {
                    // The row is written inside this asynchronous lookup. The entry is removed
                    // below without waiting for it.
                    DBManager.getUser(event.getData().getUserId() + "", new DBManager.DbBack<UserEntity>() {
                        @Override
                        public void onBack(UserEntity object) {
                            // Reads the duration by preparing a player on the file. An IOException
                            // is only printed.
                            MediaPlayer mPlayer = new MediaPlayer();
                            try {
                                mPlayer.setDataSource(audioPath);
                                mPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            long duration = mPlayer.getDuration();
                            mPlayer.release();
                            // 判断是否焚毁消息
                            String stat = object.stat;
                            boolean burned = false;
                            if (stat != null) {
                                // Bit 0x0400 (1024) of the speaker's stat marks
                                // burn-after-listening messages, which are not saved. Example:
                                // stat "1536" gives 1536 & 1024 = 1024, so the message is burned.
                                // A non-numeric stat makes Integer.valueOf throw.
                                burned = (Integer.valueOf(stat) & 0x0400) == 1024;
                            }
                            if (!burned) {
                                DirectEntity entity = new DirectEntity();
                                entity.speakUserId = event.getData().getUserId() + "";
                                entity.path = audioName;
                                entity.audioTime = duration + "";
                                entity.isOpenName = object.isopen;
                                entity.avatar = object.avatar;
                                entity.speakName = object.nickName;
                                entity.speakCcon = object.callNumber;
                                entity.time = time;
                                entity.timeTag = dateFormat.format(time);
                                // Looks for an existing row with the same path before saving.
                                DirectEntity mTemp = SQLite.select().from(DirectEntity.class).where(DirectEntity_Table.path.eq(entity.path)).querySingle();
                                if (mTemp == null) {
                                    entity.save();
                                }
                                entity.save();
                                LogUtils.d("他人结束发言", entity.speakUserId + "**path =" + entity.path + "** timeTag = " + entity.timeTag + "**time =" + mDirectOtherTalkTime + "**audioTime =" + entity.audioTime + "endTime =" + event.getData().getEndTime());
                            }
                        }
                    });
                }
                //移除缓存的发言记录
                SpeakChannel channelEntity = channelHashMap.remove(audioName);
                // Disposing the timer stops its later remove from zeroing mTalkTime.
                if (channelEntity != null) {

                    if (channelEntity.getSubscribe() != null && !channelEntity.getSubscribe().isDisposed()) {
                        channelEntity.getSubscribe().dispose();
                    }
                }
            } else {
                //频道
                final String audioName = CommonUtils.getOtherAudioName(event.getData().getUserId() + ""
                        , event.getData().getStartTime()
                        , event.getData().getDeviceType()
                        , event.getData().getChannelId() + "");
                // The channel key and path are both built from this end notice's own start time,
                // device type and channel.
                final String audioPath = CommonUtils.getOtherAudioPath(event.getData().getUserId() + ""
                        , event.getData().getStartTime()
                        , event.getData().getDeviceType()
                        , event.getData().getChannelId() + "");
                // The size check uses the same 189-byte cutoff as direct calls, and the size is
                // also stored in the message row.
                long fileLength = FileUtils.getFileLength(audioPath);
                LogUtils.e("频道  结束发言",audioName,audioPath,fileLength);
                if (fileLength <= 189) {
                    //文件过小则过滤
                    //移除缓存的发言记录
                    SpeakChannel channelEntity = channelHashMap.remove(audioName);
                    if (channelEntity != null) {
                        if (channelEntity.getSubscribe() != null && !channelEntity.getSubscribe().isDisposed()) {
                            channelEntity.getSubscribe().dispose();
                        }
                    }
                    return;
                } else {
                    //先查发言人信息，再保存消息
                    DBManager.getUser(event.getData().getUserId() + "", new DBManager.DbBack<UserEntity>() {
                        // Saves the channel message and notifies the chat page, unless the
                        // speaker's stat has the burn bit set.
                        @Override
                        public void onBack(UserEntity object) {
                            LogUtils.d("结束发言  onBack", Thread.currentThread().getName());
                            // Only checks whether the file exists. The result is not used.
                            File file = new File(audioPath);
                            FileUtils.isFileExists(file);
                            MediaPlayer mPlayer = new MediaPlayer();
                            try {
                                mPlayer.setDataSource(audioPath);
                                mPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            long duration = mPlayer.getDuration();
                            mPlayer.release();
                            String stat = object.stat;
                            boolean burned = false;
                            // Read inside the callback, so a channel switch during the lookup
                            // decides where the message is filed.
                            String currentChannel=PreferenceService.getInstance().getCurrentChannel();
                            if (stat != null) {
                                burned = (Integer.valueOf(stat) & 0x0400) == 1024;
                            }
                            if (!burned) {
                                //保存消息到本地数据库
                                MessageEntity mMessageEntity = new MessageEntity();
                                // The messageId is the same audio name, which is what the
                                // duplicate check below looks up.
                                mMessageEntity.messageId = CommonUtils.getOtherAudioName(event.getData().getUserId() + ""
                                        , event.getData().getStartTime()
                                        , event.getData().getDeviceType()
                                        , event.getData().getChannelId() + "");
                                mMessageEntity.audioName = CommonUtils.getOtherAudioName(event.getData().getUserId() + ""
                                        , event.getData().getStartTime()
                                        , event.getData().getDeviceType()
                                        , event.getData().getChannelId() + "");
                                mMessageEntity.userId = event.getData().getUserId() + "";
                                mMessageEntity.channelId = event.getData().getChannelId() + "";
                                // A private-channel message whose id is a prefix of, or has as
                                // prefix, the current private channel is filed under the current
                                // channel, so that channel's chat shows it.
                                if(CommonUtils.isPrivate(currentChannel)){
                                    if((event.getData().getChannelId() + "").startsWith(currentChannel))mMessageEntity.channelId=currentChannel;
                                    if(currentChannel.startsWith(event.getData().getChannelId() + ""))mMessageEntity.channelId=currentChannel;
                                }
                                mMessageEntity.audioLength = duration + "";
                                mMessageEntity.createTime = event.getData().getStartTime() + "";
                                //远程路径: 日期/文件名
                                mMessageEntity.remoteFilePath = TimeUtils.millis2String(CommonUtils.formatLong(event.getData().getStartTime() + ""), new SimpleDateFormat("yyyyMMdd",Locale.getDefault()))+"/"+CommonUtils.getOtherAudioName(event.getData().getUserId() + ""
                                        , event.getData().getStartTime()
                                        , event.getData().getDeviceType()
                                        , event.getData().getChannelId() + "");
                                // The size measured before the lookup.
                                mMessageEntity.audioSize = fileLength + "";
                                mMessageEntity.speakName = object.nickName;
                                mMessageEntity.speakCcon = object.callNumber;
                                mMessageEntity.isOpenName = object.isopen;
                                mMessageEntity.avatar = object.avatar;
                                // Saved only when no row with this messageId exists, so a repeated
                                // end notice adds nothing.
                                MessageEntity temp = SQLite.select().from(MessageEntity.class).where(MessageEntity_Table.messageId.eq(mMessageEntity.messageId)).querySingle();
                                LogUtils.d("其他用户发言通知", mMessageEntity.toString(),temp==null?"":"11111");
                                if (temp == null) mMessageEntity.save();
                                //通知聊天页面
                                String channelId = event.getData().getChannelId() + "";
                                // The chat page is notified only for messages of the current
                                // channel: exact id for public channels, prefix in either
                                // direction for private ones.
                                if(CommonUtils.isPrivate(currentChannel)){
                                    if (CommonUtils.isPrivate(channelId)&&(channelId.startsWith(currentChannel)||currentChannel.startsWith(channelId)))LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_SPEAK_MESSAGE).setMessageEntity(mMessageEntity).setMessageEntityType(1));
                                }else {
                                    if (currentChannel.equals(channelId))LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_SPEAK_MESSAGE).setMessageEntity(mMessageEntity).setMessageEntityType(1));
                                }
                            }
                        }
                    });
                }
                //移除缓存的发言记录
                SpeakChannel channelEntity = channelHashMap.remove(audioName);
                // The entry is removed right after the lookup is queued, whether or not a row is
                // saved later.
                if (channelEntity != null) {
                    if (channelEntity.getSubscribe() != null && !channelEntity.getSubscribe().isDisposed()) {
                        channelEntity.getSubscribe().dispose();
                    }
                }
            }
        }
    }

    /**
     * Plays one incoming packet after the speaker and quiet-time checks. It restarts the 30-second
     * speaker reset and stops any local clip first.
     */
    private void receiveData(int senderId, MediaEntity mediaEntity) {
        // Packets that arrive while dealMessage is clearing the speaker are dropped.
        if (isSimulating) {
            return;
        }
        // In the current channel, a tracked senior speaker (mHighGradeId) blocks everyone else,
        // and the sender becomes the current speaker.
        if (currentChannel.equals(mediaEntity.getChannelId())) {
            if (mHighGradeId != -1 && senderId != mHighGradeId) {
                return;
            }
            mLastSpeakerId = senderId;
        }
        // Each accepted packet pushes the 30-second speaker reset back.
        startDelayTimer();
        if (MediaPlayUtil.getInstance().isPlaying()) {
            MediaPlayUtil.getInstance().release();
        }
        // With speak closed in preferences nothing is played, not even outside the quiet window.
        if (!PreferenceService.getInstance().closeSpeak(false)) {
            MediaPlayUtil.getInstance().requestAudioFocus(true);
            //免扰时间内不播放
            if(canPlay()) mInteractiveSdk.play(mediaEntity, true);
        }
    }

    /**
     * The server start time of the user's own granted talk. It names the recording file, and case
     * 10 and the 2-second entry expiries zero it.
     */
    private long mTalkTime;
    /**
     * The end time endTalk estimated and posted. Case 10 uses it to drop the server's matching end
     * notice.
     */
    private long mLastTalkEndTime;
    /**
     * The local clock when the grant arrived, the base for endTalk's estimate.
     */
    private long mLocalTalkTime;

    /**
     * Publishes a type-10 end event of its own for a channel talk once the recording is written.
     * It does nothing when mTalkTime is already 0.
     */
    private void endTalk() {
        if (mTalkTime != 0) {
            // Server start plus local time elapsed since the grant. Example: start 1,000,000,
            // grant at local 5,000 and now 8,000 give 1,003,000.
            mLastTalkEndTime = TimeUtils.getNowMills() - mLocalTalkTime + mTalkTime;
            // Built with device type 1 and status 0, so subscribers read it like a server end
            // notice.
            MSEvent event = new MSEvent()
                    .setType((short) 10)
                    .setData(new ResultData()
                            .setStartTime(mTalkTime)
                            .setDeviceType((byte) 1)
                            .setEndTime(mLastTalkEndTime)
                            .setStatus((short) 0));
            LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(event);
        }
    }

    /**
     * true starts streaming the recorded media. false stops it and releases audio focus.
     */
    private void dealSendMedia(boolean speakStart) {
        if (speakStart) {
            mInteractiveSdk.sendMediaMsg();
        } else {
            MediaPlayUtil.getInstance().requestAudioFocus(false);
            mInteractiveSdk.notSendMediaMsg();
        }
    }

    // true 静音
    private void setMuteStatus(boolean isStart) {
        // Null-safe, because requestStop and case 10 can run after onDestroy has nulled the SDK.
        if(mInteractiveSdk!=null)mInteractiveSdk.setMute(isStart);
    }

    /**
     * Removes any pending message before posting, so only one 30-second reset is ever pending.
     */
    private void startDelayTimer() {
        stopDelayTimer();
        // The delay starts at the last packet accepted by receiveData.
        mHandler.sendEmptyMessageDelayed(DELAY_MESSAGE, mDelayPeriod);
    }

    private void stopDelayTimer() {
        mHandler.removeMessages(DELAY_MESSAGE);
    }

    /**
     * Runs on the main looper 30 s after the last accepted packet and clears mLastSpeakerId if a
     * speaker is still tracked.
     */
    @Override
    public void dealMessage(Message msg) {
        LogUtils.e("重置speakId");
        switch (msg.what) {
            case DELAY_MESSAGE:
                // Logs and does nothing when the speaker was already cleared.
                if (mLastSpeakerId <= -1) {
                    LogUtils.e("error");
                    return;
                }
                // isSimulating is true only around the clear, and receiveData drops packets while
                // it is set.
                isSimulating = true;
                mLastSpeakerId = -1;
                isSimulating = false;
                break;
        }
    }

    /**
     * Zeroing it means a later direct-call end notice builds its file name with start time 0.
     */
    public void resetOtherTalk() {
        mDirectOtherTalkTime = 0;
    }

    /**
     * Caches a user looked up by number from the server, including the stat field whose 0x0400 bit
     * marks burn-after-listening. Failures are ignored.
     */
    private void getUser(String code) {
        String mTypes = "1";
        // Type "1" is passed as-is to the search API.
        CtrlApiUser.searchUser(this, mTypes, code, new RequestCallback<BaseResponse<SearchUserInfoResult>>() {
            @Override
            public void onSuccess(BaseResponse<SearchUserInfoResult> data) {
                if (data != null && data.isSuccess() && data.getData() != null) {
                    SearchUserInfoResult user = data.getData();
                    UserEntity entity = new UserEntity();
                    entity.userId = user.getUserId();
                    entity.nickName = user.getName();
                    entity.phoneNumber = user.getPhone();
                    entity.callNumber = user.getCallNumber();
                    entity.avatar = CommonUtils.getAvatarHeader() + user.getImg();
                    entity.level = user.getLv();
                    entity.isopen = user.getOpenName();
                    // stat is what GenerateMessage's burn check reads.
                    entity.stat = user.getStat();
                    entity.save();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }
        );
    }

    /**
     * 显示直连弹窗
     */
    private void showDirectPop(String receiverUserId) {
        // The cast requires the top activity to be a BaseActivity.
        BaseActivity topActivity = (BaseActivity) ActivityUtils.getTopActivity();
        // The popup and its views are built once and reused for later calls.
        initDirectPop();
        // Dims the screen behind the popup. Every dismissal path resets it to 1.
        topActivity.bgAlpha(0.5f);
        LogUtils.e("showDirectPop", receiverUserId);
        // Showing again, and restarting the countdown, is skipped when the popup is already
        // visible.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(topActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // 120,000 ms gives a 2-minute call. When it reaches zero, the listener in
            // initDirectPop ends the call.
            countdownView.start(120000);
        }
        DBManager.getUser(receiverUserId, new DBManager.DbBack<UserEntity>() {
            @Override
            public void onBack(UserEntity object) {
                // A cached call number fills the title at once. Without one, searchUser fetches
                // the user and fills it in if the popup is still open.
                if (!TextUtils.isEmpty(object.callNumber)) {
                    String title = String.format("已建立与 %s 的专用频段", object.callNumber);
                    tvDirectTitle.setText(title);
                } else {
                    searchUser(receiverUserId);
                }
            }
        });
    }

    /**
     * Builds the call popup once. Its countdown end and its end button both dismiss it and stop
     * any talk. The button always ends the call; the countdown ends it only if a call is still
     * active.
     */
    private void initDirectPop() {
        if (popupWindow == null) {
            // Inflated with the application context, so the view outlives any one activity.
            View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.pop_direct, null, false);
            popupWindow = new PopupWindow(view,
                    (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.dp_px_1026),
                    (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.dp_px_600), false);
            popupWindow.setOutsideTouchable(false);
            tvDirectTitle = (TextView) view.findViewById(R.id.tv_direct_titile);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
            countdownView = (CountdownView) view.findViewById(R.id.mTvTimeRemaining);
            // 倒计时结束自动结束直连
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                // The countdown end first dismisses the popup and stops any talk.
                @Override
                public void onEnd(CountdownView cv) {
                    LogUtils.d("countdownView  finish");
                    ((BaseActivity) ActivityUtils.getTopActivity()).bgAlpha(1f);
                    popupWindow.dismiss();
                    MsgInteractiveManager.getInstance().requestStop();
                    // The incoming end notice clears DIRECT_LISTENER before this runs. directEnd
                    // then runs only when the call is still active.
                    if (MsgInteractiveManager.getInstance().isVoiceCalling()) {
                        directEnd();
                    }
                }
            });
            // The end button ends the call even if the peer has already hung up.
            tv_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) ActivityUtils.getTopActivity()).bgAlpha(1f);
                    popupWindow.dismiss();
                    MsgInteractiveManager.getInstance().requestStop();
                    directEnd();
                }
            });
            // Any other dismissal also restores the brightness of the activity that is on top at
            // that moment.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((BaseActivity) ActivityUtils.getTopActivity()).bgAlpha(1f);
                }
            });
        }
    }

    /**
     * Ends the call locally. It plays the end tone, posts the end request with the current peer,
     * refreshes the top activity's call record and clears DIRECT_LISTENER.
     */
    public void directEnd() {
        String userId = PreferenceService.getInstance().getUserId();
        MediaPlayUtil.getInstance().saveOutVolume();
        MediaPlayUtil.getInstance().changeVolumeToApp();
        MediaPlayUtil.getInstance().playDirectEnd();
        BaseActivity topActivity = (BaseActivity) ActivityUtils.getTopActivity();
        // The request is posted while DIRECT_LISTENER still names the peer. Clearing it first
        // would address the request to "0".
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_DIRECTLY_END_REQUEST).setFromUser(userId).setReceiverUser(Integer.toString(DIRECT_LISTENER)));
        topActivity.getDirectRecord();
        // Cleared last, after the posted action has captured the peer. The TYPE_CHANGE_CHANNEL
        // action is accepted again from here on.
        DIRECT_LISTENER = 0;
    }

    /**
     * Caches the looked-up user and, if the call popup is showing, puts their call number in its
     * title. Unlike getUser, it does not store stat. Failures are ignored.
     */
    private void searchUser(String code) {
        CtrlApiUser.searchUser(this, "1", code, new RequestCallback<BaseResponse<SearchUserInfoResult>>() {
            @Override
            public void onSuccess(BaseResponse<SearchUserInfoResult> data) {
                if (data != null && data.isSuccess() && data.getData() != null) {
                    SearchUserInfoResult user = data.getData();
                    UserEntity entity = new UserEntity();
                    entity.userId = user.getUserId();
                    entity.nickName = user.getName();
                    entity.phoneNumber = user.getPhone();
                    entity.callNumber = user.getCallNumber();
                    entity.avatar = CommonUtils.getAvatarHeader() + user.getImg();
                    entity.level = user.getLv();
                    entity.isopen = user.getOpenName();
                    // The title is set only while the popup is open, so a reply after the call has
                    // ended is only cached.
                    entity.save();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        String title = String.format("已建立与 %s 的专用频段", user.getCallNumber());
                        tvDirectTitle.setText(title);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
