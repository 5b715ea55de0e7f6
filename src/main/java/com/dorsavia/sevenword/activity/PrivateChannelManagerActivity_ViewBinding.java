/*
 * Binds the activity's annotated view fields and click handler from a root view. The constructor
 * finds each required view by id, casts it into the matching activity field, and gives the delete,
 * choose-all icon and choose-all text views click listeners that all forward to onViewClicked.
 * unbind undoes this by nulling the activity's fields and detaching the three listeners, and may
 * run only once.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class PrivateChannelManagerActivity_ViewBinding implements Unbinder {
  private PrivateChannelManagerActivity target;

  /**
   * Kept so unbind can detach the delete view's click listener.
   */
  private View view7f0902f1;

  private View view7f0900f3;

  private View view7f0902eb;

  public PrivateChannelManagerActivity_ViewBinding(PrivateChannelManagerActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PrivateChannelManagerActivity_ViewBinding(final PrivateChannelManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws at once rather than leaving the field null.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleLayout'", TitleLayout.class);
    target.mRvPersonList = Utils.findRequiredViewAsType(source, R.id.rv_person_list, "field 'mRvPersonList'", RecyclerView.class);
    target.mRlDeleteParent = Utils.findRequiredViewAsType(source, R.id.rl_delete_state_parent, "field 'mRlDeleteParent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onViewClicked'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    view7f0902f1 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_choose_all, "field 'mIvChooseAll' and method 'onViewClicked'");
    target.mIvChooseAll = Utils.castView(view, R.id.iv_choose_all, "field 'mIvChooseAll'", ImageView.class);
    view7f0900f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_all, "field 'mTvChooseAll' and method 'onViewClicked'");
    target.mTvChooseAll = Utils.castView(view, R.id.tv_choose_all, "field 'mTvChooseAll'", TextView.class);
    view7f0902eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivateChannelManagerActivity target = this.target;
    // Calling unbind a second time throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mRvPersonList = null;
    target.mRlDeleteParent = null;
    target.mTvDelete = null;
    target.mIvChooseAll = null;
    target.mTvChooseAll = null;

    // The stored view references are what allow the listeners to be removed after the target
    // fields are nulled.
    view7f0902f1.setOnClickListener(null);
    view7f0902f1 = null;
    view7f0900f3.setOnClickListener(null);
    view7f0900f3 = null;
    view7f0902eb.setOnClickListener(null);
    view7f0902eb = null;
  }
}
