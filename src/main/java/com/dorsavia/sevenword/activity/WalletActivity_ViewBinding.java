/*
 * Connects WalletActivity's annotated fields and its onViewClicked handler to the views under a
 * given root, and undoes that on unbind. Each required view is looked up by id and cast to the
 * field's type, and the three clickable ones (back, filter label, filter icon) get a debouncing
 * listener that forwards to onViewClicked. References to those three views are kept so unbind can
 * detach their listeners.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  private View ivBackView;

  private View tvWalletUseOrNoView;

  private View ivSelectNoUseView;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    // Uses the activity's decor view as the root, so the ids are searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent under source, so a
    // missing layout id fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivWalletBack' and method 'onViewClicked'");
    target.ivWalletBack = Utils.castView(view, R.id.iv_back, "field 'ivWalletBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_useOrNo, "field 'tvWalletUseOrNo' and method 'onViewClicked'");
    target.tvWalletUseOrNo = Utils.castView(view, R.id.tv_wallet_useOrNo, "field 'tvWalletUseOrNo'", TextView.class);
    tvWalletUseOrNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWalletCurrentLevel = Utils.findRequiredViewAsType(source, R.id.tv_wallet_currentLevel, "field 'tvWalletCurrentLevel'", TextView.class);
    target.tvWalletDiscount = Utils.findRequiredViewAsType(source, R.id.tv_wallet_discount, "field 'tvWalletDiscount'", TextView.class);
    target.rvWallet = Utils.findRequiredViewAsType(source, R.id.rv_wallet, "field 'rvWallet'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_select_no_use, "field 'ivSelectNoUse' and method 'onViewClicked'");
    target.ivSelectNoUse = Utils.castView(view, R.id.iv_select_no_use, "field 'ivSelectNoUse'", ImageView.class);
    ivSelectNoUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references between this binding, the activity and
    // its views once unbinding is done.
    target.ivWalletBack = null;
    target.tvWalletUseOrNo = null;
    target.tvWalletCurrentLevel = null;
    target.tvWalletDiscount = null;
    target.rvWallet = null;
    target.ivSelectNoUse = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvWalletUseOrNoView.setOnClickListener(null);
    tvWalletUseOrNoView = null;
    ivSelectNoUseView.setOnClickListener(null);
    ivSelectNoUseView = null;
  }
}
