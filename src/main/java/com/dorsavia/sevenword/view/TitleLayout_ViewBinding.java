/*
 * Connects TitleLayout's fields to its child views and routes back button clicks to onViewClicked,
 * then undoes both on unbind. The constructor looks up each required view by id and fails if one
 * is missing or of the wrong type, and unbind may run only once.
 */
package com.dorsavia.sevenword.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class TitleLayout_ViewBinding implements Unbinder {
  private TitleLayout target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View mBackBtnView;

  @UiThread
  public TitleLayout_ViewBinding(TitleLayout target) {
    // Uses the layout itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public TitleLayout_ViewBinding(final TitleLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mBackBtn, "field 'mBackBtn' and method 'onViewClicked'");
    target.mBackBtn = Utils.castView(view, R.id.mBackBtn, "field 'mBackBtn'", ImageView.class);
    mBackBtnView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession before
    // passing one on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLeftTitle = Utils.findRequiredViewAsType(source, R.id.mLeftTitle, "field 'mLeftTitle'", TextView.class);
    target.mMiddleTitle = Utils.findRequiredViewAsType(source, R.id.mMiddleTitle, "field 'mMiddleTitle'", TextView.class);
    target.mRightTitle = Utils.findRequiredViewAsType(source, R.id.mRightTitle, "field 'mRightTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleLayout target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mLeftTitle = null;
    target.mMiddleTitle = null;
    target.mRightTitle = null;

    // Removing the listener stops later clicks from reaching the unbound layout.
    mBackBtnView.setOnClickListener(null);
    mBackBtnView = null;
  }
}
