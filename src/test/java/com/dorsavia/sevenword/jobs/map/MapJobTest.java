package com.dorsavia.sevenword.jobs.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.MapTraceActivity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.fragment.MapLocationFragment;
import com.dorsavia.sevenword.service.UpdateLocationService;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/** Members on the map, the report period, following one member. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Before
    public void clicksEnabled() throws ReflectiveOperationException {
        // Runs before every test, because an earlier test in the same JVM may have left
        // ButterKnife's clicks disabled.
        enableClicks();
    }

    @After
    public void stopLocating() {
        // as a logout does: no uploads from this test's service in the next one
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(7));
        // Runs the looper so the stop action is handled before this test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void membersOnTheMapAndFollowingOne() throws Exception {
        // Permissions and the GPS provider are set up before sign-in, so the app finds them when
        // it starts locating.
        Location gps = gps(39.90, 116.40);
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        Member bravo = bravo();
        // The second argument is a heading in degrees: 90.0 shows as due east below and 180.0 as
        // due south.
        bravo.report("39.91", "90.0");
        startLocationService();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);

        // the map tab: Bravo's marker where he reported, two sharing (Bravo and me)
        tabs.getTabAt(0).select();
        TextView count = main.findViewById(R.id.tv_user_num);
        // moved() always returns true. Placing it in the condition re-sends the GPS position on
        // every poll until the count appears.
        Jobs.until(() -> moved(gps) && count.getText().toString().equals("2人共享位置"));
        Marker marker = markers(mapFragment(main)).get("1002");
        assertEquals(39.91, marker.getPosition().latitude, 1e-9);
        assertEquals("39.91", DBManager.getUserLocation("1002").latitude);

        // Settings: report every 10 s; the new period goes to the server and my fix is uploaded at once
        Jobs.until(() -> moved(gps) && UpdateLocationService.mMapLocation.getLatitude() != 0);
        tabs.getTabAt(4).select();
        main.findViewById(R.id.mShareLay).findViewById(R.id.mRightText).performClick();
        Jobs.until(() -> shown(main, R.id.mTitleTxt, "10秒") != null);
        shown(main, R.id.mTitleTxt, "10秒").performClick();
        assertEquals(10000L, (long) PreferenceService.getInstance().getLocationPeriod(0));
        assertEquals("10秒", ((TextView) main.findViewById(R.id.mShareLay).findViewById(R.id.mRightText)).getText().toString());
        Jobs.until(() -> {
            JsonObject me = bravo.find("8001");
            return me.get("result").getAsBoolean() && me.getAsJsonObject("data").get("freq").getAsString().equals("10000")
                    && me.getAsJsonObject("data").get("lat").getAsString().startsWith("39.901");
        });

        // back on the map, Bravo's marker opens the trace page; following him polls his position
        tabs.getTabAt(0).select();
        // Calls the tab's own listener with the marker, as a tap would.
        clickMarker(mapFragment(main), marker);
        MapTraceActivity trace = Robolectric.buildActivity(MapTraceActivity.class, Jobs.nextStarted(MapTraceActivity.class))
                .setup().get();
        assertEquals("8002", text(trace, R.id.tv_user_no));
        assertEquals("Bravo", text(trace, R.id.tv_user_name));
        trace.findViewById(R.id.tv_trace).performClick();
        Jobs.until(() -> text(trace, R.id.tv_trace).startsWith("停止"));
        assertEquals("方向：正东", text(trace, R.id.tv_direction));
        assertEquals("9.0km/h", text(trace, R.id.tv_speed_num));
        bravo.report("39.95", "180.0");
        Jobs.until(() -> moved(gps) && text(trace, R.id.tv_direction).equals("方向：正南"));
        // the distance from my fix, in km with two decimals
        LatLng me = new LatLng(UpdateLocationService.mMapLocation.getLatitude(), UpdateLocationService.mMapLocation.getLongitude());
        assertEquals(String.format("%.2fkm", AMapUtils.calculateLineDistance(me, new LatLng(39.95, 116.41)) / 1000),
                text(trace, R.id.tv_distance_num));
        // leave the page while following; the map tab brings it back, still following Bravo, until I stop
        trace.onBackPressed();
        // Selecting another tab and then the map tab again is what reopens the trace page while
        // following.
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();
        MapTraceActivity again = Robolectric.buildActivity(MapTraceActivity.class, Jobs.nextStarted(MapTraceActivity.class))
                .setup().get();
        Jobs.until(() -> text(again, R.id.tv_trace).startsWith("停止") && text(again, R.id.tv_user_no).equals("8002"));
        again.findViewById(R.id.tv_trace).performClick();
        // Stopping the follow finishes the page.
        assertTrue(again.isFinishing());
        bravo.close();
    }

    /**
     * ButterKnife's click listeners ignore clicks until a message they posted runs; an earlier test that ended before
     * it ran (Robolectric drops the queue between tests) would leave every @OnClick of this one dead.
     */
    static void enableClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so no instance is passed.
        enabled.setBoolean(null, true);
    }

    /** Bravo on his phone, in the channel I am in. */
    static Member bravo() throws IOException {
        // Reads the current channel from preferences, so it must run after sign-in.
        return new Member("13800000002", "1002", PreferenceService.getInstance().getCurrentChannel());
    }

    static Location gps(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(lat);
        gps.setLongitude(lng);
        gps.setAccuracy(5);
        return gps;
    }

    /** The GPS receiver reports the position again (the AMap client reads it from LocationManager). */
    static boolean moved(Location gps) {
        // Each report gets the current wall and elapsed times, so it is newer than the one before.
        // Returns true so it can sit inside an && condition.
        gps.setTime(System.currentTimeMillis());
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(gps);
        return true;
    }

    /** The system starts the service MainActivity asked for. */
    static UpdateLocationService startLocationService() {
        Intent started;
        do {
            // Skips other started services. If the location service was never started,
            // getNextStartedService() returns null and the loop throws.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(UpdateLocationService.class.getName()));
        // The service is started with flags 0 and start id 1.
        return Robolectric.buildService(UpdateLocationService.class, started).create().startCommand(0, 1).get();
    }

    static MapLocationFragment mapFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapLocationFragment) {
                return (MapLocationFragment) f;
            }
        }
        throw new AssertionError("no map tab");
    }

    /** The markers the map tab keeps by member (the 3D map draws nothing here, so it can't be asked). */
    @SuppressWarnings("unchecked")
    static Map<String, Marker> markers(MapLocationFragment map) throws ReflectiveOperationException {
        // Read by field name. Renaming markerMap or markerClickListener in the fragment breaks
        // these helpers.
        Field f = MapLocationFragment.class.getDeclaredField("markerMap");
        f.setAccessible(true);
        return (Map<String, Marker>) f.get(map);
    }

    /** A tap on a marker, as the map hands it to the listener the tab set (the 3D map can't pick taps here). */
    static void clickMarker(MapLocationFragment map, Marker marker) throws ReflectiveOperationException {
        Field f = MapLocationFragment.class.getDeclaredField("markerClickListener");
        f.setAccessible(true);
        ((AMap.OnMarkerClickListener) f.get(map)).onMarkerClick(marker);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A text on the screen (popups included), or null. */
    static View shown(android.app.Activity a, int id, String text) {
        // Searching from the decor view covers popups attached to it as well as the content.
        return find(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Depth-first. The first TextView with both the id and the exact text is returned.
     */
    private static View find(View v, int id, String text) {
        if (v instanceof TextView && v.getId() == id && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
