/*
 * Shows one target user on an AMap map, together with the viewer's own location layer, red pins
 * for other users in the channel and an avatar marker for the target, and lets the viewer start
 * and stop timed tracing of that target. Location data arrive through the presenter callbacks
 * onUserLocationBack and onUserInfoBack and through LiveEventBus channels, and these paths add,
 * move, restyle or remove the markers held in markerMap. Tracing state is kept in
 * MainActivity.isStartTrace, in PreferenceService and in static fields, so a newly created page
 * can resume a running trace together with its elapsed time. Two RxJava intervals drive a trace:
 * one polls the target's location at a stored period, the other updates the elapsed-time label
 * once a second.
 */
package com.dorsavia.sevenword.activity;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.MapTracePresenter;
import com.dorsavia.sevenword.activity.view.MapTraceView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Map trace page.
 */
public class MapTraceActivity extends BaseMvpActivity<MapTracePresenter> implements MapTraceView, GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_user_no)
    TextView mTvUserNo;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_rank)
    TextView mTvUserRank;
    @BindView(R.id.tv_speed)
    TextView mTvSpeed;
    @BindView(R.id.tv_speed_num)
    TextView mTvSpeedNum;
    @BindView(R.id.tv_distance)
    TextView mTvDistance;
    @BindView(R.id.tv_distance_num)
    TextView mTvDistanceNum;
    @BindView(R.id.tv_direction)
    TextView mTvDirection;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_default_name)
    TextView mTvDefaultLocation;
    @BindView(R.id.tv_location_site)
    TextView mTvLocationSite;
    @BindView(R.id.tv_location_name)
    TextView mTvLocationName;
    @BindView(R.id.tv_trace)
    TextView mTvTrace;
    @BindView(R.id.iv_open_location)
    ImageView mIvOpenLocation;
    @BindView(R.id.iv_locate)
    ImageView mIvLocate;
    @BindView(R.id.rl_bottom_parent)
    RelativeLayout mRlBottomParent;
    Disposable timerDisposable;
    private String userId;
    /**
     * Markers keyed by uid: red pins for other users plus the target's avatar marker under the
     * target's uid. It is created lazily by the first marker added, so it stays null until then,
     * and code that reads it checks for null first.
     */
    private ArrayMap<String, Marker> markerMap;
    private UserEntity userEntity;
    /**
     * The viewer's latest fix from the "location.owner.change" channel. It feeds getDistance and
     * the locate button, and it stays null until the first non-null event arrives.
     */
    private AMapLocation mMapLocation;
    private MyLocationStyle mLocationStyle;
    private AMap aMap;
    /**
     * Static, so the polling subscription outlives this instance; updateLocationTiming replaces
     * it, and both the stop action and onDestroy dispose it.
     */
    private static Disposable getLocationDisposable;
    private String ownerId;
    /**
     * uid of the user the page is focused on. It is set from the launching intent or the stored
     * trace data, and it is switched by marker taps in onUserInfoBack.
     */
    private String targetUserId;
    /**
     * Static one-second subscription behind the elapsed-time label; traceTiming replaces it and
     * the stop action disposes it.
     */
    private static Disposable traceTimingDisposable;
    /**
     * Trace start time in epoch milliseconds as text, read from preferences only when a running
     * trace is resumed.
     */
    private String startTraceTime;
    /**
     * Static snapshot of the target shared by every instance of this page. onUserLocationBack
     * copies new location fields into it and persists it as the stored trace data.
     */
    private static LocationInfo info;
    private GeocodeSearch mAddressSearch;
    /**
     * Mirrors the share-location preference and flips on each tap of the location switch.
     */
    private boolean openLocation;
    private Marker myMarker;
    /**
     * The other user's marker tapped last; onUserInfoBack restyles it with that user's avatar once
     * the profile arrives.
     */
    private Marker mClickedMarker;
    /**
     * Latest known target coordinates as strings. The value "-1" in targetLat marks a target that
     * left the channel, and the trace button then refuses to start.
     */
    private String targetLat;
    private String targetLng;
    /**
     * Avatar marker of the target. clearOtherMarker keeps this marker on the map while it removes
     * every other one.
     */
    private Marker mTraceMarker;
    private String mTraceImgUrl;
    /**
     * Seconds already elapsed in a resumed trace, added to every tick of traceTiming; it stays 0
     * for a trace started on this page.
     */
    private long elapsedSeconds;
    /**
     * Last point handed to toTargetLocation; the touch timer re-centres the camera on it.
     */
    private LatLng latLng;
    private List<LocationInfo> locationInfoList;
    private Disposable timeLocateObservable;
    /**
     * These three values go in as the third argument of getLocationInfo and are compared with the
     * type passed to onUserLocationBack and the state read in onError: "2" starts a trace, "1" is
     * a periodic poll, "0" follows a tapped marker.
     */
    private final String TRACE_PREPARE = "2";
    private final String TRACE_TIMING = "1";
    private final String TRACE_DEFAULT = "0";
    /**
     * Viewer coordinates from the launching intent, used by the locate button as a fallback while
     * mMapLocation is still null.
     */
    private String ownerLat;
    private String ownerLng;
    /**
     * Stored trace flag, read here only for logging; decisions use MainActivity.isStartTrace.
     */
    private boolean startTraceLocaState;
    /**
     * While true, toTargetLocation moves the camera to each new point. A map touch clears it, and
     * the touch timer sets it again five seconds later.
     */
    boolean isMove = true;
    /**
     * Set at the start of onDestroy so that timer ticks arriving afterwards leave mTvTime alone.
     */
    boolean isDestroy = false;

    @Override
    protected MapTracePresenter createPresenter() {
        return new MapTracePresenter();
    }

    @Override
    protected void initView() {
        // The user number, location name and trace button share the bold default face.
        Typeface boldTypeFace = Typeface.defaultFromStyle(Typeface.BOLD);
        mTvUserNo.setTypeface(boldTypeFace);
        mTvLocationName.setTypeface(boldTypeFace);
        mTvTrace.setTypeface(boldTypeFace);
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isDestroy = false;
        // MapView.onCreate must run before initMap asks the view for its map, and initMap must run
        // before initListener, which installs the touch listener on aMap.
        mMapView.onCreate(savedInstanceState);
        initMap();
        initListener();
        openLocation = PreferenceService.getInstance().canShareLocation();
        ownerId = PreferenceService.getInstance().getUserId();
        // The switch and locate icons follow the stored share flag: on shows the active pair, off
        // shows the switch off with a grey locate icon.
        if (openLocation) {
            mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_on));
            mIvLocate.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_point));
        } else {
            mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_off));
            mIvLocate.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_point_grey));
        }
        startTraceLocaState = PreferenceService.getInstance().isStartTrace();
        LogUtils.d("startTraceLocaState", startTraceLocaState, MainActivity.isStartTrace);
        // Resume path: a trace is already running, so the elapsed time and the target come from
        // preferences instead of the intent.
        if (MainActivity.isStartTrace) {
            isDestroy = false;
            startTraceTime = PreferenceService.getInstance().getStartTraceTime();
            long traceTime = TimeUtils.getNowMills();
            // The elapsed calculation is skipped when the stored start is empty, the literal
            // two-quote text or "null"; elapsedSeconds then keeps its value and the label counts
            // from the timer alone.
            if (!"\"\"".equals(startTraceTime) && !TextUtils.isEmpty(startTraceTime) && !"null".equals(startTraceTime)) {
                long startTime = 0;
                try {
                    startTime = Long.parseLong(startTraceTime);
                } catch (NumberFormatException e) {
                    startTime = traceTime;
                }
                // Whole seconds since the stored start time. For example, a start 90500 ms before
                // now gives 90. If parsing fails, startTime is set to now and the value becomes 0.
                elapsedSeconds = (traceTime - startTime) / 1000;
            }
            // With stored trace data the target marker is rebuilt from it. createLocationInfo
            // calls showTraceData only after the avatar has loaded, and that call restarts both
            // timers and the tracing layout. The viewer's own uid never gets a target marker.
            if (PreferenceService.getInstance().getTraceData() != null) {
                info = PreferenceService.getInstance().getTraceData();
                LogUtils.d("getTraceData", info.toString());
                targetUserId = info.getUid();
                if (!ownerId.equals(info.getUid())) {
                    createLocationInfo(info.getUid(), info.getLat(), info.getLng(), info.getImg(), true);
                }
            } else {
                // Without stored target data the trace cannot resume, so the stored flag, start
                // time and trace data are cleared, the static info is reset and the page closes.
                showToast("\u8ffd\u8e2a\u76ee\u6807\u4e22\u5931", 2000L);
                PreferenceService.getInstance().setStartTrace(false);
                PreferenceService.getInstance().setStartTraceTime("");
                PreferenceService.getInstance().setTraceData(null);
                info = null;
                finish();
            }
        } else {
            // Fresh open: the target arrives as the "locationInfo" parcelable and the viewer's
            // position as two string extras. displayDefaultView then fills the header, the trace
            // stats and centres the camera on the target.
            if (getIntent() != null) {
                if (getIntent().getParcelableExtra("locationInfo") != null) {
                    info = getIntent().getParcelableExtra("locationInfo");
                }
                ownerLat = getIntent().getStringExtra("location.lat");
                ownerLng = getIntent().getStringExtra("location.lng");
                targetUserId = info.getUid();
                if (!ownerId.equals(info.getUid())) {
                    createLocationInfo(info.getUid(), info.getLat(), info.getLng(), info.getImg(), true);
                }
                displayDefaultView(info);
            }
        }
    }

    private void initListener() {
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Every touch stops camera following and restarts a five-second timer, disposing
                // the previous one first, so the re-centre is counted from the last touch.
                // Example: touches at 0 s and 3 s re-centre once at 8 s.
                isMove = false;
                if ((timeLocateObservable != null) && (!timeLocateObservable.isDisposed())) {
                    timeLocateObservable.dispose();
                }
                timeLocateObservable = Observable.timer(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aMap == null) {
                            return;
                        }
                        // The camera only returns when a point was ever set, and isMove is
                        // restored only in that case.
                        if (latLng != null) {
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            isMove = true;
                        }
                    }
                });
            }
        });
        LiveEventBus
                .get()
                .with("location.owner.change", AMapLocation.class)
                .observer(this, new androidx.lifecycle.Observer<AMapLocation>() {
                    @Override
                    public void onChanged(AMapLocation aMapLocation) {
                        // Null events are ignored, so the previous fix stays in place.
                        if (aMapLocation != null) {
                            mMapLocation = aMapLocation;
                        }
                    }
                });
        LiveEventBus
                .get()
                .with("location.all.change", LocationList.class)
                .observer(this, new androidx.lifecycle.Observer<LocationList>() {
                    @Override
                    public void onChanged(LocationList locationList) {
                        // Outside a trace, each channel update reloads the current channel's
                        // location list from the database through the presenter instead of using
                        // the posted list; during a trace the update is ignored.
                        if (!MainActivity.isStartTrace) {
                            if (mPresenter != null) {
                                onUpdateLocationBack(mPresenter.getLocationListByDB(PreferenceService.getInstance().getCurrentChannel()));
                            }
                        }
                    }
                });
        // Handler for "MS_EVENT": type 5 closes the page, and types 6 and 18 share one path that
        // can drop another user's marker from the map and from markerMap.
        Observer<MSEvent> msObserver = new Observer<MSEvent>() {
            @Override
            public void onChanged(MSEvent event) {
                if (event == null) {
                    return;
                }
                short type = event.getType();
                switch (type) {
                    case 5:
                        finish();
                        break;
                    case 6:
                    case 18:
                        if (event.getData() == null) {
                            return;
                        }
                        String channelId = PreferenceService.getInstance().getCurrentChannel();
                        int dissId = event.getData().getChannelId();
                        String outUserId = "" + event.getData().getUserId();
                        // Events are handled only for the current channel, and never for the
                        // current user's own id. For any other user, the marker is dropped. For the
                        // target, it is kept.
                        if (("" + dissId).equals(channelId) && !PreferenceService.getInstance().getUserId().equals(outUserId)) {
                            if (targetUserId.equals(outUserId)) {
                                if (event.getType() != 18) {
                                    event.getData().isOnline();
                                }
                            } else {
                                Marker marker = null;
                                if (markerMap != null && markerMap.containsKey(outUserId)) {
                                    marker = markerMap.get(outUserId);
                                    if (marker != null) {
                                        marker.remove();
                                    }
                                    markerMap.remove(outUserId);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        LiveEventBus
                .get()
                .with("MS_EVENT", MSEvent.class)
                .observer(this, msObserver);
    }

    private void initMap() {
        // The map is fetched once from the view and then reused by every later call.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        userId = PreferenceService.getInstance().getUserId();
        // Zoom level 17 is set once here; later moves use changeLatLng, which changes only the
        // centre and keeps this zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        mLocationStyle = new MyLocationStyle();
        mLocationStyle.myLocationType(6);
        mLocationStyle.showMyLocation(true);
        // The fix is refreshed every 1000 ms, and the fully transparent stroke and fill colours
        // hide the accuracy circle around the viewer's icon.
        mLocationStyle.interval(1000);
        mLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_content_icon_me));
        mLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        mLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(mLocationStyle);
        // The own-location layer is shown only while location sharing is allowed.
        if (PreferenceService.getInstance().canShareLocation()) {
            aMap.setMyLocationEnabled(true);
        } else {
            aMap.setMyLocationEnabled(false);
        }
        // A tap on the target's marker returns false, leaving the map's default handling. A tap on
        // a marker that belongs to a user in locationInfoList stores it in mClickedMarker and asks
        // the presenter for that user's profile, answered in onUserInfoBack. With the list or the
        // map still null, every tap returns false.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (locationInfoList == null || marker == null || markerMap == null) {
                    return false;
                }
                Marker targetMarker = markerMap.get(targetUserId);
                if (targetMarker != null && targetMarker.getId().equals(marker.getId())) {
                    LogUtils.d("same target, return");
                    return false;
                }
                for (LocationInfo info : locationInfoList) {
                    String userId = info.getUid();
                    Marker clickMarker = markerMap.get(userId);
                    if ((clickMarker != null) && clickMarker.getId().equals(marker.getId())) {
                        mClickedMarker = marker;
                        mPresenter.getUserInfo(userId);
                        return true;
                    }
                }
                return false;
            }
        });
        // Reverse-geocoding results come back to this activity's onRegeocodeSearched.
        mAddressSearch = new GeocodeSearch(this);
        mAddressSearch.setOnGeocodeSearchListener(this);
    }

    private void displayDefaultView(LocationInfo info) {
        String text = mTvUserNo.getText().toString();
        // Runs at most once per instance: a filled user-number label means the header has already
        // been set.
        if (!TextUtils.isEmpty(text)) {
            return;
        }
        if (info != null) {
            mTvUserNo.setText(info.getCcno());
            mTvUserName.setText(info.getName());
            String string = String.format(getString(R.string.map_trace_rank), info.getLv());
            mTvUserRank.setText(string);
            // Besides the header, the target's speed, distance and direction are filled and the
            // camera moves to the target while following is on.
            changeTraceView(info);
            toTargetLocation(info.getLat(), info.getLng());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_map_trace;
    }

    @OnClick({R.id.iv_back, R.id.iv_open_location, R.id.iv_locate, R.id.tv_trace})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_open_location://Open or close location
                // The switch posts action 1 on "location.action" to turn location on or action 2
                // to turn it off, sends "1" or "0" to the server through switchOpen, stores the
                // new flag and toggles the own-location layer to match.
                String open = "1";
                if (!openLocation) {
                    openLocation = true;
                    mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_on));
                    LiveEventBus
                            .get()
                            .with("location.action", LocationAction.class)
                            .postValue(new LocationAction(1));
                    mIvLocate.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_point));
                } else {
                    mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_off));
                    mIvLocate.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_point_grey));
                    openLocation = false;
                    open = "0";
                    LiveEventBus
                            .get()
                            .with("location.action", LocationAction.class)
                            .postValue(new LocationAction(2));
                }
                mPresenter.switchOpen(userId, open);
                PreferenceService.getInstance().shareLocation(openLocation);
                if (openLocation) {
                    // The style is applied again before the layer is enabled, so the custom icon
                    // and interval stay in use.
                    aMap.setMyLocationStyle(mLocationStyle);
                    aMap.setMyLocationEnabled(true);
                } else {
                    aMap.setMyLocationEnabled(false);
                }
                break;
            case R.id.iv_locate://locate owner location
                // Locate does nothing while sharing is off. Otherwise it turns following back on
                // and centres on the viewer: the live fix when one is known, else the coordinates
                // from the intent.
                if (!PreferenceService.getInstance().canShareLocation()) {
                    return;
                }
                if (timeLocateObservable != null && timeLocateObservable.isDisposed()) {
                    timeLocateObservable.dispose();
                    timeLocateObservable = null;
                }
                isMove = true;
                if (mMapLocation != null) {
                    // The doubles become strings only because toTargetLocation parses strings.
                    String lng = mMapLocation.getLongitude() + "";
                    String lat = mMapLocation.getLatitude() + "";
                    String resultLng = "" + lng;
                    String resultLat = "" + lat;
                    if (!TextUtils.isEmpty(resultLng) && !TextUtils.isEmpty(resultLat)) {
                        toTargetLocation(resultLat, resultLng);
                    }
                } else {
                    toTargetLocation(ownerLat, ownerLng);
                }
                break;
            case R.id.tv_trace:
                // The trace button is ignored when the target is the viewer.
                if (info.getUid().equals(userId)) {
                    return;
                }
                if (!MainActivity.isStartTrace) {
                    // Starting needs a target that has not left the channel. The reply carrying
                    // TRACE_PREPARE as its type starts the timers and the tracing layout in
                    // onUserLocationBack.
                    if ("-1".equals(targetLat)) {
                        showToast(R.string.map_search_result_null, 2000L);
                        return;
                    }
                    if (mPresenter != null) {
                        mPresenter.getLocationInfo(TRACE_TIMING, targetUserId, TRACE_PREPARE);
                    }
                } else {
                    // Stopping disposes both static subscriptions and clears the global flag and
                    // the stored trace state; changeDisplay(false) then leaves the page.
                    if (MapTraceActivity.traceTimingDisposable != null) {
                        MapTraceActivity.traceTimingDisposable.dispose();
                        MapTraceActivity.traceTimingDisposable = null;
                    }
                    if (MapTraceActivity.getLocationDisposable != null) {
                        MapTraceActivity.getLocationDisposable.dispose();
                        MapTraceActivity.getLocationDisposable = null;
                    }
                    MainActivity.isStartTrace = false;
                    changeDisplay(false);
                    PreferenceService.getInstance().setStartTrace(false);
                    PreferenceService.getInstance().setTraceData(null);
                    PreferenceService.getInstance().setStartTraceTime("");
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the tracing layout, or leaves the page when false.
     *
     * @param isSuccess whether tracing is running
     */
    private void changeDisplay(boolean isSuccess) {
        // The tracing layout hides the back button, name and rank, shows speed, distance, time and
        // direction, and turns the trace button into a stop button. There is no switch back to the
        // idle layout; false simply leaves the page.
        if (isSuccess) {
            mIvBack.setVisibility(View.INVISIBLE);
            mTvUserName.setVisibility(View.INVISIBLE);
            mTvUserRank.setVisibility(View.INVISIBLE);
            mTvSpeedNum.setVisibility(View.VISIBLE);
            mTvSpeed.setVisibility(View.VISIBLE);
            mTvDistance.setVisibility(View.VISIBLE);
            mTvDistanceNum.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.VISIBLE);
            mTvDirection.setVisibility(View.VISIBLE);
            mTvTrace.setText(getText(R.string.map_trace_stop));
            mTvTrace.setBackground(getResources().getDrawable(R.drawable.bg_circle_solid_d9));
            mRlBottomParent.setBackground(getResources().getDrawable(R.drawable.bg_stroke_d9));
        } else {
            onBackPressed();
        }
    }

    /**
     * create location info in map
     *
     * @param userId         uid
     * @param latitudeString latitude
     * @param longitude      longitude
     */
    private void createLocationInfo(String userId, String latitudeString, String longitude, String imgUrl, boolean isTarget) {
        // Any exception inside this block is logged and no marker is added. Other users get a red
        // pin right away, while the target's marker is built only after Glide finishes loading the
        // avatar, in either callback, so mTraceMarker and its markerMap entry appear later than
        // this call returns.
        try {
            double latitude = CommonUtils.formatDouble(latitudeString);
            double longitudeD = CommonUtils.formatDouble(longitude);
            LatLng latLng = new LatLng(latitude, longitudeD);
            if (!isTarget) {
                ImageView imageView = new ImageView(MapTraceActivity.this);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.map_content_otherlocation_red));
                Marker mr = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(imageView)));
                mr.setPosition(latLng);
                mr.setClickable(true);
                //initialization markerMap
                if (markerMap == null) {
                    markerMap = new ArrayMap<>();
                }
                // An existing uid keeps its first marker; a new pin for the same uid stays on the
                // map but is not tracked in markerMap.
                if (!markerMap.containsKey(userId)) {
                    markerMap.put(userId, mr);
                }
            } else {
                mTraceImgUrl = imgUrl;
                View view = LayoutInflater.from(MapTraceActivity.this).inflate(R.layout.map_trace_target, mRlBottomParent, false);
                ImageUtil.loadUrlCircle(this, imgUrl, new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ImageView imageView = view.findViewById(R.id.iv_target_picture);
                        // An empty URL or one ending in "defaultavatar.png" shows the bundled
                        // default drawable instead of the loaded image.
                        if ((!TextUtils.isEmpty(mTraceImgUrl)) && (!mTraceImgUrl.endsWith("defaultavatar.png"))) {
                            imageView.setImageDrawable(resource);
                        } else {
                            LogUtils.d("onResourceReady");
                            imageView.setImageDrawable(getDrawable(R.drawable.defaultavatar));
                        }
                        mTraceMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)));
                        mTraceMarker.setPosition(latLng);
                        mTraceMarker.setClickable(true);
                        //initialization markerMap
                        if (markerMap == null) {
                            markerMap = new ArrayMap<>();
                        }
                        if (!markerMap.containsKey(userId)) {
                            markerMap.put(userId, mTraceMarker);
                        }
                        // Both callbacks end in showTraceData, which acts only while a trace is
                        // running.
                        showTraceData();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        LogUtils.d("onLoadFailed");
                        ImageView imageView = view.findViewById(R.id.iv_target_picture);
                        // On a failed load the default avatar is used, so the target marker is
                        // still added.
                        imageView.setImageResource(R.drawable.defaultavatar);
                        mTraceMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)));
                        mTraceMarker.setPosition(latLng);
                        mTraceMarker.setClickable(true);
                        //initialization markerMap
                        if (markerMap == null) {
                            markerMap = new ArrayMap<>();
                        }
                        if (!markerMap.containsKey(userId)) {
                            markerMap.put(userId, mTraceMarker);
                        }
                        LogUtils.e("onLoadFailed,userId=" + userId);
                        showTraceData();
                    }
                });
            }
        } catch (Exception exception) {
            LogUtils.e("Exception =" + exception.getMessage());
        }
    }

    /**
     * show trace view
     */
    private void showTraceData() {
        // Rebuilds the tracing screen after the target marker exists, so changeTraceMarker has a
        // marker and an avatar URL to restyle.
        if (MainActivity.isStartTrace) {
            displayDefaultView(info);
            String channelId = PreferenceService.getInstance().getCurrentChannel();
            // isNormal is false when freq or sw is "0", or either coordinate is empty, "0" or
            // "0.0"; imgNormal is false when on is "0" or ch is set and differs from the current
            // channel. Example: lat "0.0" gives a grey dot, and ch "7" while the current channel
            // is "3" gives a grey avatar.
            boolean isNormal = !(((!TextUtils.isEmpty(info.getFreq())) && ("0".equals(info.getFreq()))) || ((!TextUtils.isEmpty(info.getSw())) && ("0".equals(info.getSw()))) || (TextUtils.isEmpty(info.getLng())) || (TextUtils.isEmpty(info.getLat())) || ("0".equals(info.getLat())) || ("0".equals(info.getLng())) || ("0.0".equals(info.getLat())) || ("0.0".equals(info.getLng())));
            boolean imgNormal = !(((!TextUtils.isEmpty(info.getOn())) && "0".equals(info.getOn())) || ((!TextUtils.isEmpty(info.getCh())) && (!channelId.equals(info.getCh()))));
            // The label is reset to the zero-time text before the first tick, which comes one
            // second later.
            mTvTime.setText(getText(R.string.map_trace_time0));
            updateLocationTiming();
            traceTiming();
            changeDisplay(true);
            changeTraceMarker(isNormal, imgNormal);
        }
    }

    /**
     * change marker view
     */
    private void changeMarkerView(Marker marker, String markerUrl, boolean isTarget) {
        // Restyles a marker in place: as the target it gets the inflated avatar layout after the
        // image loads, otherwise it gets the plain red pin at once. A null marker is ignored.
        if (marker == null) {
            return;
        }
        if (isTarget) {
            // mTraceImgUrl is updated so later changeTraceMarker calls reload this avatar and not
            // the previous target's.
            mTraceImgUrl = markerUrl;
            View view = LayoutInflater.from(MapTraceActivity.this).inflate(R.layout.map_trace_target, mRlBottomParent, false);
            ImageUtil.loadUrlCircle(this, markerUrl, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ArrayList<BitmapDescriptor> descriptors = marker.getIcons();
                    if (descriptors != null) {
                        descriptors.clear();
                    }
                    ImageView imageView = view.findViewById(R.id.iv_target_picture);
                    if ((!TextUtils.isEmpty(mTraceImgUrl)) && (!mTraceImgUrl.endsWith("defaultavatar.png"))) {
                        imageView.setImageDrawable(resource);
                    } else {
                        imageView.setImageDrawable(getDrawable(R.drawable.defaultavatar));
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromView(view));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ArrayList<BitmapDescriptor> descriptors = marker.getIcons();
                    if (descriptors != null) {
                        descriptors.clear();
                    }
                    ImageView imageView = view.findViewById(R.id.iv_target_picture);
                    imageView.setImageResource(R.drawable.defaultavatar);
                    marker.setIcon(BitmapDescriptorFactory.fromView(view));
                }
            });
        } else {
            ImageView imageView = new ImageView(MapTraceActivity.this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.map_content_otherlocation_red));
            ArrayList<BitmapDescriptor> descriptors = marker.getIcons();
            if (descriptors != null) {
                descriptors.clear();
            }
            marker.setIcon(BitmapDescriptorFactory.fromView(imageView));
        }
    }

    /**
     * change target trace marker view
     */
    private void changeTraceMarker(boolean isNormal, boolean imgNormal) {
        // Needs both the target marker and its avatar URL; without either the marker keeps its
        // current look.
        if ((mTraceMarker == null) || (TextUtils.isEmpty(mTraceImgUrl))) {
            LogUtils.e("mTraceMarker or mTraceImgUrl is null");
            return;
        }
        View view = LayoutInflater.from(MapTraceActivity.this).inflate(R.layout.map_trace_target, mRlBottomParent, false);
        ImageUtil.loadUrlCircle(this, mTraceImgUrl, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ArrayList<BitmapDescriptor> descriptors = mTraceMarker.getIcons();
                if (descriptors != null) {
                    descriptors.clear();
                }
                ImageView imageView = view.findViewById(R.id.iv_target_picture);
                ImageView tvDot = view.findViewById(R.id.tv_red_dot);
                if ((!TextUtils.isEmpty(mTraceImgUrl)) && (!mTraceImgUrl.endsWith("defaultavatar.png"))) {
                    imageView.setImageDrawable(resource);
                } else {
                    imageView.setImageDrawable(getDrawable(R.drawable.defaultavatar));
                }
                Drawable drawable;
                // The dot is red when the location is usable and grey otherwise. A zero-saturation
                // matrix renders the avatar in greys when imgNormal is false, and a null filter
                // removes any grey filter set earlier.
                if (isNormal) {
                    drawable = getResources().getDrawable(R.drawable.map_content_userlocation_red);
                } else {
                    drawable = getResources().getDrawable(R.drawable.map_content_userlocation_grey);
                }
                ColorMatrixColorFilter colorMatrixColorFilter = null;
                if (imgNormal) {
                    colorMatrixColorFilter = null;
                } else {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                }
                tvDot.setImageDrawable(drawable);
                imageView.setColorFilter(colorMatrixColorFilter);
                mTraceMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ArrayList<BitmapDescriptor> descriptors = mTraceMarker.getIcons();
                if (descriptors != null) {
                    descriptors.clear();
                }
                ImageView imageView = view.findViewById(R.id.iv_target_picture);
                ImageView tvDot = view.findViewById(R.id.tv_red_dot);
                imageView.setImageResource(R.drawable.defaultavatar);
                Drawable drawable;
                if (isNormal) {
                    drawable = getResources().getDrawable(R.drawable.map_content_userlocation_red);
                } else {
                    drawable = getResources().getDrawable(R.drawable.map_content_userlocation_grey);
                }
                ColorMatrixColorFilter colorMatrixColorFilter = null;
                if (imgNormal) {
                    colorMatrixColorFilter = null;
                } else {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                }
                tvDot.setImageDrawable(drawable);
                imageView.setColorFilter(colorMatrixColorFilter);
                mTraceMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            }
        });
    }

    /**
     * change marker location
     */
    private void changeMarkerLocation(Marker marker, String latitudeString, String longitudeString) {
        // Unparsable coordinates are logged and the marker stays where it was.
        if (marker == null) {
            return;
        }
        try {
            double latitude = Double.valueOf(latitudeString);
            double longitude = Double.valueOf(longitudeString);
            marker.setPosition(new LatLng(latitude, longitude));
        } catch (Exception exception) {
            LogUtils.e("changeMarkerLocation Exception=" + exception);
        }
    }

    /**
     * latLng is stored even while following is off, so the touch timer can re-centre on it later;
     * the camera moves only while isMove is true. A parse failure is logged and leaves latLng
     * unchanged.
     */
    private void toTargetLocation(String latitudeString, String longitudeString) {
        try {
            double latitude = Double.valueOf(latitudeString);
            double longitude = Double.valueOf(longitudeString);
            latLng = new LatLng(latitude, longitude);
            if (isMove) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        } catch (Exception exception) {
            LogUtils.e("Exception =" + exception.getMessage());
        }
    }

    /**
     * Polls the target's location at the stored period.
     */
    private void updateLocationTiming() {
        // An earlier poll is cancelled first, so only one runs at a time.
        if (getLocationDisposable != null && !getLocationDisposable.isDisposed()) {
            getLocationDisposable.dispose();
        }
        // The period is in milliseconds from preferences, defaulting to 0, and 0 turns polling
        // off. Example: 5000 sends the first request after 5 s and then one every 5 s.
        long period = PreferenceService.getInstance().getLocationPeriod(0);
        if (period == 0) {
            LogUtils.d("period is 0");
            return;
        }
        getLocationDisposable = Flowable.interval(period, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                LogUtils.d("doOnComplete");
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if (mPresenter != null) {
                    // Each tick asks for the target with TRACE_TIMING as the type, and the reply
                    // updates the marker and the stats in onUserLocationBack.
                    mPresenter.getLocationInfo(TRACE_TIMING, targetUserId, TRACE_TIMING);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.d("updateLocationTiming error=" + throwable);
            }
        });
    }

    /**
     * update time display
     */
    private void traceTiming() {
        if (traceTimingDisposable != null && !traceTimingDisposable.isDisposed()) {
            traceTimingDisposable.dispose();
        }
        // Ticks count 0, 1, 2 and so on once a second and are handled on the main thread.
        traceTimingDisposable = Flowable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                long time = aLong;
                // The resumed seconds are added to the tick. Example: elapsedSeconds 90 and tick
                // 3695 give 3785, that is 1 hour, 3 minutes and 5 seconds, shown as "01", "03" and
                // "05". Hours are not capped, so 100 hours or more show three digits.
                if (elapsedSeconds != 0) {
                    time = elapsedSeconds + aLong;
                }
                int hours = (int) (time / 3600);
                int minutes = (int) ((time % 3600) / 60);
                int seconds = (int) ((time % 3600) % 60);
                String hoursString = "";
                String minuteString = "";
                String secondString = "";
                hoursString += hours;
                minuteString += minutes;
                secondString += seconds;
                if (hours < 10) {
                    hoursString = "0" + hours;
                }
                if (minutes < 10) {
                    minuteString = "0" + minutes;
                }
                if (seconds < 10) {
                    secondString = "0" + seconds;
                }
                String string = String.format(getString(R.string.map_trace_timing), hoursString, minuteString, secondString);
                // The subscription lives in a static field, so ticks can still arrive after
                // onDestroy; the flag keeps them off the destroyed view.
                if (!isDestroy) {
                    mTvTime.setText(string);
                }
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                LogUtils.d("doOnComplete");
            }
        }).subscribe();
    }

    /**
     * Removes every marker except the target's from the map and empties markerMap, so the target
     * marker survives only through mTraceMarker, which adopts the map's entry when it is still
     * null. A null or empty map is a no-op.
     */
    private void clearOtherMarker() {
        if ((markerMap == null) || (markerMap.size() <= 0)) {
            LogUtils.e("markerMap is empty");
            return;
        }
        for (Map.Entry<String, Marker> entry : markerMap.entrySet()) {
            String uid = entry.getKey();
            if (targetUserId.equals(uid)) {
                if (mTraceMarker == null) {
                    mTraceMarker = entry.getValue();
                }
            } else {
                entry.getValue().remove();
            }
        }
        markerMap.clear();
    }

    @Override
    public void onUserLocationBack(String currentState, LocationInfo locationInfo, String type) {
        if (locationInfo == null) {
            return;
        }
        clearOtherMarker();
        if (TRACE_PREPARE.equals(type)) {
            // Start of a trace: the global flag is set, the label reset, both intervals started
            // and the tracing layout shown. The stored start time is kept when preferences already
            // mark a running trace, otherwise it becomes now.
            MainActivity.isStartTrace = true;
            mTvTime.setText(getText(R.string.map_trace_time0));
            updateLocationTiming();
            traceTiming();
            changeDisplay(true);
            if (PreferenceService.getInstance().isStartTrace()) {
                PreferenceService.getInstance().setStartTraceTime(startTraceTime + "");
            } else {
                PreferenceService.getInstance().setStartTraceTime(TimeUtils.getNowMills() + "");
                PreferenceService.getInstance().setStartTrace(true);
            }
            // The marker is restyled, and when the target is offline, in another channel or lacks
            // usable coordinates, the camera and stats fall back to the last stored trace data.
            if (mTraceMarker != null) {
                String channelId = PreferenceService.getInstance().getCurrentChannel();
                boolean isNormal = !((!TextUtils.isEmpty(locationInfo.getFreq()) && "0".equals(locationInfo.getFreq())) || (!TextUtils.isEmpty(locationInfo.getSw()) && "0".equals(locationInfo.getSw())) || TextUtils.isEmpty(locationInfo.getLng()) || TextUtils.isEmpty(locationInfo.getLat()) || "0".equals(locationInfo.getLat()) || "0".equals(locationInfo.getLng()) || "0.0".equals(locationInfo.getLat()) || "0.0".equals(locationInfo.getLng()));
                boolean imgNormal = !((!TextUtils.isEmpty(locationInfo.getOn()) && "0".equals(locationInfo.getOn())) || (!TextUtils.isEmpty(locationInfo.getCh()) && !channelId.equals(locationInfo.getCh())));
                changeTraceMarker(isNormal, imgNormal);
                if (!imgNormal || !isNormal) {
                    LocationInfo traceInfo = PreferenceService.getInstance().getTraceData();
                    if (traceInfo != null) {
                        targetLat = traceInfo.getLat();
                        targetLng = traceInfo.getLng();
                        toTargetLocation(traceInfo.getLat(), traceInfo.getLng());
                        changeTraceView(traceInfo);
                    }
                }
            }
            // Returns only when both coordinates are unusable (empty, "0" or "0.0"). Example: lng
            // "0" with lat "31.2" continues and stores the reply.
            if ((TextUtils.isEmpty(locationInfo.getLng())) || ("0".equals(locationInfo.getLng())) || ("0.0".equals(locationInfo.getLng()))) {
                if (!(TextUtils.isEmpty(locationInfo.getLat())) && (!"0".equals(locationInfo.getLat())) && (!"0.0".equals(locationInfo.getLat()))) {
                } else {
                    return;
                }
            }
            // The location fields are copied into the static info and persisted so a later resume
            // sees them; profile fields such as name and avatar stay as they were.
            info.setLng(locationInfo.getLng());
            info.setLat(locationInfo.getLat());
            info.setSp(locationInfo.getSp());
            info.setAng(locationInfo.getAng());
            info.setAddr(locationInfo.getAddr());
            info.setSw(locationInfo.getSw());
            info.setOn(locationInfo.getOn());
            info.setFreq(locationInfo.getFreq());
            info.setCh(locationInfo.getCh());
            PreferenceService.getInstance().setTraceData(info);
        }
        LogUtils.d("startTrace", MainActivity.isStartTrace);
        if (MainActivity.isStartTrace) {
            // The tracing updates need the target marker; before the avatar has loaded, the reply
            // is dropped.
            if (mTraceMarker == null) {
                return;
            }
            String channelId = PreferenceService.getInstance().getCurrentChannel();
            boolean isNormal = !((!TextUtils.isEmpty(locationInfo.getFreq()) && "0".equals(locationInfo.getFreq())) || (!TextUtils.isEmpty(locationInfo.getSw()) && "0".equals(locationInfo.getSw())) || TextUtils.isEmpty(locationInfo.getLng()) || TextUtils.isEmpty(locationInfo.getLat()) || "0".equals(locationInfo.getLat()) || "0".equals(locationInfo.getLng()) || "0.0".equals(locationInfo.getLat()) || "0.0".equals(locationInfo.getLng()));
            boolean imgNormal = !((!TextUtils.isEmpty(locationInfo.getOn()) && "0".equals(locationInfo.getOn())) || (!TextUtils.isEmpty(locationInfo.getCh()) && !channelId.equals(locationInfo.getCh())));
            changeTraceMarker(isNormal, imgNormal);
            // Degraded target: the camera and stats show the last stored position, and only the
            // status fields sw, on, freq and ch are copied so the stored coordinates are kept.
            if (!imgNormal || !isNormal) {
                LogUtils.d("out,img", isNormal, imgNormal);
                LocationInfo traceInfo = PreferenceService.getInstance().getTraceData();
                if (traceInfo != null) {
                    targetLat = traceInfo.getLat();
                    targetLng = traceInfo.getLng();
                    toTargetLocation(traceInfo.getLat(), traceInfo.getLng());
                    changeTraceView(traceInfo);
                }
                info.setSw(locationInfo.getSw());
                info.setOn(locationInfo.getOn());
                info.setFreq(locationInfo.getFreq());
                info.setCh(locationInfo.getCh());
                PreferenceService.getInstance().setTraceData(info);
                return;
            }
            if ((TextUtils.isEmpty(locationInfo.getLng())) || ("0".equals(locationInfo.getLng()))) {
                if (!(TextUtils.isEmpty(locationInfo.getLat())) && (!"0.0".equals(locationInfo.getLng()))) {
                } else {
                    LogUtils.d("out,img", locationInfo.getLng(), locationInfo.getLat());
                    return;
                }
            }
            // A usable fix is stored in full, then the stats, the marker position and, while
            // following, the camera are updated from it.
            info.setLng(locationInfo.getLng());
            info.setLat(locationInfo.getLat());
            info.setSp(locationInfo.getSp());
            info.setAng(locationInfo.getAng());
            info.setAddr(locationInfo.getAddr());
            info.setSw(locationInfo.getSw());
            info.setOn(locationInfo.getOn());
            info.setFreq(locationInfo.getFreq());
            info.setCh(locationInfo.getCh());
            LogUtils.d("out,img", locationInfo.getLng(), locationInfo.getLat());
            PreferenceService.getInstance().setTraceData(info);
            targetLat = locationInfo.getLat();
            targetLng = locationInfo.getLng();
            changeTraceView(locationInfo);
            changeMarkerLocation(mTraceMarker, locationInfo.getLat(), locationInfo.getLng());
            toTargetLocation(locationInfo.getLat(), locationInfo.getLng());
        } else {
            // Outside a trace the reply takes its profile fields from the last fetched user and
            // makes its uid the target; nothing is drawn here.
            if ((userEntity != null)) {
                locationInfo.setMp(userEntity.phoneNumber);
                locationInfo.setCcno(userEntity.callNumber);
                locationInfo.setImg(userEntity.avatar);
                locationInfo.setLv(userEntity.level);
                locationInfo.setName(userEntity.nickName);
            }
            targetUserId = locationInfo.getUid();
        }
    }

    @Override
    public void onUserInfoBack(UserEntity userEntity, String userId) {
        this.userEntity = userEntity;
        String markerUrl = "";
        if (userEntity != null) {
            markerUrl = userEntity.avatar;
        }
        //change last targetUserId display
        if (!ownerId.equals(targetUserId)) {
            changeMarkerView(markerMap.get(targetUserId), "", false);
        }
        //change ui
        targetUserId = userId;
        changeMarkerView(mClickedMarker, markerUrl, true);
        mPresenter.getLocationInfo(TRACE_TIMING, userId, TRACE_DEFAULT);
    }

    private void onUpdateLocationBack(LocationList locationList) {
        if (locationList != null) {
            // clsLst lists users to drop: their markers are removed from the map and from
            // markerMap. If the target is among them, targetLat becomes "-1" and the method
            // returns before the position list and the final clear. Neither list is read while
            // markerMap is null.
            if ((locationList.getClsLst() != null) && (markerMap != null)) {
                List<LocationInfo> outLst = locationList.getClsLst();
                for (LocationInfo locationInfo : outLst) {
                    String key = locationInfo.getUid();
                    if (markerMap.containsKey(key)) {
                        if (key.equals(targetUserId)) {
                            targetLat = "-1";
                            return;
                        }
                        Marker marker = markerMap.get(key);
                        if (marker != null) {
                            marker.remove();
                        }
                        markerMap.remove(key);
                    }
                }
            }
            if ((locationList.getPosLst() != null) && (markerMap != null)) {
                List<LocationInfo> posLst = locationList.getPosLst();
                for (LocationInfo locationInfo : posLst) {
                    String key = locationInfo.getUid();
                    if (markerMap.containsKey(key)) {
                        Marker marker = markerMap.get(key);
                        // For the target only the coordinates are recorded; its marker is moved by
                        // the tracing path in onUserLocationBack.
                        if (key.equals(targetUserId)) {
                            targetLat = locationInfo.getLat();
                            targetLng = locationInfo.getLng();
                        } else {
                            changeMarkerLocation(marker, locationInfo.getLat(), locationInfo.getLng());
                        }
                    } else {
                        // The viewer's own uid never gets a marker.
                        if (!ownerId.equals(locationInfo.getUid())) {
                            if (!targetUserId.equals(locationInfo.getUid())) {
                                createLocationInfo(locationInfo.getUid(), locationInfo.getLat(), locationInfo.getLng(), "", false);
                            } else {
                                targetLat = locationInfo.getLat();
                                targetLng = locationInfo.getLng();
                                // A target marker is built only when none exists yet; its
                                // markerMap entry is added after the avatar loads.
                                if (mTraceMarker == null && !markerMap.containsKey(locationInfo.getUid())) {
                                    createLocationInfo(locationInfo.getUid(), locationInfo.getLat(), locationInfo.getLng(), mTraceImgUrl, true);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            LogUtils.e("onChanged,locationList is null");
        }
        // Last, every non-target marker is removed and markerMap emptied, including pins created
        // above.
        clearOtherMarker();
    }

    @Override
    public void onError(CtrlError response) {
        String state = response.getState();
        if (TRACE_PREPARE.equals(state)) {

        } else if (TRACE_TIMING.equals(state)) {

        } else if (TRACE_DEFAULT.equals(state)) {
        }
    }

    @Override
    public void onError(String state, CtrlError response) {
        // Delegates to onError(CtrlError), which reads the state from the response itself.
        onError(response);
    }

    private void changeTraceView(LocationInfo locationInfo) {
        // Fills speed, distance and direction from the reply, and starts reverse geocoding when an
        // address is present. A null reply changes nothing.
        if (locationInfo == null) {
            return;
        }
        // The reported speed is multiplied by 3.6 before formatting: an sp of "10" gives 36.0.
        double speed = CommonUtils.formatDouble(locationInfo.getSp()) * 3.6;
        String speedString = String.format(getString(R.string.map_trace_speed_unit), speed);
        mTvSpeedNum.setText(speedString);
        // The distance is measured from the viewer's last fix by getDistance, which gives "0.00"
        // when that fix is unknown.
        String distance = String.format(getString(R.string.map_trace_distance_unit), getDistance(locationInfo.getLat(), locationInfo.getLng()));
        mTvDistanceNum.setText(distance);
        String angle = locationInfo.getAng();
        String azimuth = toAzimuth(angle);
        String direction = String.format(getString(R.string.map_trace_direction), azimuth);
        mTvDirection.setText(direction);
        if (!TextUtils.isEmpty(locationInfo.getAddr())) {
            StringBuilder builder = new StringBuilder();
            try {
                // Splits the address on "#" and joins all parts but the last; in tracing mode the
                // first two parts are also skipped. Example: "a#b#c#d" gives "c" while tracing and
                // "abc" otherwise.
                String[] address = locationInfo.getAddr().split("#");
                int length = address.length;
                String lastAddress = address[length - 1];
                for (int index = 0; index < (length - 1); index++) {
                    if (MainActivity.isStartTrace) {
                        if (index > 1) {
                            builder.append(address[index]);
                        }
                    } else {
                        builder.append(address[index]);
                    }
                }
            } catch (Exception exception) {
                LogUtils.e("Exception=" + exception.getMessage());
            }
            // The label text comes from reverse geocoding these coordinates and is set later in
            // onRegeocodeSearched.
            getAddress(locationInfo.getLat(), locationInfo.getLng());
        }
    }

    /**
     * The first call creates a non-clickable marker with the viewer's icon using FlowManager's
     * context; later calls rotate and move it.
     */
    private void myMarker(AMapLocation aMapLocation, LatLng latLng) {
        if (myMarker == null) {
            ImageView imageView = new ImageView(FlowManager.getContext());
            if ((FlowManager.getContext() != null) && (FlowManager.getContext().getResources() != null)) {
                imageView.setImageDrawable(FlowManager.getContext().getResources().getDrawable(R.drawable.map_content_icon_me));
            }
            myMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(imageView)));
            myMarker.setPosition(latLng);
            myMarker.setClickable(false);
        } else {
            // The bearing is folded into the range -180 to 180 and then negated for the rotation.
            // Example: 270 becomes -90, so the marker is rotated by 90.
            float bearing = aMapLocation.getBearing() % 360.0f;
            if (bearing > 180.0f) {
                bearing -= 360.0f;
            } else if (bearing < -180.0f) {
                bearing += 360.0f;
            }
            if (myMarker != null) {
                myMarker.setRotateAngle(-bearing);
            }
            myMarker.setPosition(latLng);
        }
    }

    /**
     * Has no effect until myMarker has created the marker.
     */
    public void setMyMarkerVisiable(boolean status) {
        if (myMarker != null) {
            myMarker.setVisible(status);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so timer ticks during teardown skip the view. Teardown then
        // releases the map view, detaches the geocoder listener and disposes the touch timer and
        // the location poll.
        isDestroy = true;
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mAddressSearch != null) {
            mAddressSearch.setOnGeocodeSearchListener(null);
        }
        mAddressSearch = null;
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        if (timeLocateObservable != null && !timeLocateObservable.isDisposed()) {
            timeLocateObservable.dispose();
            timeLocateObservable = null;
        }
        if (MapTraceActivity.getLocationDisposable != null && !MapTraceActivity.getLocationDisposable.isDisposed()) {
            MapTraceActivity.getLocationDisposable.dispose();
        }
    }

    /**
     * Maps a bearing in degrees to one of eight direction labels: exactly 0, 90, 180 and 270 get
     * their own labels, the open ranges between them get the others, and anything above 270 gets
     * the last one. Example: "45" gives the second label, "300" the last. Empty or unparsable
     * input gives "".
     */
    private String toAzimuth(String angleString) {
        String direction = "";
        try {
            if (TextUtils.isEmpty(angleString)) {
                return direction;
            }
            float azimuth = Float.valueOf(angleString);
            if (azimuth == 0) {
                direction = "\u6b63\u5317";
            } else if (azimuth < 90) {
                direction = "\u4e1c\u5317";
            } else if (azimuth == 90) {
                direction = "\u6b63\u4e1c";
            } else if (azimuth < 180) {
                direction = "\u4e1c\u5357";
            } else if (azimuth == 180) {
                direction = "\u6b63\u5357";
            } else if (azimuth < 270) {
                direction = "\u897f\u5357";
            } else if (azimuth == 270) {
                direction = "\u6b63\u897f";
            } else {
                direction = "\u897f\u5317";
            }
        } catch (Exception exception) {
            LogUtils.e("Exception = " + exception.getMessage());
        }
        return direction;
    }

    /**
     * Straight-line distance from the viewer's fix to the given point, divided by 1000 before
     * formatting: 1500 gives 1.5. The result stays "0.00" when there is no fix, sharing is off or
     * parsing fails.
     */
    private String getDistance(String latitudeString, String longitudeString) {
        String distance = "0.00";
        try {
            double latitude = Double.valueOf(latitudeString);
            double longitude = Double.valueOf(longitudeString);
            LatLng otherlatLng = new LatLng(latitude, longitude);
            boolean canShareLocation = PreferenceService.getInstance().canShareLocation();
            LogUtils.d("OtherLocation", latitude, longitude, canShareLocation);
            if (mMapLocation != null) {
                if (canShareLocation) {
                    LatLng myLatLng = new LatLng(mMapLocation.getLatitude(), mMapLocation.getLongitude());
                    float distanceFlow = AMapUtils.calculateLineDistance(myLatLng, otherlatLng);
                    distance = String.format(getString(R.string.map_trace_2f), distanceFlow / 1000);
                }
            }
        } catch (Exception exception) {
            LogUtils.e("Exception=" + exception);
        }
        return distance;
    }

    /**
     * Starts an asynchronous reverse-geocoding query with a radius of 300 around the point; the
     * result arrives in onRegeocodeSearched. Unparsable coordinates are logged and no query is
     * sent.
     */
    private void getAddress(String latitudeString, String longitudeString) {
        try {
            double latitude = Double.valueOf(latitudeString);
            double longitude = Double.valueOf(longitudeString);
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 300, "autonavi");
            mAddressSearch.getFromLocationAsyn(regeocodeQuery);
        } catch (Exception exception) {
            LogUtils.e("Exception=" + exception);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 with a non-null address updates the page: the name and site labels
        // are hidden and the formatted address is shown in the default label. Any other result
        // leaves the labels as they were.
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            String addressName = regeocodeAddress.getFormatAddress();
            mTvLocationName.setVisibility(View.INVISIBLE);
            mTvLocationSite.setVisibility(View.INVISIBLE);
            mTvDefaultLocation.setVisibility(View.VISIBLE);
            mTvDefaultLocation.setText(addressName);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }
}
