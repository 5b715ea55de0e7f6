/*
 * Runs a push-to-talk round trip in channel 1: once the app has logged on to the media server, a
 * second MediaClient joins the same channel and receives the talk the volume-down press starts,
 * twelve media frames and the stop sent on release. It then speaks back while the test captures
 * what the app plays through AudioTrack. The message list of the talk tab is checked last, after
 * both talks have been handled.
 */
package com.dorsavia.sevenword.jobs.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.velmero.httplib.entity.ResultEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push-to-talk in the current channel from the program's start: Alpha holds a volume key and Bravo, another client
 * in the channel, hears the talk (type 11, type 17 frames that decode to the microphone's tone); Bravo answers and
 * the app plays it. Bravo's logon raises the talk tab's online count; both talks land in its message list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTalkTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void talkAndHearTheAnswer() throws Exception {
        MediaClient.prepareApp();
        ActivityController<MainActivity> controller = Jobs.startSignedIn("13800000001", "123456", MainActivity.class);
        MainActivity main = controller.get();
        Jobs.until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        MediaClient.intoChannel("1");
        MediaClient bravo = MediaClient.logon("13800000002", 1002, 1);
        HomeFragment home = (HomeFragment) main.getmFragmentList().get(2);
        // The online count reaching 2 shows the app saw bravo's logon before any talk starts.
        Jobs.until(() -> "2".equals(home.mOnlineText.getText().toString()));

        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ResultEntity start = bravo.next(11);
        assertEquals(1001, start.getBody().getUserId());
        // Speak status 0 marks the start of a talk, and 1, sent after key up, its end.
        assertEquals(0, start.getBody().getSpeakStatus());
        List<byte[]> heard = new ArrayList<>();
        // Twelve media frames are gathered and decoded together for the tone check.
        for (int i = 0; i < 12; i++) {
            ResultEntity media = bravo.next(17);
            assertEquals(1001, media.getBody().getUserId());
            assertEquals(0, media.getBody().getListener());
            heard.add(media.getBody().getMedia().getData());
        }
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, bravo.next(11).getBody().getSpeakStatus());
        assertTrue(MediaClient.isTone(MediaClient.decode(heard)));

        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Each PCM chunk the app writes is cloned as it arrives and kept in order.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played.add(pcm.clone()));
        bravo.speak(0);
        // More than 16000 bytes of played PCM must build up before the tone check runs.
        Jobs.until(() -> MediaClient.join(played).length > 16000);
        assertTrue(MediaClient.isTone(MediaClient.join(played)));

        // The app's own talk comes first with item type 0, bravo's answer second with item type 1.
        Jobs.until(() -> home.getmDataAdapter().getData().size() == 2);
        List<MessageBean> messages = home.getmDataAdapter().getData();
        assertEquals("1001", messages.get(0).getUserId());
        assertEquals(0, messages.get(0).getItemType());
        assertEquals("1002", messages.get(1).getUserId());
        assertEquals(1, messages.get(1).getItemType());
        bravo.close();
        controller.pause().stop();
    }
}
