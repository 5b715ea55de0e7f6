/*
 * registerReceiver must run first: it records the application context, replaces any previously
 * registered instance, and subscribes to connectivity broadcasts. onReceive compares each
 * broadcast's connected network type with mLastType and posts the chosen NetAction to
 * LiveEventBus, which delivers it on the main thread.
 */
package com.dorsavia.sevenword.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.entity.event.NetAction;
import com.dorsavia.sevenword.utils.LiveEventBus;

/**
 * Watches connectivity and posts "NET_CHANGE": NET_DISCONNECT when the network is lost,
 * NET_CONNECTED when it comes back (and for the first state seen), NET_WIFI_4G when the
 * connection switches type while staying up.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Initial value before any broadcast; kept apart from TYPE_NONE so the first connected state
     * counts as NET_CONNECTED.
     */
    private static final int TYPE_UNKNOWN = -2;
    /**
     * Stands for no connected network; ConnectivityManager network types are never negative, so
     * neither sentinel can clash with a real type.
     */
    private static final int TYPE_NONE = -1;
    /**
     * Only one instance listens at a time; registering a new one drops the previous one.
     */
    private static NetWorkStateReceiver sRegistered;
    private Context mContext;
    private int mLastType = TYPE_UNKNOWN;

    public void registerReceiver(Context context) {
        // The class lock guards sRegistered against registrations from several threads.
        synchronized (NetWorkStateReceiver.class) {
            if (sRegistered != null && sRegistered != this) {
                try {
                    sRegistered.mContext.unregisterReceiver(sRegistered);
                } catch (IllegalArgumentException e) {
                    // Unregistering a receiver the system no longer holds throws
                    // IllegalArgumentException; it is only logged so the new registration still
                    // proceeds.
                    LogUtils.e(e);
                }
            }
            sRegistered = this;
        }
        // The application context is stored so the receiver never holds an Activity, and the same
        // context is used later to unregister.
        mContext = context.getApplicationContext();
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as TYPE_NONE.
        int type = info != null && info.isConnected() ? info.getType() : TYPE_NONE;
        // Repeated broadcasts for an unchanged state post nothing, for example two wifi broadcasts
        // in a row.
        if (type == mLastType) {
            return;
        }
        int action;
        // Examples: wifi to none gives NET_DISCONNECT, none to wifi gives NET_CONNECTED, wifi to
        // mobile gives NET_WIFI_4G.
        if (type == TYPE_NONE) {
            action = NetAction.NET_DISCONNECT;
        } else if (mLastType == TYPE_NONE || mLastType == TYPE_UNKNOWN) {
            action = NetAction.NET_CONNECTED;
        } else {
            action = NetAction.NET_WIFI_4G;
        }
        mLastType = type;
        LogUtils.d("NET_CHANGE", action);
        LiveEventBus.get().with("NET_CHANGE", NetAction.class).postValue(new NetAction(action));
    }
}
