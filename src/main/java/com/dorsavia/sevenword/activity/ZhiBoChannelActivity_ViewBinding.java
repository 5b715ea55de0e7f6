/*
 * Binds ZhiBoChannelActivity's annotated view fields by resource id when constructed, wires the
 * enter-channel button to onViewClicked through a debouncing listener, and undoes both in
 * unbind(). Construction must follow the activity's setting of its layout, since every lookup is
 * required. unbind() may be called once; afterwards the activity's view fields are null and the
 * button has no listener.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class ZhiBoChannelActivity_ViewBinding implements Unbinder {
  private ZhiBoChannelActivity target;

  /**
   * Keeps the enter-channel button so unbind() can remove the click listener set on it. It is the
   * only view given a listener here.
   */
  private View view7f0902fd;

  public ZhiBoChannelActivity_ViewBinding(ZhiBoChannelActivity target) {
    // Searches from the window's decor view, covering the activity's whole hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public ZhiBoChannelActivity_ViewBinding(final ZhiBoChannelActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // text names the field in that error.
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", TitleLayout.class);
    target.etChannelName = Utils.findRequiredViewAsType(source, R.id.et_channel_name, "field 'etChannelName'", EditText.class);
    target.etChannelIntroduce = Utils.findRequiredViewAsType(source, R.id.et_channel_introduce, "field 'etChannelIntroduce'", TextView.class);
    target.tvCurrentOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_current_online_num, "field 'tvCurrentOnlineNum'", TextView.class);
    target.tvChannelManager = Utils.findRequiredViewAsType(source, R.id.tv_channel_manager, "field 'tvChannelManager'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.mTvJob, "field 'mTvJob'", TextView.class);
    target.mTvEducation = Utils.findRequiredViewAsType(source, R.id.mTvEducation, "field 'mTvEducation'", TextView.class);
    target.mTvLastJob = Utils.findRequiredViewAsType(source, R.id.mTvLastJob, "field 'mTvLastJob'", TextView.class);
    target.mIvJBIcon = Utils.findRequiredViewAsType(source, R.id.mIvJBIcon, "field 'mIvJBIcon'", RoundedImageView.class);
    target.clTop = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'clTop'", ConstraintLayout.class);
    target.mTvanswerQ = Utils.findRequiredViewAsType(source, R.id.mTvanswerQ, "field 'mTvanswerQ'", TextView.class);
    target.mTvIntroduced = Utils.findRequiredViewAsType(source, R.id.mTvIntroduced, "field 'mTvIntroduced'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mClNerchantsInfo = Utils.findRequiredViewAsType(source, R.id.cl_nerchants_info, "field 'mClNerchantsInfo'", ConstraintLayout.class);
    target.mSname = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mSname'", TextView.class);
    target.mSaddress = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mSaddress'", TextView.class);
    target.mSphone = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mSphone'", TextView.class);
    target.mProve = Utils.findRequiredViewAsType(source, R.id.iv_zzz, "field 'mProve'", ImageView.class);
    target.mAdmin = Utils.findRequiredViewAsType(source, R.id.iv_admin, "field 'mAdmin'", ImageView.class);
    target.mTsg = Utils.findRequiredViewAsType(source, R.id.iv_tsg, "field 'mTsg'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    // Looked up as a plain View first because it serves both the field and the click binding, then
    // cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_enter_channel, "field 'tv_enter_channel' and method 'onViewClicked'");
    target.tv_enter_channel = Utils.castView(view, R.id.tv_enter_channel, "field 'tv_enter_channel'", TextView.class);
    view7f0902fd = view;
    // The debouncing listener ignores repeated clicks arriving in quick succession, so a fast
    // double tap reaches onViewClicked once, with the tapped view passed along.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_zhiboyugao = Utils.findRequiredViewAsType(source, R.id.tv_zhiboyugao, "field 'tv_zhiboyugao'", TextView.class);
    // Bound as a plain View, so no cast is done for this field.
    target.view_line9 = Utils.findRequiredView(source, R.id.view_line9, "field 'view_line9'");
    target.ll_zhibo = Utils.findRequiredViewAsType(source, R.id.ll_zhibo, "field 'll_zhibo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ZhiBoChannelActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitleBar = null;
    target.etChannelName = null;
    target.etChannelIntroduce = null;
    target.tvCurrentOnlineNum = null;
    target.tvChannelManager = null;
    target.mTvName = null;
    target.mTvJob = null;
    target.mTvEducation = null;
    target.mTvLastJob = null;
    target.mIvJBIcon = null;
    target.clTop = null;
    target.mTvanswerQ = null;
    target.mTvIntroduced = null;
    target.recyclerView = null;
    target.mClNerchantsInfo = null;
    target.mSname = null;
    target.mSaddress = null;
    target.mSphone = null;
    target.mProve = null;
    target.mAdmin = null;
    target.mTsg = null;
    target.mTime = null;
    target.tv_enter_channel = null;
    target.tv_zhiboyugao = null;
    target.view_line9 = null;
    target.ll_zhibo = null;

    // Removes the button's listener, which captures the activity, and then drops the stored view
    // reference.
    view7f0902fd.setOnClickListener(null);
    view7f0902fd = null;
  }
}
