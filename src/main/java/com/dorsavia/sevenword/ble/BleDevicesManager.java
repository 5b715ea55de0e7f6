/*
 * Links a BLE push-to-talk headset to the app's channel features and announces its state with the
 * iflytek speech synthesizer. init configures FastBle and creates the synthesizer, and start wires
 * the BleBtaDevice callback and registers the Bluetooth state receiver. Headset events arrive in
 * the internal callback made by setBatCallBack, which announces connect and disconnect changes and
 * forwards every event to the registered listeners. A fast click steps to the next of five stored
 * fast channels, speaks its name and posts an MS_ACTION to switch, first joining the channel
 * through the API if needed. Spoken PCM chunks are gathered in container and replayed through
 * MediaPlayUtil once synthesis completes.
 */
package com.dorsavia.sevenword.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.EnterGroupBean;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.event.BleAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.utils.SystemTTS;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Reached only through getInstance, so the receivers, the synthesizer listener and the connection
 * state are shared by every caller.
 */
public class BleDevicesManager {
    private        Uri     uri_one         = Uri.parse(
            "android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.one);
    private        Uri     uri_two         = Uri.parse(
            "android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.two);
    private        Uri     uri_three       = Uri.parse(
            "android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.three);
    private        Uri     uri_four        = Uri.parse(
            "android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.four);
    private        Uri     uri_five        = Uri.parse(
            "android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.five);
    /**
     * Static, so setmTts and init both replace the one synthesizer that startSpeak and
     * switchChannelSound use, and a null here makes both of them toast and return.
     */
    private static SpeechSynthesizer mTts;
    private        int              initCount      = 5;
    private        String           mEngineType    = SpeechConstant.TYPE_CLOUD;
    private        String           voicer         = "xiaoyan";
    /**
     * Holds the PCM chunks of the current synthesis in arrival order; onEvent appends to it and
     * onCompleted writes it out and empties it.
     */
    private        Vector<byte[]>   container      = new Vector<byte[]>();
    private        BleBtaDevice     mBleBtaDevice;
    private        List<AbsBleCallBack> mBtaCallBackList;
    private        SystemTTS systemTTS;


    // 初始为未知状态
    int lastState = -2;

    /**
     * Goes false when an announcement starts speaking and true when it completes, so queryChannel
     * drops fast clicks while a channel name is still being spoken.
     */
    boolean isQuery = true;

    /**
     * Set to the spoken text just before each synthesis starts and used in onCompleted to build
     * the report file path, so a new announcement replaces the file name of the one before it.
     */
    public String channelName = "";


    /**
     * Passed to every startSpeaking call in this class, so its completion handling runs after both
     * the connection announcements and the channel announcements.
     */
    public SynthesizerListener synthesizerListener = new SynthesizerListener() {

        //缓冲进度
        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        //开始播放
        @Override
        public void onSpeakBegin() {
            isQuery = false;
        }

        //暂停播放
        @Override
        public void onSpeakPaused() {

        }

        //继续播放
        @Override
        public void onSpeakResumed() {

        }

        //合成进度
        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        //播放完成
        @Override
        public void onCompleted(SpeechError speechError) {

            // Set before the error check so that a failed synthesis still lets fast clicks through
            // again.
            isQuery = true;

            if (speechError == null) {
                // Puts back the output volume that the callers saved with saveOutVolume before
                // they switched to the app volume for speaking.
                MediaPlayUtil.getInstance().changeVolumeToOut();
                DebugLog.LogD("播放完成," + container.size());

                // The file is written with the chunks exactly as they arrived and AUDIO_FORMAT is
                // pcm, so it holds raw samples at the 16000 sample rate set in init, with no
                // header.
                final String report_path = CommonUtils.getReportFilePath(channelName);
                File   file   = new File(report_path);
                FileOutputStream out    = null;
                try {
                    out = new FileOutputStream(file);
                    // Writes the chunks in the order onEvent added them; if no buffer events came,
                    // the file is created empty.
                    for (int i = 0; i < container.size(); i++) {
                        byte[] bs = container.get(i);
                        out.write(bs);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Clearing in finally, even after a write error, stops the next synthesis from
                    // being appended to this one's audio; playback starts only after the stream is
                    // closed, so the whole file is on disk.
                    container.clear();
                    MediaPlayUtil.getInstance().play(report_path);
                }
            } else if (speechError != null) {

                // Only a failed synthesis reaches here; its description is shown and nothing is
                // written or played, and container keeps any chunks that arrived.
                ToastUtils.showShort(speechError.getPlainDescription(true));
            }
        }

        //事件
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            if (SpeechEvent.EVENT_SESSION_ID == i) {
                String sid = bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            }
            if (SpeechEvent.EVENT_TTS_BUFFER == i) {
                // Each TTS_BUFFER event carries one piece of synthesized audio; these come in
                // because the cloud branch of init enables TTS_DATA_NOTIFY.
                byte[] buf    = bundle.getByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER);
                container.add(buf);
            }
        }
    };

    /**
     * 监听蓝牙开关状态
     */
    public BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are dropped before the switch, since switching on a null
            // String would throw.
            if (action == null) {
                return;
            }
            switch (action) {
                //蓝牙开关状态改变
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // The ACL connect and disconnect actions in this receiver's filter match no
                    // case and are ignored; only adapter state changes are handled.
                    int stateExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (stateExtra) {
                        case BluetoothAdapter.STATE_ON:
                            // Scans again on power-on only when DBManager has an authorized device
                            // record, so the radio being switched on does not start a scan for a
                            // user who never paired a headset.
                            boolean needScan = DBManager.getAuthBle()!=null;
                            LogUtils.d("onReceive---------蓝牙已经打开,needScan="+needScan);
                            //蓝牙已经开启
                            if(needScan){
                                BleDevicesManager.getInstance().quicklyScanBleBta();
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.d("onReceive---------蓝牙已经关闭");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils.d("onReceive---------蓝牙正在关闭中");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils.d("onReceive---------蓝牙正在打开中");
                            break;
                    }
                    break;
            }
        }
    };

    //监听 SCO 音频状态，连接后进行蓝牙设备的动作
    public  BroadcastReceiver mScoReceiver = new BroadcastReceiver() {
        private MediaPlayer  mMediaPlayer;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is missing, which falls to the default case and does
            // nothing.
            int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            switch (scoAudioState) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    // Routing audio over SCO is enabled only once the link reports connected.
                    MediaPlayUtil.getInstance().getmAudioManager().setBluetoothScoOn(true);//打开通道，可以传输音频
                    // Unregistering on the first connected state makes each registerScoReceiver
                    // call good for one prompt; a later SCO connect plays nothing until it is
                    // registered again.
                    BleDevicesManager.getInstance().unregisterScoReceiver(BaseApplication.getInstance());

                    // 播放语音 提示
                    if(mMediaPlayer==null){
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mMediaPlayer.reset();
                                return false;
                            }
                        });
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }else{
                        // A reused player is reset back to its idle state because setDataSource is
                        // only valid there.
                        mMediaPlayer.reset();
                    }
                    // The tone plays on this player only when audio focus is granted; the
                    // playSound call below runs either way.
                    if(MediaPlayUtil.getInstance().requestAudioFocus(true)){
                        Uri localFileUri = MsgInteractiveManager.mSuccessUri;

                        try {

                            mMediaPlayer.setDataSource(BaseApplication.getInstance(),localFileUri);
                            mMediaPlayer.prepare();
                        } catch (IOException e) {

                        }
                        mMediaPlayer.start();
                    }
                    MediaPlayUtil.getInstance().playSound(MsgInteractiveManager.mSuccessUri);

                    // Records when the SCO link came up, as the key-down time that
                    // MsgInteractiveManager keeps.
                    MsgInteractiveManager.getInstance().keyDownTime = TimeUtils.getNowMills();
                    LogUtils.d("open sco ", "SCO_AUDIO_STATE_CONNECTED", MediaPlayUtil.getInstance().getmAudioManager().isBluetoothScoOn());
                    break;

                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    LogUtils.d("open sco ", "SCO_AUDIO_STATE_DISCONNECTED");
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Only stored and read through btaBackgroundKeep; stop resets it to false.
     */
    private boolean btaKeep;
    /**
     * Set when mScoReceiver is registered and cleared before it is unregistered, so
     * unregisterScoReceiver is a no-op when nothing is registered.
     */
    private boolean scoRegistered;
    /**
     * The pending delayed rescan scheduled after a disconnect; it is disposed before a new one is
     * made and in stop.
     */
    private Disposable subscribe;

    private BleDevicesManager() {
        mBtaCallBackList = new ArrayList<>();
    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call, and JVM
     * class loading keeps that to one instance.
     */
    private static final class SingleHolder {
        private static BleDevicesManager INSTANCE = new BleDevicesManager();
    }

    public static BleDevicesManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 获取语音合成对象
     */
    public SpeechSynthesizer getmTts() {
        return mTts;
    }

    /**
     * 添加语音合成对象
     */
    public void setmTts(SpeechSynthesizer mTts) {
        // Writes the static field through this, so the change reaches every user of the singleton.
        this.mTts = mTts;
    }

    /**
     * 初始化 BLE
     */
    public BleDevicesManager init(Application app) {
        //蓝牙初始化
        BleManager.getInstance().init(app);
        // FastBle settings: five reconnect attempts 5000 ms apart, writes split into 20-byte
        // packets, a 10000 ms connect timeout and a 5000 ms timeout per operation.
        BleManager.getInstance()
                .enableLog(true)//开启打印
                .setReConnectCount(5, 5000)  //设置重连次数与时间
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);

        // Scans stop after 10000 ms, and connections made from scan results use autoConnect.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(true)  // 连接时的autoConnect参数
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        //当前设备不支持BLE时提示
        if (!BleManager.getInstance().isSupportBle()) {
            // Only a warning: set-up continues on devices without BLE.
            ToastUtils.showLong("您的设备不支持蓝牙BLE,无法使用对讲耳机");
        }

        // Listeners added before init are dropped, so callers must register theirs after calling
        // it.
        mBtaCallBackList.clear();

        //语音合成 TTS 初始化
        mTts = SpeechSynthesizer.createSynthesizer(app, new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d("TtsKF", "InitListener init() code = " + code);
                if (code != ErrorCode.SUCCESS) {
                    Observable.interval(0, 3, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long integer) throws Exception {
                            if (integer == initCount) {

                            }
                        }
                    });

                } else {
                    // 初始化成功
                    mTts.setParameter(SpeechConstant.PARAMS, null);
                    LogUtils.d("mEngineType" + mEngineType);
                    // mEngineType is never reassigned in this class, so the cloud branch is the
                    // one taken and the local branch runs only if that field is changed.
                    if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
                        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
                        mTts.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");//当1时，系统将通过SpeechEvent返回音频数据
                        //启用合成音频流事件
                        mTts.setParameter(SpeechConstant.TTS_BUFFER_TIME, "1");
                        //设置发音人
                        mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
                        //设置合成语速
                        mTts.setParameter(SpeechConstant.SPEED, "50");
                        //设置合成音调
                        mTts.setParameter(SpeechConstant.PITCH, "50");
                        //设置合成音量
                        mTts.setParameter(SpeechConstant.VOLUME, "50");
                        // Sample rate of the PCM chunks that onCompleted writes to the report
                        // file.
                        mTts.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
                    } else {
                        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "local");
                        //设置发音人
                        mTts.setParameter(SpeechConstant.VOICE_NAME, "");
                    }
                    //音频流输出到媒体类型
                    mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
                    //设置播放合成音频打断音乐播放
                    mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
                    //音频编码
                    mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
                    //设置合成音频保存路径
                    mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.pcm");

                }
            }
        });
        return this;
    }

    /**
     * 开始
     */
    public void start(Application app) {
        //添加监听
        setBatCallBack();
        //注册广播
        registerReceiver(app);
    }

    /**
     * Creates the device and its callback lazily, so a scan works after stop has cleared them;
     * this plain scan and quicklyScanBleBta differ only in the flag passed to prepareScan.
     */
    public void scanBleBta() {
        if(mBleBtaDevice == null){
            setBatCallBack();
        }

        mBleBtaDevice.prepareScan(false);
    }

    public void quicklyScanBleBta(){
        if(mBleBtaDevice == null){
            setBatCallBack();
        }

        mBleBtaDevice.prepareScan(true);
    }

    /**
     * adds a call back
     */
    public void addBtaCallBack(AbsBleCallBack callBack) {
        // Null is ignored, but the same listener can be added more than once and then gets each
        // event once per addition.
        if (callBack != null) {
            mBtaCallBackList.add(callBack);
        }
    }

    /**
     * Also emptied by init and stop, after which callers must add their listeners again.
     */
    public void clearBtaCallBack() {
        if(mBtaCallBackList!=null){
            mBtaCallBackList.clear();
        }
    }


    /**
     * Only records the flag; nothing in this class acts on it.
     */
    public void btaBackgroundKeep(boolean b) {
        LogUtils.d("btaBackgroundKeep,keep="+b);
        btaKeep = b;
    }

    public boolean btaBackgroundKeep(){
        return btaKeep;
    }
    /**
     * 设置监听
     */
    private synchronized void setBatCallBack() {
        // synchronized plus this null check give one BleBtaDevice with one internal callback even
        // when a scan and start race to create it.
        if (mBleBtaDevice == null) {
            mBleBtaDevice = new BleBtaDevice();

            // This callback does the manager's own work first (announcement, event bus, rescan)
            // and then fans each event out to mBtaCallBackList, so listeners always see state
            // changes after lastState is updated.
            AbsBleCallBack callBack = new AbsBleCallBack() {
                @Override
                public void btaConnectState(int state) {
                    // lastState starts at -2, so the first report of 0 or 1 always announces;
                    // after that only changes do. Trace: reports 1, 1, 0 give one connect
                    // announcement, then one disconnect announcement and a rescan; other values
                    // are only stored and forwarded.
                    if (state==0 && lastState != 0) {

                        //发送 耳机断开的消息
                            // 蓝牙断开了，才进行 通知语音播报--------------------
                            MediaPlayUtil.getInstance().saveOutVolume();
                            // The current output volume is saved before the switch to app volume,
                            // so onCompleted can restore it after the announcement.
                            MediaPlayUtil.getInstance().changeVolumeToApp();
                            startSpeak("柒言设备已断开");
                            LiveEventBus.get().with("ble.action", BleAction.class).postValue(new BleAction(0));

                        //如果有定时器，停掉。
                        if(subscribe != null && !subscribe.isDisposed()){
                            // Cancelling the earlier timer means repeated disconnects keep only
                            // the latest 2-second delay, so one rescan follows a burst of
                            // disconnects.
                            subscribe.dispose();
                        }
                        //延时重新搜索，
                        subscribe = Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                //静默扫描
                                scanBleBta();
                            }
                        });

                    } else if(state==1 && lastState != 1) {
                        // 蓝牙连接 了，才进行 通知语音播报--------------------
                            MediaPlayUtil.getInstance().saveOutVolume();
                            // Same volume save and switch as the disconnect branch; a connect does
                            // not cancel a pending rescan timer.
                            MediaPlayUtil.getInstance().changeVolumeToApp();
                            startSpeak("柒言设备已连接");
                            LiveEventBus.get().with("ble.action", BleAction.class).postValue(new BleAction(1));

                    }

                    // Updated before the fan-out, so listeners that call back into the manager see
                    // the new state.
                    lastState = state;

                    // The for-each iterator throws ConcurrentModificationException if a listener
                    // adds or clears listeners from inside this call.
                    for (AbsBleCallBack callBack  : mBtaCallBackList) {
                        callBack.btaConnectState(state);
                    }
                }

                @Override
                public void onKeyDown() {
                    for (AbsBleCallBack callBack  : mBtaCallBackList) {
                        callBack.onKeyDown();
                    }
                }

                @Override
                public void onKeyUp() {
                    for (AbsBleCallBack callBack : mBtaCallBackList) {
                        callBack.onKeyUp();
                    }
                }

                @Override
                public void updateListenChannel() {
                }

                /**
                 * 快速切换频道的 处理
                 */
                @Override
                public void onFastClick() {

                    // A fast click on the headset moves to the next fast channel.
                    queryChannel();
                }
            };
            // Done once per device, inside the null check, so the callback set on the device is
            // the one fan-out callback.
            mBleBtaDevice.setCallBack(callBack);
        }
    }

    /**
     * 注册广播接收者去监听 蓝牙状态的改变
     */
    private void registerReceiver(Application app) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered with the application context and kept until the process ends; nothing in this
        // class unregisters it.
        app.registerReceiver(mBleReceiver, intentFilter);
    }

    /**
     * 动态注册监听 sco 连接后的广播
     */
    public void registerScoReceiver(Application app) {
        IntentFilter scoIntentFilter = new IntentFilter();
        scoIntentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        app.registerReceiver(mScoReceiver, scoIntentFilter);
        // The flag is set after registration so that unregisterScoReceiver, called from the
        // receiver itself, knows there is something to remove.
        scoRegistered = true;
    }

    /**
     * 动态注销监听 sco 广播
     */
    public void unregisterScoReceiver(Application application){
        // Only manifest receivers are listed by queryBroadcastReceivers, so the registration made
        // in registerScoReceiver is tracked here instead.
        if (scoRegistered) {
            //注销广播
            scoRegistered = false;
            // The flag is cleared first, so a second call, such as from mScoReceiver and from a
            // caller at about the same time, skips unregistering.
            application.unregisterReceiver(mScoReceiver);
        }
    }

    /**
     * 停止服务，并且进行销毁处理
     */
    public void stop(){
        this.btaBackgroundKeep(false);
        // Disposing the timer stops a disconnect-triggered rescan from running after the manager
        // is stopped.
        if(subscribe != null && !subscribe.isDisposed()){
            subscribe.dispose();
        }

        if(mBleBtaDevice !=null){
            mBleBtaDevice.destroy();
        }
        if(mBtaCallBackList!=null){
            mBtaCallBackList.clear();
        }
        // Nulling the device lets the next scan or start build a fresh device and callback through
        // setBatCallBack.
        mBleBtaDevice = null;
    }
    /**
     * 返回当前的连接状态
     */
    public int getBtaConnectState(){
        if(mBleBtaDevice!=null){
            return mBleBtaDevice.getBleConnectState();
        }
        // Without a device the state reads as 0, the same value the connection callback treats as
        // disconnected.
        return 0;
    }

    /**
     * 获取已链接设备的名称
     */
    public String getBtaConnectName() {
        LogUtils.d("getBtaConnectName",getBtaConnectState(),mBleBtaDevice != null ? mBleBtaDevice.getBleName() : null);
        // The name is returned only while the state is 1; otherwise an empty string, never null.
        if(getBtaConnectState() == 1){
            return mBleBtaDevice.getBleName();
        }
        return "";
    }

    /**
     * 查询快速切换频道的公共方法
     */
    public void queryChannel() {
        // Fast switching is skipped during a voice call, when no fast channel is stored, and while
        // an announcement is still speaking.
        if (MsgInteractiveManager.getInstance().isVoiceCalling()){
            return;
        }
        if (!PreferenceService.getInstance().isHasFastChannel()) {
            //没有快速切换的频道
            return;
        }

        if(!isQuery){
            return;
        }

        int index = PreferenceService.getInstance().getCurrentFastChannel();

        // Cycles through slots 0 to 4: a stored index of 2 gives 3, 4 gives 0, and a negative
        // index gives 0 without the increment running.
        if(index<0 || ++index>=5){
            index = 0;
        }

        List<FastChannel> fastChannelList = CommonUtils.getAllFastChannel();
        FastChannel channel = PreferenceService.getInstance().getFastChannel(index);
        // An empty slot is stored as the current one and the method calls itself to try the next
        // slot. Trace: current 1 and slot 2 empty stores 2, and the second call moves to slot 3.
        if (channel == null) {
            PreferenceService.getInstance().setCurrentFastChannel(index);
            queryChannel();
        } else {
            // The announcement runs first and stores the new index; the list from
            // getAllFastChannel must hold an entry at this index.
            switchChannelSound(fastChannelList, index);
            switchChannel(channel);
        }

    }

    /**
     * 切换频道的具体方法操作
     */
    private void switchChannel(FastChannel channel) {
        // 首先去判断，是否存在加入后的
        NewChannelList.ChannelType channelType = null;
        // Linear search of the cached channel list by id, to decide whether the target must be
        // joined before switching.
        int channelSize = BaseApplication.allChannelList.size();
        for (int i = 0; i < channelSize; i++) {
            NewChannelList.ChannelType type = BaseApplication.allChannelList.get(i);
            if (type.getChannelId().equals(channel.getId())) {
                channelType = type;
                break;
            }
        }

        // For a channel missing from the cached list, the switch is posted and saved at once with
        // no join request; the current channel is read for the event before it is overwritten.
        if (channelType == null) {

            // 不在频道列表中，直接切换这个频道
            LiveEventBus.get().with("MS_ACTION",MSAction.class)
                    .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), channel.getId()));
            PreferenceService.getInstance().setCurrentChannel(channel.getId());
        } else {
            if (!TextUtils.isEmpty(channelType.getEnter())) {
                String enter = channelType.getEnter();
                // Only the value "0" triggers a join; any other non-empty value, and an empty one
                // below, switch directly.
                if (enter.equals("0")) {
                    // 没有加入这个频道，去加入这频道
                    final NewChannelList.ChannelType targetType = channelType;
                    String userId = PreferenceService.getInstance().getUserId();
                    LogUtils.d("switchChannel",channel.getId(),BaseApplication.allChannelList.size());
                    // Public and private channels are joined through different API calls; in both,
                    // the switch happens only in onSuccess and only when the response succeeds.
                    if (!CommonUtils.isPrivate(channel.getId())) {
                        CtrlApiChannel.enterPublicChannel(this, channel.getId(), userId, new RequestCallback<BaseResponse<EnterGroupBean>>() {
                            @Override
                            public void onSuccess(BaseResponse<EnterGroupBean> response) {
                                LogUtils.e("enterPublicChannel", response.getCode());
                                // Marking the cached entry as joined makes the next switch to this
                                // channel go straight to the direct branch; on a failed response
                                // or onError nothing changes and the current channel stays.
                                if (response.isSuccess()) {
                                    //返回结果为成功状态，可跳转
                                    targetType.setEnter("1");
                                    // 记录一下最新的频道.加入成功，切换搜索的频道
                                    String oldChannel = PreferenceService.getInstance().getCurrentChannel();
                                    PreferenceService.getInstance().setCurrentChannel(channel.getId());
                                    LiveEventBus.get().with("MS_ACTION",MSAction.class)
                                            .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(oldChannel, channel.getId()));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    } else {
                        CtrlApiChannel.enterChannel(BleDevicesManager.this, userId, "", channel.getId(), new RequestCallback<BaseResponse<EnterGroupBean>>() {
                            @Override
                            public void onSuccess(BaseResponse<EnterGroupBean> response) {
                                LogUtils.d("enterChannel", response.getCode());
                                if (response.isSuccess()) {
                                    //返回结果为成功状态，可跳转
                                    targetType.setEnter("1");
                                    // 记录一下最新的频道.加入成功，切换搜索的频道
                                    String oldChannel = PreferenceService.getInstance().getCurrentChannel();
                                    PreferenceService.getInstance().setCurrentChannel(channel.getId());
                                    LiveEventBus.get().with("MS_ACTION",MSAction.class)
                                            .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(oldChannel, channel.getId()));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                } else {
                    // 已经加入这个频道，去切换这个频道
                    LiveEventBus.get().with("MS_ACTION",MSAction.class)
                            .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), channel.getId()));
                    // The event reads the old channel in its arguments before this line saves the
                    // new one, so this order must be kept.
                    PreferenceService.getInstance().setCurrentChannel(channel.getId());
                }
            } else {

                // 已经加入这个频道，去切换这个频道
                LiveEventBus.get().with("MS_ACTION",MSAction.class)
                        .postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), channel.getId()));
                PreferenceService.getInstance().setCurrentChannel(channel.getId());
            }
        }
    }

    // 语音播放的方法
    public void startSpeak(String contents) {
        // Stops any MediaPlayUtil playback, such as the previous report file, before a new
        // synthesis starts.
        MediaPlayUtil.getInstance().release();
        if (BleDevicesManager.getInstance().getmTts() == null) {
            ToastUtils.showShort("语音播报初始化失败");
            return;
        }
        // A running synthesis is stopped so the new text replaces it instead of failing to start.
        if (BleDevicesManager.getInstance().getmTts().isSpeaking()) {
            BleDevicesManager.getInstance().getmTts().stopSpeaking();
        }
        // Names the report file after the spoken text, which onCompleted reads when this synthesis
        // ends.
        channelName = contents;
        BleDevicesManager.getInstance().getmTts().startSpeaking(contents, synthesizerListener);
    }
    /**
     * 切换频道的语音播报
     */
    private void switchChannelSound(List<FastChannel> channelList, int position) {
        // If the synthesizer is missing, the method returns before saving the position, so the
        // next fast click works out the same next slot again.
        MediaPlayUtil.getInstance().release();
        if (mTts == null) {
            ToastUtils.showShort("语音播报初始化失败");
            return;
        }
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        // Playback on the audio track is stopped too before the channel name is spoken.
        MediaPlayUtil.getInstance().audioTrackStop();
        // The position is saved before speaking, so the next queryChannel counts on from this
        // slot.
        PreferenceService.getInstance().setCurrentFastChannel(position);
        FastChannel channel1 = channelList.get(position);
        LogUtils.d("name:" + channel1.getName());
        MediaPlayUtil.getInstance().saveOutVolume();
        MediaPlayUtil.getInstance().changeVolumeToApp();
        channelName = channel1.getName();
        // Speaks the channel name after a fixed prefix; channelName keeps only the bare name,
        // which is what names the report file.
        mTts.startSpeaking("当前频道：" + channel1.getName(), synthesizerListener);

    }
}
