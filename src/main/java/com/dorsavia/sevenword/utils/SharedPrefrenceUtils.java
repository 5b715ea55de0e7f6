package com.dorsavia.sevenword.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A helper store of its own (not PreferenceService's file) holding string lists as JSON arrays,
 * so their order is kept.
 */
public class SharedPrefrenceUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            // A null context falls back to the application context.
            context = Utils.getApp();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * null when nothing is stored under key.
     */
    public static List<String> getStringList(Context context, String key) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonUtils.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            // A stored value that does not parse is treated as absent, the same as a missing key.
            return null;
        }
    }

    /**
     * A null list removes the key.
     */
    public static void putStringList(Context context, String key, List<String> list) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (list == null) {
            editor.remove(key);
        } else {
            editor.putString(key, GsonUtils.toJson(list));
        }
        // apply() writes to disk in the background, but readers in this process see the new value
        // at once.
        editor.apply();
    }
}
