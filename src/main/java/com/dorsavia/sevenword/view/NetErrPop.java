/*
 * Centered popup whose enter button opens the system Wi-Fi settings screen and then closes the
 * popup; it is sized to the full screen width and built from the pop_net_err layout.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;

public class NetErrPop extends CenterPopupView {
    public NetErrPop(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_enter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen is started in a new task, and the popup is dismissed right
                // away so it is already gone when the user comes back.
                ActivityUtils.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_net_err;
    }
}
