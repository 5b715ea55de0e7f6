/*
 * Binds PushTempActivity's ten public view fields to views found in a given root, or in the
 * window's decor view when none is given. Every lookup is required, so a layout without one of
 * these ids, or with a view of another type, fails at bind time. No click listeners are set, so
 * unbind only nulls the fields and the stored target. A second unbind throws
 * IllegalStateException.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class PushTempActivity_ViewBinding implements Unbinder {
  private PushTempActivity target;

  public PushTempActivity_ViewBinding(PushTempActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PushTempActivity_ViewBinding(PushTempActivity target, View source) {
    this.target = target;

    // Each of these ids must exist in the layout that PushTempActivity's bindLayout returns.
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.mAppVersion, "field 'mAppVersion'", TextView.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
    target.mRLContainer = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRLContainer'", RelativeLayout.class);
    target.mRlGuideParent = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'mRlGuideParent'", RelativeLayout.class);
    target.mRlLoadingParent = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mRlLoadingParent'", RelativeLayout.class);
    target.mVpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mVpGuide'", ViewPager.class);
    target.mIvDot1 = Utils.findRequiredViewAsType(source, R.id.iv_dot1, "field 'mIvDot1'", ImageView.class);
    target.mIvDot2 = Utils.findRequiredViewAsType(source, R.id.iv_dot2, "field 'mIvDot2'", ImageView.class);
    target.mIvDot3 = Utils.findRequiredViewAsType(source, R.id.iv_dot3, "field 'mIvDot3'", ImageView.class);
    target.mIvDot4 = Utils.findRequiredViewAsType(source, R.id.iv_dot4, "field 'mIvDot4'", ImageView.class);
  }

  @Override
  public void unbind() {
    PushTempActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppVersion = null;
    target.mIvLoading = null;
    target.mRLContainer = null;
    target.mRlGuideParent = null;
    target.mRlLoadingParent = null;
    target.mVpGuide = null;
    target.mIvDot1 = null;
    target.mIvDot2 = null;
    target.mIvDot3 = null;
    target.mIvDot4 = null;
  }
}
