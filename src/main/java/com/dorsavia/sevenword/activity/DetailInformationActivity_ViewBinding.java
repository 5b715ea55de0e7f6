/*
 * Attaches the detail screen's views to a DetailInformationActivity and sends clicks on the share
 * icon to the activity's onViewClicked. unbind undoes this work. The one-argument constructor
 * searches the window's decor view, so the activity's content view must already be set. The
 * Utils.findRequired* lookups fail when an id is missing. The clicked view is kept in view7f09011b
 * only so that unbind can remove its listener later. unbind may run only once per binding.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.CustomWebView;

public class DetailInformationActivity_ViewBinding implements Unbinder {
  private DetailInformationActivity target;

  private View view7f09011b;

  public DetailInformationActivity_ViewBinding(DetailInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailInformationActivity_ViewBinding(final DetailInformationActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRlShareParent = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mRlShareParent'", RelativeLayout.class);
    // One lookup serves both the mIvShare field and the click target. The view is found once, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_shared, "field 'mIvShare' and method 'onViewClicked'");
    target.mIvShare = Utils.castView(view, R.id.iv_shared, "field 'mIvShare'", ImageView.class);
    view7f09011b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFlFullVideo = Utils.findRequiredViewAsType(source, R.id.fl_full_video, "field 'mFlFullVideo'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWebView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    DetailInformationActivity target = this.target;
    // A second unbind throws instead of doing nothing quietly. Callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mRlShareParent = null;
    target.mIvShare = null;
    target.mFlFullVideo = null;
    target.mWebView = null;

    // Clearing the listener drops the anonymous listener, which is what holds the final target
    // reference.
    view7f09011b.setOnClickListener(null);
    view7f09011b = null;
  }
}
