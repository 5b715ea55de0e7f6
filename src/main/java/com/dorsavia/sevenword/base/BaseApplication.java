/*
 * Application setup: initializes utility, cache and server configuration libraries, sets up the
 * database and the static instance only in the main process, and defers crash reporters and the
 * default load-more view until the main looper is first idle. It also holds static state shared by
 * all activities, such as the channel lists and the floating button's position, and keeps the font
 * scale at 1.
 */
package com.dorsavia.sevenword.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.module.LoadMoreModuleConfig;
import com.dorsavia.sevenword.entity.ChannelGroup;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.WanCache;
import com.dorsavia.sevenword.view.CustomLoadMoreView;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.velmero.httplib.SocketManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import xcrash.XCrash;

public class BaseApplication extends Application {

    /**
     * Static lists shared by every screen in the process; they are created empty here.
     */
    public static List<NewChannelList.ChannelType> allChannelList = new ArrayList<NewChannelList.ChannelType>();
    public static List<ChannelGroup> groupList = new ArrayList<>();
    /**
     * X and Y of the floating button, read by BaseActivity.addRemovableView once first is false.
     */
    public static float[] locatoin = new float[2];
    /**
     * While true, BaseActivity places the floating button at its default spot instead of using
     * locatoin.
     */
    public static boolean first = true;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("getExternalFilesDir",getExternalFilesDir(""));
        SocketManager.out=true;
        Utils.init(this);
        com.velmero.utils.Utils.init(this);
        WanCache.init();
        // In any other process instance stays null, so getInstance returns null there, and neither
        // server config nor database is initialized.
        if (ProcessUtils.isMainProcess()) {
            instance = this;
            CtrlServerConfig.getInstance().init(this);
            initDataBase();
        }
        // Returning false removes the handler after one call, so these initializations run once,
        // when the main thread first has no pending work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                CrashReport.initCrashReport(getApplicationContext());
                LoadMoreModuleConfig.setDefLoadMoreView(new CustomLoadMoreView());
                XCrash.init(BaseApplication.this);
                return false;
            }
        });
        DebugSafeModeUI.init(this);
    }

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initDataBase() {
        FlowManager.init(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Treats an activityState of 0 in DebugSafeModeUI as the app being in the background.
     */
    public boolean isBackground() {
        return DebugSafeModeUI.activityState == 0;
    }

    @Override
    public Resources getResources() // 禁止app字体大小跟随系统字体大小调节
    {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same font-scale clamp as BaseActivity.getResources, applied to the application context's
        // resources.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, metrics);
        }

        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs a non-default font scale; the clamp in getResources keeps it from taking
        // effect.
        if (newConfig.fontScale != 1) {
            LogUtils.d("onConfigurationChanged", newConfig.toString());
        }
    }
}
