/*
 * Shows other users' positions in the current channel as map markers and lets the user switch
 * location sharing, recenter on themselves, and search for a person to open their trace page. Data
 * arrives over LiveEventBus: "location.owner.change" carries the user's own fix,
 * "location.all.change" carries everyone's positions, and "MS_EVENT" signals removals. Position
 * lists go through onUpdateLocationBack, which keeps markerMap (uid to marker) and mLocationList
 * in step. The presenter answers searches and marker taps through onUserInfoBack,
 * onUserLocationBack and onError. Timers held in toOwnObserable and isPeopleRefreshObserable pause
 * auto-recentering after touches and hold the people count steady after a switch.
 */
package com.dorsavia.sevenword.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.view.MapLocationView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.presenter.MapLocationPresenter;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.router.need.NavigationCallback;
import com.dorsavia.sevenword.router.need.Postcard;
import com.dorsavia.sevenword.service.UpdateLocationService;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.IMapView;
import com.dorsavia.sevenword.view.SearchBox;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MapLocationFragment extends BaseFragment<MapLocationPresenter> implements MapLocationView {

    /**
     * Set from setUserVisibleHint, so other code can check whether the map tab is visible without
     * holding this fragment.
     */
    public static boolean isMapLocationVisiable;
    @BindView(R.id.iv_locate)
    ImageView mIvLocate;
    @BindView(R.id.iv_open_location)
    ImageView mIvOpenLocation;
    @BindView(R.id.et_search)
    SearchBox mEtSearch;
    @BindView(R.id.tv_user_num)
    TextView mTvUserNum;
    private Bundle bundle;
    private AMap aMap;
    private AMapLocation mMapLocation;
    /**
     * Holds an entry for each other user who got a marker, plus at most one entry that did not
     * qualify for one (guarded by hadAddOwn); the marker click handler scans it to find which uid
     * a marker belongs to.
     */
    private List<LocationInfo> mLocationList = new ArrayList<>();
    /**
     * Keyed by uid; createOtherLocation keeps the first marker stored for a uid.
     */
    private HashMap<String, Marker> markerMap = new HashMap<>();
    private boolean openLocation;
    private String channelId;
    private String userId;
    private UserEntity userEntity;
    private Marker myMarker;
    /**
     * Blocks further marker taps while a user lookup is pending; onResume and onError clear it.
     */
    private boolean clickedMarker;
    /**
     * True once onUpdateLocationBack has stored its single non-qualifying entry;
     * dealNotShareLocation clears it when it removes the user's own entry.
     */
    private boolean hadAddOwn;
    private MyLocationStyle mLocationStyle;
    MainActivity activity;
    /**
     * Last people count shown; the sharing switch adjusts it by one, and onUpdateLocationBack
     * overwrites it.
     */
    private volatile int peopleCount = 0;
    IMapView mMapView;

    public static MapLocationFragment getMapLocationFragment() {
        return new MapLocationFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map view needs its onCreate before getMap is called; initMap must run before
        // initListener, because the listener setup calls aMap.setOnMapTouchListener.
        mMapView = (IMapView) view.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        initMap();
        initListener();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected MapLocationPresenter initPresenter() {
        return new MapLocationPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    /**
     * Starts UpdateLocationService if it is not running and a context exists, then applies the
     * my-location style and turns the blue dot on or off according to the sharing preference.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!ServiceUtils.isServiceRunning(UpdateLocationService.class)) {
            if (mContext != null) {
                ServiceUtils.startService(UpdateLocationService.class);
            }
        }
        if (isVisibleToUser) {
            if (activity != null) {
                activity.setStatusBar(activity.getStatusBarColor());
            }
            // Clearing both flags on becoming visible lets the next position list update the
            // people count at once.
            isPeopleRefresh = false;
            isClick = false;
        }
        isMapLocationVisiable = isVisibleToUser;
        if (aMap != null) {
            aMap.setMyLocationStyle(mLocationStyle);
            if (PreferenceService.getInstance().canShareLocation()) {
                aMap.setMyLocationEnabled(true);
            } else {
                aMap.setMyLocationEnabled(false);
            }
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_map_location;
    }

    /**
     * Resets the search box each time the page loads. A location period of 0 is treated as sync
     * off: all markers and entries are dropped and the count shows 0. Otherwise the channel and
     * user ids are refreshed and the stored own position is replayed.
     */
    @Override
    protected void onLazyLoad() {
        changeSwitch();
        mEtSearch.setText("");
        mEtSearch.clearFocus();//搜索栏失去焦点
        mEtSearch.setHint(R.string.map_search_hint);
        if (PreferenceService.getInstance().getLocationPeriod(0L) == 0) {
            if (markerMap != null && markerMap.size() > 0) {
                for (Marker marker : markerMap.values()) {
                    marker.remove();
                }
                markerMap.clear();
            }
            if (mLocationList != null) {
                mLocationList.clear();
            }
            changePeopleCount(0);
        } else {
            channelId = PreferenceService.getInstance().getCurrentChannel();
            userId = PreferenceService.getInstance().getUserId();
            sendMyLocalLocation();
        }

    }

    /**
     * Rebuilds an AMapLocation from the stored string fields and posts it on
     * "location.owner.change", so mAMapObserver can set mMapLocation and recenter before a fresh
     * fix arrives. Each field is parsed only when non-empty; empty ones keep AMapLocation's
     * defaults.
     */
    private void sendMyLocalLocation() {
        LocationInfo locationInfo = PreferenceService.getInstance().getMyLocation();
        if (locationInfo != null) {
            AMapLocation location = new AMapLocation("local");
            if (!TextUtils.isEmpty(locationInfo.getLat())) {
                location.setLatitude(Double.parseDouble(locationInfo.getLat()));
            }
            if (!TextUtils.isEmpty(locationInfo.getLng())) {
                location.setLongitude(Double.parseDouble(locationInfo.getLng()));
            }
            if (!TextUtils.isEmpty(locationInfo.getSp())) {
                location.setSpeed(Float.parseFloat(locationInfo.getSp()));
            }
            if (!TextUtils.isEmpty(locationInfo.getmBearing())) {
                location.setBearing(Float.parseFloat(locationInfo.getmBearing()));
            }
            LiveEventBus.get().with("location.owner.change", AMapLocation.class).postValue(location);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Reuses the map if it was already obtained; aMap.clear then removes all overlays before
        // the style is applied.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.clear();
        // Zoom 17 is set once here; toOwnLocation changes only the centre, so later recentering
        // keeps the user's zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        mLocationStyle = new MyLocationStyle();
        mLocationStyle.myLocationType(5);
        mLocationStyle.showMyLocation(true);
        // Blue-dot position updates every 1000 ms.
        mLocationStyle.interval(1000);
        //自定义定位蓝点图标
        mLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_content_icon_me));
        //设置圆形的边框颜色
        mLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //设置圆形的填充颜色
        mLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // The stroke and fill colours above have alpha 0, so the accuracy circle around the dot is
        // invisible.
        aMap.setMyLocationStyle(mLocationStyle);
        LogUtils.d("initMap");
        aMap.setOnMarkerClickListener(markerClickListener);
    }

    //标记点击事件监听
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            LogUtils.d("userId=" + userId + "**clickedMarker=" + clickedMarker);
            if (clickedMarker) {
                return true;
            }
            if (mLocationList == null || marker == null) {
                return true;
            }
            for (int i = 0; i < mLocationList.size(); i++) {
                String uid = mLocationList.get(i).getUid();
                Marker markertag = markerMap.get(uid);
                if (markertag != null && markertag.getId().equals(marker.getId())) {
                    clickedMarker = true;
                    mPresenter.getUserInfo(uid);
                    break;
                }
            }
            return true;
        }
    };


    /**
     * Set true once the fragment stops.
     */
    public boolean isStop = false;

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    private void initListener() {
        // The map view calls back here to empty the search box, restore its hint, drop focus and
        // hide the keyboard.
        mMapView.setOnDisPatcher(new IMapView.OnDisPatcher() {
            @Override
            public void setSearchText() {
                mEtSearch.setText("");
                mEtSearch.setHint(R.string.map_search_hint);
                mEtSearch.clearEtFocus();
                KeyboardUtils.hideSoftInput(mContext);
            }
        });
        // While sharing is on, each touch stops auto-recentering (isRun false) and restarts a
        // 5-second timer. Because any pending timer is disposed first, recentering happens 5 s
        // after the last touch, and isRun is set true again.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (!PreferenceService.getInstance().canShareLocation()) {
                    return;
                }
                isRun = false;
                if (toOwnObserable != null && !toOwnObserable.isDisposed()) {
                    toOwnObserable.dispose();
                    toOwnObserable = null;
                }
                toOwnObserable = Observable.timer(5, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                toOwnLocation();
                                isRun = true;
                            }
                        });
            }
        });
        // The own-position observer is registered with this fragment, the other two forever;
        // onDestroyView removes all three.
        LiveEventBus.get().with("location.owner.change", AMapLocation.class).observer(this, mAMapObserver);
        LiveEventBus.get().with("location.all.change", LocationList.class).observerForever(mLocationObserver);
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(mMsEvent);

    }

    @Override
    protected void initView() {
        // Empty text, or a location period of 0, stops the search (the latter with a toast). An
        // 11-character query goes to getUserInfo as the first argument with flag "3", any other
        // length as the second with flag "2". If the local lookup returns a user, the query
        // becomes that user's id and the flag becomes "1". For example, "abcde" is sent as ("",
        // "abcde") with flag "2", or as that user's id with flag "1" if found. The box stays
        // unclickable until onUserLocationBack or onError.
        mEtSearch.setOnClickListener(new SearchBox.OnclickListener() {
            @Override
            public void onClick() {
                LogUtils.d("onClick");
                if (mEtSearch.getText() == null || mPresenter == null) {
                    return;
                }
                String s = mEtSearch.getText();
                String flag;
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (PreferenceService.getInstance().getLocationPeriod(0L) == 0) {
                    showToast("无法获取用户信息，请打开位置同步。", 2000);
                    return;
                }
                if (s.length() == 11) {
                    // userEntity is kept for onUserLocationBack, which copies profile fields from
                    // it; a miss sets it to null.
                    userEntity = mPresenter.getUserInfo(s, "");
                    flag = "3";
                } else {
                    userEntity = mPresenter.getUserInfo("", s);
                    flag = "2";
                }
                if (userEntity != null) {
                    s = userEntity.userId;
                    flag = "1";
                }
                KeyboardUtils.hideSoftInput(mContext);
                mPresenter.getLocationInfo(flag, s);
                mEtSearch.setClickable(false);
            }
        });

        // On gaining focus with blank text the hint is cleared so the box looks empty; on losing
        // focus the keyboard is hidden.
        mEtSearch.setOnfocusChangeListener(new SearchBox.OnfocusChangeListener() {
            @Override
            public void onFocus(boolean isFocus) {
                if (isFocus) {
                    if (mEtSearch.getText().toString().trim().length() <= 0) {
                        mEtSearch.setText("");
                        mEtSearch.setHint("");
                    }
                } else {
                    KeyboardUtils.hideSoftInput(mContext);
                    mEtSearch.clearFocus();//搜索栏失去焦点
                }

            }
        });

    }

    /**
     * Loads the sharing state and ids from preferences, posts LocationAction 1 when sharing is on
     * and 2 when it is off, empties the local list, and asks the presenter to delete this
     * channel's location.
     */
    @Override
    protected void initData() {
        openLocation = PreferenceService.getInstance().canShareLocation();
        channelId = PreferenceService.getInstance().getCurrentChannel();
        userId = PreferenceService.getInstance().getUserId();
        if (openLocation) {
            LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(1));
        } else {
            LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(2));
        }
        mLocationList.clear();
        if (mPresenter != null) {
            PreferenceService.getInstance().canShareLocation();
            mPresenter.deleteChannelLocation(channelId);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Re-enables marker taps when the page comes back, for example after returning from the
        // trace page, and refreshes the switch icons.
        clickedMarker = false;
        changeSwitch();
    }

    @OnClick({R.id.iv_open_location, R.id.iv_locate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Works only while sharing; it cancels any pending touch timer, recenters at once and
            // resumes auto-recentering.
            case R.id.iv_locate:
                if (!PreferenceService.getInstance().canShareLocation()) {
                    return;
                }
                if (toOwnObserable != null && !toOwnObserable.isDisposed()) {
                    toOwnObserable.dispose();
                }
                toOwnLocation();
                isRun = true;
                break;
            case R.id.iv_open_location:
                //开启位置同步，关闭位置同步
                isClick = true;
                isPeopleRefresh = true;
                // Read before the preference flips; a period of 0 means the count is reset rather
                // than adjusted.
                long timer = PreferenceService.getInstance().getLocationPeriod(0L);
                // Stores the flipped state first, using openLocation's old value, then updates the
                // map, icons and field to match.
                PreferenceService.getInstance().shareLocation(!openLocation);
                aMap.setMyLocationStyle(mLocationStyle);
                String on;//位置同步开关
                if (!openLocation) {
                    openLocation = true;
                    aMap.setMyLocationEnabled(true);
                    mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_on));
                    mIvLocate.setImageDrawable(BaseApplication.getInstance().getDrawable(R.drawable.map_content_btn_point));
                    LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(1));
                    on = "1";
                } else {
                    aMap.setMyLocationEnabled(false);
                    openLocation = false;
                    mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_off));
                    mIvLocate.setImageDrawable(BaseApplication.getInstance().getDrawable(R.drawable.map_content_btn_point_grey));
                    LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(2));
                    on = "0";
                }
                // Reports the new state to the presenter as "1" for on and "0" for off.
                mPresenter.switchOpen(userId, on);
                // With sync on, switching adds or removes the user's own head from the count; for
                // example 4 (three others plus self) becomes 3 when sharing is turned off.
                if (timer != 0) {
                    if (openLocation) {
                        peopleCount++;
                    } else {
                        peopleCount--;
                    }
                } else {
                    peopleCount = 0;
                }
                changePeopleCount(peopleCount);
                // isPeopleRefresh stays true for 3000 ms, so onUpdateLocationBack leaves this
                // adjusted count alone; disposing the old timer makes repeated taps restart the
                // window.
                if (isPeopleRefreshObserable != null && !isPeopleRefreshObserable.isDisposed()) {
                    isPeopleRefreshObserable.dispose();
                }
                isPeopleRefreshObserable = Observable
                        .timer(3000, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Long>() {

                            @Override
                            public void accept(Long aLong) throws Exception {
                                isPeopleRefresh = false;
                            }
                        });
                isClick = false;
                break;
            default:
                break;
        }
    }

    /**
     * Reloads openLocation from the preference and picks the on or off icons for both buttons.
     */
    private void changeSwitch() {
        openLocation = PreferenceService.getInstance().canShareLocation();
        if (openLocation) {
            mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_on));
            mIvLocate.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_point));
        } else {
            mIvOpenLocation.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_location_off));
            mIvLocate.setImageDrawable(getResources().getDrawable(R.drawable.map_content_btn_point_grey));
        }
    }

    /**
     * The pending 5-second timer shared by the touch listener, the locate button and
     * mAMapObserver; each disposes the old one before starting another, so at most one is pending.
     */
    Disposable toOwnObserable;
    /**
     * While true, each own-position update recenters the camera; a map touch sets it false until
     * its timer fires.
     */
    private boolean isRun = true;

    private Disposable isPeopleRefreshObserable;

    /**
     * 定位到自己位置
     */
    private void toOwnLocation() {
        // Does nothing until a first own fix has been stored in mMapLocation.
        if (mMapLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(mMapLocation.getLatitude(), mMapLocation.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }


    /**
     * Skips any position with a latitude or longitude of exactly 0. Otherwise adds a clickable
     * marker built from a red icon view and records it under uid unless that uid already has an
     * entry.
     */
    private void createOtherLocation(String uid, double latitude, double longitude) {
        if (latitude == 0 || latitude == 0 || longitude == 0 || longitude == 0) {
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        ImageView imgView = new ImageView(getContext());
        if (getContext() != null && getContext().getResources() != null) {
            imgView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.map_content_otherlocation_red));
        }

        Marker addMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(imgView)));
        addMarker.setPosition(latLng);
        addMarker.setClickable(true);
        if (markerMap == null) {
            markerMap = new HashMap<>();
        }
        if (!markerMap.containsKey(uid)) {
            markerMap.put(uid, addMarker);
        }
    }

    /**
     * Re-enables the search box, then rejects a missing or zero location with a toast. Next it
     * checks the on, sw and freq flags, where a "0" stops with its own toast, and rejects a
     * channel that differs from the current one.
     */
    @Override
    public void onUserLocationBack(LocationInfo location) {
        mEtSearch.setClickable(true);
        if (location == null
                || TextUtils.isEmpty(location.getLat())
                || TextUtils.isEmpty(location.getLng())
                || "0".equals(location.getLng())
                || "0".equals(location.getLat())) {
            showToast(R.string.map_search_result_loca, 2000);
            KeyboardUtils.hideSoftInput(mContext);
            mEtSearch.clearFocus();
            return;
        }
        String currentChannel = PreferenceService.getInstance().getCurrentChannel();
        if (location != null) {
            // 上线情况
            if (!TextUtils.isEmpty(location.getOn()) && "0".equals(location.getOn())) {
                showToast("对方未上线", 2000);
                return;
            }
            // 位置开关情况
            if (!TextUtils.isEmpty(location.getSw()) && "0".equals(location.getSw())) {
                showToast("对方未开启位置", 2000);
                return;
            }
            // 位置同步情况
            if (!TextUtils.isEmpty(location.getFreq()) && "0".equals(location.getFreq())) {
                showToast("对方未开启位置同步", 2000);
                return;
            }
            // The channel is compared only when the result carries one; an empty ch passes.
            if (!TextUtils.isEmpty(location.getCh()) && !currentChannel.equals(location.getCh())) {
                showToast("和对方不在同一个频道", 2000);
                return;
            }
            // Also rejects "0.0" coordinates, which the first check lets through.
            if (TextUtils.isEmpty(location.getLng())
                    || TextUtils.isEmpty(location.getLat())
                    || "0".equals(location.getLat())
                    || "0".equals(location.getLng())
                    || "0.0".equals(location.getLat())
                    || "0.0".equals(location.getLng())) {
                showToast("对方未开启位置", 2000);
                return;
            }
        }
        // Profile fields come from the stored userEntity when there is one; otherwise the avatar
        // path returned by the server is prefixed with CommonUtils.getAvatarHeader().
        if (userEntity != null) {
            location.setMp(userEntity.phoneNumber);
            location.setCcno(userEntity.callNumber);
            location.setImg(userEntity.avatar);
            location.setLv(userEntity.level);
            location.setName(userEntity.nickName);

        } else {
            location.setImg(CommonUtils.getAvatarHeader() + location.getImg());
        }

        // The trace page gets the found location and, when a fix is known, the user's own
        // coordinates as strings.
        bundle = new Bundle();
        bundle.putParcelable("locationInfo", location);
        if (mMapLocation != null) {
            bundle.putString("location.lat", "" + mMapLocation.getLatitude());
            bundle.putString("location.lng", "" + mMapLocation.getLongitude());
        }
        PageRouter.getInstance().build("ctrl://map.trace")
                .with(bundle)
                .navigation(getContext(), new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        mEtSearch.setText("");
                        mEtSearch.setHint(R.string.map_search_hint);
                        mEtSearch.clearEtFocus();
                    }
                });
        mEtSearch.setClickable(true);
    }

    /**
     * Keeps the user for onUserLocationBack and requests that uid's location with flag "1", the
     * same flag the search uses for a user found locally.
     */
    @Override
    public void onUserInfoBack(UserEntity user, String userId) {
        userEntity = user;
        if (mPresenter != null) {
            mPresenter.getLocationInfo("1", userId);
        }
    }

    /**
     * For each posLst entry, a uid that already has a marker is moved and counted. A new uid that
     * is online ("1"), non-empty and not the user's own gets a marker and a list entry and is
     * counted. The first entry failing those tests is stored once, uncounted. Entries in clsLst
     * are then removed. For example, three online others with sharing on show 4. The count is left
     * alone while a switch tap is still inside its 3 s window.
     */
    @Override
    public void onUpdateLocationBack(LocationList mLocation) {
        int realPeopleSum = 0;
        if (mLocation != null) {
            if (mLocation != null && mLocation.getPosLst() != null) {
                for (LocationInfo locationInfo : mLocation.getPosLst()) {
                    String account = locationInfo.getUid();
                    if (markerMap != null && markerMap.containsKey(account)) {
                        Marker marker = markerMap.get(account);
                        realPeopleSum++;
                        changeMarkerLocation(marker, locationInfo.getLat(), locationInfo.getLng());
                    } else {
                        // Fills userId from preferences if it is still empty before it is compared
                        // below.
                        if (TextUtils.isEmpty(userId)) {
                            userId = PreferenceService.getInstance().getUserId();
                        }
                        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getUid()) && !TextUtils.isEmpty(locationInfo.getOnline())
                                && !userId.equals(locationInfo.getUid())
                                && "1".equals(locationInfo.getOnline())
                        ) {
                            realPeopleSum++;
                            createOtherLocation(locationInfo.getUid(),
                                    CommonUtils.formatDouble(locationInfo.getLat()),
                                    CommonUtils.formatDouble(locationInfo.getLng()));
                            mLocationList.add(locationInfo);
                        } else if (!hadAddOwn) {
                            mLocationList.add(locationInfo);
                            hadAddOwn = true;
                        }
                    }
                }
            }
            if (mLocation != null && mLocation.getClsLst() != null && markerMap != null) {
                for (LocationInfo locationInfo : mLocation.getClsLst()) {
                    String account = locationInfo.getUid();
                    dealNotShareLocation(account);
                }
            }
            if (!isPeopleRefresh && !isClick && mLocationList != null) {
                if (PreferenceService.getInstance().canShareLocation()) {
                    changePeopleCount(realPeopleSum + 1);
                    peopleCount = realPeopleSum + 1;
                } else {
                    changePeopleCount(realPeopleSum);
                    peopleCount = realPeopleSum;
                }
            }
        }
    }

    /**
     * Set and cleared inside the switch handler; while true, position updates do not touch the
     * count.
     */
    boolean isClick = false;
    /**
     * True for 3000 ms after the sharing switch is tapped.
     */
    boolean isPeopleRefresh = false;


    /**
     * 处理关闭位置回调
     *
     * @param targetAccount
     */
    private void dealNotShareLocation(String targetAccount) {
        for (int i = 0; i < mLocationList.size(); i++) {
            String accout = mLocationList.get(i).getUid();
            if (targetAccount.equals(accout) || userId.equals(accout)) {
                mLocationList.remove(mLocationList.get(i));
                if (userId.equals(accout)) {
                    hadAddOwn = false;
                }
                if (markerMap.containsKey(targetAccount)) {
                    Marker deleteTag = markerMap.get(targetAccount);
                    if (deleteTag != null) {
                        deleteTag.remove();
                    }
                    markerMap.remove(targetAccount);
                }
                break;
            }
        }
    }

    /**
     * Writes count into the map_num_null format string.
     */
    private void changePeopleCount(int count) {
        mTvUserNum.setText(String.format(getString(R.string.map_num_null), count));
    }

    /**
     * Unlocks the search box and marker taps so the user can try again, then maps the server error
     * code to a toast. Codes 5001 and any unknown code share the same message.
     */
    @Override
    public void onError(CtrlError error) {
        mEtSearch.setClickable(true);
        clickedMarker = false;
        KeyboardUtils.hideSoftInput(mContext);
        mEtSearch.clearFocus();
        if ("5006".equals(error.getErrorCode())) {
            showToast("和对方不在同一个频道", 2000);
        } else if ("5004".equals(error.getErrorCode())) {
            showToast("对方未上线", 2000);
        } else if ("5003".equals(error.getErrorCode())) {
            showToast("对方未开启位置", 2000);
        } else if ("7003".equals(error.getErrorCode())) {
            showToast("对方未开启位置同步", 2000);
        } else if ("5001".equals(error.getErrorCode())) {
            showToast("该用户不存在", 2000);
        } else {
            showToast("该用户不存在", 2000);
        }
    }


    /**
     * Type 5 asks the presenter to delete this channel's location and removes every marker,
     * leaving mLocationList as it is. Types 6 and 18 concern another user: type 18 always removes
     * them, and type 6 only when they are offline.
     */
    private Observer<MSEvent> mMsEvent = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent msEvent) {
            if (msEvent != null) {
                switch (msEvent.getType()) {
                    case 5:
                        if (mPresenter != null) {
                            mPresenter.deleteChannelLocation(channelId);
                            clearAllMarker();
                        }
                        break;
                    case 6:
                    case 18:
                        if (msEvent != null && msEvent.getData() != null) {
                            String currentChannelInPre = PreferenceService.getInstance().getCurrentChannel();
                            int currentChannel = msEvent.getData().getChannelId();
                            String accout = msEvent.getData().getUserId() + "";

                            // The channel test is a substring match; for example a stored channel
                            // "123" matches an event channel 12.
                            if (currentChannelInPre.contains(currentChannel + "") && !PreferenceService.getInstance().getUserId().equals(accout)) {
                                if (msEvent.getType() == 18 || !msEvent.getData().isOnline()) {
                                    dealNotShareLocation(accout);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Feeds every position list posted on "location.all.change" into onUpdateLocationBack.
     */
    private Observer<LocationList> mLocationObserver = new Observer<LocationList>() {
        @Override
        public void onChanged(LocationList locationInfo) {
            onUpdateLocationBack(locationInfo);
        }
    };
    /**
     * While sharing is on, each own fix is kept in mMapLocation and saved to preferences as
     * strings, which sendMyLocalLocation can replay later. Fixes are ignored while sharing is off.
     */
    private Observer<AMapLocation> mAMapObserver = new Observer<AMapLocation>() {
        @Override
        public void onChanged(AMapLocation aMapLocation) {
            LogUtils.d("mAMapObserver");
            boolean isOpen = PreferenceService.getInstance().canShareLocation();
            if (aMapLocation != null && isOpen) {
                mMapLocation = aMapLocation;
                //存储最新位置
                LocationInfo location = new LocationInfo();
                location.setLat(aMapLocation.getLatitude() + "");
                location.setLng(aMapLocation.getLongitude() + "");
                location.setSp(aMapLocation.getSpeed() + "");
                location.setmBearing(aMapLocation.getBearing() + "");
                PreferenceService.getInstance().setMyLocation(location);
                if (!PreferenceService.getInstance().canShareLocation()) {
                    return;
                }
                // Recenters on each fix unless a touch has paused following; the timer started
                // here is disposed and replaced on the next fix.
                if (isRun) {
                    toOwnLocation();
                    if (toOwnObserable != null && !toOwnObserable.isDisposed()) {
                        toOwnObserable.dispose();
                        toOwnObserable = null;
                    }
                    toOwnObserable = Observable.timer(5, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    isRun = true;
                                }
                            });
                }

            }
        }
    };

    /**
     * 暂停地图
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    /**
     * Clears markers and entries, destroys the map view, drops map references, unregisters the
     * three bus observers and disposes the recenter timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markerMap.clear();
        mLocationList.clear();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = null;
        markerClickListener = null;
        aMap = null;
        mMapLocation = null;

        if (mMsEvent != null) {
            LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(mMsEvent);
        }
        if (toOwnObserable != null && !toOwnObserable.isDisposed()) {
            toOwnObserable.dispose();
        }
        if (mLocationObserver != null) {
            LiveEventBus.get()
                    .with("location.all.change", LocationList.class)
                    .removerObserver(mLocationObserver);
        }
        if (mAMapObserver != null) {
            LiveEventBus.get()
                    .with("location.owner.change", AMapLocation.class)
                    .removerObserver(mAMapObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A lat or lng that cannot be parsed is logged, and the marker stays where it was.
     */
    private void changeMarkerLocation(Marker marker, String lat, String lng) {
        if (marker == null) {
            return;
        }
        try {
            double latitude = Double.valueOf(lat);
            double longitude = Double.valueOf(lng);
            marker.setPosition(new LatLng(latitude, longitude));
        } catch (Exception e) {
            LogUtils.e("changeMarkerLocation Exception=" + e);
        }


    }

    /**
     * Removes every marker from the map and empties markerMap; mLocationList is not changed.
     */
    private void clearAllMarker() {
        if (markerMap == null || markerMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Marker> entry : markerMap.entrySet()) {
            entry.getValue().remove();
        }
        markerMap.clear();
    }

    /**
     * 设置我的位置标记
     *
     * @param location
     * @param latLng
     */
    private void myMarker(AMapLocation location, LatLng latLng) {
        if (myMarker == null) {
            ImageView imgView = new ImageView(getContext());
            if (getContext() != null && getContext().getResources() != null) {
                imgView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.map_content_icon_me));
            }
            myMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(imgView)));
            myMarker.setPosition(latLng);
            myMarker.setClickable(false);
        } else {
            float bear = location.getBearing() % 360.0f;
            if (bear > 180.0f) {
                bear -= 360.0f;
            } else if (bear < -180.0f) {
                bear += 360.0f;
            }
            if (myMarker != null) {
                myMarker.setRotateAngle(-bear);
            }
            myMarker.setPosition(latLng);
        }

    }

    /**
     * Has no effect until myMarker has created the marker.
     */
    public void setMyMarkerVisiable(boolean flag) {
        if(myMarker != null){
            myMarker.setVisible(flag);
        }
    }


    /**
     * Reads a field declared on obj's own class by name, forcing access. Returns null for a null
     * obj, or after printing the stack trace if lookup or read fails.
     */
    public static Object getSpecifiedFieldObject(Object obj, String fieldName) {
        if (obj == null)
            return null;
        Class clazz = obj.getClass();
        Object object = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            object = field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Scans obj's public methods and invokes each one named "a" whose first parameter type's
     * simple name is "Location", passing fieldValue. The first exception is printed and ends the
     * scan.
     */
    public static void getSpecifiedMethod(Object obj, String fieldName, Object fieldValue) {
        if (obj == null)
            return;
        Class clazz = obj.getClass();
        try {
            Method[] methods = clazz.getMethods();
            for (int j = 0; j < methods.length; j++) {
                String methodName = methods[j].getName();
                if (methods[j].getParameters().length != 0 && "a".equals(methodName) && ("Location".equals(methods[j].getParameterTypes()[0].getSimpleName()))) {
                    LogUtils.d("method", methods[j].getName(), methods[j].getParameterTypes()[0].getSimpleName());
                    methods[j].setAccessible(true);
                    methods[j].invoke(obj, fieldValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the trace page with no bundle and resets the search box once it arrives.
     */
    public void startTraceActivity() {
        PageRouter.getInstance().build("ctrl://map.trace")
                .navigation(getContext(), new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        mEtSearch.setText("");
                        mEtSearch.setHint(R.string.map_search_hint);
                        mEtSearch.clearEtFocus();
                    }
                });
    }

    /**
     * Required by MapLocationView; the count reported here is not used.
     */
    @Override
    public void onBackPeopleCount(int count) {
        //暂未有业务逻辑
    }


}
