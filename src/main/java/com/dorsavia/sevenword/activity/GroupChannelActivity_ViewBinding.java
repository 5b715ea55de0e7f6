/*
 * Finds each of the activity's six bound views by id, stores it in the matching field, and clears
 * them all again on unbind. The one-argument constructor binds against the window's decor view, so
 * it works only after the layout has been set.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;

public class GroupChannelActivity_ViewBinding implements Unbinder {
  private GroupChannelActivity target;

  @UiThread
  public GroupChannelActivity_ViewBinding(GroupChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChannelActivity_ViewBinding(GroupChannelActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has a different type, naming the field
    // in its message.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.mBackBtn, "field 'mBackBtn'", ImageView.class);
    target.mMiddleTitle = Utils.findRequiredViewAsType(source, R.id.mMiddleTitle, "field 'mMiddleTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.rvGroupChannel = Utils.findRequiredViewAsType(source, R.id.rv_GroupChannel, "field 'rvGroupChannel'", RecyclerView.class);
    target.iv_start_search = Utils.findRequiredViewAsType(source, R.id.iv_start_search, "field 'iv_start_search'", ImageView.class);
    target.et_search_content = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'et_search_content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChannelActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mMiddleTitle = null;
    target.title = null;
    target.rvGroupChannel = null;
    target.iv_start_search = null;
    target.et_search_content = null;
  }
}
