/* Stand-in for FastBLE's BleNotifyCallback (com.clj.fastble.callback), which no registry serves. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Notify events on the main thread; onCharacteristicChanged carries each notified value. */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
