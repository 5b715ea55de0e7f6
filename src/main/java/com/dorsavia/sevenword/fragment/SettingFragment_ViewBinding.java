/*
 * Binds a SettingFragment to the views under a root view. The constructor resolves each resource
 * id with Butter Knife's required-view helpers and stores the typed view on a fragment field. For
 * the clickable views it also installs a debouncing click listener that forwards to the fragment's
 * single onViewClicked(View) method. Each view that gets a listener is also held in a private
 * field of this class, so unbind() can detach it later. unbind() clears the fragment reference,
 * nulls every fragment field the constructor set, then removes the listeners. It must follow
 * construction and may run only once; a repeat call throws IllegalStateException.
 */
package com.dorsavia.sevenword.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.SettingItemLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bound views; it is null once unbind() has run, and that null is the
   * only "already unbound" marker.
   */
  private SettingFragment target;

  /**
   * This and the following View fields each hold one view that got a click listener. Most point at
   * the same object as a fragment field, but the sl_wallet view is held only in viewWallet.
   */
  private View viewAvatarLay;

  private View viewNickNameLay;

  private View viewFastLay;

  private View viewNoDisturbing;

  private View viewBuyLay;

  private View viewVersionLay;

  private View viewShowSpeakLay;

  private View viewPrivacy;

  private View viewServicePhone;

  private View viewLogoutLay;

  private View viewUserLogoutLay;

  private View viewBleStatusText;

  private View viewPublicName;

  private View view1V1;

  private View viewBroadcasting;

  private View viewListenBurn;

  private View viewListenChannel;

  private View viewApplyChannel;

  private View viewMoney;

  private View viewChongzhi;

  private View viewWallet;

  /**
   * Lookups run in the order written, and the first missing or mistyped id throws. The fields
   * assigned before it stay set on the fragment, and no binding is returned.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines lookup and cast, and is used for views that need a field but
    // no listener.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_scroll_view, "field 'mScrollView'", ScrollView.class);
    // Views that need both a field and a click handler are first found as a plain View and kept in
    // view. castView then casts them and throws if the view is not a SettingItemLayout.
    view = Utils.findRequiredView(source, R.id.mAvatarLay, "field 'mAvatarLay' and method 'onViewClicked'");
    target.mAvatarLay = Utils.castView(view, R.id.mAvatarLay, "field 'mAvatarLay'", SettingItemLayout.class);
    viewAvatarLay = view;
    // The anonymous listener captures the final target parameter, not this.target, so it would
    // keep calling the fragment even after unbind() nulls the field. Removing the listener in
    // unbind() is what stops that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mNickNameLay, "field 'mNickNameLay' and method 'onViewClicked'");
    target.mNickNameLay = Utils.castView(view, R.id.mNickNameLay, "field 'mNickNameLay'", SettingItemLayout.class);
    viewNickNameLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFastLay, "field 'mFastLay' and method 'onViewClicked'");
    target.mFastLay = Utils.castView(view, R.id.mFastLay, "field 'mFastLay'", SettingItemLayout.class);
    viewFastLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mShareLay is bound as a field only, and this binding routes no clicks from it.
    target.mShareLay = Utils.findRequiredViewAsType(source, R.id.mShareLay, "field 'mShareLay'", SettingItemLayout.class);
    // The field name and the resource id differ here; the lookup goes by R.id.sl_no_disturbing,
    // and that is the id onViewClicked sees on v.
    view = Utils.findRequiredView(source, R.id.sl_no_disturbing, "field 'mNoDisturbLay' and method 'onViewClicked'");
    target.mNoDisturbLay = Utils.castView(view, R.id.sl_no_disturbing, "field 'mNoDisturbLay'", SettingItemLayout.class);
    viewNoDisturbing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBuyLay, "field 'mBuyLay' and method 'onViewClicked'");
    target.mBuyLay = Utils.castView(view, R.id.mBuyLay, "field 'mBuyLay'", SettingItemLayout.class);
    viewBuyLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mVersionLay, "field 'mVersionLay' and method 'onViewClicked'");
    target.mVersionLay = Utils.castView(view, R.id.mVersionLay, "field 'mVersionLay'", SettingItemLayout.class);
    viewVersionLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mShowSpeakLay, "field 'mShowSpeakLay' and method 'onViewClicked'");
    target.mShowSpeakLay = Utils.castView(view, R.id.mShowSpeakLay, "field 'mShowSpeakLay'", SettingItemLayout.class);
    viewShowSpeakLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id prefix does not match the checked type SettingItemLayout; castView tests only the
    // runtime class of the view found.
    view = Utils.findRequiredView(source, R.id.rl_privacy, "field 'mRLPrivacy' and method 'onViewClicked'");
    target.mRLPrivacy = Utils.castView(view, R.id.rl_privacy, "field 'mRLPrivacy'", SettingItemLayout.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'mRlServicePhone' and method 'onViewClicked'");
    target.mRlServicePhone = Utils.castView(view, R.id.rl_phone, "field 'mRlServicePhone'", SettingItemLayout.class);
    viewServicePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLogoutLay, "field 'mLogoutLay' and method 'onViewClicked'");
    target.mLogoutLay = Utils.castView(view, R.id.mLogoutLay, "field 'mLogoutLay'", SettingItemLayout.class);
    viewLogoutLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mUserLogoutLay, "field 'mUserLogoutLay' and method 'onViewClicked'");
    target.mUserLogoutLay = Utils.castView(view, R.id.mUserLogoutLay, "field 'mUserLogoutLay'", SettingItemLayout.class);
    viewUserLogoutLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mBleText gets a field but no listener, while mBleStatusText below gets both.
    target.mBleText = Utils.findRequiredViewAsType(source, R.id.mBleText, "field 'mBleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mBleStatusText, "field 'mBleStatusText' and method 'onViewClicked'");
    target.mBleStatusText = Utils.castView(view, R.id.mBleStatusText, "field 'mBleStatusText'", TextView.class);
    viewBleStatusText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ImageView field with no listener, so unbind() only nulls it.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mPublicName, "field 'mPublicName' and method 'onViewClicked'");
    target.mPublicName = Utils.castView(view, R.id.mPublicName, "field 'mPublicName'", SettingItemLayout.class);
    viewPublicName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m1V1, "field 'm1V1' and method 'onViewClicked'");
    target.m1V1 = Utils.castView(view, R.id.m1V1, "field 'm1V1'", SettingItemLayout.class);
    view1V1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBroadcasting, "field 'mBroadcasting' and method 'onViewClicked'");
    target.mBroadcasting = Utils.castView(view, R.id.mBroadcasting, "field 'mBroadcasting'", SettingItemLayout.class);
    viewBroadcasting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mListenBurn, "field 'mListenBurn' and method 'onViewClicked'");
    target.mListenBurn = Utils.castView(view, R.id.mListenBurn, "field 'mListenBurn'", SettingItemLayout.class);
    viewListenBurn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mListenChannel, "field 'mListenChannel' and method 'onViewClicked'");
    target.mListenChannel = Utils.castView(view, R.id.mListenChannel, "field 'mListenChannel'", SettingItemLayout.class);
    viewListenChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike the rows around it, this one is cast to RelativeLayout, so the layout must declare
    // that type or a subclass for rlApplyChannel or castView throws.
    view = Utils.findRequiredView(source, R.id.rlApplyChannel, "field 'rlApplyChannel' and method 'onViewClicked'");
    target.rlApplyChannel = Utils.castView(view, R.id.rlApplyChannel, "field 'rlApplyChannel'", RelativeLayout.class);
    viewApplyChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Two LinearLayout containers bound as fields only.
    target.ll_detail_ble = Utils.findRequiredViewAsType(source, R.id.ll_detail_ble, "field 'll_detail_ble'", LinearLayout.class);
    target.setting_p = Utils.findRequiredViewAsType(source, R.id.setting_p, "field 'setting_p'", LinearLayout.class);
    // tv_money and tv_chongzhi are TextViews that both feed onViewClicked, so the fragment tells
    // them apart by id like the rows above.
    view = Utils.findRequiredView(source, R.id.tv_money, "field 'tv_money' and method 'onViewClicked'");
    target.tv_money = Utils.castView(view, R.id.tv_money, "field 'tv_money'", TextView.class);
    viewMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chongzhi, "field 'tv_chongzhi' and method 'onViewClicked'");
    target.tv_chongzhi = Utils.castView(view, R.id.tv_chongzhi, "field 'tv_chongzhi'", TextView.class);
    viewChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two RelativeLayouts are fields only and are not clickable through this binding.
    target.mInformationLay = Utils.findRequiredViewAsType(source, R.id.mInformationLay, "field 'mInformationLay'", RelativeLayout.class);
    target.mInforYuELay = Utils.findRequiredViewAsType(source, R.id.mInforYuELay, "field 'mInforYuELay'", RelativeLayout.class);
    // Click target with no fragment field: the description mentions only the method, and
    // viewWallet is its sole holder, which is why unbind() can still detach it.
    view = Utils.findRequiredView(source, R.id.sl_wallet, "method 'onViewClicked'");
    viewWallet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Assumes the constructor finished, so every listener holder is non-null; the
   * setOnClickListener(null) calls below do not guard against null.
   */
  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind() finds this.target already null and throws instead of touching the view
    // holders, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the fragment holds none of these views, and any later read of these fields
    // returns null.
    target.mScrollView = null;
    target.mAvatarLay = null;
    target.mNickNameLay = null;
    target.mFastLay = null;
    target.mShareLay = null;
    target.mNoDisturbLay = null;
    target.mBuyLay = null;
    target.mVersionLay = null;
    target.mShowSpeakLay = null;
    target.mRLPrivacy = null;
    target.mRlServicePhone = null;
    target.mLogoutLay = null;
    target.mUserLogoutLay = null;
    target.mBleText = null;
    target.mBleStatusText = null;
    target.mSearchView = null;
    target.mPublicName = null;
    target.m1V1 = null;
    target.mBroadcasting = null;
    target.mListenBurn = null;
    target.mListenChannel = null;
    target.rlApplyChannel = null;
    target.ll_detail_ble = null;
    target.setting_p = null;
    target.tv_money = null;
    target.tv_chongzhi = null;
    target.mInformationLay = null;
    target.mInforYuELay = null;

    // Listeners are detached one view at a time, and each holder is nulled right after, so this
    // binding keeps no view references either.
    viewAvatarLay.setOnClickListener(null);
    viewAvatarLay = null;
    viewNickNameLay.setOnClickListener(null);
    viewNickNameLay = null;
    viewFastLay.setOnClickListener(null);
    viewFastLay = null;
    viewNoDisturbing.setOnClickListener(null);
    viewNoDisturbing = null;
    viewBuyLay.setOnClickListener(null);
    viewBuyLay = null;
    viewVersionLay.setOnClickListener(null);
    viewVersionLay = null;
    viewShowSpeakLay.setOnClickListener(null);
    viewShowSpeakLay = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewServicePhone.setOnClickListener(null);
    viewServicePhone = null;
    viewLogoutLay.setOnClickListener(null);
    viewLogoutLay = null;
    viewUserLogoutLay.setOnClickListener(null);
    viewUserLogoutLay = null;
    viewBleStatusText.setOnClickListener(null);
    viewBleStatusText = null;
    viewPublicName.setOnClickListener(null);
    viewPublicName = null;
    view1V1.setOnClickListener(null);
    view1V1 = null;
    viewBroadcasting.setOnClickListener(null);
    viewBroadcasting = null;
    viewListenBurn.setOnClickListener(null);
    viewListenBurn = null;
    viewListenChannel.setOnClickListener(null);
    viewListenChannel = null;
    viewApplyChannel.setOnClickListener(null);
    viewApplyChannel = null;
    viewMoney.setOnClickListener(null);
    viewMoney = null;
    viewChongzhi.setOnClickListener(null);
    viewChongzhi = null;
    // No fragment field was nulled for the wallet view above, so this line and the next are its
    // whole cleanup here.
    viewWallet.setOnClickListener(null);
    viewWallet = null;
  }
}
