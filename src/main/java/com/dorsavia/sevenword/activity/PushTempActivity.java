/*
 * Entry screen for push notifications. It reads the push action from its intent and sends the user
 * to the main screen: directly after one second when MainActivity is already in the stack, or
 * through WelcomeActivity otherwise. It reuses the welcome layout and shows the app version while
 * waiting. toMainAction carries the push action from onCreate to the delayed hand-off in try2Main.
 */
package com.dorsavia.sevenword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.manager.PushInteractiveManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PushTempActivity extends BaseActivity {

    @BindView(R.id.mAppVersion)
    public TextView mAppVersion;
    @BindView(R.id.iv_loading)
    public ImageView mIvLoading;
    @BindView(R.id.rl_parent)
    public RelativeLayout mRLContainer;
    @BindView(R.id.rl_guide)
    public RelativeLayout mRlGuideParent;
    @BindView(R.id.rl_loading)
    public RelativeLayout mRlLoadingParent;
    @BindView(R.id.vp_guide)
    public ViewPager mVpGuide;
    @BindView(R.id.iv_dot1)
    public ImageView mIvDot1;
    @BindView(R.id.iv_dot2)
    public ImageView mIvDot2;
    @BindView(R.id.iv_dot3)
    public ImageView mIvDot3;
    @BindView(R.id.iv_dot4)
    public ImageView mIvDot4;
    /**
     * Push action taken from the intent by PushInteractiveManager. When it is empty or null,
     * MainActivity opens without push extras.
     */
    private String toMainAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When MainActivity is already in the stack, the normal creation is intercepted and the
        // activity jumps to main after a delay. Otherwise the app is started through
        // WelcomeActivity, which logs in and hands the push action on to main.
        if (null != getIntent()) {
            toMainAction = PushInteractiveManager.getToMainAction(getIntent());
            if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                // Both branches set the intercept flag before super.onCreate is reached at the end
                // of this method.
                setInterceptOnCreate(true);
                delayToMain();
            } else {
                setInterceptOnCreate(true);
                Intent intent = new Intent(this, WelcomeActivity.class);
                // The push action, the item's "id" and a "localSever" flag of true are forwarded
                // to WelcomeActivity. This activity then finishes at once.
                intent.putExtra("ToMainAction", toMainAction);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("localSever", true);
                startActivity(intent);
                finish();
            }
        }

        LogUtils.d("intent=" + getIntent() + "**toMainAction=" + toMainAction + "**data=" + getIntent().getData());
        super.onCreate(savedInstanceState);
    }

    private void delayToMain() {
        // Emits once after one second and delivers on the main thread, where try2Main starts
        // MainActivity. Errors and completion are ignored.
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        try2Main();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        // The version name from AppUtils is formatted into the welcome_app_version string.
        mAppVersion.setText(String.format(getString(R.string.welcome_app_version), AppUtils.getAppVersionName()));
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void try2Main() {
        Intent intent = new Intent(PushTempActivity.this, MainActivity.class);
        // The push action is passed under "ToMainAction" only when it is non-empty, with the item's "id".
        if (!TextUtils.isEmpty(toMainAction)) {
            intent.putExtra("ToMainAction", toMainAction);
            intent.putExtra("id", getIntent().getStringExtra("id"));
        } else if (interceptOnCreate) {
        }
        // Finishing after the start removes this screen, so going back does not return to it.
        PushTempActivity.this.startActivity(intent);
        finish();
    }
}
