/*
 * Binds six fields of CreatePrivateChannelActivity by id, and routes clicks on the enter button to
 * its onViewClicked. The button's view is also kept here so that unbind can detach the click
 * listener, after which it clears the fields and that reference.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class CreatePrivateChannelActivity_ViewBinding implements Unbinder {
  private CreatePrivateChannelActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View mTvEnterChannelView;

  @UiThread
  public CreatePrivateChannelActivity_ViewBinding(CreatePrivateChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePrivateChannelActivity_ViewBinding(final CreatePrivateChannelActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleLayout'", TitleLayout.class);
    target.mTvChannelNo = Utils.findRequiredViewAsType(source, R.id.tv_channel_no, "field 'mTvChannelNo'", TextView.class);
    target.mEtChannelName = Utils.findRequiredViewAsType(source, R.id.et_channel_name, "field 'mEtChannelName'", EditText.class);
    target.mTvChannelPassword = Utils.findRequiredViewAsType(source, R.id.tv_channel_password, "field 'mTvChannelPassword'", TextView.class);
    target.mEtChannelIntroduce = Utils.findRequiredViewAsType(source, R.id.et_channel_introduce, "field 'mEtChannelIntroduce'", EditText.class);
    target.mTvMaxNum = Utils.findRequiredViewAsType(source, R.id.tv_max_num, "field 'mTvMaxNum'", TextView.class);
    // The enter button serves as both a field and a click source, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_enter_channel, "field 'mTvEnterChannel' and method 'onViewClicked'");
    target.mTvEnterChannel = Utils.castView(view, R.id.tv_enter_channel, "field 'mTvEnterChannel'", TextView.class);
    mTvEnterChannelView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePrivateChannelActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mTvChannelNo = null;
    target.mEtChannelName = null;
    target.mTvChannelPassword = null;
    target.mEtChannelIntroduce = null;
    target.mTvMaxNum = null;
    target.mTvEnterChannel = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds on to it.
    mTvEnterChannelView.setOnClickListener(null);
    mTvEnterChannelView = null;
  }
}
