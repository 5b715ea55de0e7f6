/*
 * Checks that notices pushed over the media server's socket reach the app. Channel and group
 * changes must show on the channel tab, and a user's new name must land in the local DBFlow users
 * table. A kick from a group, its dissolution or a member's own exit must send the user back to
 * channel 1. Tests push notices through the shared Servers instance or act as the group owner over
 * HTTP through ChannelUi. They then poll with Jobs.until for the list, the stored ChannelEntity
 * rows, the current-channel preference and the server's member lists.
 */
package com.dorsavia.sevenword.jobs.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PrivateChannelManagerActivity;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelEntity_Table;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.db.UserEntity_Table;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.EnterChannelPop;
import com.dorsavia.sevenword.view.ExitChannelPop;
import com.dorsavia.sevenword.view.PdIntoChannelPop;
import com.lxj.xpopup.core.BasePopupView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The socket's channel notices (type 13) and group exits (type 18), sent by the media server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNoticeTest {
    /**
     * Kept from the class setup so that tests can push notices with servers.media.info(uid, kind,
     * json).
     */
    private static Servers servers;

    @BeforeClass
    public static void servers() {
        servers = Jobs.servers();
    }

    @After
    public void close() {
        ChannelUi.closeAll();
    }

    /**
     * True when any tab row shows this label: a channel by its name, or a group by its group name.
     */
    private static boolean hasRow(ChannelFragment f, String name) {
        return ChannelUi.position(f.getmChannelAdapter().getData(),
                c -> name.equals(c.isChannel() ? c.getName() : c.getGroupName())) >= 0;
    }

    /**
     * The group or channel row the app stored locally, or null once the app has dropped it.
     */
    private static ChannelEntity stored(String channelId) {
        return SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(channelId)).querySingle();
    }

    @Test
    public void channelGroupAndUserNoticesReachTheList() {
        MainActivity main = ChannelUi.signIn("13800000001");
        ChannelFragment f = ChannelUi.channelTab(main);
        RecyclerView list = f.getView().findViewById(R.id.rv_channel_list);

        // a public channel added, then pinned to the top
        servers.media.info("1001", 2, "{\"act\":1,\"data\":{\"id\":\"4\",\"name\":\"Harbour\",\"dtl\":\"Boats\","
                + "\"limit\":\"500\",\"topping\":0,\"groupId\":\"\",\"groupName\":\"\"}}");
        Jobs.until(() -> hasRow(f, "Harbour"));
        // The act 5 notice sets topping to 1 for channel 4, which must move Harbour to the first
        // row.
        servers.media.info("1001", 2, "{\"act\":5,\"data\":[{\"id\":\"4\",\"topping\":1}]}");
        Jobs.until(() -> "Harbour".equals(f.getmChannelAdapter().getData().get(0).getName()));
        // renamed
        servers.media.info("1001", 2, "{\"act\":2,\"data\":{\"id\":\"4\",\"name\":\"Harbour Two\",\"dtl\":\"Boats\","
                + "\"limit\":\"500\",\"topping\":1,\"groupId\":\"\",\"groupName\":\"\"}}");
        Jobs.until(() -> "Harbour Two".equals(f.getmChannelAdapter().getData().get(0).getName()));

        // the current channel deleted: back to the default one, on the media server too
        ChannelUi.row(list, ChannelUi.position(f.getmChannelAdapter().getData(), c -> "Radio".equals(c.getName())))
                .performLongClick();
        BasePopupView enter = ChannelUi.popup(main, EnterChannelPop.class);
        enter.findViewById(R.id.tv_enter).performClick();
        ChannelUi.joined("1001", "3");
        ChannelUi.channelTab(main);
        // One act 3 notice deletes channel 3 (Radio, now current) and channel 4, and the app must
        // fall back to channel 1 both in its preference and on the media server.
        servers.media.info("1001", 2, "{\"act\":3,\"data\":[{\"id\":\"3\"},{\"id\":\"4\"}]}");
        Jobs.until(() -> !hasRow(f, "Radio") && !hasRow(f, "Harbour Two"));
        assertEquals("1", PreferenceService.getInstance().getCurrentChannel());
        ChannelUi.joined("1001", "1");

        // a group added and deleted
        servers.media.info("1001", 10, "{\"act\":1,\"data\":{\"id\":\"7\",\"name\":\"Sport\","
                + "\"pic\":\"channel_icon_group_sport.png\"}}");
        Jobs.until(() -> hasRow(f, "Sport"));
        servers.media.info("1001", 10, "{\"act\":3,\"data\":[{\"id\":\"7\"}]}");
        Jobs.until(() -> !hasRow(f, "Sport"));

        // a user's new name reaches the stored users
        assertTrue(SQLite.select().from(UserEntity.class).where(UserEntity_Table.userId.eq("1001")).querySingle() != null);
        servers.media.info("1001", 1, "{\"data\":{\"id\":\"1001\",\"name\":\"Alpha Two\"}}");
        Jobs.until(() -> "Alpha Two".equals(SQLite.select().from(UserEntity.class)
                .where(UserEntity_Table.userId.eq("1001")).querySingle().nickName));
    }

    /** Removed from a group by its owner, then the group dissolved: each time the app falls back to the default channel. */
    @Test
    public void kickedOrDissolvedGroupMovesToTheDefaultChannel() {
        // The owner, uid 1001, creates Crew over HTTP; uid 1002 signs in on the app.
        String owner = ChannelUi.login("13800000001");
        String[] group = ChannelUi.createGroup(owner, "1001", "Crew");
        MainActivity main = ChannelUi.signIn("13800000002");
        ChannelFragment f = ChannelUi.channelTab(main);

        enterByPassword(main, f, group[1]);
        Jobs.until(() -> group[0].equals(PreferenceService.getInstance().getCurrentChannel()));
        ChannelUi.joined("1002", group[0]);
        // the kick changes the group's password
        String password = ChannelUi.post(owner, "api/channel/deleteMembers", "deleteMembers",
                ChannelUi.data("grp", group[0], "ulst", "1002", "ctr", "1001")).getAsJsonObject("data").get("pwd").getAsString();
        // After the kick the app must switch to channel 1 and also delete its stored row for the
        // group.
        Jobs.until(() -> "1".equals(PreferenceService.getInstance().getCurrentChannel()) && stored(group[0]) == null);
        ChannelUi.joined("1002", "1");

        enterByPassword(main, f, password);
        Jobs.until(() -> group[0].equals(PreferenceService.getInstance().getCurrentChannel()));
        // Dissolving the group must have the same two effects as the kick.
        ChannelUi.post(owner, "api/channel/delGroup", "delGroup", ChannelUi.data("ch", group[0], "ctr", "1001"));
        Jobs.until(() -> "1".equals(PreferenceService.getInstance().getCurrentChannel()) && stored(group[0]) == null);
        ChannelUi.joined("1002", "1");
    }

    /** A member quits from the member list: the server's exit notice takes the group off his list and channel. */
    @Test
    public void memberQuitsFromTheMemberList() {
        String owner = ChannelUi.login("13800000001");
        String[] group = ChannelUi.createGroup(owner, "1001", "Club");
        MainActivity main = ChannelUi.signIn("13800000002");
        enterByPassword(main, ChannelUi.channelTab(main), group[1]);
        Jobs.until(() -> group[0].equals(PreferenceService.getInstance().getCurrentChannel()));

        PrivateChannelManagerActivity manager = ChannelUi.memberList(main, group[0]);
        RecyclerView people = manager.findViewById(R.id.rv_person_list);
        Jobs.until(() -> people.getAdapter().getItemCount() == 2);
        // The exit icon is visible on the member's own row; confirming ExitChannelPop asks the
        // server to take him out.
        View out = ChannelUi.row(people, ChannelUi.member(people, "1002")).findViewById(R.id.iv_out);
        assertEquals(View.VISIBLE, out.getVisibility());
        out.performClick();
        ChannelUi.popup(manager, ExitChannelPop.class).findViewById(R.id.tv_enter).performClick();

        // The exit notice must close the member list, drop the stored group and set the current
        // channel to 1.
        Jobs.until(() -> manager.isFinishing() && stored(group[0]) == null
                && "1".equals(PreferenceService.getInstance().getCurrentChannel()));
        assertEquals(Collections.singletonList("1001"), ChannelUi.members(group[0]));
        ChannelUi.joined("1002", "1");
        // The owner deletes the group, so it does not stay on the servers for later tests.
        ChannelUi.post(owner, "api/channel/delGroup", "delGroup", ChannelUi.data("ch", group[0], "ctr", "1001"));
    }

    /** "+", enter by password: the group is stored and joined. */
    private static void enterByPassword(MainActivity main, ChannelFragment f, String password) {
        // "+" shows a PopupWindow; its bottom item opens PdIntoChannelPop, and the password goes
        // into the first EditText inside that popup.
        ChannelUi.click(f.getView().findViewById(R.id.fl_channel_add));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_bottom).performClick();
        BasePopupView pop = ChannelUi.popup(main, PdIntoChannelPop.class);
        ChannelUi.edit(pop).setText(password);
        pop.findViewById(R.id.tv_enter).performClick();
    }
}
