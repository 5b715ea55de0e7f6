/*
 * Keeps a messaging connection alive by handing all connection work to the MsgInteractiveManager
 * singleton. On creation it starts the manager and registers a forever-observer on the "MS_ACTION"
 * bus key. Every start command, and every bus action of type TYPE_CHECK_LIVE, runs a connection
 * check. Destruction removes the observer again. Binding returns a MyBinder, through which a
 * caller in the same process gets this service and can call checkConnect or reconnect directly.
 */
package com.dorsavia.sevenword.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.utils.LiveEventBus;

public class MessageService extends Service {
    public MessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MsgInteractiveManager.getInstance().onCreate();
        //注册连接检查观察
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(mActionObserver);
    }

    /**
     * Registered with observerForever, which has no lifecycle owner, so it stays attached until
     * onDestroy removes it. Other action types and null actions are ignored.
     */
    private Observer<MSAction> mActionObserver = new Observer<MSAction>() {
        @Override
        public void onChanged(MSAction action) {
            if (action != null) {
                if (action.getType() == MSAction.TYPE_CHECK_LIVE) {
                    checkConnect();
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkConnect();
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, so the connection check runs again on restart.
        return START_STICKY;
    }

    public void checkConnect() {
        MsgInteractiveManager.getInstance().checkConnect();
    }

    public void reconnect() {
        MsgInteractiveManager.getInstance().reconnect();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(mActionObserver);
    }

    /**
     * Binder for callers in the same process: they cast the IBinder from onBind to MyBinder and
     * call getService to reach this instance.
     */
    public class MyBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }
}
