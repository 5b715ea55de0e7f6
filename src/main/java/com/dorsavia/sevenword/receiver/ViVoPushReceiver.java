/*
 * Receives vivo push callbacks. A notification click is only logged, while a new registration id
 * is posted as a PushAction of type 1 on the "push.action" LiveEventBus channel, the same channel
 * and type that XiMiPushReceiver uses for its token.
 */
package com.dorsavia.sevenword.receiver;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.entity.event.PushAction;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class ViVoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

        LogUtils.d("upsNotificationMessage="+upsNotificationMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtils.d("registerId="+regId);
        LiveEventBus.get().with("push.action", PushAction.class).postValue(new PushAction().setType(1).setToken(regId));
    }
}
