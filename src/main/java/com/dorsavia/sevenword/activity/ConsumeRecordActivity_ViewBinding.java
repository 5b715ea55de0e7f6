/*
 * Looks up the title bar, the record list and the empty-data text in ConsumeRecordActivity's view
 * tree and assigns them to the activity's fields. unbind later sets those fields back to null.
 * Each binding object works once: binding happens in the constructor, and unbind is allowed a
 * single time.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

/**
 * Binds the title bar, the record list and the empty hint of ConsumeRecordActivity, and clears them again
 * on unbind.
 */
public class ConsumeRecordActivity_ViewBinding implements Unbinder {
  private ConsumeRecordActivity target;

  @UiThread
  public ConsumeRecordActivity_ViewBinding(ConsumeRecordActivity target) {
    // With no source view given, lookups run over the whole window's decor view, which holds every
    // view of the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumeRecordActivity_ViewBinding(ConsumeRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change shows up at bind time.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.mTitleLay, "field 'mTitleLayout'", TitleLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvDataEmpty = Utils.findRequiredViewAsType(source, R.id.tv_data_empty, "field 'tvDataEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumeRecordActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.recycler = null;
    target.tvDataEmpty = null;
  }
}
