package com.dorsavia.sevenword.jobs.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.ble.BleDevicesManager;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * In Settings the user searches for the PTT handset; it is authorised by the server, connects and is
 * announced; its keys talk and step through the fast channels, a headset carries the talk over SCO, and a dropped
 * link is announced and found again.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHandsetTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void handsetFromSettings() {
        // Bluetooth, location and permissions are set up before anything can scan.
        Handset.phone();
        Handset handset = new Handset("AA:BB:CC:DD:EE:01", "PLBTA200-01", true);
        // Registered with the server, so bleAuth authorises this MAC.
        Jobs.servers().store.registerHandset("AA:BB:CC:DD:EE:01");
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        // Taken after MainActivity starts because that start opens the TextToSpeech; the shadow
        // returns the newest instance.
        ShadowTextToSpeech speech = Handset.speechReady();
        List<Integer> actions = new ArrayList<>();
        // Records every MS_ACTION type, so the talk-key steps can wait on them.
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(a -> actions.add(a.getType()));

        // Settings tab, tap "点击搜索"
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        // Waits until MainActivity has selected its starting tab, position 2, before switching to
        // Settings at 4.
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(4).select();
        TextView status = main.findViewById(R.id.mBleStatusText);
        status.performClick();
        // Advances the main looper 10 s of virtual time so the scan's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // State 1 goes with the "已连接" status; state 2 follows a dropped link.
        Jobs.until(() -> BleDevicesManager.getInstance().getBtaConnectState() == 1);
        Jobs.until(() -> "已连接".contentEquals(status.getText()));
        assertEquals("连接柒言对讲机PLBTA200", ((TextView) main.findViewById(R.id.mBleText)).getText().toString());
        assertEquals("AA:BB:CC:DD:EE:01", DBManager.getAuthBle().mac);
        assertTrue(speech.getSpokenTextList().contains("柒言设备已连接"));
        main.findViewById(R.id.ll_detail_ble).performClick();
        Jobs.until(() -> hasText(main.getWindow().getDecorView(), "「连接柒言对讲机PLBTA」功能介绍"));

        // the talk key
        handset.press(0x00, 0x01);
        Jobs.until(() -> actions.contains(MSAction.TYPE_REQUEST_SPEAK));
        handset.press(0x00, 0x00);
        Jobs.until(() -> actions.contains(MSAction.TYPE_STOP_SPEAK));

        // a short press of the second key: the next fast channel
        PreferenceService.getInstance().setFastChannel(0, new FastChannel().setId("1").setName("Lobby"));
        PreferenceService.getInstance().setFastChannel(1, new FastChannel().setId("2").setName("Traffic"));
        PreferenceService.getInstance().setCurrentFastChannel(0);
        // Down and then up right away is a short press; a held key gives the listen toggle instead
        // (see BleRulesTest).
        handset.press(0x01, 0x01);
        handset.press(0x01, 0x00);
        Jobs.until(() -> "2".equals(PreferenceService.getInstance().getCurrentChannel()));
        assertTrue(speech.getSpokenTextList().contains("当前频道：Traffic"));

        // with a Bluetooth headset the talk goes over SCO
        shadowOf(Handset.adapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        AudioManager audio = MediaPlayUtil.getInstance().getmAudioManager();
        Intent sco = new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED);
        // Two rounds: the second shows that a new press registers the SCO receiver again and
        // connects again.
        for (int i = 0; i < 2; i++) {
            handset.press(0x00, 0x01);
            // Lets the work queued by the press run before the broadcast is sent.
            Jobs.until(() -> true);
            // The system's report that SCO audio is connected.
            RuntimeEnvironment.getApplication().sendBroadcast(sco);
            Jobs.until(audio::isBluetoothScoOn);
            // the receiver ends with the connect, so the next press gets one prompt again
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sco).isEmpty());
            handset.press(0x00, 0x00);
            Jobs.until(() -> !audio.isBluetoothScoOn());
        }
        // The headset goes away again, so the drop below is tested without SCO.
        shadowOf(Handset.adapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);

        // out of range: announced, then found again by the rescan (authorised in the database now)
        handset.drop();
        Jobs.until(() -> "点击搜索".contentEquals(status.getText()));
        assertTrue(speech.getSpokenTextList().contains("柒言设备已断开"));
        // State 2 is the state after the drop, before the rescan.
        Jobs.until(() -> BleDevicesManager.getInstance().getBtaConnectState() == 2);
        // Another 10 s of virtual time for the rescan to find the handset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Jobs.until(() -> BleDevicesManager.getInstance().getBtaConnectState() == 1);
        // At least the first connection and the one after the rescan.
        assertFalse(handset.connects() < 2);
        // what MainActivity.onDestroy does for the handset (its full destroy is left to the app's own tests)
        BleDevicesManager.getInstance().stop();
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly this text.
     */
    private static boolean hasText(View view, String text) {
        // isShown means a copy of the text that is laid out but hidden does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
