/*
 * Load-more footer for the adapter library's BaseLoadMoreView that uses one layout for everything.
 * The root view and each state view are separate, newly inflated copies of custom_load_more_view
 * rather than views found inside the root. They are inflated with the application context and no
 * parent, so the layout's root layout params are dropped.
 */
package com.dorsavia.sevenword.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;

/**
 * 上拉加载更多
 */
public class CustomLoadMoreView extends BaseLoadMoreView {
    @Override
    public View getRootView(ViewGroup parent) {
        return LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.custom_load_more_view, null);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.custom_load_more_view, null);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.custom_load_more_view, null);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.custom_load_more_view, null);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.custom_load_more_view, null);
    }
}
