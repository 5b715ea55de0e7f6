package com.dorsavia.sevenword.base;

import com.dorsavia.sevenword.net.CtrlRequestClient;

import java.lang.ref.WeakReference;

/**
 * MVP presenter base. The presenter itself is the OkGo tag of every request it sends, so
 * CtrlRequestClient.cancelRequest(presenter) cancels them; detachView does so too.
 */
public class BasePresenter<V extends BaseView> {
    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        // Held weakly, so a finished view can be collected even before detachView runs.
        mViewRef = new WeakReference<>(view);
    }

    protected void detachView() {
        // Pending requests are cancelled before the view reference is dropped, so none of them
        // finishes against a detached presenter.
        CtrlRequestClient.getInstance().cancelRequest(this);
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * null once detached.
     */
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
