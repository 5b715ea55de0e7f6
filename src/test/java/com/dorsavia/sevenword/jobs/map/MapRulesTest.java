/*
 * Drives the map screen and the location service through whole flows, against servers started once
 * for the class, using helpers shared from MapJobTest (markers, moved, shown, bravo and others).
 * Tests post LocationAction codes on the location.action bus and member lists on
 * location.all.change, and idle the main looper after each post so every observer has run before
 * the asserts. A second member, bravo, reads what the server holds under 8001 through find, and
 * the me helper turns that into the uploaded record. After each test a LocationAction(7) is posted
 * in the same way.
 */
package com.dorsavia.sevenword.jobs.map;

import static com.dorsavia.sevenword.jobs.map.MapJobTest.markers;
import static com.dorsavia.sevenword.jobs.map.MapJobTest.moved;
import static com.dorsavia.sevenword.jobs.map.MapJobTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.MapTraceActivity;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The map's rules: what an upload carries, which members get a marker and count, search and trace refusals. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Before
    public void clicksEnabled() throws ReflectiveOperationException {
        // Called before every test, because each one clicks views; it can throw a reflective
        // exception, which fails the test.
        MapJobTest.enableClicks();
    }

    @After
    public void stopLocating() {
        // Runs after each test even when it failed; the looper is idled so the action has reached
        // its observers before the next test starts.
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(7));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sharing off sends no position and sw 0; period 0 sends a last upload without a position; a new period uploads at once. */
    @Test
    public void uploadFollowsSharingAndPeriod() throws Exception {
        Location gps = MapJobTest.gps(39.90, 116.40);
        Jobs.startSignedIn("13800000001", "123456", MainActivity.class);
        Member bravo = MapJobTest.bravo();
        UpdateLocationService service = MapJobTest.startLocationService();
        // The wait ends only when the map has moved to the fix and the service's static
        // mMapLocation has a non-zero latitude, so the uploads below have a position to carry.
        Jobs.until(() -> moved(gps) && UpdateLocationService.mMapLocation.getLatitude() != 0);
        PreferenceService prefs = PreferenceService.getInstance();

        prefs.shareLocation(false);
        action(6);
        // Polls the server's record under 8001 until its code reads "5003".
        Jobs.until(() -> "5003".equals(bravo.find("8001").get("code").getAsString()));

        prefs.shareLocation(true);
        prefs.setLocationPeriod(0);
        action(5);
        // me is checked for null before its fields are read; a latitude of "0" is how the upload
        // without a position shows on the server.
        Jobs.until(() -> me(bravo) != null && me(bravo).get("lat").getAsString().equals("0"));

        prefs.setLocationPeriod(10000);
        action(4);
        // The latitude now comes from the fix, not 0, and freq carries the new period, 10000.
        Jobs.until(() -> me(bravo).get("lat").getAsString().startsWith("39.901")
                && me(bravo).get("freq").getAsString().equals("10000"));
        bravo.close();

        // once the service is destroyed, the main screen's stop (action 8) no longer sets its wakeup alarm
        service.onDestroy();
        action(8);
        // Every alarm still scheduled is checked, so a LOCATION alarm from any point in the test
        // fails it.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            assertNotEquals("LOCATION", shadowOf(alarm.operation).getSavedIntent().getAction());
        }
    }

    /** Markers for the other members online with a position; the count adds me while I share. */
    @Test
    public void markersAndCountFollowTheMemberList() throws Exception {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        Member bravo = MapJobTest.bravo();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        // The start tab 2 is awaited before tab 0 is chosen, so the map tab is not deselected
        // afterwards.
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(0).select();
        MapLocationFragment map = MapJobTest.mapFragment(main);
        TextView count = main.findViewById(R.id.tv_user_num);

        // Only 1002 is another member who is online and has a position: 1003 is offline, 2001 has
        // an empty latitude and 1001 is the signed-in one.
        post(list(Arrays.asList(info("1001", "1", "39.90"), info("1002", "1", "39.91"), info("1003", "0", "39.92"),
                info("2001", "1", "")), null));
        assertEquals(Collections.singleton("1002"), markers(map).keySet());
        assertEquals("3人共享位置", count.getText().toString());
        // The marker object is kept, so the next steps can check that the same marker is moved and
        // then removed.
        Marker bravoMarker = markers(map).get("1002");

        post(list(Collections.singletonList(info("1002", "0", "39.95")), Collections.singletonList(info("2001", "1", ""))));
        // The same marker moves to 39.95 while 1002 stays in the shared list, even though that
        // entry is marked offline.
        assertEquals(39.95, bravoMarker.getPosition().latitude, 1e-9);
        assertEquals("2人共享位置", count.getText().toString());

        post(list(null, Collections.singletonList(info("1002", "1", "39.95"))));
        // 1002 now appears only in the closed list, so its marker is removed.
        assertTrue(bravoMarker.isRemoved());
        assertEquals("1人共享位置", count.getText().toString());

        // "open my location" off: the server hears it, and I am no longer counted
        main.findViewById(R.id.iv_open_location).performClick();
        Jobs.until(() -> "5003".equals(bravo.find("8001").get("code").getAsString()));
        // Posting inside the condition repeats the list on each poll, so the count is worked out
        // again once the delay has passed.
        Jobs.until(() -> { // the count settles 3 s after a switch
            post(list(Collections.singletonList(info("1002", "1", "39.91")), null));
            return count.getText().toString().equals("1人共享位置");
        });
        // The second click turns location back on, and the wait lasts until the server again holds
        // a record under 8001.
        main.findViewById(R.id.iv_open_location).performClick();
        Jobs.until(() -> me(bravo) != null);
        bravo.close();
    }

    /** A search says why a member can't be found; the trace page refuses to follow a member who stopped sharing. */
    @Test
    public void searchAndTraceRefusals() throws Exception {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        Member bravo = MapJobTest.bravo();
        // Bravo reports a position first, so the trace page opened below has a marker to show for
        // 1002.
        bravo.report("39.91", "90.0");
        MapJobTest.startLocationService();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(0).select();

        // Each call sign searched leads to a different dialog title, which shown finds on
        // tv_title.
        search(main, "9999");
        Jobs.until(() -> shown(main, R.id.tv_title, "该用户不存在") != null);
        search(main, "8003");
        Jobs.until(() -> shown(main, R.id.tv_title, "对方未上线") != null);
        search(main, "8002");
        // The trace page is built from the intent the 8002 search started.
        MapTraceActivity trace = Robolectric.buildActivity(MapTraceActivity.class, Jobs.nextStarted(MapTraceActivity.class))
                .setup().get();
        // markerMap is private, so it is read by reflection; the wait lasts until it holds a
        // marker for 1002.
        Field f = MapTraceActivity.class.getDeclaredField("markerMap");
        f.setAccessible(true);
        Jobs.until(() -> {
            try {
                // The map is null until the trace page has set it up, hence the null check.
                return f.get(trace) != null && ((Map<?, ?>) f.get(trace)).containsKey("1002");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // Bravo stops sharing; my next upload brings the news, and "follow" refuses
        bravo.stopSharing();
        action(6);
        Jobs.until(() -> {
            // The click is repeated on each poll, because the refusal only appears once an upload
            // has brought back that Bravo stopped sharing.
            trace.findViewById(R.id.tv_trace).performClick();
            return shown(trace, R.id.tv_title, "暂无对方位置，无法追踪") != null;
        });
        bravo.close();
    }

    private static JsonObject me(Member bravo) {
        JsonObject r = bravo.find("8001");
        // Returns the data object only when the server's result is true, so callers get null while
        // nothing is stored for 8001.
        return r.get("result").getAsBoolean() ? r.getAsJsonObject("data") : null;
    }

    private static void action(int action) {
        LiveEventBus.get().with("location.action", LocationAction.class).postValue(new LocationAction(action));
        // Idling the main looper means the action has reached its observers by the time this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(MainActivity main, String callSign) {
        ((EditText) main.findViewById(R.id.et_text)).setText(callSign);
        main.findViewById(R.id.iv_search_icon).performClick();
    }

    private static LocationInfo info(String uid, String online, String lat) {
        LocationInfo i = new LocationInfo();
        i.setUid(uid);
        i.setOnline(online);
        i.setLat(lat);
        // A member with an empty latitude also gets an empty longitude, so info("2001", "1", "")
        // has no position at all.
        i.setLng(lat.isEmpty() ? "" : "116.41");
        return i;
    }

    /**
     * Either list may be null; the tests pass null to send only one side.
     */
    private static LocationList list(java.util.List<LocationInfo> shared, java.util.List<LocationInfo> closed) {
        LocationList l = new LocationList();
        l.setPosLst(shared);
        l.setClsLst(closed);
        return l;
    }

    /** The list the location service hands on after an upload. */
    private static void post(LocationList list) {
        // Stands in for the service's post, and the looper is idled so the map fragment has
        // updated before the caller asserts.
        LiveEventBus.get().with("location.all.change", LocationList.class).postValue(list);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
