/*
 * Connects an activity's title bar, five groups of three text views and five clickable layouts to
 * the fields and click handler of an FMActivity. The constructor looks up every view once, stores
 * it on the activity and gives each of the five layouts a listener that forwards to the activity's
 * single onViewClicked method. The five layouts are also kept in fields of this object. This lets
 * unbind, which may be called only once, remove their listeners and clear every reference in both
 * directions.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.view.TitleLayout;

public class FMActivity_ViewBinding implements Unbinder {
  private FMActivity target;

  private View view7f090173;

  private View view7f090174;

  private View view7f090175;

  private View view7f090176;

  private View view7f090177;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this runs, or the lookups fail.
   */
  public FMActivity_ViewBinding(FMActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FMActivity_ViewBinding(final FMActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view has a different type. The
    // quoted string only names the field in that error message.
    target.mTitleLay = Utils.findRequiredViewAsType(source, R.id.mTitleLay, "field 'mTitleLay'", TitleLayout.class);
    target.mFastNumber1 = Utils.findRequiredViewAsType(source, R.id.mFastNumber1, "field 'mFastNumber1'", TextView.class);
    target.mFastChannel1 = Utils.findRequiredViewAsType(source, R.id.mFastChannel1, "field 'mFastChannel1'", TextView.class);
    target.mFastName1 = Utils.findRequiredViewAsType(source, R.id.mFastName1, "field 'mFastName1'", TextView.class);
    target.mFastNumber2 = Utils.findRequiredViewAsType(source, R.id.mFastNumber2, "field 'mFastNumber2'", TextView.class);
    target.mFastChannel2 = Utils.findRequiredViewAsType(source, R.id.mFastChannel2, "field 'mFastChannel2'", TextView.class);
    target.mFastName2 = Utils.findRequiredViewAsType(source, R.id.mFastName2, "field 'mFastName2'", TextView.class);
    target.mFastNumber3 = Utils.findRequiredViewAsType(source, R.id.mFastNumber3, "field 'mFastNumber3'", TextView.class);
    target.mFastChannel3 = Utils.findRequiredViewAsType(source, R.id.mFastChannel3, "field 'mFastChannel3'", TextView.class);
    target.mFastName3 = Utils.findRequiredViewAsType(source, R.id.mFastName3, "field 'mFastName3'", TextView.class);
    target.mFastNumber4 = Utils.findRequiredViewAsType(source, R.id.mFastNumber4, "field 'mFastNumber4'", TextView.class);
    target.mFastChannel4 = Utils.findRequiredViewAsType(source, R.id.mFastChannel4, "field 'mFastChannel4'", TextView.class);
    target.mFastName4 = Utils.findRequiredViewAsType(source, R.id.mFastName4, "field 'mFastName4'", TextView.class);
    target.mFastNumber5 = Utils.findRequiredViewAsType(source, R.id.mFastNumber5, "field 'mFastNumber5'", TextView.class);
    target.mFastChannel5 = Utils.findRequiredViewAsType(source, R.id.mFastChannel5, "field 'mFastChannel5'", TextView.class);
    target.mFastName5 = Utils.findRequiredViewAsType(source, R.id.mFastName5, "field 'mFastName5'", TextView.class);
    // All five layouts send clicks to the same onViewClicked, so that method must tell them apart
    // by the clicked view it receives. The debouncing listener drops a click that comes before the
    // previous one has finished being handled.
    view = Utils.findRequiredView(source, R.id.mFastLay1, "method 'onViewClicked'");
    // Kept so unbind can detach this listener later; the local view variable is reused for the
    // next layout.
    view7f090173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFastLay2, "method 'onViewClicked'");
    view7f090174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFastLay3, "method 'onViewClicked'");
    view7f090175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFastLay4, "method 'onViewClicked'");
    view7f090176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFastLay5, "method 'onViewClicked'");
    view7f090177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local first and the field is cleared before any other work. A second
    // call therefore finds null and throws rather than clearing things twice.
    FMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops it from holding the old view tree after unbinding.
    target.mTitleLay = null;
    target.mFastNumber1 = null;
    target.mFastChannel1 = null;
    target.mFastName1 = null;
    target.mFastNumber2 = null;
    target.mFastChannel2 = null;
    target.mFastName2 = null;
    target.mFastNumber3 = null;
    target.mFastChannel3 = null;
    target.mFastName3 = null;
    target.mFastNumber4 = null;
    target.mFastChannel4 = null;
    target.mFastName4 = null;
    target.mFastNumber5 = null;
    target.mFastChannel5 = null;
    target.mFastName5 = null;

    // Each listener is an anonymous class that captures target, so removing it breaks the path
    // from the layouts back to the activity. The field is then nulled so this object releases the
    // view too.
    view7f090173.setOnClickListener(null);
    view7f090173 = null;
    view7f090174.setOnClickListener(null);
    view7f090174 = null;
    view7f090175.setOnClickListener(null);
    view7f090175 = null;
    view7f090176.setOnClickListener(null);
    view7f090176 = null;
    view7f090177.setOnClickListener(null);
    view7f090177 = null;
  }
}
