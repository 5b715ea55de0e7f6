/* Stand-in for FastBLE (com.clj.fastble), which no registry serves: only the members this app calls, over android.bluetooth. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.bluetooth.BleConnection;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE scan, connect and notify. One scan at a time; one connection per device mac. All callbacks
 * run on the main thread.
 */
public class BleManager {

    private static final String TAG = "FastBle";

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean logEnabled;
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();

    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private ScanCallback leScanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            finishScan(true);
        }
    };

    private BleManager() {
    }

    private static class Holder {
        private static final BleManager INSTANCE = new BleManager();
    }

    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Takes the adapter of the given app; a later call with another app takes that one. */
    public void init(Application app) {
        if (app == null) return;
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    public Context getContext() {
        return context;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(count, 0);
        reConnectInterval = Math.max(interval, 0);
        return this;
    }

    /** Kept for the write path, which this app does not use. */
    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        if (time > 0) connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        if (timeout > 0) operateTimeout = timeout;
        return this;
    }

    public int getReConnectCount() {
        return reConnectCount;
    }

    public long getReConnectInterval() {
        return reConnectInterval;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) scanRuleConfig = config;
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return scanRuleConfig;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isSupportBle() {
        return context != null && bluetoothAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /** Starts a scan that ends after the rule's scanTimeOut; onScanStarted(false) if one runs or BLE is off. */
    public synchronized void scan(final BleScanCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleScanCallback can not be Null!");
        BluetoothLeScanner scanner = isBlueEnable() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            log("scan not started, bluetooth off or a scan is running");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        scanResults.clear();
        scanCallback = callback;
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onFound(this, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onFound(this, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed, errorCode=" + errorCode);
                finishScan(true);
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        try {
            scanner.startScan(leScanCallback);
        } catch (RuntimeException e) {
            // SecurityException without the scan permission, IllegalStateException when BT turned off.
            log("startScan failed: " + e);
            scanState = BleScanState.STATE_IDLE;
            scanCallback = null;
            leScanCallback = null;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        // Of the scan rule only getScanTimeOut is used here. FastBLE also applies the rule's
        // service UUID, device name and mac filters, while in this stub every device the scanner
        // reports reaches onLeScan and each new mac reaches onScanning.
        mainHandler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
    }

    private void onFound(final ScanCallback source, ScanResult result) {
        final BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
        final BleScanCallback callback;
        boolean isNew = true;
        synchronized (this) {
            if (source != leScanCallback) return;
            callback = scanCallback;
            for (BleDevice found : scanResults) {
                if (found.getMac().equals(device.getMac())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) scanResults.add(device);
        }
        final boolean reportNew = isNew;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLeScan(device);
                if (reportNew) callback.onScanning(device);
            }
        });
    }

    /** Stops the scan; report decides whether onScanFinished is called. */
    private void finishScan(boolean report) {
        final BleScanCallback callback;
        final List<BleDevice> results;
        synchronized (this) {
            if (scanState != BleScanState.STATE_SCANNING) return;
            mainHandler.removeCallbacks(scanTimeout);
            try {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) scanner.stopScan(leScanCallback);
            } catch (RuntimeException e) {
                log("stopScan failed: " + e);
            }
            scanState = BleScanState.STATE_IDLE;
            callback = scanCallback;
            results = new ArrayList<>(scanResults);
            scanCallback = null;
            leScanCallback = null;
        }
        if (report && callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFinished(results);
                }
            });
        }
    }

    /** Stops a running scan without calling onScanFinished. */
    public void cancelScan() {
        finishScan(false);
    }

    /** Connects, retrying up to the reconnect count; returns the first BluetoothGatt, or null. */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleGattCallback can not be Null!");
        if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
            final BleException e = new BleException(BleException.ERROR_CODE_OTHER,
                    bleDevice == null ? "Not Found Device Exception Occurred!" : "Bluetooth not enable!");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, e);
                }
            });
            return null;
        }
        BleConnection old = connections.remove(bleDevice.getMac());
        if (old != null) old.close();
        BleConnection connection = new BleConnection(this, bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        return connection.connect();
    }

    public boolean isConnected(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) return false;
        BleConnection connection = connections.get(bleDevice.getMac());
        return connection != null && connection.isConnected();
    }

    /** Ends the link; a connected device then reports onDisConnected(true, ...). */
    public void disconnect(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) return;
        BleConnection connection = connections.remove(bleDevice.getMac());
        if (connection != null) connection.disconnect();
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        if (callback == null) throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
        BleConnection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (connection == null || !connection.isConnected()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                }
            });
            return;
        }
        connection.enableNotify(uuidService, uuidNotify, callback);
    }

    /** Called by a connection that ended on its own, so it leaves the list. */
    public void removeConnection(BleConnection connection) {
        connections.remove(connection.getDevice().getMac(), connection);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void log(String message) {
        if (logEnabled) Log.d(TAG, message);
    }
}
