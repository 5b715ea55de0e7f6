/*
 * Finds the title layout and web view by id under a root view and assigns them to
 * PayTicketActivity's fields, then clears those fields on unbind.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class PayTicketActivity_ViewBinding implements Unbinder {
  private PayTicketActivity target;

  public PayTicketActivity_ViewBinding(PayTicketActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PayTicketActivity_ViewBinding(PayTicketActivity target, View source) {
    this.target = target;

    target.mTitleLay = Utils.findRequiredViewAsType(source, R.id.mTitleLay, "field 'mTitleLay'", TitleLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PayTicketActivity target = this.target;
    // A second unbind throws because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLay = null;
    target.webView = null;
  }
}
