/* Stand-in for FastBLE's BleScanCallback (com.clj.fastble.callback), which no registry serves. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan events on the main thread: onLeScan for every advertisement, onScanning once per new
 * device, onScanFinished with all devices found when the scan times out.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onLeScan(BleDevice bleDevice);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
