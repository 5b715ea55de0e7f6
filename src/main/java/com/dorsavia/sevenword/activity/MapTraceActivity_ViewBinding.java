/*
 * Connects a MapTraceActivity to the views in its layout and routes their clicks. The constructor
 * looks up each required view by id under a root view and writes it into the matching activity
 * field. For the back, open-location, locate and trace views it also installs a debounced listener
 * that forwards the clicked view to the activity's onViewClicked. unbind reverses all of this
 * once: it clears the activity's fields and detaches the four listeners, so it must follow
 * construction and may run at most once.
 */
package com.dorsavia.sevenword.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.dorsavia.sevenword.R;

public class MapTraceActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * call is detected.
   */
  private MapTraceActivity target;

  /**
   * The clickable views are also kept here so that unbind can still reach them to remove their
   * listeners after it has nulled the activity's own fields.
   */
  private View boundIvBackView;
  private View boundIvOpenLocationView;
  private View boundIvLocateView;
  private View boundTvTraceView;

  @UiThread
  public MapTraceActivity_ViewBinding(MapTraceActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole window
    // can be found; the content view must already be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapTraceActivity_ViewBinding(final MapTraceActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws an IllegalStateException naming the quoted field if the id is
    // absent under source, and the AsType and castView forms also fail if the view has a different
    // class, so layout edits must keep these ids and types.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    boundIvBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so the shared onViewClicked handler receives the back
        // view here and can tell it apart from the other three.
        target.onViewClicked(p0);
      }
    });
    target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
    target.mTvSpeedNum = Utils.findRequiredViewAsType(source, R.id.tv_speed_num, "field 'mTvSpeedNum'", TextView.class);
    target.mTvUserNo = Utils.findRequiredViewAsType(source, R.id.tv_user_no, "field 'mTvUserNo'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserRank = Utils.findRequiredViewAsType(source, R.id.tv_user_rank, "field 'mTvUserRank'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    target.mTvDistanceNum = Utils.findRequiredViewAsType(source, R.id.tv_distance_num, "field 'mTvDistanceNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_open_location, "field 'mIvOpenLocation' and method 'onViewClicked'");
    target.mIvOpenLocation = Utils.castView(view, R.id.iv_open_location, "field 'mIvOpenLocation'", ImageView.class);
    boundIvOpenLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_locate, "field 'mIvLocate' and method 'onViewClicked'");
    target.mIvLocate = Utils.castView(view, R.id.iv_locate, "field 'mIvLocate'", ImageView.class);
    boundIvLocateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlBottomParent = Utils.findRequiredViewAsType(source, R.id.rl_bottom_parent, "field 'mRlBottomParent'", RelativeLayout.class);
    target.mTvDefaultLocation = Utils.findRequiredViewAsType(source, R.id.tv_default_name, "field 'mTvDefaultLocation'", TextView.class);
    target.mTvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'mTvLocationName'", TextView.class);
    target.mTvLocationSite = Utils.findRequiredViewAsType(source, R.id.tv_location_site, "field 'mTvLocationSite'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDirection = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'mTvDirection'", TextView.class);
    // Last of the four views whose clicks all go to the same onViewClicked method; each listener
    // captures the final target parameter, not the field.
    view = Utils.findRequiredView(source, R.id.tv_trace, "field 'mTvTrace' and method 'onViewClicked'");
    target.mTvTrace = Utils.castView(view, R.id.tv_trace, "field 'mTvTrace'", TextView.class);
    boundTvTraceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MapTraceActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views; any later use of these
    // fields inside the activity would see null.
    target.mMapView = null;
    target.mIvBack = null;
    target.mTvSpeed = null;
    target.mTvSpeedNum = null;
    target.mTvUserNo = null;
    target.mTvUserName = null;
    target.mTvUserRank = null;
    target.mTvDistance = null;
    target.mTvDistanceNum = null;
    target.mIvOpenLocation = null;
    target.mIvLocate = null;
    target.mRlBottomParent = null;
    target.mTvDefaultLocation = null;
    target.mTvLocationName = null;
    target.mTvLocationSite = null;
    target.mTvTime = null;
    target.mTvDirection = null;
    target.mTvTrace = null;

    // Listeners are removed through the bound copies because the activity fields were just
    // cleared; each anonymous listener holds the target, so leaving it attached would keep the
    // activity reachable from the view.
    boundIvBackView.setOnClickListener(null);
    boundIvBackView = null;
    boundIvOpenLocationView.setOnClickListener(null);
    boundIvOpenLocationView = null;
    boundIvLocateView.setOnClickListener(null);
    boundIvLocateView = null;
    boundTvTraceView.setOnClickListener(null);
    boundTvTraceView = null;
  }
}
