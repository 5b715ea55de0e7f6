/*
 * Links PublicChannelActivity's annotated fields to the views in a given root and routes taps on
 * the enter button and the phone text to its onViewClicked. Every lookup is required, so an absent
 * id or a view of another type fails the binding at once. unbind reverses this: it nulls every
 * field, detaches both click listeners and may run only once.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class PublicChannelActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private PublicChannelActivity target;

  /**
   * view7f0902fd keeps the enter-channel view and view7f090333 the phone view, so unbind can
   * remove their listeners.
   */
  private View view7f0902fd;

  private View view7f090333;

  public PublicChannelActivity_ViewBinding(PublicChannelActivity target) {
    // With no explicit root, the window's whole decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PublicChannelActivity_ViewBinding(final PublicChannelActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleLayout'", TitleLayout.class);
    target.mTvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'mTvChannelName'", TextView.class);
    target.mTvOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_current_online_num, "field 'mTvOnlineNum'", TextView.class);
    target.mTvChannelIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_channel_introduce, "field 'mTvChannelIntroduce'", TextView.class);
    // The view is looked up untyped first because it serves both the field and a click listener.
    // castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.tv_enter_channel, "field 'mTvEnterChannel' and method 'onViewClicked'");
    target.mTvEnterChannel = Utils.castView(view, R.id.tv_enter_channel, "field 'mTvEnterChannel'", TextView.class);
    view7f0902fd = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous one is
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mClNerchantsInfo = Utils.findRequiredViewAsType(source, R.id.cl_nerchants_info, "field 'mClNerchantsInfo'", ConstraintLayout.class);
    target.mSname = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mSname'", TextView.class);
    target.mSaddress = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mSaddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tel, "field 'mSphone' and method 'onViewClicked'");
    target.mSphone = Utils.castView(view, R.id.tv_tel, "field 'mSphone'", TextView.class);
    view7f090333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mProve = Utils.findRequiredViewAsType(source, R.id.iv_zzz, "field 'mProve'", ImageView.class);
    target.mAdmin = Utils.findRequiredViewAsType(source, R.id.iv_admin, "field 'mAdmin'", ImageView.class);
    target.mTsg = Utils.findRequiredViewAsType(source, R.id.iv_tsg, "field 'mTsg'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PublicChannelActivity target = this.target;
    // A second call finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mTvChannelName = null;
    target.mTvOnlineNum = null;
    target.mTvChannelIntroduce = null;
    target.mTvEnterChannel = null;
    target.mClNerchantsInfo = null;
    target.mSname = null;
    target.mSaddress = null;
    target.mSphone = null;
    target.mProve = null;
    target.mAdmin = null;
    target.mTsg = null;
    target.mTime = null;

    view7f0902fd.setOnClickListener(null);
    view7f0902fd = null;
    view7f090333.setOnClickListener(null);
    view7f090333 = null;
  }
}
