package com.dorsavia.sevenword.jobs.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.GroupChannelActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PrivateChannelManagerActivity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

/** Steps shared by the channel tests: the screens, list rows and popups, and requests to the control server. */
public final class ChannelUi {
    /** Screens opened over MainActivity, closed after each test so none keeps observing the app's bus. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private ChannelUi() {
    }

    /**
     * Drains every activity the app started while signing in, so a later next() gets the screen
     * the test's own click opened, not a leftover from startup.
     */
    static MainActivity signIn(String phone) {
        MainActivity main = Jobs.startSignedIn(phone, "123456", MainActivity.class).get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Opens the activity the app started last, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        // setup() runs the activity through create, start and resume. The controller is kept so
        // closeAll() can take the screen down again.
        ActivityController<T> screen = Robolectric.buildActivity(type, Jobs.nextStarted(type)).setup();
        OPENED.add(screen);
        return screen.get();
    }

    static void closeAll() {
        // Screens close newest first, the order a back stack would unwind them.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                // Throws if the app already finished or destroyed the screen. Such a screen is
                // skipped.
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // the app finished it itself
            }
        }
        // The list is static and outlives a test. Clearing it keeps the next test from closing
        // screens it never opened.
        OPENED.clear();
    }

    /**
     * Returns the first attached fragment of the type. Throws rather than returning null, so
     * callers can use the result directly.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Selects tab 3 and waits for the list the fragment builds from the database. */
    static ChannelFragment channelTab(MainActivity main) {
        // Tab 3 is chosen only after the start tab (index 2) is showing, so the app's own start
        // selection cannot replace it.
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(3).select();
        ChannelFragment fragment = fragment(main, ChannelFragment.class);
        // Returns only once the adapter holds at least four rows.
        Jobs.until(() -> fragment.getmChannelAdapter().getData().size() > 3);
        return fragment;
    }

    /** Channel tab, "my private channels", the group's online count: its member list. */
    static PrivateChannelManagerActivity memberList(MainActivity main, String groupId) {
        ChannelFragment f = channelTab(main);
        // The row with group id "-1" is the "my private channels" entry. If it is missing, the
        // position is -1 and row() fails its assertion.
        click(row(f.getView().findViewById(R.id.rv_channel_list),
                position(f.getmChannelAdapter().getData(), c -> "-1".equals(c.getGroupId()))));
        RecyclerView list = next(GroupChannelActivity.class).findViewById(R.id.rv_GroupChannel);
        // The position is looked up again after the wait, because rows can arrive or shift while
        // waiting.
        Jobs.until(() -> position(rows(list), c -> groupId.equals(c.getRealId())) >= 0);
        row(list, position(rows(list), c -> groupId.equals(c.getRealId())))
                .findViewById(R.id.tv_channel_online).performClick();
        return next(PrivateChannelManagerActivity.class);
    }

    /** The rows of a BRVAH list. */
    static List<?> rows(RecyclerView list) {
        // Any adapter that is not a BaseQuickAdapter fails here with a ClassCastException.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /**
     * Every row is cast to Channel, so this only suits lists of channels. Returns -1 when no row
     * matches.
     */
    static int position(List<?> rows, Predicate<Channel> test) {
        for (int i = 0; i < rows.size(); i++) {
            if (test.test((Channel) rows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The row of a member list that shows this user. */
    static int member(RecyclerView people, String uid) {
        // Returns -1 when the user is not in the list. row() then rejects that position.
        List<?> users = rows(people);
        for (int i = 0; i < users.size(); i++) {
            if (uid.equals(((ChannelUserList.ChannelUser) users.get(i)).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out view of a list row, to click or long-press. */
    static View row(RecyclerView list, int position) {
        // A missing row (-1) fails as an assertion here instead of as a NullPointerException
        // below.
        assertTrue(position >= 0);
        // The list is given an exact 1080 x 6000 px size and laid out, so view holders exist for
        // the rows. A row outside that height has no holder, and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A click once the looper has run: ButterKnife's click listeners drop a click that follows another at once. */
    static void click(View view) {
        // Running the looper first lets a pending re-enable message from an earlier click run.
        // performClick() returns false when the view has no click listener, which fails the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    /** The popup of this type shown on the activity's decor view. */
    static <T extends BasePopupView> T popup(Activity activity, Class<T> type) {
        // Looked up again after the wait, because until() only reports a condition, not the view
        // it found.
        Jobs.until(() -> shown(activity, type) != null);
        return shown(activity, type);
    }

    static <T extends BasePopupView> T shown(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searched from the last child, so the popup added most recently wins.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first EditText under the view, or null if there is none.
     */
    static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) view).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** The soft keyboard opens and closes, as the window's layout shows it to KeyboardUtils' listener. */
    static void keyboardOpenAndClose(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // The decor is laid out 1500 px taller and then at its old size, with a global-layout pass
        // after each. A listener comparing heights sees one change each way.
        decor.layout(0, 0, width, height + 1500);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    // ---- the control server, asked as the signed-in user or as another device ----

    static JsonObject post(String token, String path, String order, JsonObject data) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("order", order);
            body.addProperty("token", token);
            body.add("data", data);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Servers.start().controlPort
                    + "/" + path).openConnection();
            // Setting doOutput makes HttpURLConnection send the body as a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or more makes getInputStream() throw an IOException, so a failed
            // request fails the test as an AssertionError.
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The "\A" delimiter reads the whole body as one token. An empty body throws
                // NoSuchElementException.
                return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A request with the app's own token. */
    static JsonObject ask(String path, String order, JsonObject data) {
        return post(CtrlServerConfig.getInstance().getToken(), path, order, data);
    }

    /**
     * Takes key, value pairs: data("ch", "5", "ctr", "1") gives {"ch":"5","ctr":"1"}. An odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject data(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The uids the server lists for a channel (for a public one: whom the media server has in it). */
    static List<String> members(String channelId) {
        JsonObject reply = ask("api/channel/getChannelUserList", "getChannelUserList", data("ch", channelId));
        List<String> uids = new ArrayList<>();
        // A reply whose result is false gives an empty list rather than a failure, so joined()
        // keeps polling.
        if (reply.get("result").getAsBoolean()) {
            for (JsonElement u : reply.getAsJsonObject("data").getAsJsonArray("userList")) {
                uids.add(u.getAsJsonObject().get("uid").getAsString());
            }
        }
        return uids;
    }

    static void joined(String uid, String channelId) {
        // Polls the server again on every round of the wait.
        Jobs.until(() -> members(channelId).contains(uid));
    }

    /** The channel as the server lists it to the signed-in user, or null. */
    static JsonObject listedByServer(String channelId) {
        JsonObject lists = ask("api/live/getChannelListWithLive", "getChannelListWithLive",
                data("uid", PreferenceService.getInstance().getUserId())).getAsJsonObject("data");
        // "pub" is searched before "self". A channel in neither list gives null.
        for (String kind : new String[] {"pub", "self"}) {
            for (JsonElement c : lists.getAsJsonArray(kind)) {
                if (channelId.equals(c.getAsJsonObject().get("id").getAsString())) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Dissolves a group the signed-in user made, so he stays under his group limit in later tests. */
    static void dissolve(String channelId) {
        // The reply is not checked. A group that is already gone does not fail the test.
        ask("api/channel/delGroup", "delGroup", data("ch", channelId, "ctr", PreferenceService.getInstance().getUserId()));
    }

    /** Logs a user in from another device (password 123456). */
    static JsonObject loginInfo(String phone) {
        // No token is sent because this device is not signed in. The password is password2Md5 of
        // the phone number followed by password2Md5("123456").
        JsonObject reply = post("", "api/user/login", "login", data("mp", phone, "tp", "0", "dev", "other",
                "pwd", CommonUtils.password2Md5(phone + CommonUtils.password2Md5("123456"))));
        // The whole reply is the failure message, so a refused login shows the server's answer.
        assertTrue(reply.toString(), reply.get("result").getAsBoolean());
        return reply.getAsJsonObject("data");
    }

    public static String login(String phone) {
        return loginInfo(phone).get("token").getAsString();
    }

    /** Creates and names a private group from another device; returns {id, password}. */
    public static String[] createGroup(String token, String uid, String name) {
        JsonObject made = post(token, "api/channel/createGroup", "createGroup", data("ctr", uid)).getAsJsonObject("data");
        String id = made.get("ch").getAsString();
        // A new group is named in a second request. A refused update fails here, before the id is
        // returned.
        assertTrue(post(token, "api/channel/updateGroup", "updateGroup", data("ctr", uid, "ch", id, "name", name, "dtl", ""))
                .get("result").getAsBoolean());
        return new String[] {id, made.get("pwd").getAsString()};
    }
}
