/*
 * Receives Xiaomi push callbacks. Pass-through and arrival messages are ignored, and clicks are
 * only logged. A successful register result publishes the registration id as a PushAction of type
 * 1 on the "push.action" LiveEventBus channel, the same as the vivo receiver, so one listener
 * handles tokens from either receiver. Permission requests are logged after the superclass handles
 * them.
 */
package com.dorsavia.sevenword.receiver;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.entity.event.PushAction;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiMiPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtils.d("xiaoMiPush="+miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();

        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // A null or short argument list gives null here instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        long code;
        // Each listed command reads the result code; any other command returns early without
        // reading it.
        if ("register".equals(command)) {
            code = miPushCommandMessage.getResultCode();
        } else if ("set-alias".equals(command)) {
            code = miPushCommandMessage.getResultCode();
        } else if ("unset-alias".equals(command)) {
             code = miPushCommandMessage.getResultCode();
        } else if ("set-account".equals(command)) {
             code = miPushCommandMessage.getResultCode();
        } else if ("unset-account".equals(command)) {
             code = miPushCommandMessage.getResultCode();
        } else if ("subscribe-topic".equals(command)) {
             code = miPushCommandMessage.getResultCode();
        } else if ("unsubscibe-topic".equals(command)) {
             code = miPushCommandMessage.getResultCode();
        } else if ("accept-time".equals(command)) {
             code = miPushCommandMessage.getResultCode();
        } else {
             miPushCommandMessage.getReason();
             return;
        }

        // Reduces the code to its sign: negative gives -1, zero gives 0, positive gives 1. For
        // example, code 22022 gives 1.
        int result = code < 0? -1: (code == 0 ? 0 : 1);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 counts as success; any other code posts nothing.
            if (miPushCommandMessage.getResultCode() == 0L) {
                // The first command argument is used as the token; with no arguments the posted
                // token is null.
                LiveEventBus.get().with("push.action", PushAction.class).postValue(new PushAction().setType(1).setToken(cmdArg1));
            }
            return;
        }

    }

    @Override
    public void onRequirePermissions(Context context,final String[] permission) {
        // The superclass runs first, then the requested permission names are logged.
        super.onRequirePermissions(context, permission);
        LogUtils.d("permissions="+arrayToString(permission));
    }

    /**
     * Joins the names with a leading space and a space after each. For example, {"a","b"} gives "
     * a b " and an empty array gives " ". A null array throws NullPointerException when its length
     * is read.
     */
    public String arrayToString(String[] strArray) {
        StringBuilder sb = new StringBuilder();
        int iMax = strArray.length;
        sb.append(" ");
        for (int i = 0; i<iMax; i++){
            sb.append(strArray[i]).append(" ");
        }
        return sb.toString();
    }
}
