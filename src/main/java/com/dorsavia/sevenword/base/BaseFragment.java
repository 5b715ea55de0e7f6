/*
 * Base fragment that inflates and binds its layout, attaches a presenter, and loads data lazily
 * once the view exists and the fragment has been marked visible. Subclasses supply the layout,
 * view setup, data setup, presenter and lazy-load hook. A loading popup is shown through a
 * one-second delayed handler message. Becoming invisible or destroying the view hides that popup,
 * cancels the presenter's requests and hides the keyboard. Toasts are custom popups held weakly,
 * dismissed by a posted timer.
 */
package com.dorsavia.sevenword.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.dorsavia.sevenword.common.UnifyHandler;
import com.dorsavia.sevenword.common.impl.IUnifyMsgDealer;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.dorsavia.sevenword.net.CtrlRequestClient;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.view.ToastPop;

import java.lang.ref.WeakReference;

/**
 * Fragment基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView, IUnifyMsgDealer {

    /**
     * What code of the delayed message that dealMessage treats as "show the loading popup".
     */
    private static final int TYPE_SHOW_DIALOG = 0;

    private Unbinder mBinder;

    protected View contentView;

    protected Activity mContext;
    /**
     * 是否初始化视图标志
     */
    public boolean isInitView = false;
    /**
     * 是否对用户可见
     */
    public boolean isVisible = false;


    protected P mPresenter;
    private WeakReference<ToastPop> mWeakToast;
    /**
     * Toast durations in milliseconds, passed to showToast: SHORT is 2000 and LONG is 3500.
     */
    public final long SHORT = 2 * 1000;
    public final long LONG = 3500;
    /**
     * Created in the constructor, so it exists before any lifecycle callback and before
     * onShowDialog or runOnUiThread can use it.
     */
    private UnifyHandler<BaseFragment> mHandler;
    protected LoadingPopupView mLoadingDialog;

    public BaseFragment() {
        // The fragment passes itself, since it also implements the message-dealer interface.
        mHandler = new UnifyHandler<>(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mContext = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the fragment instance across configuration changes, which is why onDestroyView
        // detaches contentView from any old parent.
        setRetainInstance(true);
        contentView = inflater.inflate(bindLayout(), container, false);
        mBinder = ButterKnife.bind(this, contentView);
        // Set before initView and before onViewCreated runs isCanLoadData, because the lazy load
        // is skipped while this is false.
        isInitView = true;
        initView();
        // The loading popup ignores outside touches and the back key, and does not dismiss itself,
        // so only onDismissDialog closes it.
        mLoadingDialog = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).autoDismiss(false).dismissOnBackPressed(false).asLoading("正在加载中");
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 关联presenter和view
        mPresenter = initPresenter();
        // The presenter is created and attached on every view creation, and detached again in
        // onDestroyView.
        mPresenter.attachView(this);
        initData();
        // Runs the lazy load now if a visibility hint arrived before the view was built.
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            // If the view is not built yet, this call does nothing and the load waits for
            // onViewCreated.
            isCanLoadData();
        } else {//不可见状态
            isVisible = false;//把表示置为false
            onDismissDialog();//弹窗隐藏
            cancelRequest();//停止请求
            if (mContext != null) {
                KeyboardUtils.hideSoftInput(mContext);//隐藏键盘
            }

        }
    }

    @Override
    public void dealMessage(Message message) {
        switch (message.what) {
            case TYPE_SHOW_DIALOG: {//显示加载框
                // A SettingFragment shows the popup whether or not isVisible is set, while other
                // fragments also need isVisible to be true.
                if (this instanceof SettingFragment) {
                    if (mLoadingDialog != null && !mLoadingDialog.isShow()) {
                        mLoadingDialog.show();
                    }
                }
                if (mLoadingDialog != null && !mLoadingDialog.isShow() && isVisible) {
                    mLoadingDialog.show();
                }
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        cancelRequest();
        onDismissDialog();
        // The view is detached from its parent first, since a retained fragment may reuse
        // contentView in a new container; the fragment manager may have detached it already.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        super.onDestroyView();
        // The presenter is detached only after its requests are cancelled and the popup is
        // dismissed, above.
        mPresenter.detachView();
        mBinder.unbind();
    }

    protected abstract int bindLayout();

    protected abstract void initView();


    protected abstract void initData();

    protected abstract P initPresenter();

    protected abstract void onLazyLoad();

    /**
     * 可见后加载
     */
    private void isCanLoadData() {
        if (!isInitView) {//没有初始化直接返回
            return;
        }
        if (isVisible) {//可见状态
            onLazyLoad();
            isVisible = false;//加载过数据完成
            return;
        }

    }

    /**
     * 取消网络请求
     */
    private void cancelRequest() {
        // Before onViewCreated the presenter is null and there is nothing to cancel. The presenter
        // serves as the key for its requests.
        if (mPresenter != null) {
            CtrlRequestClient.getInstance().cancelRequest(mPresenter);
        }
    }


    /**
     * 可用于请求时间较长的显示加载框
     */
    @Override
    public void onShowDialog() {
        if (mHandler != null) {
            // Removing any pending message first restarts the one-second wait. If onDismissDialog
            // runs within 1000 ms, the message is removed and the popup never appears for short
            // requests.
            mHandler.removeMessages(TYPE_SHOW_DIALOG);
            mHandler.sendEmptyMessageDelayed(TYPE_SHOW_DIALOG, 1000);
        }
    }

    @Override
    public void onDismissDialog() {
        if (mHandler != null) {
            mHandler.removeMessages(TYPE_SHOW_DIALOG);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onError(CtrlError e) {
        // Errors appear as a short two-second toast.
        showToast(e.getErrorMessage(), SHORT);
    }

    @Override
    public void showToast(String message, long duration) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The popup is held weakly and rebuilt whenever it has been collected.
        if (mWeakToast == null || mWeakToast.get() == null) {
            mWeakToast = new WeakReference<>((ToastPop) new XPopup.Builder(mContext)
                    .dismissOnTouchOutside(true)
                    .dismissOnBackPressed(true)
                    .hasShadowBg(true)
                    .asCustom(new ToastPop(mContext)));
        }
        ToastPop dialog = mWeakToast.get();
        // A toast already on screen is dismissed and reused with the new text.
        if (dialog.isShow()) {
            dialog.dismiss();
        }
        dialog.setTitle(message);
        dialog.show();
        dialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reference is read again when the timer fires, so a popup collected in the
                // meantime is skipped.
                if (mWeakToast.get() != null
                        && mWeakToast.get().isShow()) {
                    mWeakToast.get().dismiss();
                }
            }
        }, duration);
    }

    public void showToast(int resId, long duration) {
        showToast(getString(resId), duration);
    }

    /**
     * 通过Handler在主线程执行
     *
     * @param runnable
     */
    protected final void runOnUiThread(Runnable runnable) {
        if (null != mHandler) {
            // The runnable is always queued through the handler, never run inline. Nothing happens
            // if the handler is null.
            mHandler.post(runnable);
        }
    }

    /**
     * 在当前线程消息队列空闲时执行
     *
     * @param runnable
     */
    protected final void delayToDealOnUiThread(Runnable runnable) {
        // This uses the calling thread's queue, so it must be called on a thread that has a
        // Looper. It runs on the main thread only when called from there.
        Looper.myQueue().addIdleHandler(
                new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (null != runnable) {
                            runnable.run();
                        }
                        // 只运行一次，返回false,然后会自动remove该idle handler,若要返回true，每次有消息进来都会运行一次
                        return false;
                    }
                });

    }
}
