/*
 * Wraps FastBle scanning and connection for a push-to-talk button device and turns its
 * notification packets into callback events. prepareScan starts a round. In quick mode, scan
 * connects mid-scan to the stored authorised MAC. Otherwise, when the scan ends, it passes the
 * first name-matching device to checkAuth, which connects directly or after a network
 * authorisation that saves the device to the database. A successful connection subscribes to
 * notifications, and onCharacteristicChanged maps the hex packets to AbsBleCallBack methods and a
 * bus event. canScan is cleared when a quick-mode or background match starts connecting; this
 * blocks further matches and stops onScanFinished from rescanning.
 */
package com.dorsavia.sevenword.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LocalBleEntity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.event.BleAction;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * description ： 封装蓝牙设备，基于FastBle库
 *使其使用更简单
 *
 */

public class BleBtaDevice {

    /**
     * Matching uses contains on the advertised name, so a device qualifies when its name includes
     * either substring; a null or empty name never matches.
     */
    private final String BLE_BTA_NAME = "PLBTA200";
    private final String BLE_BTA_NAMENA = "PLMYNA";

    //按键按住说话时的编码 下面2个
    private static final String ACTION_DOWN_SPEAK = "00 01";
    /**
     * These codes are compared with contains against the spaced hex text of each notification, so
     * a packet matches when the bytes appear anywhere in it.
     */
    private static final String ACTION_UP_SPEAK = "00 00";

    //切换频道 下面2个
    private static final String ACTION_DOWN_CHANGE = "01 01";
    private static final String ACTION_UP_CHANGE = "01 00";


    /**
     * Set only in onConnectSuccess; until then startBackgroundScan does nothing and prepareScan
     * logs 0 as the MAC.
     */
    private BleDevice mBleDevice;
    private AbsBleCallBack mBleBatCallBack;

    /**
     * True while a scan round may still start a connection; set by scan, cleared by a quick-mode
     * or background match, and read by onScanFinished to decide whether to rescan.
     */
    private boolean canScan;//用来处理配对完成后，停止
    /**
     * Forced to false by scan when no authorised device is stored, so that scan falls back to name
     * filtering when it finishes.
     */
    private boolean isQuicklyScan;//快速连接时按已认证设备的mac直接连接

    private String bleName;
    /**
     * Changes together with each btaConnectState report, and only while a callback is set; once
     * destroy clears the callback it keeps its last value.
     */
    private int bleConnectState = BTA_DISCONNECTED;
    /**
     * scan reports CONNECTING, onConnectSuccess reports CONNECTED, and a disconnect or a failure
     * with Bluetooth off reports DISCONNECTED.
     */
    public static final int BTA_DISCONNECTED = 0;
    public static final int BTA_CONNECTED = 1;
    public static final int BTA_CONNECTING = 2;
    public static final int BLE_DISCONNECTED = -1;

