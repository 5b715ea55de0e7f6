/*
 * Looks up the views of a PrivateChannelActivity by resource id, stores them in the activity's
 * fields, and sends clicks on six of them to the activity's single onViewClicked method. The
 * constructor does every lookup and wires every listener at once, so the view hierarchy must
 * already be inflated when it runs. The binding keeps the activity and the six clickable views so
 * that unbind can later null the activity's fields and detach each listener. unbind may be called
 * only once per binding.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class PrivateChannelActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private PrivateChannelActivity target;

  /**
   * Each of these six fields holds one clickable view so that unbind can remove its listener
   * later.
   */
  private View view2131231107;

  private View view2131231244;

  private View view2131231038;

  private View view2131231108;

  private View view2131231269;

  private View view2131231000;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole activity
   * window.
   */
  public PrivateChannelActivity_ViewBinding(PrivateChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type. A layout
   * change that drops or retypes one of these views therefore fails here instead of leaving a null
   * field.
   */
  public PrivateChannelActivity_ViewBinding(final PrivateChannelActivity target, View source) {
    this.target = target;

    View view;
    // The field named mTitleLayout is bound to the view with id mBackBtn and is typed as an
    // ImageView.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.mBackBtn, "field 'mTitleLayout'", ImageView.class);
    // Clickable views are first found as a plain View and then cast for the field, so the same
    // instance is both stored in the activity and kept here for unbinding.
    view = Utils.findRequiredView(source, R.id.et_channel_name, "field 'mEtChannelName' and method 'onViewClicked'");
    target.mEtChannelName = Utils.castView(view, R.id.et_channel_name, "field 'mEtChannelName'", EditText.class);
    view2131231107 = view;
    // The debouncing listener ignores clicks that arrive in quick succession. All six listeners
    // call the same onViewClicked, which receives the clicked View and has to tell the views apart
    // from it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mTvOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_current_online_num, "field 'mTvOnlineNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_channel_password, "field 'mTvChannelPassword' and method 'onViewClicked'");
    target.mTvChannelPassword = Utils.castView(view, R.id.tv_channel_password, "field 'mTvChannelPassword'", TextView.class);
    view2131231244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_display_password, "field 'mIvDisplayPassword' and method 'onViewClicked'");
    target.mIvDisplayPassword = Utils.castView(view, R.id.iv_display_password, "field 'mIvDisplayPassword'", ImageView.class);
    view2131231038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvChannelManager = Utils.findRequiredViewAsType(source, R.id.tv_channel_manager, "field 'mTvChannelManager'", TextView.class);
    target.mIvManagerPicture = Utils.findRequiredViewAsType(source, R.id.iv_manager_picture, "field 'mIvManagerPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_channel_introduce, "field 'mEtChannelIntroduce' and method 'onViewClicked'");
    target.mEtChannelIntroduce = Utils.castView(view, R.id.et_channel_introduce, "field 'mEtChannelIntroduce'", EditText.class);
    view2131231108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvMaxNum = Utils.findRequiredViewAsType(source, R.id.tv_max_num, "field 'mTvMaxNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_enter_channel, "field 'mTvEnterChannel' and method 'onViewClicked'");
    target.mTvEnterChannel = Utils.castView(view, R.id.tv_enter_channel, "field 'mTvEnterChannel'", TextView.class);
    view2131231269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMiddleTitle = Utils.findRequiredViewAsType(source, R.id.mMiddleTitle, "field 'mMiddleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_channel_add, "field 'fl_channel_add' and method 'onViewClicked'");
    target.fl_channel_add = Utils.castView(view, R.id.fl_channel_add, "field 'fl_channel_add'", FrameLayout.class);
    view2131231000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A missing view stops binding at the point where its lookup throws, so the fields after it
    // stay unset.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrivateChannelActivity target = this.target;
    // A second call throws IllegalStateException. The target is cleared before the fields so that
    // this check holds even if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields means the activity no longer refers to the views, and any
    // access after unbind sees null.
    target.mTitleLayout = null;
    target.mEtChannelName = null;
    target.mTvCreateTime = null;
    target.mTvOnlineNum = null;
    target.mTvChannelPassword = null;
    target.mIvDisplayPassword = null;
    target.mTvChannelManager = null;
    target.mIvManagerPicture = null;
    target.mEtChannelIntroduce = null;
    target.mTvMaxNum = null;
    target.mTvEnterChannel = null;
    target.mMiddleTitle = null;
    target.fl_channel_add = null;
    target.iv = null;

    // Removing each listener drops the anonymous listener's reference to the activity, and then
    // the view reference held here is cleared.
    view2131231107.setOnClickListener(null);
    view2131231107 = null;
    view2131231244.setOnClickListener(null);
    view2131231244 = null;
    view2131231038.setOnClickListener(null);
    view2131231038 = null;
    view2131231108.setOnClickListener(null);
    view2131231108 = null;
    view2131231269.setOnClickListener(null);
    view2131231269 = null;
    view2131231000.setOnClickListener(null);
    view2131231000 = null;
  }
}
