/*
 * Binds four views of ConsumeActivity by id from a root view and assigns them to its fields;
 * unbind sets those fields back to null.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.CustomWebView;
import com.dorsavia.sevenword.view.TitleLayout;

public class ConsumeActivity_ViewBinding implements Unbinder {
  private ConsumeActivity target;

  @UiThread
  public ConsumeActivity_ViewBinding(ConsumeActivity target) {
    // With no root given, views are looked up in the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeActivity_ViewBinding(ConsumeActivity target, View source) {
    this.target = target;

    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
    target.mTitleLay = Utils.findRequiredViewAsType(source, R.id.mTitleLay, "field 'mTitleLay'", TitleLayout.class);
    target.mTabLay = Utils.findRequiredViewAsType(source, R.id.mTabLay, "field 'mTabLay'", TabLayout.class);
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'customWebView'", CustomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumeActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataRv = null;
    target.mTitleLay = null;
    target.mTabLay = null;
    target.customWebView = null;
  }
}
