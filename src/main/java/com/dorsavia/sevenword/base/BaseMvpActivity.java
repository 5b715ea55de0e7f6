/*
 * Base activity for the MVP pattern that creates and attaches the presenter, shows and hides the
 * inherited loading popup at once, and shows error and message toasts through a weakly held custom
 * popup. Each toast dismisses itself after the given duration.
 */
package com.dorsavia.sevenword.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.lxj.xpopup.XPopup;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.view.ToastPop;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : MVP基类
 * </pre>
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is attached before super.onCreate, so code run inside the base class's
        // onCreate can already use mPresenter.
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached after the base teardown has run.
        mPresenter.detachView();
    }

    @Override
    public void onShowDialog() {
        // The popup shows at once, with no delay, and uses the inherited mLoadingDialog.
        mLoadingDialog.show();
    }

    @Override
    public void onDismissDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onError(CtrlError e) {
        // Error toasts last 2000 ms.
        showToast(e.getErrorMessage(), 2000L);
    }

    @Override
    public void showToast(String message, long duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (mWeakToast == null || mWeakToast.get() == null) {
            mWeakToast = new WeakReference<>((ToastPop) new XPopup.Builder(this)
                    .dismissOnTouchOutside(true)
                    .dismissOnBackPressed(true)
                    .hasShadowBg(true)
                    .asCustom(new ToastPop(this)));
        }
        ToastPop dialog = mWeakToast.get();
        if (dialog.isShow()) {
            dialog.dismiss();
        }
        dialog.setTitle(message);
        dialog.show();
        dialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer closes over this dialog instance itself rather than going through the
                // weak reference again.
                if (dialog.isShow()) {
                    dialog.dismiss();
                }
            }
        }, duration);
    }

    public void showToast(int resId, long duration) {
        showToast(getString(resId), duration);
    }
}
