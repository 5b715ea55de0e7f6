/*
 * Receives recorded audio chunks, the end of recording and its final result.
 */
package com.velmero.interfaces;

public interface IRecordCallBack {
    void onRecord(byte[] data);

    void onEnd(byte[] data);

    void onRecordFinish(byte[] data, boolean isSuccess);
}
