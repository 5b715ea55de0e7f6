/*
 * Holds one instance that opens the system details page, where permissions are managed, for a
 * package. initPermissionsUtil can set a package name in advance. Until then, or whenever that
 * name is empty, the caller's own package is used.
 */
package com.dorsavia.sevenword.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Opens the app's system settings page, where its permissions are granted.
 */
public class PermissionsUtil {
    private String mPackageName;

    private PermissionsUtil() {
    }

    private static class Holder {
        /**
         * The JVM creates INSTANCE once, the first time getInstance touches Holder.
         */
        private static final PermissionsUtil INSTANCE = new PermissionsUtil();
    }

    public static PermissionsUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void initPermissionsUtil(String packageName) {
        mPackageName = packageName;
    }

    public void jumpPermissionPage(Context context) {
        String packageName = TextUtils.isEmpty(mPackageName) ? context.getPackageName() : mPackageName;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        // NEW_TASK is added for the same reason as elsewhere: a context that is not an Activity
        // cannot start an activity without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
