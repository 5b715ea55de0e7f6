package com.velmero.observer;

import com.velmero.httplib.entity.MediaEntity;
import com.velmero.httplib.entity.ResultEntity;

/**
 * Receives socket messages, forwarded media, the finished recording and the socket state from
 * InteractiveSdk.
 */
public interface ReceiveObserver {
    /**
     * Each callback runs while ReceiverObservable holds its observer lock, so a slow observer
     * delays the rest.
     */
    void onReceiveMsgData(ResultEntity result);

    void onReceiveMediaData(int senderId, MediaEntity mediaEntity);

    void onRecordFinish(byte[] encodeData, boolean timeOut);

    void onConnectSuccess();

    void onSocketClose();
}
