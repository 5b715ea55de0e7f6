/*
 * Shares plain text through the system chooser, so the user picks the target app every time;
 * NEW_TASK is set on the chooser when the context is not an Activity.
 */
package com.dorsavia.sevenword.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtil {

    /**
     * 系统分享文本，title 为选择器标题
     */
    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
