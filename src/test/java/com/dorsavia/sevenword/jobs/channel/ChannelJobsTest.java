/*
 * Drives the channel tab and the screens it opens, under Robolectric, and checks each outcome on
 * the control server. ChannelUi handles sign-in, rows, popups and HTTP requests for these tests.
 * Each test signs a user in, walks the UI by clicking rows, popups and buttons, then polls with
 * Jobs.until until the app's current-channel preference, the visible list or the server's member
 * list agrees. Some tests act first as other users over HTTP to set up groups, members or
 * positions. Screens opened through ChannelUi.next are destroyed after every test. Tests that add
 * private groups or settings remove them at the end, because the servers keep their state across
 * tests.
 */
package com.dorsavia.sevenword.jobs.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.ConsumeActivity;
import com.dorsavia.sevenword.activity.CreatePrivateChannelActivity;
import com.dorsavia.sevenword.activity.FMActivity;
import com.dorsavia.sevenword.activity.GroupChannelActivity;
import com.dorsavia.sevenword.activity.LookImageActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PrivateChannelActivity;
import com.dorsavia.sevenword.activity.PrivateChannelManagerActivity;
import com.dorsavia.sevenword.activity.PublicChannelActivity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.fragment.SettingFragment;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.ChannelPop;
import com.dorsavia.sevenword.view.EnterChannelPop;
import com.dorsavia.sevenword.view.PdIntoChannelPop;
import com.dorsavia.sevenword.view.SamplePop;
import com.dorsavia.sevenword.view.SearchCallSignPop;
import com.dorsavia.sevenword.view.ToastPop;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The channel tab and the channel screens, from the start against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    /**
     * Starts the servers once for the whole class, so groups and settings a test leaves on them
     * are seen by every later test.
     */
    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    /**
     * Pauses, stops and destroys every screen ChannelUi.next opened, newest first, so none
     * outlives its test.
     */
    @After
    public void close() {
        ChannelUi.closeAll();
    }

    /**
     * Tab position 2 is the tab selected right after sign-in, and the tests expect it again
     * whenever a join sends the user back from the channel screens.
     */
    private static void talkTabShown(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
    }

    private static RecyclerView list(ChannelFragment f) {
        return f.getView().findViewById(R.id.rv_channel_list);
    }

    /** Opens a row of the channel tab (a group or a channel) by what it shows. */
    private static void open(ChannelFragment f, String shown) {
        // Tab rows mix groups and channels: a channel matches on its name and a group on its group
        // name. If nothing matches, position gives -1 and row fails its assertion, so a missing
        // label fails the test instead of clicking another row.
        List<Channel> rows = f.getmChannelAdapter().getData();
        ChannelUi.click(ChannelUi.row(list(f), ChannelUi.position(rows,
                c -> shown.equals(c.isChannel() ? c.getName() : c.getGroupName()))));
    }

    /** The list after login, a search by call sign, and joining that user's channel. */
    @Test
    public void searchCallSignAndJoinItsChannel() {
        // This phone signs in as uid 1001, as the joined("1001", ...) check at the end relies on.
        MainActivity main = ChannelUi.signIn("13800000001");
        ChannelFragment f = ChannelUi.channelTab(main);
        List<Channel> rows = f.getmChannelAdapter().getData();
        assertTrue(ChannelUi.position(rows, c -> "Radio".equals(c.getName())) >= 0);
        assertTrue(ChannelUi.position(rows, c -> !c.isChannel() && "Road".equals(c.getGroupName())) >= 0);

        // edit returns the view itself when it already is an EditText, otherwise the first
        // EditText found inside it depth-first.
        EditText search = ChannelUi.edit(f.getView().findViewById(R.id.et_search));
        search.setText("8003");
        // IME_ACTION_SEARCH runs the field's editor action, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A call-sign search replaces the list, and its first row becomes a user entry (isUser ==
        // 1); the wait covers the server's asynchronous reply.
        Jobs.until(() -> f.getmChannelAdapter().getData().get(0).isUser == 1);
        ChannelUi.click(ChannelUi.row(list(f), 0));
        SearchCallSignPop found = ChannelUi.popup(main, SearchCallSignPop.class);
        // The popup shows the channel number in display form, so the stored raw id below is
        // formatted with CommonUtils.formatChannelId before comparing.
        String shown = ((TextView) found.findViewById(R.id.tv_channel_no)).getText().toString();
        found.findViewById(R.id.tv_enter).performClick();

        talkTabShown(main);
        // The preference only shows what the app believes; joined then waits until the server's
        // member list for that channel contains uid 1001.
        String joined = PreferenceService.getInstance().getCurrentChannel();
        assertEquals(shown, CommonUtils.formatChannelId(joined));
        ChannelUi.joined("1001", joined);
    }

    /** A group's channels, searched (a second search after one that found nothing) and joined with a long press. */
    @Test
    public void groupChannelsSearchAndJoin() {
        MainActivity main = ChannelUi.signIn("13800000001");
        open(ChannelUi.channelTab(main), "Road");
        // Road opens a GroupChannelActivity; waiting for its single row makes sure the list has
        // loaded, since the search filters that list.
        GroupChannelActivity group = ChannelUi.next(GroupChannelActivity.class);
        RecyclerView rows = group.findViewById(R.id.rv_GroupChannel);
        Jobs.until(() -> rows.getAdapter().getItemCount() == 1);

        // The search field only becomes visible after the search icon is tapped.
        ChannelUi.click(group.findViewById(R.id.iv_start_search));
        EditText search = group.findViewById(R.id.et_search_content);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("xyz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows a ToastPop and empties the list; the second search checks
        // that the screen still searches after an empty result.
        ChannelUi.popup(group, ToastPop.class);
        assertEquals(0, rows.getAdapter().getItemCount());
        // "affic" is only part of "Traffic", so this search matches partially; the wait requires
        // exactly one row, and it must be Traffic.
        search.setText("affic");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.until(() -> ChannelUi.rows(rows).size() == 1 && "Traffic".equals(((Channel) ChannelUi.rows(rows).get(0)).getName()));
        // On this screen a long press, not a click, asks to enter the channel through
        // EnterChannelPop.
        assertTrue(ChannelUi.row(rows, 0).performLongClick());
        ChannelUi.popup(group, EnterChannelPop.class).findViewById(R.id.tv_enter).performClick();

        // Traffic's channel id is 2, the same id the public-channel test joins from Traffic's
        // detail screen.
        ChannelUi.joined("1001", "2");
        assertEquals("2", PreferenceService.getInstance().getCurrentChannel());
        talkTabShown(main);
    }

    /** A call sign found in a group's search whose user is in a private group the searcher is not in: entry by password. */
    @Test
    public void callSignInAnotherPrivateGroupIsEnteredByPassword() {
        // Setup over HTTP as other devices: uid 1001 creates Hideout and gets back {id, password}.
        String owner = ChannelUi.login("13800000001");
        String[] den = ChannelUi.createGroup(owner, "1001", "Hideout");
        // Bravo joins it on his phone and reports his position there
        String bravo = ChannelUi.login("13800000002");
        // Bravo (uid 1002) enters Hideout with its password; his status from searchUserStatus is
        // kept so that position() can copy its fields.
        ChannelUi.post(bravo, "api/channel/enterGroup", "enterGroup", ChannelUi.data("uid", "1002", "pwd", den[1], "subch", ""));
        JsonObject before = ChannelUi.post(bravo, "api/user/searchUserStatus", "searchUserStatus",
                ChannelUi.data("cnd", "8002")).getAsJsonObject("data");
        // The position upload names den[0] as Bravo's channel; the search for call sign 8002 below
        // must then lead into Hideout.
        ChannelUi.post(bravo, "api/location/uploadLocation", "uploadLocation", position(before, den[0]));

        // The searcher is uid 1003, who is not in Hideout, so entering through the call sign goes
        // through the password popup.
        MainActivity main = ChannelUi.signIn("13800000003");
        open(ChannelUi.channelTab(main), "Road");
        GroupChannelActivity group = ChannelUi.next(GroupChannelActivity.class);
        RecyclerView rows = group.findViewById(R.id.rv_GroupChannel);
        // the search looks at the group's list, so it waits for it
        Jobs.until(() -> rows.getAdapter().getItemCount() == 1);
        ChannelUi.click(group.findViewById(R.id.iv_start_search));
        EditText search = group.findViewById(R.id.et_search_content);
        search.setText("8002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result replaces the rows, and the first row must be the user entry before it
        // is clicked.
        Jobs.until(() -> ChannelUi.rows(rows).size() > 0 && ((Channel) ChannelUi.rows(rows).get(0)).isUser == 1);
        ChannelUi.click(ChannelUi.row(rows, 0));
        ChannelUi.popup(group, SearchCallSignPop.class).findViewById(R.id.tv_enter).performClick();
        // Only the correct password from den[1] lets uid 1003 in; the checks below confirm the
        // join on both the server and the preference.
        PdIntoChannelPop password = ChannelUi.popup(group, PdIntoChannelPop.class);
        ChannelUi.edit(password).setText(den[1]);
        password.findViewById(R.id.tv_enter).performClick();

        ChannelUi.joined("1003", den[0]);
        Jobs.until(() -> den[0].equals(PreferenceService.getInstance().getCurrentChannel()));
        talkTabShown(main);
        // Cleanup: Bravo's position is reported back in the channel his earlier status named
        // ("ch"), then the owner deletes the group, and uid 1003 must end up in channel 1.
        ChannelUi.post(bravo, "api/location/uploadLocation", "uploadLocation", position(before, before.get("ch").getAsString()));
        ChannelUi.post(owner, "api/channel/delGroup", "delGroup", ChannelUi.data("ch", den[0], "ctr", "1001"));
        ChannelUi.joined("1003", "1");
    }

    /** A position report of the user as he is, but in this channel. */
    private static JsonObject position(JsonObject user, String channelId) {
        // Only uid and ch are set anew; the seven position fields are copied as the server
        // reported them, and a key missing from the status is added as JSON null by Gson.
        JsonObject upload = ChannelUi.data("uid", user.get("uid").getAsString(), "ch", channelId);
        for (String key : new String[] {"lat", "lng", "sp", "ang", "addr", "tm", "sw"}) {
            upload.add(key, user.get(key));
        }
        return upload;
    }

    /** A public channel's details, its merchant photo, and joining it. */
    @Test
    public void publicChannelDetailsPhotoAndJoin() {
        MainActivity main = ChannelUi.signIn("13800000001");
        open(ChannelUi.channelTab(main), "Traffic");
        PublicChannelActivity details = ChannelUi.next(PublicChannelActivity.class);
        // The detail screen fills in asynchronously, so the channel name is waited for before the
        // owner name and the merchant section are checked.
        Jobs.until(() -> "Traffic".equals(((TextView) details.findViewById(R.id.tv_channel_name)).getText().toString()));
        assertEquals("Road Office", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.cl_nerchants_info).getVisibility());

        // Tapping the merchant photo must start LookImageActivity with the image list in its
        // "image" extra.
        ChannelUi.click(details.findViewById(R.id.iv_zzz));
        assertNotNull(ChannelUi.next(LookImageActivity.class).getIntent().getStringArrayListExtra("image"));

        // Entering from the details joins channel 2, Traffic, and returns to tab 2.
        ChannelUi.click(details.findViewById(R.id.tv_enter_channel));
        ChannelUi.joined("1001", "2");
        talkTabShown(main);
    }

    /** A private channel's details, a new name, the password shared, a sub-channel through "+". */
    @Test
    public void privateChannelRenameShareAndSubChannel() {
        // Crew is created over HTTP before sign-in, so the app's list already holds it when the
        // private group row opens.
        String[] crew = ChannelUi.createGroup(ChannelUi.login("13800000001"), "1001", "Crew");
        MainActivity main = ChannelUi.signIn("13800000001");
        open(ChannelUi.channelTab(main), "我的私有频段");
        GroupChannelActivity mine = ChannelUi.next(GroupChannelActivity.class);
        RecyclerView rows = mine.findViewById(R.id.rv_GroupChannel);
        // At least two rows must load; Crew is then found by its server id through getRealId, not
        // by its position.
        Jobs.until(() -> rows.getAdapter().getItemCount() >= 2);
        ChannelUi.click(ChannelUi.row(rows, ChannelUi.position(ChannelUi.rows(rows), c -> crew[0].equals(c.getRealId()))));
        PrivateChannelActivity details = ChannelUi.next(PrivateChannelActivity.class);
        EditText name = details.findViewById(R.id.et_channel_name);
        Jobs.until(() -> "Crew".equals(name.getText().toString()));

        // Renaming: the test makes the keyboard open and close, and then polls the server's
        // listing until it shows the new name.
        ChannelUi.click(name);
        name.setText("Crew Two");
        ChannelUi.keyboardOpenAndClose(details);
        Jobs.until(() -> "Crew Two".equals(ChannelUi.listedByServer(crew[0]).get("name").getAsString()));

        // With the password revealed, tapping it starts a chooser whose inner intent carries the
        // password as EXTRA_TEXT.
        ChannelUi.click(details.findViewById(R.id.iv_display_password));
        ChannelUi.click(details.findViewById(R.id.tv_channel_password));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(crew[1], ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // "+" on the detail screen shows a PopupWindow; its top item opens
        // CreatePrivateChannelActivity, whose number starts with "P" followed by Crew's id.
        ChannelUi.click(details.findViewById(R.id.fl_channel_add));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_top).performClick();
        CreatePrivateChannelActivity sub = ChannelUi.next(CreatePrivateChannelActivity.class);
        TextView number = sub.findViewById(R.id.tv_channel_no);
        Jobs.until(() -> number.getText().toString().startsWith("P" + crew[0]));
        // Dissolving Crew keeps uid 1001 under his group limit for later tests.
        ChannelUi.dissolve(crew[0]);
    }

    /** "+", a new private channel named and confirmed, then joined. */
    @Test
    public void createPrivateChannelAndJoinIt() {
        MainActivity main = ChannelUi.signIn("13800000001");
        plusCreate(ChannelUi.channelTab(main));
        CreatePrivateChannelActivity create = ChannelUi.next(CreatePrivateChannelActivity.class);
        TextView number = create.findViewById(R.id.tv_channel_no);
        // The create screen gets its number from the server, so the fields are filled only after a
        // number appears.
        Jobs.until(() -> number.getText().length() > 0);
        ((EditText) create.findViewById(R.id.et_channel_name)).setText("Den");
        ((EditText) create.findViewById(R.id.et_channel_introduce)).setText("Our den");
        ChannelUi.click(create.findViewById(R.id.tv_enter_channel));

        talkTabShown(main);
        String made = PreferenceService.getInstance().getCurrentChannel();
        // The shown number and the joined id agree only once the id is passed through
        // formatChannelId.
        assertEquals(number.getText().toString(), CommonUtils.formatChannelId(made));
        ChannelUi.joined("1001", made);
        // The name and introduction typed on screen must come back from the server's listing as
        // name and dtl.
        JsonObject listed = ChannelUi.listedByServer(made);
        assertEquals("Den", listed.get("name").getAsString());
        assertEquals("Our den", listed.get("dtl").getAsString());
        ChannelUi.dissolve(made);
    }

    /** The create screen's other ends: at the group limit "+" offers the purchase screen; a draft left with back is deleted. */
    @Test
    public void groupLimitOffersPurchaseAndAbandonedDraftIsDeleted() {
        // With Own already in place, "+" for uid 1003 shows a SamplePop, whose confirm must start
        // ConsumeActivity, the purchase screen.
        String[] own = ChannelUi.createGroup(ChannelUi.login("13800000003"), "1003", "Own");
        MainActivity main = ChannelUi.signIn("13800000003");
        ChannelFragment f = ChannelUi.channelTab(main);
        plusCreate(f);
        ChannelUi.popup(main, SamplePop.class).findViewById(R.id.tv_enter).performClick();
        Jobs.nextStarted(ConsumeActivity.class);

        // Once Own is dissolved, the same "+" opens the create screen instead.
        ChannelUi.dissolve(own[0]);
        plusCreate(f);
        CreatePrivateChannelActivity create = ChannelUi.next(CreatePrivateChannelActivity.class);
        TextView number = create.findViewById(R.id.tv_channel_no);
        Jobs.until(() -> number.getText().length() > 0);
        // substring(1) drops the leading character of the shown number, leaving the draft's id.
        String draft = number.getText().toString().substring(1);
        // Opening the create screen already makes a draft on the server, with the creator as its
        // only member.
        assertEquals(Collections.singletonList("1003"), ChannelUi.members(draft));
        create.onBackPressed();
        // Going back deletes the draft; members also gives an empty list when the server's reply
        // has result false.
        Jobs.until(() -> ChannelUi.members(draft).isEmpty());
    }

    /**
     * Taps "+" on the channel tab and then the top item of the PopupWindow it shows;
     * enterByPassword in ChannelNoticeTest taps the bottom item instead.
     */
    private static void plusCreate(ChannelFragment f) {
        ChannelUi.click(f.getView().findViewById(R.id.fl_channel_add));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_top).performClick();
    }

    /** The owner's member list, 删除 with nobody ticked, a member removed, then the group dissolved by removing himself. */
    @Test
    public void membersRemovedThenGroupDissolved() {
        // Gang gets two members: uid 1001 creates it and uid 1002 enters it with its password over
        // HTTP.
        String[] gang = ChannelUi.createGroup(ChannelUi.login("13800000001"), "1001", "Gang");
        ChannelUi.post(ChannelUi.login("13800000002"), "api/channel/enterGroup", "enterGroup",
                ChannelUi.data("uid", "1002", "pwd", gang[1], "subch", ""));
        MainActivity main = ChannelUi.signIn("13800000001");
        PrivateChannelManagerActivity manager = ChannelUi.memberList(main, gang[0]);
        RecyclerView people = manager.findViewById(R.id.rv_person_list);
        Jobs.until(() -> people.getAdapter().getItemCount() == 2);

        // A long press on member 1002 starts selection with him ticked, and the delete action
        // appears.
        assertTrue(ChannelUi.row(people, ChannelUi.member(people, "1002")).performLongClick());
        Jobs.until(() -> manager.findViewById(R.id.tv_delete).isShown());
        // unticked again, 删除 sends nothing and stays usable
        ChannelUi.click(ChannelUi.row(people, ChannelUi.member(people, "1002")).findViewById(R.id.iv_select_box));
        ChannelUi.click(manager.findViewById(R.id.tv_delete));
        assertTrue(manager.findViewById(R.id.tv_delete).isClickable());
        // Ticked again, delete removes 1002 on the server, leaving only the owner.
        ChannelUi.click(ChannelUi.row(people, ChannelUi.member(people, "1002")).findViewById(R.id.iv_select_box));
        ChannelUi.click(manager.findViewById(R.id.tv_delete));
        Jobs.until(() -> people.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("1001"), ChannelUi.members(gang[0]));

        // Selecting the owner himself and deleting dissolves the group: the screen finishes and
        // the server no longer lists Gang.
        assertTrue(ChannelUi.row(people, ChannelUi.member(people, "1001")).performLongClick());
        ChannelUi.click(manager.findViewById(R.id.tv_delete));
        Jobs.until(manager::isFinishing);
        assertNull(ChannelUi.listedByServer(gang[0]));
    }

    /** Fast-channel slots chosen on the wheel (and one cleared again), saved on the server. */
    @Test
    public void fastChannelSlotsChosenAndSaved() {
        MainActivity main = ChannelUi.signIn("13800000001");
        // Waiting for the first tab before switching to the settings tab (index 4) avoids racing
        // the selection made at startup.
        talkTabShown(main);
        ((TabLayout) main.findViewById(R.id.mTabLay)).getTabAt(4).select();
        SettingFragment settings = ChannelUi.fragment(main, SettingFragment.class);
        ChannelUi.click(settings.getView().findViewById(R.id.mFastLay));
        FMActivity fm = ChannelUi.next(FMActivity.class);
        // the wheel: "——" (no channel), then the server's channels 1, 2, 3, ... less those in a slot
        choose(fm, R.id.mFastLay1, 3);
        // Row 3 of a fresh wheel is channel 3, Radio, shown zero-padded to four digits.
        assertEquals("0003", ((TextView) fm.findViewById(R.id.mFastChannel1)).getText().toString());
        assertEquals("Radio", ((TextView) fm.findViewById(R.id.mFastName1)).getText().toString());
        // Slot 2 takes row 1, channel 1; slot 1 is then cleared with row 0, the no-channel entry,
        // so only slot 2 remains saved.
        choose(fm, R.id.mFastLay2, 1);
        choose(fm, R.id.mFastLay1, 0);
        assertEquals("", ((TextView) fm.findViewById(R.id.mFastChannel1)).getText().toString());
        assertEquals("0001", ((TextView) fm.findViewById(R.id.mFastChannel2)).getText().toString());

        // as the next login finds them; then the seed's empty slots again
        JsonObject login = ChannelUi.loginInfo("13800000001");
        // A fresh login returns the slots as a JSON string under adjch; after the steps above it
        // holds one entry, id 1.
        JsonArray saved = JsonParser.parseString(login.get("adjch").getAsString()).getAsJsonArray();
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).getAsJsonObject().get("id").getAsString());
        // Resets adjust_channel to an empty array, so later sign-ins start with no slots.
        ChannelUi.post(login.get("token").getAsString(), "api/record/setUserSetting", "setUserSetting",
                ChannelUi.data("uid", "1001", "key", "adjust_channel", "val", "[]"));
    }

    /** Opens a slot's wheel, picks a row and waits for the setting to be saved. */
    private static void choose(FMActivity fm, int slot, int row) {
        // a tap before the channel list has come does nothing
        Jobs.until(() -> {
            // The tap is repeated inside the wait until the wheel popup appears.
            fm.findViewById(slot).performClick();
            return ChannelUi.shown(fm, ChannelPop.class) != null;
        });
        ChannelPop wheel = ChannelUi.shown(fm, ChannelPop.class);
        ((WheelPicker) wheel.findViewById(R.id.mChannelWheel)).setSelectedItemPosition(row);
        wheel.findViewById(R.id.mConfirmBtn).performClick();
        // the loading popup stays until the server answered
        Jobs.until(() -> ChannelUi.shown(fm, BasePopupView.class) == null);
    }
}
