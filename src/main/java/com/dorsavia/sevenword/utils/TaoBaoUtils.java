/*
 * Opens a Taobao link in the Taobao app when it is installed. Otherwise, or when that app cannot
 * handle the link, it opens the link in any app that views URLs. A null activity or an empty url
 * does nothing, and failures to start are only logged.
 */
package com.dorsavia.sevenword.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

public class TaoBaoUtils {
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    /**
     * 已安装淘宝时用 taobao:// 打开店铺链接，否则用浏览器打开
     */
    public static void openTaobao(String url, Activity activity) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (AppUtils.isAppInstalled(TAOBAO_PACKAGE)) {
            String appUrl = url.replaceFirst("^(?i)https?://", "taobao://");
            if (!appUrl.startsWith("taobao://")) {
                appUrl = "taobao://" + appUrl;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            intent.setPackage(TAOBAO_PACKAGE);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                LogUtils.e(e);
            }
        }
        // The fallback always uses the original url, not the rewritten one.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e);
        }
    }
}
