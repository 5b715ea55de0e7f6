/*
 * Binds a PayActivity to its layout. The constructor finds each required view under a root view,
 * stores it in the activity's fields, and attaches debounced click listeners that call
 * onViewClicked for the two check boxes, the two payment layouts and the confirm button. unbind,
 * allowed only once, clears those fields and removes the five listeners.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.SettingItemLayout;
import com.dorsavia.sevenword.view.TitleLayout;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks that unbinding has already happened.
   */
  private PayActivity target;

  private View boundAliPayCheckView;
  private View boundWePayCheckView;
  private View boundAliPayLayView;
  private View boundWePayLayView;
  private View boundConfirmBtnView;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // The title view gets a field but no listener; each lookup throws, naming the quoted field, if
    // the id is missing or the view has a different class.
    target.mTitleLay = Utils.findRequiredViewAsType(source, R.id.mTitleLay, "field 'mTitleLay'", TitleLayout.class);
    target.mGoodNameLay = Utils.findRequiredViewAsType(source, R.id.mGoodNameLay, "field 'mGoodNameLay'", SettingItemLayout.class);
    target.mGoodPriceLay = Utils.findRequiredViewAsType(source, R.id.mGoodPriceLay, "field 'mGoodPriceLay'", SettingItemLayout.class);
    target.mGoodPromoteLay = Utils.findRequiredViewAsType(source, R.id.mGoodPromoteLay, "field 'mGoodPromoteLay'", SettingItemLayout.class);
    target.mGoodCostLay = Utils.findRequiredViewAsType(source, R.id.mGoodCostLay, "field 'mGoodCostLay'", SettingItemLayout.class);
    view = Utils.findRequiredView(source, R.id.mAliPayCheck, "field 'mAliPayCheck' and method 'onViewClicked'");
    target.mAliPayCheck = Utils.castView(view, R.id.mAliPayCheck, "field 'mAliPayCheck'", CheckBox.class);
    boundAliPayCheckView = view;
    // Check box clicks are bound here, but the activity's touch listeners consume touches on these
    // boxes, and onViewClicked takes no action for their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mWePayCheck, "field 'mWePayCheck' and method 'onViewClicked'");
    target.mWePayCheck = Utils.castView(view, R.id.mWePayCheck, "field 'mWePayCheck'", CheckBox.class);
    boundWePayCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mAliPayLay, "field 'mAliPayLay' and method 'onViewClicked'");
    target.mAliPayLay = Utils.castView(view, R.id.mAliPayLay, "field 'mAliPayLay'", RelativeLayout.class);
    boundAliPayLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mWePayLay, "field 'mWePayLay' and method 'onViewClicked'");
    target.mWePayLay = Utils.castView(view, R.id.mWePayLay, "field 'mWePayLay'", RelativeLayout.class);
    boundWePayLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The confirm button has no field in the activity, so this bound copy is the only reference
    // kept to it.
    view = Utils.findRequiredView(source, R.id.mConfirmBtn, "method 'onViewClicked'");
    boundConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second call throws rather than clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLay = null;
    target.mGoodNameLay = null;
    target.mGoodPriceLay = null;
    target.mGoodPromoteLay = null;
    target.mGoodCostLay = null;
    target.mAliPayCheck = null;
    target.mWePayCheck = null;
    target.mAliPayLay = null;
    target.mWePayLay = null;

    // Listeners are detached through the bound copies; the confirm button, having no activity
    // field, can be reached only this way.
    boundAliPayCheckView.setOnClickListener(null);
    boundAliPayCheckView = null;
    boundWePayCheckView.setOnClickListener(null);
    boundWePayCheckView = null;
    boundAliPayLayView.setOnClickListener(null);
    boundAliPayLayView = null;
    boundWePayLayView.setOnClickListener(null);
    boundWePayLayView = null;
    boundConfirmBtnView.setOnClickListener(null);
    boundConfirmBtnView = null;
  }
}
