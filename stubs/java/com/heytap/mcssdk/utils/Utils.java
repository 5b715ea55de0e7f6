/* Stand-in for HeyTap/OPPO push's Utils (com.heytap.mcssdk.utils), which no registry serves: only the member this app calls. */
package com.heytap.mcssdk.utils;

import android.content.Context;

public class Utils {

    /** The application's label, or "" when it cannot be read. */
    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
