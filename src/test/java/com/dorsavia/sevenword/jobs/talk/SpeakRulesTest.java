package com.dorsavia.sevenword.jobs.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.service.FloatingWindowService;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.velmero.httplib.entity.ChangeChannelEntity;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.httplib.entity.TalkEntity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * When a press asks for the floor and when it does not: forbidden or closed speaking, a tap shorter than the wait,
 * a floor held by another, a talk cut off by a higher role (type 22); and the other ways to press: the floating
 * speak button and a double press of the power key with its 31-second limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakRulesTest {
    /**
     * Time on this scheduler moves only by advanceTimeBy. Tests that install it can step exactly
     * across the 500 ms wait and the 31 s limit.
     */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<MainActivity> controller;
    private MediaClient other;

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @After
    public void stop() throws Exception {
        // Puts the default schedulers back so the test clock does not carry into the next test.
        RxJavaPlugins.reset();
        other.close();
        controller.pause().stop();
    }

    /** The app signed in and in this channel, and the other client logged on there. */
    private MainActivity start(String phone, String channel, String otherPhone, int otherUid) throws Exception {
        MediaClient.prepareApp();
        controller = Jobs.startSignedIn(phone, "123456", MainActivity.class);
        Jobs.until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        MediaClient.intoChannel(channel);
        // The channel must be numeric, since the other client logs on with it as an int.
        other = MediaClient.logon(otherPhone, otherUid, Integer.parseInt(channel));
        return controller.get();
    }

    private static void volumeKey(MainActivity main, boolean down) {
        if (down) {
            main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        } else {
            main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        Jobs.until(() -> true);
    }

    /** The text of the last toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        // ToastUtils gives the toast its own view, so the text is read from its message view.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedPressesAskNothingOrGetNoFloor() throws Exception {
        // Bravo in the lobby, where Charlie will hold the floor
        MainActivity main = start("13800000002", "1", "13800000003", 1003);
        PreferenceService prefs = PreferenceService.getInstance();
        prefs.setForbidSpeak(true);
        volumeKey(main, true);
        volumeKey(main, false);
        assertEquals(main.getString(R.string.forbid_speak), toast());
        // Each flag is cleared after its check so the next press is not refused for the same
        // reason.
        prefs.setForbidSpeak(false);
        prefs.setCloseSpeak(true);
        volumeKey(main, true);
        volumeKey(main, false);
        assertEquals(main.getString(R.string.close_speak), toast());
        prefs.setCloseSpeak(false);
        // Neither refused press may have reached the server as a talk.
        noTalkHeard();

        // a tap shorter than the 500 ms before the request
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        volumeKey(main, true);
        // Released 100 ms before the 500 ms mark. The extra second after release shows no late
        // request fires.
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS);
        volumeKey(main, false);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        noTalkHeard();

        // the floor is Charlie's: the request is refused, nothing is recorded and the refusal tone mutes playback
        List<Object> seen = new CopyOnWriteArrayList<>();
        Observer<MSEvent> events = seen::add;
        Observer<MSAction> actions = seen::add;
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(events);
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(actions);
        // Charlie asks for the floor (type 7). Reply 8 with status 0 leaves the floor with Charlie
        // before Bravo presses.
        other.send(new TalkEntity().setType((short) 7).setReceiverUserId(0));
        assertEquals(0, other.next(8).getBody().getStatus());
        volumeKey(main, true);
        // Exactly 500 ms: the wait ends and the request is sent.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        Jobs.until(() -> seen.stream().anyMatch(o -> o instanceof MSEvent && ((MSEvent) o).getType() == 8));
        MSEvent refusal = (MSEvent) seen.stream().filter(o -> o instanceof MSEvent && ((MSEvent) o).getType() == 8)
                .findFirst().get();
        assertFalse(refusal.isSuccess());
        Jobs.until(() -> seen.stream().anyMatch(o -> o instanceof MSAction && ((MSAction) o).getType() == 5
                && ((MSAction) o).isMute()));
        assertFalse(MsgInteractiveManager.getInstance().isRecording());
        volumeKey(main, false);
        noTalkHeard();
        // the next press still plays its start tone: the refusal tone cut short leaves no repeat count behind
        volumeKey(main, true);
        assertTrue(MediaPlayUtil.getInstance().isPlaying());
        volumeKey(main, false);
        // Observers added forever stay registered until removed, so they are dropped before the
        // test ends.
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(events);
        LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(actions);
        // Charlie lets go of the floor (type 9) and reads the reply (type 10), so the channel ends
        // free.
        other.send(new TalkEntity().setType((short) 9).setReceiverUserId(0));
        other.next(10);
        // Charlie back in Charlie's own channel, where the server will place Charlie next time
        other.send(new ChangeChannelEntity().changeChannel(1, 2));
        other.next(5);
    }

    /** Charlie has heard of no talk of the app's user (Bravo) so far. */
    private void noTalkHeard() throws InterruptedException {
        // About 300 ms of real time for any frame from Bravo to reach Charlie before the frames
        // are drained.
        for (int i = 0; i < 5; i++) {
            Jobs.until(() -> true);
            Thread.sleep(60);
        }
        for (ResultEntity frame : other.drain()) {
            // Only type 11 from user 1002 counts. Other frames Charlie receives are ignored.
            assertFalse(frame.getType() == 11 && frame.getBody().getUserId() == 1002);
        }
    }

    @Test
    public void aHigherRoleCutsTheTalkOff() throws Exception {
        // Bravo talks in the private group 10001, whose owner Alpha takes the floor
        MainActivity main = start("13800000002", "10001", "13800000001", 1001);
        volumeKey(main, true);
        // No test clock in this test, so the 500 ms wait passes in real time while Charlie waits
        // for type 11.
        assertEquals(1002, other.next(11).getBody().getUserId());
        // Frame 17 follows each talk start here. It is read off so the next read finds the talk's
        // end.
        other.next(17);
        other.send(new TalkEntity().setType((short) 7).setRole((byte) 4).setReceiverUserId(0));
        ResultEntity end = other.next(11);
        assertEquals(1002, end.getBody().getUserId());
        // speakStatus 1 marks the end of a talk and 0 its start.
        assertEquals(1, end.getBody().getSpeakStatus());
        assertEquals(0, other.next(8).getBody().getStatus());
        Jobs.until(() -> !MsgInteractiveManager.getInstance().isRecording());
        // The release after the cut must not start anything; the lines below only free the floor.
        volumeKey(main, false);
        other.send(new TalkEntity().setType((short) 9).setReceiverUserId(0));
        other.next(10);
        // both back in the lobby, where the server will place them next time
        other.send(new ChangeChannelEntity().changeChannel(10001, 1));
        other.next(5);
        MediaClient.intoChannel("1");
    }

    @Test
    public void theFloatingButtonAndTheScreenDoublePressTalkToo() throws Exception {
        start("13800000001", "1", "13800000002", 1002);
        // Flags 0, start id 1.
        FloatingWindowService service = Robolectric.buildService(FloatingWindowService.class).create()
                .startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService("window"))).getViews();
        // The floating button is taken as the last view added to the window manager.
        View button = windows.get(windows.size() - 1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0, other.next(11).getBody().getSpeakStatus());
        other.next(17);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, other.next(11).getBody().getSpeakStatus());

        // two presses of the power key, screen off, within 1.6 s: a talk that ends by itself after 31 s
        PreferenceService.getInstance().setScreenMode(true);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Each screen-off broadcast counts as one press. No clock time passes between the two,
        // well inside 1.6 s.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Jobs.until(() -> true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Jobs.until(() -> true);
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        assertEquals(0, other.next(11).getBody().getSpeakStatus());
        other.next(17);
        // Counted from the talk's start: 30 s in it is still recording, and at 31 s it ends by
        // itself.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        Jobs.until(() -> true);
        assertTrue(MsgInteractiveManager.getInstance().isRecording());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(1, other.next(11).getBody().getSpeakStatus());
        PreferenceService.getInstance().setScreenMode(false);
        service.onDestroy();
    }
}
