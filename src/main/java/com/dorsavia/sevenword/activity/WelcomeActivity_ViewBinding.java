/*
 * Looks up ten views of the welcome screen by resource id and writes them into the
 * WelcomeActivity's fields when constructed; unbind() sets the same fields back to null. The
 * constructor must run after the activity's layout is in place. Each lookup is required and fails
 * if its id is absent or the view is of another type.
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

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  /**
   * Uses the window's decor view as the root, so the whole content hierarchy of the activity is
   * searched.
   */
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are filled from source one by one. The quoted string passed with each id names the
   * field in the error raised when that view is missing.
   */
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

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
    WelcomeActivity target = this.target;
    // A second unbind() is rejected with an exception, because the first call already cleared
    // target.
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
