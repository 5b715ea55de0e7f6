/*
 * Takes the user to the phone maker's screen for allowing the app to start by itself, and falls
 * back to the app's system details page. getComponents maps the lower-cased manufacturer name to
 * candidate activities in order of preference. startToAutoStartSetting tries each candidate until
 * one starts, and start adds NEW_TASK whenever the context is not an Activity.
 */
package com.dorsavia.sevenword.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.LogUtils;

import java.util.Locale;

/**
 * Opens the vendor's auto-start management screen, or the app details settings when the
 * manufacturer is unknown or its screen is missing.
 */
public class OpenAutoStartUtil {

    /**
     * Package and activity of the auto-start screen, per manufacturer.
     */
    private static String[][] getComponents(String manufacturer) {
        // The keys are lower-case because the caller lower-cases the manufacturer name first. An
        // unknown maker gets an empty array, so the caller's loop does nothing and goes straight
        // to the fallback.
        switch (manufacturer) {
            case "xiaomi":
            case "redmi":
                return new String[][]{{"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"}};
            case "huawei":
            case "honor":
                // When a maker has two entries, the second one is tried only if starting the first
                // one throws.
                return new String[][]{{"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                        {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"}};
            case "oppo":
            case "realme":
            case "oneplus":
                return new String[][]{{"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                        {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"}};
            case "vivo":
                return new String[][]{{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                        {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"}};
            case "meizu":
                return new String[][]{{"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"}};
            case "samsung":
                return new String[][]{{"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"}};
            default:
                return new String[0][];
        }
    }

    public static void startToAutoStartSetting(Context context) {
        // Locale.ROOT keeps the lower-casing independent of the device language, so a Turkish
        // locale cannot turn the "I" in "XIAOMI" into a dotless i and miss the case.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String[] component : getComponents(manufacturer)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(component[0], component[1]));
            try {
                start(context, intent);
                // The method returns at the first activity that starts, so later candidates and
                // the fallback are skipped.
                return;
            } catch (RuntimeException e) {
                // Not on this ROM version (ActivityNotFoundException) or not exported to us.
                LogUtils.e(e);
            }
        }
        // This line is reached only when no candidate started. It is not inside a try, so an
        // exception thrown here reaches the caller.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // An activity started from a context that is not an Activity, such as the Application,
            // needs NEW_TASK; otherwise startActivity can throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
