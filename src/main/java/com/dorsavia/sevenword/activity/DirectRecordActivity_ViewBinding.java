/*
 * Attaches DirectRecordActivity's back icon tv_base and its record list mDataRv. Taps on tv_base
 * are sent through a DebouncingOnClickListener to onViewClicked. The view is kept in view7f0902da
 * so that unbind can remove that listener. unbind nulls both fields and throws if it is called a
 * second time. The one-argument constructor searches the decor view, so the content view must
 * already be set.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class DirectRecordActivity_ViewBinding implements Unbinder {
  private DirectRecordActivity target;

  private View view7f0902da;

  public DirectRecordActivity_ViewBinding(DirectRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DirectRecordActivity_ViewBinding(final DirectRecordActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the tv_base field and the click target. The view is found once, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_base, "field 'tv_base' and method 'onViewClicked'");
    target.tv_base = Utils.castView(view, R.id.tv_base, "field 'tv_base'", ImageView.class);
    view7f0902da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DirectRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_base = null;
    target.mDataRv = null;

    // Removing the listener drops the reference the anonymous listener holds to the activity.
    view7f0902da.setOnClickListener(null);
    view7f0902da = null;
  }
}
