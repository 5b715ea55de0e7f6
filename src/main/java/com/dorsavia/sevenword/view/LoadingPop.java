/*
 * Centered popup that hosts a LoadingView and ties its dot animation to the popup's lifetime: the
 * animation starts once the popup is shown and stops before it is dismissed.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;

/**
 * 加载进度弹窗
 */
public class LoadingPop extends CenterPopupView {

    private LoadingView mLoadView;

    public LoadingPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

    }

    /**
     * 初始化View
     */
    private void initView() {
        mLoadView = findViewById(R.id.loading_view);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_loading_pop;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        // mLoadView is assigned only in onCreate, hence the null checks. Stopping before
        // super.dismiss leaves no animator running after the popup closes.
        if (mLoadView != null) {
            mLoadView.stopLoading();
        }
        super.dismiss();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        if (mLoadView != null) {
            mLoadView.startLoading();
        }
    }


}
