/* Stand-in for FastBLE's BleDevice (com.clj.fastble.data), which no registry serves: only the members this app calls. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** A device seen by a scan, with its signal strength. */
public class BleDevice {

    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    /** Advertised name, or null when unknown or the connect permission is missing. */
    public String getName() {
        try {
            return device == null ? null : device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    /** Name and mac together, e.g. "PLBTA200AA:BB:CC:DD:EE:FF" (just the mac when unnamed). */
    public String getKey() {
        String name = getName();
        return (name == null ? "" : name) + getMac();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