    /**
     * Package-private, so instances are created only from within this package.
     */
    BleBtaDevice() {

    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public int getBleConnectState() {
        return bleConnectState;
    }

    /**
     * 配置notify
     */

    private boolean enableNotification(BluetoothGatt bluetoothGatt, boolean enable, BluetoothGattCharacteristic descriptor) {
        if (bluetoothGatt == null || descriptor == null) {
            return false;
        }
        // Enabling takes two steps: the local notification flag, then a write of the client
        // configuration descriptor to the device; each failure returns false.
        if (!bluetoothGatt.setCharacteristicNotification(descriptor, enable)) {
            return false;
        }

        BluetoothGattDescriptor clientConfig = descriptor.getDescriptor(UUID.fromString(""));
        if (clientConfig == null) {
            return false;
        }

        // The result is whether the descriptor write was started, not whether the device accepted
        // it.
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return bluetoothGatt.writeDescriptor(clientConfig);
    }

    /**
     * This callback receives every connection and button event; destroy sets it back to null.
     */
    void setCallBack(AbsBleCallBack callBack) {
        mBleBatCallBack = callBack;
    }


    /**
     * 重新进行扫描连接
     */
    void prepareScan(boolean quickly) {
        // The flag is stored before the scanning check, so a call made during a scan still changes
        // how that running scan's callbacks behave.
        this.isQuicklyScan = quickly;
        LogUtils.d("prepareScan，device mac is " + (mBleDevice == null ? "0" : mBleDevice.getMac()) + "**quickly=" + isQuicklyScan);
        if (isScanning()) {
            LogUtils.d("prepare scanning");
            return;
        }
        // A connected device is only disconnected here; this branch starts no scan, and
        // onDisConnected only reports the new state.
        if (BleManager.getInstance().isConnected(mBleDevice)) {
            BleManager.getInstance().disconnect(mBleDevice);
        } else {
            scan();
        }
    }

    /**
     * 开始扫描BTA设备：
     * 快速模式下扫描到已认证的mac直接连接，
     * 否则扫描结束后按名称过滤并认证连接
     */
    private void scan() {
        if (isScanning()) {
            LogUtils.d("正在扫描中");
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            LogUtils.d("蓝牙不可用");
            return;
        }

        // CONNECTING is reported on every scan call, including each rescan from onScanFinished or
        // onConnectFail, and bleName is cleared with it.
        if (mBleBatCallBack != null) {
            bleName = "";
            mBleBatCallBack.btaConnectState(BTA_CONNECTING);
            bleConnectState = BTA_CONNECTING;
        }
        // The callbacks below capture this entity, so the stored MAC is read once per scan.
        LocalBleEntity entity = DBManager.getAuthBle();
        if(entity == null){
            isQuicklyScan = false;
        }
        canScan = true;



        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice result) {
                // Quick mode connects on the first result whose MAC equals the stored one and
                // whose name matches; clearing canScan first makes the later results of the same
                // scan do nothing.
                if(!isQuicklyScan) return;
                if(entity != null){
                    if(entity.mac.equals(result.getMac())
                            && !TextUtils.isEmpty(result.getName())
                            && (result.getName().contains(BLE_BTA_NAME) || result.getName().contains(BLE_BTA_NAMENA))  && canScan){
                        canScan = false;
                        connectBleDevice(result);
                    }

                }

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Non-quick mode acts only when the scan ends, on the first name-matching device
                // in result order; returning skips the rescan below while checkAuth authorises or
                // connects.
                if(!isQuicklyScan){
                    //进行名称过滤
                    if(scanResultList != null){
                        for (BleDevice bleDevice : scanResultList) {
                            if(!TextUtils.isEmpty(bleDevice.getName())
                                    && (bleDevice.getName().contains(BLE_BTA_NAME) || bleDevice.getName().contains(BLE_BTA_NAMENA))){
                                checkAuth(bleDevice);
                                return;
                            }

                        }
                    }
                }
                // Reached when nothing was acted on. Example: quick mode, the stored MAC is never
                // seen, canScan is still true, so scan runs again, and if BleDevicesManager keeps
                // background scanning, the filtered low-power scan also starts.
                if(canScan){
                    scan();
                    if(BleDevicesManager.getInstance().btaBackgroundKeep()){
                        startBackgroundScan();
                    }
                }

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {

            }

        });


    }


    /**
     * 后台扫描已连接过的设备，扫描到后主动进行ble连接
     */
    private ScanCallback scanCallback;

    /**
     * Stopping first ensures the reused callback is not started while already registered.
     */
    void startBackgroundScan(){
        stopBackgroundScan();
        if(mBleDevice != null){
            backgroundScan(mBleDevice.getMac(),mBleDevice.getName());
        }


    }

    /**
     * 是否扫描中
     */
    boolean isScanning(){
        return BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING;
    }

    private void backgroundScan(String mac,String name) {

        // Runs when either the MAC or the name is non-empty; both go into one filter, so a result
        // must match each value that is set.
        if(!TextUtils.isEmpty(mac) || !TextUtils.isEmpty(name)){
            if (Build.VERSION.SDK_INT >= 21) {
                List<ScanFilter> scanFilters = new ArrayList<>();
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setDeviceAddress(mac)
                        .setDeviceName(name)
                        .build();
                scanFilters.add(scanFilter);
                ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
                // Uses low-power mode for a long-running scan. On API 23+ it adds aggressive
                // matching and reports every match; on API 26+ it limits the scan to legacy
                // advertising.
                scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                if (Build.VERSION.SDK_INT >= 23) {
                    scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
                    scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scanSettingsBuilder.setLegacy(true);
                }
                // Created once and reused so that stopBackgroundScan stops the same registration.
                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int i, ScanResult scanResult) {

                            if(mBleDevice != null){


                                boolean connected = BleManager.getInstance().isConnected(mBleDevice);
                                // The background scan stops on the first result. A connection
                                // starts only if the device is not connected and canScan is still
                                // true; canScan is then cleared so later results do nothing.
                                stopBackgroundScan();
                                if(!connected && canScan){
                                    //如果没连接上,开始连接
                                    if(mBleDevice != null){
                                        checkAuth(mBleDevice);
                                    }

                                    canScan = false;
                                }
                            }

                        }

                        @Override
                        public void onBatchScanResults(List<ScanResult> results) {

                        }

                        @Override
                        public void onScanFailed(int i) {

                        }
                    };
                }
                BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().startScan(scanFilters, scanSettingsBuilder.build(), scanCallback);
            }
        }



    }

    /**
     * Does nothing below API 21 or before backgroundScan has created scanCallback.
     */
    private void stopBackgroundScan(){
        if (Build.VERSION.SDK_INT >= 21) {
            if(scanCallback != null){
                BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().stopScan(scanCallback);
            }
        }
    }


    /**
     * 释放资源
     */
    void destroy() {
        // Both scans stop before the disconnect; once the callback is cleared, later connection
        // events no longer change bleName or bleConnectState.
        stopScan();
        stopBackgroundScan();
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice);
        }
        mBleBatCallBack = null;

    }

    private void stopScan() {
        if (isScanning()) {
            BleManager.getInstance().cancelScan();
        }
    }


    private void checkAuth(BleDevice bleDevice){
        // Authorisation is checked locally by MAC first, so only unknown devices cost a network
        // request.
        boolean authBle = DBManager.isBleAuth(bleDevice.getMac());
        if(authBle){
            LogUtils.d("设备mac--->"+bleDevice.getMac()+"已经认证过,直接连接");
            connectBleDevice(bleDevice);
        }else {
            LogUtils.d("设备mac--->"+bleDevice.getMac()+"没有认证过,执行网络认证");
            authBle(bleDevice);
        }
    }

    private void authBle(BleDevice bleDevice){
        // Errors are ignored and unsuccessful responses are only logged, leaving the device
        // unconnected; only success saves its MAC and name, which makes checkAuth connect it
        // directly next time.
        CtrlApiOther.authBle(this,
                bleDevice.getKey(),
                bleDevice.getName(),
                bleDevice.getMac(),
                PreferenceService.getInstance().getUserId(),
                new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> body) {
                        if(body.isSuccess()){
                            LocalBleEntity entity = new LocalBleEntity();
                            entity.mac = bleDevice.getMac();
                            entity.name = bleDevice.getName();
                            DBManager.saveAuthBle(entity);
                            LogUtils.d("设备mac--->"+bleDevice.getMac()+"网络认证成功,存储数据库");

                            connectBleDevice(bleDevice);
                        }else {
                            LogUtils.d("设备mac--->"+bleDevice.getMac()+"网络认证失败");

                        }
                    }
                });
    }

    private void connectBleDevice(BleDevice bleDevice){
        // Every path shares mGattCallBack, so state reporting and notify setup are the same
        // whichever scan found the device.
        BleManager.getInstance().connect(bleDevice,mGattCallBack);
    }
    /**
     * 连接中 --> 已连接 --> 断开连接，
     * 或者 连接中 --> 连接失败
     */
    private BleGattCallback mGattCallBack = new BleGattCallback() {

        @Override
        public void onStartConnect() {
            LogUtils.d("正在连接PTT设备...");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // With Bluetooth on, a failed connection starts a new scan round, which reports
            // CONNECTING again; with it off, DISCONNECTED is reported.
            LogUtils.d("PTT设备连接失败...正在重连",exception.toString());
            if (BleManager.getInstance().isBlueEnable()){
                scan();
            } else {
                if (mBleBatCallBack != null){
                    bleName = "";
                    bleConnectState = BTA_DISCONNECTED;
                    mBleBatCallBack.btaConnectState(BTA_DISCONNECTED);
                }
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtils.d("PTT设备连接成功...");
            // The connected device is kept for background scans and for destroy.
            mBleDevice = bleDevice;
            stopScan();
            // 开启notify，监听数据回调接口
            List<BluetoothGattService> services = gatt.getServices();
            // In each service, the first characteristic that has the notify property and non-null
            // UUIDs is subscribed; break leaves only the inner loop. Example: services A and B,
            // each with two notify characteristics, give two subscriptions, the first of A and the
            // first of B.
            for (BluetoothGattService service : services) {
                UUID serviceUUID = service.getUuid();

                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    int charaProp = characteristic.getProperties();
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        UUID charaUuid = characteristic.getUuid();
                        // bleName is set only when some characteristic can notify.
                        bleName = bleDevice.getName();
                        if (serviceUUID != null && charaUuid != null){
                            BleManager.getInstance().notify(
                                    bleDevice,
                                    serviceUUID.toString(),
                                    charaUuid.toString(),
                                    mGattNotifyCallBack);
                            break;
                        }
                    }
                }
            }
            LogUtils.d("onConnectSuccess22",bleDevice.getName());
            if (mBleBatCallBack != null){
                bleConnectState = BTA_CONNECTED;
                mBleBatCallBack.btaConnectState(BTA_CONNECTED);
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtils.d("PTT设备断开连接...isActiveDisConnected=" + isActiveDisConnected);
            // Any disconnect, active or not, only reports the state; no rescan starts here.
            if (mBleBatCallBack != null){
                bleName = "";
                bleConnectState = BTA_DISCONNECTED;
                mBleBatCallBack.btaConnectState(BTA_DISCONNECTED);
            }
        }

    };

    /**
     * 连接成功后，notify数据回调
     */
    private BleNotifyCallback mGattNotifyCallBack = new BleNotifyCallback() {

        @Override
        public void onNotifySuccess() {
            LogUtils.d("onNotifySuccess");
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            LogUtils.d("onNotifyFailure,ex=" + exception);
        }

        // isOpen marks that the long-press timer fired, subscribe holds that timer, and
        // speakDownTime is the time of the last accepted talk press, with 0 meaning none.
        boolean isOpen = false;
        private Disposable subscribe;
        long speakDownTime = 0;

        @Override
        public void onCharacteristicChanged(byte[] data) {
            String hexData = HexUtil.formatHexString(data, true);
            LogUtils.d("接收的消息--->"+hexData);
            if(mBleBatCallBack == null){
                LogUtils.d("mBleBatCallBack is null");
                return;
            }
            // A change-key press starts a 1000 ms timer and replaces any pending one; if it fires,
            // action 5 is posted on the main thread and isOpen marks the press as long. Such a
            // packet is still tested against the talk codes below.
            if (hexData.contains(ACTION_DOWN_CHANGE)) {//长按
                isOpen = false;
                if(subscribe != null && !subscribe.isDisposed()){
                    subscribe.dispose();
                }
                subscribe = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LiveEventBus.get().with("ble.action", BleAction.class).postValue(new BleAction().setAction(5));
                        isOpen = true;
                    }
                });
            }
            // Release cancels the timer; a short press becomes onFastClick. Example: press at 0 ms
            // and release at 600 ms gives onFastClick; release at 1500 ms, after action 5 was
            // posted, gives nothing more.
            if (hexData.contains(ACTION_UP_CHANGE)) {
                if(subscribe != null && !subscribe.isDisposed()){
                    subscribe.dispose();
                }
                if (isOpen) return;
                mBleBatCallBack.onFastClick();
            } else if (hexData.contains(ACTION_DOWN_SPEAK)) {
                //按住说话 ,需要保证一次唯一性
                if(speakDownTime != 0 && TimeUtils.getNowMills() - speakDownTime <= 30 * 1000){
                    LogUtils.d("对讲键重复");
                    return;
                }
                speakDownTime = TimeUtils.getNowMills();
                mBleBatCallBack.onKeyDown();
            } else if (hexData.contains(ACTION_UP_SPEAK)) {
                //松开说话，主要保证一次唯一性
                mBleBatCallBack.onKeyUp();
                speakDownTime = 0;
            }

        }

    };

}
