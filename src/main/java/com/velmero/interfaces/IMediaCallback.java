/*
 * Callbacks for recording results: the finished recording and each media frame created or sent.
 */
package com.velmero.interfaces;

import com.velmero.httplib.entity.MediaEntity;

public interface IMediaCallback {
    void onRecordFinish(byte[] data, boolean isSuccess);

    void onSendRecord(MediaEntity entity);

    void onCreateFrame(MediaEntity entity);
}
