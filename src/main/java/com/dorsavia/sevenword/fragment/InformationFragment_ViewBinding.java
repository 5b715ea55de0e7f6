package com.dorsavia.sevenword.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.SearchBox;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;

  private View ivSelectSortView;

  private View tvSearchSortView;

  public InformationFragment_ViewBinding(final InformationFragment target, View source) {
    this.target = target;

    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", SearchBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_select_sort, "field 'mIvSort' and method 'onViewClicked'");
    target.mIvSort = Utils.castView(view, R.id.iv_select_sort, "field 'mIvSort'", ImageView.class);
    ivSelectSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_sort, "field 'mTvSearchSort' and method 'onViewClicked'");
    target.mTvSearchSort = Utils.castView(view, R.id.tv_search_sort, "field 'mTvSearchSort'", TextView.class);
    tvSearchSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRvInfoList = Utils.findRequiredViewAsType(source, R.id.rv_info_list, "field 'mRvInfoList'", RecyclerView.class);
    target.rl_info_parent = Utils.findRequiredViewAsType(source, R.id.rl_info_parent, "field 'rl_info_parent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    InformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mIvSort = null;
    target.mTvSearchSort = null;
    target.mRvInfoList = null;
    target.rl_info_parent = null;

    ivSelectSortView.setOnClickListener(null);
    ivSelectSortView = null;
    tvSearchSortView.setOnClickListener(null);
    tvSearchSortView = null;
  }
}
