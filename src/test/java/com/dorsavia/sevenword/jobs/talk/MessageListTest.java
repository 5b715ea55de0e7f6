package com.dorsavia.sevenword.jobs.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CacheListener;
import com.dorsavia.sevenword.net.WanCache;
import com.dorsavia.sevenword.utils.MediaPlayUtil;
import com.dorsavia.sevenword.view.MessageGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The talk tab: the channel header and its members, the stored messages newest page first and the older page on
 * scrolling up, and a message played after it is fetched again from the server because the file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Test
    public void pagesAndPlayback() throws Exception {
        MediaClient.prepareApp();
        long earlier = System.currentTimeMillis() - 3600000;
        for (int i = 0; i < 22; i++) {
            MessageEntity old = new MessageEntity();
            old.messageId = old.audioName = "1002_1_1_old" + i + ".acc";
            old.channelId = "1";
            old.userId = "1002";
            old.remoteFilePath = "20200101/" + old.audioName;
            old.audioLength = "2000";
            old.audioSize = "3000";
            old.createTime = String.valueOf(earlier + i * 1000);
            old.save();
        }
        ActivityController<MainActivity> controller = Jobs.startSignedIn("13800000001", "123456", MainActivity.class);
        MainActivity main = controller.get();
        HomeFragment home = (HomeFragment) main.getmFragmentList().get(2);
        Jobs.until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        MediaClient.intoChannel("1");
        Jobs.until(() -> "Lobby".equals(home.mChannelType.getText().toString()));
        assertEquals("0001", home.mChannelId.getText().toString());
        // the newest page, then the older one when the list is scrolled to its top
        List<MessageBean> shown = home.getmDataAdapter().getData();
        Jobs.until(() -> shown.size() == 20);
        assertEquals("1002_1_1_old21.acc", shown.get(19).getMessageName());
        home.mDataRv.scrollToPosition(0);
        Jobs.until(() -> home.getmDataAdapter().getData().size() == 22);
        assertEquals("1002_1_1_old0.acc", home.getmDataAdapter().getData().get(0).getMessageName());
        // with nothing playing, a tap on an older row plays it, and a second tap stops it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(FileIOUtils.writeFileFromBytesByStream(home.getmDataAdapter().getData().get(1).getLocalFilePath(), new byte[3000]));
        tapAudio(home, 1);
        Jobs.until(() -> MediaPlayUtil.getInstance().isPlaying());
        tapAudio(home, 1);
        // a row whose file the server no longer has stops again after the failed download
        tapAudio(home, 0);
        Jobs.until(() -> home.getmDataAdapter().mLastIndex == -1);

        // Bravo comes online
        MediaClient bravo = MediaClient.logon("13800000002", 1002, 1);
        // the members online, refreshed on Bravo's arrival (type 6) and kept in WanCache
        AtomicReference<ChannelUserList> members = new AtomicReference<>();
        Jobs.until(() -> {
            WanCache.getInstance().getBean(WanCache.CacheKey.CHANNEL_USER_LIST("1"), ChannelUserList.class,
                    new CacheListener<ChannelUserList>() {
                        @Override
                        public void onSuccess(int code, ChannelUserList list) {
                            members.set(list);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
            return members.get() != null && members.get().getUserList().size() == 2;
        });
        Set<String> uids = new HashSet<>();
        for (ChannelUserList.ChannelUser user : members.get().getUserList()) {
            uids.add(user.getUid());
        }
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002")), uids);

        // and gives a talk, recorded by the server; its file is gone here, so playing it fetches it again
        bravo.speak(0);
        bravo.close();
        Jobs.until(() -> home.getmDataAdapter().getData().size() == 23);
        MessageBean talk = home.getmDataAdapter().getData().get(22);
        File local = new File(talk.getLocalFilePath());
        File remote = new File(Jobs.servers().root, "file/audio/" + talk.getRemoteFilePath());
        assertTrue(remote.length() > 189);
        assertTrue(FileUtils.delete(local));
        assertFalse(MediaPlayUtil.getInstance().isPlaying());
        tapAudio(home, 22);
        Jobs.until(() -> MediaPlayUtil.getInstance().isPlaying());
        assertEquals(remote.length(), local.length());
        tapAudio(home, 22);
        assertFalse(MediaPlayUtil.getInstance().isPlaying());
        controller.pause().stop();
    }

    /** A grid whose count drops to 0 while it flashes gets all its blocks back when the flashing ends. */
    @Test
    public void gridIsWholeAgainAfterFlashing() {
        MessageGridView grid = new MessageGridView(RuntimeEnvironment.getApplication());
        grid.setGridNumber(4, true);
        List<Integer> whole = colours(grid);
        grid.setChangeNum2(4);
        grid.setChangeNum(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(grid.animationIsRunning());
        assertEquals(whole, colours(grid));
    }

    private static List<Integer> colours(MessageGridView grid) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            colours.add(((ColorDrawable) grid.getChildAt(i).getBackground()).getColor());
        }
        return colours;
    }

    /** Taps a row's audio bubble until the list takes the tap: a row being redrawn drops a tap on its old view. */
    private static void tapAudio(HomeFragment home, int position) {
        int before = home.getmDataAdapter().mLastIndex;
        home.mDataRv.scrollToPosition(position);
        Jobs.until(() -> {
            RecyclerView.ViewHolder row = home.mDataRv.findViewHolderForAdapterPosition(position);
            if (row != null) {
                row.itemView.findViewById(R.id.v_audio_background).performClick();
            }
            return home.getmDataAdapter().mLastIndex != before;
        });
    }
}
