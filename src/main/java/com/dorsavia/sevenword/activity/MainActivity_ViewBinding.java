/*
 * Finds MainActivity's tab bar and page container in the activity's view tree and assigns them to
 * its fields, and unbind clears them again. Binding happens in the constructor, and unbind may run
 * only once.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the tab bar and the page container of MainActivity, and clears them again on unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit source, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view has another
    // type.
    target.mTabLay = Utils.findRequiredViewAsType(source, R.id.mTabLay, "field 'mTabLay'", TabLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLay = null;
    target.mContainer = null;
  }
}
