/*
 * Tracks the device's location and periodically uploads it to the server for the current channel.
 * The AMap client delivers fixes; accepted fixes become the static mMapLocation and are posted on
 * "location.owner.change". initHuaWeiLocation can feed the same object from the Huawei fused
 * provider, converting GPS coordinates to AMap ones. A timed RxJava interval calls updateLocation,
 * which sends mMapLocation through CtrlApiUser, stores the reply via DBManager and posts it on
 * "location.all.change". LocationAction events on "location.action" steer everything through
 * dealAction. PreferenceService supplies the share switch, the period in milliseconds (0 means no
 * timed upload), the channel and the last server time.
 */
package com.dorsavia.sevenword.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.heytap.mcssdk.utils.Utils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.LocationSettingsResponse;
import com.huawei.hms.location.SettingsClient;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class UpdateLocationService extends Service {
    /**
     * Latest location shared across the app. It starts as an empty placeholder so that
     * updateLocation has an object before the first fix. Each accepted AMap fix replaces it, and
     * the Huawei callback changes it in place. volatile makes a replacement written on a callback
     * thread visible to readers on other threads.
     */
    public static volatile AMapLocation mMapLocation = new AMapLocation("");
    private LocationManager locationManager;
    private AlarmManager alarm;
    private Intent alarmIntent;
    private PendingIntent alarmPi;
    /**
     * 后台定时任务
     */
    private Disposable updateLocation;
    /**
     * 当前时间间隔
     */
    private long updatePeriod = -1;
    private String userId;
    /**
     * Flag sent with every timed upload. onCreate sets it to "0", and action 3 replaces it. Each
     * interval tick reads the field again, so a change applies from the next tick onward.
     */
    private String updateFlag;
    private CoordinateConverter converter;
    private LocationRequest mLocationRequest;
    private HWLocation lastLocation;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private AMapLocationClient mLocationClient;
    private boolean locationOpen;
    /**
     * Counts successful fixes in a row that had no city while sharing was on. Up to three such
     * fixes are skipped before one is accepted anyway (see the listener).
     */
    private int nullTimes;
    private NotificationManager notificationManager = null;
    /**
     * The notification channel is created at most once per service instance.
     */
    boolean isCreateChannel = false;
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    public UpdateLocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The user id is read once here and reused for every upload during this service's life.
        userId = PreferenceService.getInstance().getUserId();
        // Must run before startLocation below, because startLocation does nothing while
        // mLocationClient is null. It also creates the converter that the Huawei callback uses.
        initLocationClient();
        initListener();
        updatePeriod = PreferenceService.getInstance().getLocationPeriod(0L);
        // updateFlag has to be set before updateLocationTiming below, which sends it in its
        // immediate first upload.
        updateFlag = "0";
        if (PreferenceService.getInstance().canShareLocation()) {
            startLocation();
        } else {
            stopLocation();
        }
        //坐标更新任务管制
        if (updatePeriod != 0) {
            // updatePeriod comes from preferences in milliseconds. A stored 0 means no timer is
            // started, and only the location client may run.
            updateLocationTiming(updatePeriod);
        } else {
            stopUpdateLocation();
        }
        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");
        // Broadcast PendingIntent with action "LOCATION" and request code 0. Actions 8 and 9 of
        // dealAction schedule and cancel it.
        alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    /**
     * Runs a settings check with a default LocationRequest, then asks the fused provider for
     * updates with a separately built request (1000 ms interval, high accuracy). The request
     * passed at the end is that local one, not the mLocationRequest field used in the check.
     * Updates are delivered on the main looper.
     */
    private void initHuaWeiLocation() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        mLocationRequest = new LocationRequest();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // Check the device location settings.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                // Define the listener for success in calling the API for checking device location settings.
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                    }
                })
                // Define callback for failure in checking the device location settings.
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
        //定位请求
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);//更新周期
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    lastLocation = locationResult.getLastHWLocation();
                    // Fused fixes update the shared location only on Huawei ROMs. On other devices
                    // only lastLocation changes.
                    if (RomUtils.isHuawei()) {
                        if (mMapLocation == null) {
                            return;
                        }
                        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        // The converter was set to take GPS coordinates in initLocationClient, so
                        // the HMS fix is turned into AMap coordinates before it is stored.
                        converter.coord(latLng);
                        latLng = converter.convert();
                        // Only longitude, latitude, speed and bearing are overwritten in place, so
                        // the city and address fields keep whatever the last AMap fix put there.
                        mMapLocation.setLongitude(latLng.longitude);
                        mMapLocation.setLatitude(latLng.latitude);
                        mMapLocation.setSpeed(lastLocation.getSpeed());
                        mMapLocation.setBearing(lastLocation.getBearing());
                        LogUtils.e("转换坐标", latLng.longitude, latLng.latitude);
                        LiveEventBus.get().with("location.owner.change", AMapLocation.class).postValue(mMapLocation);
                    }
                }
            }
        };
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper())
                // Define callback for success in requesting location updates.
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        LogUtils.e("locationResult" + " " + " onSuccess");
                    }
                })
                // Define callback for failure in requesting location updates.
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e("locationResult", e.toString());
                    }
                });
    }

    /**
     * 实例化定位客户端
     */
    private void initLocationClient() {
        // The converter is created here and configured once for GPS input; initHuaWeiLocation's
        // callback relies on it being non-null.
        converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒,默认为2000ms，最低1000ms
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocationLatest(true);
        //设置是否使用传感器
        mLocationOption.setSensorEnable(true);
        //设置是否获取地址信息（地址，国家，省，城市，区号）
        mLocationOption.setNeedAddress(true);
        //设置是否开启模拟位置
        mLocationOption.setMockEnable(true);
        //设置网络连接超时时间,默认超时时间为30秒
        mLocationOption.setHttpTimeOut(20000);
        //防止手机定位缓存
        mLocationOption.setLocationCacheEnable(false);
        //设置是否使用gps
        mLocationOption.setGpsFirst(true);
        // The listener's parameter is named like the static field and hides it inside the
        // callback, which is why the store further down uses the class name.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation mMapLocation) {

                // The share switch is read again on every fix, so toggling it takes effect without
                // restarting the service.
                locationOpen = PreferenceService.getInstance().canShareLocation();
                LogUtils.e("location,ErrorCode=" + mMapLocation.getErrorCode() + "**" + "locationOpen=" + locationOpen);
                //可在其中解析amapLocation获取相应内容。
                if (mMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    LogUtils.e("LOCATION_SUCCESS" + mMapLocation.toString());
                    // 对定位到的结果做判断
                    if (mMapLocation.getLongitude() == 0 || mMapLocation.getLongitude() == 0.0
                            || mMapLocation.getLocationType() == 6 || mMapLocation.getLocationType() == 8
                            || mMapLocation.getLocationType() == 9 || mMapLocation.getLocationType() == 4) {
                        // A successful fix is dropped, neither posted nor stored, when its
                        // longitude is 0 or its location type is 4, 6, 8 or 9.
                        return;
                    }
                    // Posted before the city check, so observers receive every kept fix, including
                    // those not yet stored. Fixes that are accepted get posted a second time
                    // below.
                    LiveEventBus.get().with("location.owner.change", AMapLocation.class).postValue(mMapLocation);
                    // With sharing on and no city, nullTimes goes 0→1, 1→2 and 2→3 on three fixes,
                    // each returning early. On the fourth fix 3<=2 fails, so the fix is accepted
                    // and nullTimes resets to 0. With sharing off, the city is never checked.
                    if (locationOpen && TextUtils.isEmpty(mMapLocation.getCity()) && nullTimes <= 2) {
                        nullTimes += 1;
                        return;
                    } else {
                        nullTimes = 0;
                        LiveEventBus.get().with("location.owner.change", AMapLocation.class).postValue(mMapLocation);
                        // Class-qualified because the parameter hides the static field. Only this
                        // line replaces the shared location that updateLocation uploads.
                        UpdateLocationService.mMapLocation = mMapLocation;
                    }

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtils.e("location,ErrorCode" + mMapLocation.getErrorCode());
                }
            }
        });
        // The option is applied after the listener is set. It takes effect when startLocation
        // calls startLocation on the client.
        mLocationClient.setLocationOption(mLocationOption);
    }


    private void initListener() {
        // observerForever ties the observer to no lifecycle, so onDestroy removes it explicitly.
        LiveEventBus.get().with("location.action", LocationAction.class).observerForever(mObserver);
    }

    /**
     * Field initializers run while the service is constructed, before onCreate, so mObserver is
     * already non-null when initListener registers it.
     */
    private Observer<LocationAction> mObserver = new Observer<LocationAction>() {
        @Override
        public void onChanged(LocationAction action) {
            if (action != null) {
                dealAction(action);
            }
        }
    };

    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;

        // From API 26 a notification needs a channel. This one uses the package name as its id and
        // is created only on the first call for this instance.
        if (Build.VERSION.SDK_INT >= 26) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            }
            String channelId = this.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_start)
                .setContentTitle(Utils.getAppName(this))
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());

        // On API 16 and later the builder's build() is used; older versions fall back to the
        // deprecated getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            return builder.getNotification();
        }
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default returns START_STICKY for current target versions, so the system may
        // restart the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理事件
     */
    private void dealAction(LocationAction action) {
        // Action codes: 1 and 2 start and stop the location client; 3 sets the upload flag; 4
        // restarts or stops the timer from the stored period; 5 and 6 refresh updatePeriod; 7
        // stops both; 8 and 9 schedule and cancel the alarm. Any other code is ignored.
        switch (action.getAction()) {
            case 1:
                //开始定位
                startLocation();
                break;
            case 2:
                stopLocation();
                //停止定位
                break;
            case 3:
                updateFlag = action.getUpdateFlag();
                break;
            case 4:
                // Case 4 reads the period from preferences but does not store it in updatePeriod.
                // A value of 0 stops the timer, and any other value restarts it with the new
                // period.
                if (PreferenceService.getInstance().getLocationPeriod(0L) == 0) {
                    //停止坐标更新任务
                    stopUpdateLocation();
                } else {
                    updateLocationTiming(PreferenceService.getInstance().getLocationPeriod(0L));
                }
                break;
            case 5:
                // Case 5 with a stored period of 0 sends one last upload with period "0", which
                // zeroes the coordinates, and then stops the timer. A non-zero period is only
                // recorded, and a running timer keeps its old period.
                updatePeriod = PreferenceService.getInstance().getLocationPeriod(0L);
                if (updatePeriod == 0) {
                    updateLocation(updatePeriod, "0");
                    stopUpdateLocation();
                    LogUtils.e("period is 0,return");
                    return;
                }
                break;
            case 6:
                // Case 6 with a non-zero period sends one immediate upload with flag "0" and
                // leaves the timer as it is. A period of 0 only stops the timer.
                updatePeriod = PreferenceService.getInstance().getLocationPeriod(0L);
                if (updatePeriod == 0) {
                    stopUpdateLocation();
                    return;
                }
                updateLocation(updatePeriod, "0");
                break;
            case 7:
                stopUpdateLocation();
                stopLocation();
                break;

            case 8:
                // Repeating wake-up alarm on elapsed real time. It first fires 2000 ms from now
                // and then every 2000 ms until action 9 cancels it.
                if (alarm != null)
                    alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 2000, 2000,
                            alarmPi);
                break;
            case 9:
                // Case 9 also makes the AMap client leave background location mode before it
                // cancels the alarm.
                if (mLocationClient != null)
                    mLocationClient.disableBackgroundLocation(true);

                if (alarm != null) {
                    alarm.cancel(alarmPi);
                }

                break;
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    /**
     * 按指定周期更新坐标信息
     *
     * @param period 指定时间周期
     */
    private void updateLocationTiming(final long period) {
        // Any running interval is disposed first, so at most one timed upload runs at a time.
        if (updateLocation != null && !updateLocation.isDisposed()) {
            updateLocation.dispose();
            updateLocation = null;
        }
        LogUtils.d("updateFlag", updateFlag);
        // Flowable.interval emits first after one full period, so this call uploads right away.
        // For example, with period 60000 uploads happen at 0 s, 60 s, 120 s and so on.
        updateLocation(period, updateFlag);
        // Ticks are observed on the main thread, so each updateLocation call and its request start
        // there.
        updateLocation = Flowable.interval(period, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d("doOnComplete");
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // period is captured when the timer starts, but updateFlag is read from
                        // the field on every tick.
                        updateLocation(period, updateFlag);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d("updateLocationTiming error=" + throwable);
                    }
                });

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 停止更新坐标
     */
    private void stopUpdateLocation() {
        // Does nothing when no timer is running, so several paths can call it one after another.
        if (updateLocation != null && !updateLocation.isDisposed()) {
            updateLocation.dispose();
            updateLocation = null;
        }
    }

    /**
     * 更新坐标信息到指定channel
     */
    private void updateLocation(final long period, String updateFlag) {
        // The share switch, channel and last server time are read fresh for each upload. time is
        // the ctm the server returned on the previous successful upload.
        final boolean canShareLocation = PreferenceService.getInstance().canShareLocation();
        final String channelId = PreferenceService.getInstance().getCurrentChannel();
        final String time = PreferenceService.getInstance().getLocationUpdateTime();
        String lat = "";
        String lng = "";
        String speedInfo = "";
        String directionInfo = "";
        String city = "";
        String district = "";
        String street = "";
        String number = "";
        StringBuilder address = new StringBuilder();
        // The address is city#district#street+number#POI. For example, city "X", district "Y",
        // street "Main", number "5" and POI "P" give "X#Y#Main5#P". A null part is appended as the
        // text "null".
        if (mMapLocation != null) {
            lat = mMapLocation.getLatitude() + "";
            lng = mMapLocation.getLongitude() + "";
            speedInfo = mMapLocation.getSpeed() + "";
            directionInfo = mMapLocation.getBearing() + "";
            city = mMapLocation.getCity();
            district = mMapLocation.getDistrict();
            street = mMapLocation.getStreet() + mMapLocation.getStreetNum();
            number = mMapLocation.getPoiName();

            address.append(city);
            address.append("#");
            address.append(district);
            address.append("#");
            address.append(street);
            address.append("#");
            address.append(number);
        }
        String shareStatusOpen = "1";
        // With sharing off, the coordinates are sent as "0" with status "0", while speed,
        // direction and address are still sent.
        if (!canShareLocation) {
            lat = "0";
            lng = "0";
            shareStatusOpen = "0";
        } else {
            // Compares the period's decimal text with "0", so it matches only period == 0.
            // Coordinates are then zeroed while the status stays "1".
            if ("0".equals(period + "")) {
                lat = "0";
                lng = "0";
            }
        }
        // ctm is the local send time in milliseconds. The server's own ctm comes back in the
        // reply.
        String ctm = System.currentTimeMillis() + "";
        CtrlApiUser.updateLocationInfo(this, userId, channelId, lat, lng, ctm, time, period + "",
                shareStatusOpen, speedInfo, directionInfo, address.toString(), new RequestCallback<BaseResponse<LocationList>>() {
                    @Override
                    public void onSuccess(final BaseResponse<LocationList> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            //更新本地ctm
                            PreferenceService.getInstance().setLocationUpdateTime(response.getData().getCtm());
                            // When both lists are null nothing is saved or posted; only the stored
                            // time has moved on.
                            if (response.getData().getPosLst() == null && response.getData().getClsLst() == null) {
                                LogUtils.d("updateLocationInfo no change ,return");
                                return;
                            }
                            // The reply is posted on "location.all.change" only after DBManager
                            // reports a successful save, so observers can read the stored data.
                            DBManager.saveUsersLocation(channelId, response.getData(), new ITransmissionListener() {
                                @Override
                                public void onSuccess() {
                                    LiveEventBus.get().with("location.all.change", LocationList.class).postValue(response.getData());
                                }

                                @Override
                                public void onDataBack(Object o) {

                                }

                                @Override
                                public void onError(String errMessage) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only as a started service.
        return null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fixes, the upload Disposable and the bus observer stop here.
        LiveEventBus.get().with("location.action", LocationAction.class).removerObserver(mObserver);
        // The timer is stopped before the client is destroyed. No further uploads can tick once
        // the service is gone.
        stopUpdateLocation();
        stopLocation();
        if (mLocationClient != null) {
            // Clearing the reference turns any later startLocation or stopLocation call into a
            // no-op.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
