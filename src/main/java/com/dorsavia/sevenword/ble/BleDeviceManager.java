/*
 * Keeps one process-wide controller that links a Bluetooth headset's button presses to the app's
 * talk and channel actions. init sets up the BLE library, registers a broadcast receiver and an
 * event-bus observer, and then checks whether a connected A2DP device has "ble" in its name. If
 * one does, it scans, authenticates the matching device from the local database or over the
 * network, and connects. After connecting it subscribes to a notify characteristic, and each
 * notification either requests speech, stops it, or steps through up to five stored fast channels.
 * The flags isBlueTooth, isConnecting and isCurrentApp are shared by the GATT callbacks, the
 * receiver callbacks and the handler re-check.
 */
package com.dorsavia.sevenword.ble;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.common.UnifyHandler;
import com.dorsavia.sevenword.common.impl.IUnifyMsgDealer;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LocalBleEntity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.event.BleAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙耳机管理类,主要在这里管理蓝牙耳机的相关业务
 */
@Deprecated
public class BleDeviceManager implements BleListenerReceiver.BleListener, IUnifyMsgDealer {

    /**
     * Notifications are turned into a space-separated hex string and searched with contains, so
     * these patterns must use the same spacing as the string built in onCharacteristicChanged.
     */
    private static final String TOUCH_ONCE = "a5 26 01 05 00";//单击手环
    private static final String TOUCH_DOWN = "a5 26 01 05 01";//长按手环 按下
    private static final String TOUCH_UP = "a5 26 01 05 02";//长按手环 抬起
    /**
     * Handler message code for the delayed re-check of the A2DP connection; dealMessage maps it to
     * getCurrentBle.
     */
    private static final int BLE_CONNECT_ACTION = 0;
    /**
     * Set true only in onConnectSuccess and false on either disconnect path; it gates the ACL
     * re-check, scan results and the MS_EVENT observer.
     */
    private boolean isBlueTooth;//是否已经连接设备
    /**
     * True while a talk request started from the headset is active, so stop, unmute and
     * start-record actions are posted only for speech the headset began.
     */
    private boolean isCurrentApp = false;
    private BleListenerReceiver mReceiver;
    /**
     * True between onStartConnect and the success or failure callback, so ACL connect broadcasts
     * do not schedule a re-check in the middle of a connection.
     */
    private boolean isConnecting = false;
    private Application mApplication;
    /**
     * One tone per fast-channel slot; switchChannelSound maps slots 0 to 4 onto uri_one to
     * uri_five, where uri_two holds touch3 and uri_three holds touch2.
     */
    private Uri uri_one = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.touch1);
    private Uri uri_two = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.touch3);
    private Uri uri_three = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.touch2);
    private Uri uri_four = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.touch4);
    private Uri uri_five = Uri.parse("android.resource://" + AppUtils.getAppPackageName() + "/" + R.raw.touch5);
    /**
     * Built with this instance, which implements IUnifyMsgDealer; dealMessage handles the
     * BLE_CONNECT_ACTION messages sent through it.
     */
    private UnifyHandler<BleDeviceManager> mHandler = new UnifyHandler<>(this);

    private BleDeviceManager() {
    }

    /**
     * Holder idiom: SingleHolder is initialized on the first getInstance call, and class
     * initialization runs only once, so every caller gets the same instance.
     */
    private static final class SingleHolder {
        private static BleDeviceManager INSTANCE = new BleDeviceManager();
    }

    public static BleDeviceManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 必须在Application中调用
     *
     * @param application application
     */
    public void init(Application application) {
        // init must run before the first connection check, because getCurrentBle passes
        // mApplication to getProfileProxy.
        mApplication = application;
        BleManager.getInstance().init(application);
        // Library settings: 5 reconnect attempts 5000 ms apart, a 10000 ms connect timeout and a
        // 5000 ms operation timeout.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(5, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        // Each scan ends after 10000 ms, and the collected list then goes to onScanFinished in
        // scanLeDevice.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(true)
                .setScanTimeOut(10000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        // Unsupported hardware only shows a toast; setup still registers the receiver and runs the
        // first check.
        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtils.showLong("您的设备不支持蓝牙BLE,无法使用对讲耳机");
        }
        // The receiver is registered before the first check, so later ACL connect and disconnect
        // broadcasts can start new checks.
        registerReceiver(application);
        getCurrentBle();
    }

    /**
     * Called from the MS_EVENT observer: the event's success becomes the canSpeak flag of a
     * TYPE_SEND_MEDIA action, and a failure also plays the error sound.
     */
    private void startSpeak(MSEvent msEvent) {
        if (msEvent.isSuccess()) {
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_SEND_MEDIA).setCanSpeak(true));
        } else {
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_SEND_MEDIA).setCanSpeak(false));
            MediaPlayUtil.getInstance().playError();
        }
    }

    private void requestSpeak() {
        // The flag is set even when recording is already running, so the TOUCH_UP that follows
        // still posts the stop and unmute actions in stopSpeak.
        isCurrentApp = true;
        if (MsgInteractiveManager.getInstance().isRecording()) {
            //如果前台程序正在讲话
            return;
        }
        // Only posts the request; startSpeak runs later, when the matching MS_EVENT reaches the
        // observer.
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_REQUEST_SPEAK));
        MediaPlayUtil.getInstance().startSpeakByBle();
    }

    private void stopSpeak() {
        // Stop and unmute actions go out only for speech this class started, while the headset
        // audio stop at the end runs in every case.
        if (isCurrentApp) {
            isCurrentApp = false;
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_STOP_SPEAK));
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_MUTE_PLAY).setMute(false));
        }
        MediaPlayUtil.getInstance().stopSpeakByBle();
    }

    @Override
    public void onBlueToothConnected(BluetoothDevice device) {
        // An ACL connect schedules a check 2000 ms later and replaces any pending one, unless a
        // GATT connect is in progress or a headset is already connected.
        if (!isConnecting) {
            if (!isBlueTooth()) {
                mHandler.removeMessages(BLE_CONNECT_ACTION);
                mHandler.sendEmptyMessageDelayed(BLE_CONNECT_ACTION, 2000);
            }
        }
    }

    @Override
    public void onBlueToothDisconnected(BluetoothDevice device) {
        // Any ACL disconnect ends headset speech and clears the connected flag, even when the
        // device was not the headset.
        stopSpeak();
        setBlueTooth(false);
        // Only an LE-type device starts a fresh search for another connected headset.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            getCurrentBle();
        }
        // BleAction(0) reports the disconnected state to observers; onConnectSuccess posts
        // BleAction(1).
        LiveEventBus.get().with("ble.action",
                BleAction.class).postValue(new BleAction(0));
    }

    @Override
    public void onOpenSco() {
        // Recording starts on SCO open only when the headset made the talk request.
        if (isCurrentApp) {
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_START_RECORD));
            //如果当前app已经主动发起语音
        }
    }

    @Override
    public void onCloseSco() {
    }

    public boolean isBlueTooth() {
        return isBlueTooth;
    }

    private void setBlueTooth(boolean blueTooth) {
        isBlueTooth = blueTooth;
    }

    /**
     * This callback is used by every connect call, including the new attempt started inside
     * onConnectFail.
     */
    private BleGattCallback mGattCallBack = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            isConnecting = true;
            LogUtils.d("正在连接蓝牙耳机...");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            isConnecting = false;
            // A failure at once starts another connect to the same device with this same callback.
            BleManager.getInstance().connect(bleDevice, mGattCallBack);
            LogUtils.d("蓝牙耳机连接失败...");
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            isConnecting = false;
            LogUtils.d("蓝牙耳机连接成功...");
            setBlueTooth(true);
            // Stops any scan still running now that a device is connected.
            BleManager.getInstance().cancelScan();
            List<BluetoothGattService> gattServices = gatt.getServices();
            // A device that exposes no services stays marked as connected but gets no notify
            // subscription and no BleAction(1).
            if (gattServices.size() == 0) {
                return;
            }
            for (BluetoothGattService service : gattServices) {
                UUID serviceUUID = service.getUuid();
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                //寻找符合的character
                for (BluetoothGattCharacteristic cha : characteristics) {
                    int charaProp = cha.getProperties();
                    // The first characteristic with the notify bit in each service is subscribed;
                    // break leaves only the inner loop, so several services can each subscribe and
                    // each post BleAction(1).
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        UUID charaUUID = cha.getUuid();
                        if (serviceUUID != null && charaUUID != null) {
                            BleManager.getInstance().notify(bleDevice, serviceUUID.toString(),
                                    charaUUID.toString(), mGattNotifyCallBack);
                            LiveEventBus.get().with("ble.action",
                                    BleAction.class).postValue(new BleAction(1));
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Same state reset as onBlueToothDisconnected, but it does not start a new search.
            LogUtils.d("蓝牙耳机断开连接...");
            setBlueTooth(false);
            stopSpeak();
            LiveEventBus.get().with("ble.action",
                    BleAction.class).postValue(new BleAction(0));
        }
    };

    /**
     * Receives the headset's button presses once the subscription made in onConnectSuccess is
     * active.
     */
    private BleNotifyCallback mGattNotifyCallBack = new BleNotifyCallback() {

        @Override
        public void onNotifySuccess() {

        }

        @Override
        public void onNotifyFailure(BleException exception) {

        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // Down is tested first, then up, then single tap, so a payload whose hex contains more
            // than one pattern triggers only the first match.
            String result = HexUtil.formatHexString(data, true);
            LogUtils.e("接受的消息--->" + result);
            //点对讲和对讲按钮的区分
            if (result.contains(TOUCH_DOWN)) {
                //按住对讲按钮
                requestSpeak();
            } else if (result.contains(TOUCH_UP)) {
                stopSpeak();
            } else if (result.contains(TOUCH_ONCE)) {
                fastFrequencyModulation();
            }
        }
    };

    private Observer<MSEvent> mMsEventObserver = new Observer<MSEvent>() {
        @Override
        public void onChanged(@Nullable MSEvent msEvent) {
            // Only type 8 events are handled, and only while a headset is connected and the
            // request came from it.
            if (msEvent != null && msEvent.getType() == 8) {
                if (isBlueTooth() && isCurrentApp) {
                    startSpeak(msEvent);
                }
            }
        }
    };

    /**
     * 快速调频
     */
    private void fastFrequencyModulation() {
        queryChannel();
    }

    /**
     * 查询频道
     */
    private void queryChannel() {
        // Does nothing unless fast channels have been stored.
        if (!PreferenceService.getInstance().isHasFastChannel()) {
            return;
        }
        // Moves the stored slot forward over 0 to 4: a negative value starts at 0 and any other
        // value goes up by one, so a stored 4 becomes 5 and then resets to 0.
        int currentChannelIndex = PreferenceService.getInstance().getCurrentFastChannel();
        if (currentChannelIndex < 0) {
            currentChannelIndex = 0;
        } else {
            currentChannelIndex++;
        }
        if (currentChannelIndex >= 5) {
            currentChannelIndex = 0;//0-4
        }
        Channel channel = PreferenceService.getInstance().getFastChannel(currentChannelIndex);
        // An empty slot is saved as current and the method recurses to try the next one; for
        // example, stored 1 with slot 2 empty saves 2, recurses and tries slot 3.
        if (channel == null) {
            //如果当前频道不存在
            PreferenceService.getInstance().setCurrentFastChannel(currentChannelIndex);
            queryChannel();
        } else {
            // The slot index is saved and its tone played before the channel change is posted.
            switchChannelSound(currentChannelIndex);
            switchChannel(channel);

        }
    }

    private void switchChannel(Channel channel) {
        // The action carries the current channel from preferences as the source and the stored
        // channel's real id as the target.
        LiveEventBus.get().with("MS_ACTION",
                MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL)
                .setDestinationChannel(PreferenceService.getInstance().getCurrentChannel()
                        , channel.getRealId()));
    }

    private void switchChannelSound(int currentChannelIndex) {
        // Saving the index here lets the next single tap continue from this slot.
        PreferenceService.getInstance().setCurrentFastChannel(currentChannelIndex);
        Uri uri;
        switch (currentChannelIndex) {
            case 1:
                uri = uri_two;
                break;
            case 2:
                uri = uri_three;
                break;
            case 3:
                uri = uri_four;
                break;
            case 4:
                uri = uri_five;
                break;
            case 0:
            default:
                uri = uri_one;
                break;
        }
        MediaPlayUtil.getInstance().release();
        MediaPlayUtil.getInstance().playSound(uri);
    }


    /**
     * 注册广播和消息监听
     *
     * @param application application
     */
    public void registerReceiver(Application application) {
        // This instance becomes the listener for ACL connect and disconnect, SCO audio state and
        // adapter state broadcasts.
        mReceiver = new BleListenerReceiver().setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        application.registerReceiver(mReceiver, intentFilter);
        // observeForever has no lifecycle owner, so the observer stays attached until
        // unregisterReceiver removes it.
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observeForever(mMsEventObserver);
    }

    public void unregisterReceiver(Application application) {
        if (application != null) {
            // A null application skips receiver unregistration but still removes the event
            // observer.
            application.unregisterReceiver(mReceiver);
        }
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removeObserver(mMsEventObserver);
    }

    /**
     * App已经开启,获取当前手机是否连接了蓝牙设备
     */
    private void getCurrentBle() {
        BluetoothAdapter mBluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        // Returns quietly when the library has no adapter, for example on hardware without
        // Bluetooth.
        if (mBluetoothAdapter == null) {
            return;
        }
        // While A2DP is connecting the check reschedules itself in 2000 ms; when connected it
        // looks for a device named with "ble"; any other state does nothing.
        int states = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        BluetoothProfile.ServiceListener serviceListener;
        if (states == BluetoothA2dp.STATE_CONNECTING) {
            //设备连接中,稍后重新检查
            mHandler.removeMessages(BLE_CONNECT_ACTION);
            mHandler.sendEmptyMessageDelayed(BLE_CONNECT_ACTION, 2000);
        } else if (states == BluetoothA2dp.STATE_CONNECTED) {
            serviceListener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    boolean hasConnected = false;
                    List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                    for (int index = 0; index < connectedDevices.size(); index++) {
                        String name = connectedDevices.get(index).getName();
                        // Only a connected A2DP device whose name contains "ble" leads to a BLE
                        // scan.
                        if (name != null && name.contains("ble")) {
                            hasConnected = true;
                            break;
                        }
                    }
                    if (hasConnected) {
                        scanLeDevice();
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            };
            // The listener runs later, once the A2DP proxy is bound, not during this call.
            mBluetoothAdapter.getProfileProxy(mApplication, serviceListener, BluetoothProfile.A2DP);
        }
    }

    /**
     * 只针对对讲机类型的蓝牙
     */
    private void scanLeDevice() {
        LogUtils.e("开始扫描");
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A headset that connected during the scan ends the search here.
                if (isBlueTooth()) {
                    //如果已经连接了对讲机,那么这里要退出
                    return;
                }

                // Only the first result whose name contains "ble" is used, and the others are not
                // tried even if its authentication fails.
                for (BleDevice bleDevice : scanResultList) {
                    if (!TextUtils.isEmpty(bleDevice.getName()) && bleDevice.getName().contains("ble")) {
                        checkAuth(bleDevice);
                        return;
                    }
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {

            }

            @Override
            public void onScanning(BleDevice result) {
            }
        });
    }

    /**
     * 验证Ble是否已经认证过
     */
    private void checkAuth(BleDevice bleDevice) {
        // A MAC already stored in the local database connects directly; any other device goes
        // through network authentication first.
        if (DBManager.isBleAuth(bleDevice.getMac())) {
            LogUtils.d("设备mac--->" + bleDevice.getMac() + "已经认证过,直接连接");
            connectBleDevice(bleDevice);
        } else {
            LogUtils.d("设备mac--->" + bleDevice.getMac() + "没有认证过,执行网络认证");
            authBle(bleDevice);
        }
    }

    private void authBle(final BleDevice bleDevice) {
        CtrlApiOther.authBle(this,
                bleDevice.getKey(),
                bleDevice.getName(),
                bleDevice.getMac(),
                PreferenceService.getInstance().getUserId(), new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {
                        // Only a successful response stores the MAC and name, so later scans of
                        // the same device skip the network step.
                        if (response.isSuccess()) {
                            LocalBleEntity localBleEntity = new LocalBleEntity();
                            localBleEntity.mac = bleDevice.getMac();
                            localBleEntity.name = bleDevice.getName();
                            DBManager.saveAuthBle(localBleEntity);
                            LogUtils.d("设备mac--->" + bleDevice.getMac() + "网络认证成功,存储数据库");
                            connectBleDevice(bleDevice);
                        } else {
                            LogUtils.d("设备mac--->" + bleDevice.getMac() + "网络认证失败");
                        }
                    }

                    // Network errors are ignored, and the device stays unconnected until another
                    // search finds it.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    private void connectBleDevice(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, mGattCallBack);
    }

    @Override
    public void dealMessage(Message message) {
        // Only BLE_CONNECT_ACTION is handled; it reruns the A2DP check, which keeps rescheduling
        // itself while the state stays connecting.
        if (message.what == BLE_CONNECT_ACTION) {
            getCurrentBle();
        }
    }
}
