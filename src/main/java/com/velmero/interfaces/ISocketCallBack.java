/*
 * Socket events for a client: incoming messages and media, errors, connection changes and
 * reconnect requests, confirmed writes by type, and entities that need to be sent again.
 */
package com.velmero.interfaces;

import com.velmero.httplib.entity.BaseSendEntity;
import com.velmero.httplib.entity.ResultEntity;

import java.util.List;

public interface ISocketCallBack {
    void onReadMsg(ResultEntity msg);

    void onReadMedia(ResultEntity msg);

    void onError(Exception e);

    void onConnectSuccess();

    void onClose();

    void onNeedReconnect();

    void onWriteSuccess(short type);

    void onNeedSendAgain(List<BaseSendEntity> list);

}
