/*
 * Tests the handset rules of BleDevicesManager against simulated handsets from Handset, without
 * MainActivity. start() logs in through the API, hands the login to CtrlServerConfig, and starts
 * the media player, the handset manager and the speech engine as MainActivity starts them.
 * keyCodes and failedConnectRescans mark their handset as authorised with known(), so the quick
 * scan connects it directly. authorisation instead goes through the full scan and the stub
 * server's handset register. The manager is a singleton, so it is stopped after each test.
 */
package com.dorsavia.sevenword.jobs.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.ble.AbsBleCallBack;
import com.dorsavia.sevenword.ble.BleDevicesManager;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LocalBleEntity;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.event.BleAction;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the handset job rests on: its key codes, the authorisation, the rescan after a failed connect. */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @After
    public void stop() {
        // Stops the shared manager after each test, so its scans and retries cannot run on into
        // the next test.
        BleDevicesManager.getInstance().stop();
    }

    @Test
    public void keyCodes() {
        ShadowTextToSpeech speech = start();
        Handset handset = new Handset("AA:BB:CC:DD:EE:02", "PLBTA200-02", true);
        // Marks the handset as authorised in the database, so the quick scan may connect it
        // without the server.
        known("AA:BB:CC:DD:EE:02");
        // Counts key-down calls in slot 0 and key-up calls in slot 1.
        int[] keys = new int[2];
        BleDevicesManager.getInstance().addBtaCallBack(new AbsBleCallBack() {
            @Override
            public void onKeyDown() {
                keys[0]++;
            }

            @Override
            public void onKeyUp() {
                keys[1]++;
            }
        });
        // The quick scan is used because the handset is already known from the database.
        BleDevicesManager.getInstance().quicklyScanBleBta();
        Jobs.until(() -> BleDevicesManager.getInstance().getBtaConnectState() == 1);

        // 00 01 down, repeated downs dropped until 00 00 up
        handset.press(0x00, 0x01);
        // A second 00 01 while the key is still down must not be counted again.
        handset.press(0x00, 0x01);
        // The always-true wait gives queued work a turn before the counts are checked.
        Jobs.until(() -> true);
        assertArrayEquals(new int[]{1, 0}, keys);
        handset.press(0x00, 0x00);
        handset.press(0x00, 0x01);
        Jobs.until(() -> true);
        // The up counts once, and a new down after it counts again: two downs and one up.
        assertArrayEquals(new int[]{2, 1}, keys);

        // 01 01 then 01 00 at once: the next fast channel, announced
        PreferenceService.getInstance().setFastChannel(0, new FastChannel().setId("1").setName("Lobby"));
        PreferenceService.getInstance().setFastChannel(1, new FastChannel().setId("2").setName("Traffic"));
        // Starts from slot 0, so one short click should move to slot 1, which holds channel 2.
        PreferenceService.getInstance().setCurrentFastChannel(0);
        handset.press(0x01, 0x01);
        handset.press(0x01, 0x00);
        Jobs.until(() -> PreferenceService.getInstance().getCurrentFastChannel() == 1);
        // The current channel must follow the slot, and the new channel's name must be spoken.
        assertEquals("2", PreferenceService.getInstance().getCurrentChannel());
        assertTrue(speech.getSpokenTextList().contains("当前频道：Traffic"));

        // held for a second: the listen toggle (BleAction 5), and the release is no fast click
        List<Integer> ble = new ArrayList<>();
        // Records every BleAction posted from here on.
        LiveEventBus.get().with("ble.action", BleAction.class).observerForever(a -> ble.add(a.getAction()));
        // A down on the second key with no up yet: holding it must post the listen toggle.
        handset.press(0x01, 0x01);
        Jobs.until(() -> ble.contains(BleAction.BTA_UPDATE_CHANNEL_LISTENER));
        handset.press(0x01, 0x00);
        Jobs.until(() -> true);
        // The release after the hold must not step the channels, so the slot stays at 1.
        assertEquals(1, PreferenceService.getInstance().getCurrentFastChannel());
    }

    @Test
    public void authorisation() {
        ShadowTextToSpeech speech = start();
        // A handset whose name does not match is in range too, to show it is never connected.
        Handset other = new Handset("AA:BB:CC:DD:EE:03", "Speaker-03", true);
        // Not yet registered with the stub server.
        Handset handset = new Handset("AA:BB:CC:DD:EE:04", "PLMYNA", true);

        // a handset the maker never registered: refused by bleAuth, nothing stored or connected
        BleDevicesManager.getInstance().scanBleBta();
        // Advances the main looper by ten seconds of scan time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long replied = System.currentTimeMillis() + 2000;
        // A two-second wall-clock wait after the scan gives the authorisation reply time to come
        // back before the test asserts that nothing happened.
        Jobs.until(() -> System.currentTimeMillis() > replied);
        assertNull(DBManager.getAuthBle());
        // Refused: nothing is saved and no GATT connection is opened.
        assertEquals(0, handset.connects());

        // registered: authorised, kept in the database, connected and announced; other names are never tried
        Jobs.servers().store.registerHandset("AA:BB:CC:DD:EE:04");
        // The same handset, now registered, goes through the full scan again.
        BleDevicesManager.getInstance().scanBleBta();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Jobs.until(() -> BleDevicesManager.getInstance().getBtaConnectState() == 1);
        assertEquals("AA:BB:CC:DD:EE:04", DBManager.getAuthBle().mac);
        assertEquals("PLMYNA", BleDevicesManager.getInstance().getBtaConnectName());
        assertTrue(speech.getSpokenTextList().contains("柒言设备已连接"));
        // The non-matching name was never connected in either scan.
        assertEquals(0, other.connects());
    }

    @Test
    public void failedConnectRescans() {
        start();
        // This handset fails every connection attempt.
        Handset handset = new Handset("AA:BB:CC:DD:EE:05", "PLBTA200-05", false);
        // Known in the database, so the quick scan tries to connect it straight away.
        known("AA:BB:CC:DD:EE:05");
        BleDevicesManager.getInstance().quicklyScanBleBta();
        // the first try and five retries 5 s apart fail; the failure scans again, which finds it and tries anew
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        // 1 first try + 5 retries + 1 attempt after the rescan found it again = 7 GATT
        // connections.
        assertEquals(7, handset.connects());
        // State 2 after the last failure; BleHandsetTest waits for the same state after a drop.
        assertEquals(2, BleDevicesManager.getInstance().getBtaConnectState());
    }

    /** Signed in (user 1002), with the handset manager and the speech running as MainActivity starts them. */
    private static ShadowTextToSpeech start() {
        // Bluetooth, location, permissions and sounds must be ready before the manager starts.
        Handset.phone();
        AtomicReference<LoginInfo> login = new AtomicReference<>();
        // The API login sends the app's key: md5 of the phone followed by md5 of the password.
        CtrlApiUser.login(BleRulesTest.class, "13800000002",
                CommonUtils.password2Md5("13800000002" + CommonUtils.password2Md5("123456")), "0",
                new RequestCallback<BaseResponse<LoginInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginInfo> response) {
                        login.set(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A login error is thrown as an assertion failure.
                        throw new AssertionError(e);
                    }
                });
        // The callback arrives asynchronously, so the test waits for it.
        Jobs.until(() -> login.get() != null);
        // Gives CtrlServerConfig the login, as a real sign-in would, before the manager starts.
        CtrlServerConfig.getInstance().updateLoginInfo(login.get());
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayUtil.getInstance().init(app);
        BleDevicesManager.getInstance().init(app).start(app);
        // speechReady takes the last TextToSpeech created, so it must come after these starts.
        return Handset.speechReady();
    }

    /** A handset authorised before, as bleAuth leaves it in the database. */
    private static void known(String mac) {
        // Builds the entry the quick scan looks for; the name is fixed and only the MAC differs
        // per test.
        LocalBleEntity entity = new LocalBleEntity();
        entity.mac = mac;
        entity.name = "PLBTA200";
        DBManager.saveAuthBle(entity);
    }
}
