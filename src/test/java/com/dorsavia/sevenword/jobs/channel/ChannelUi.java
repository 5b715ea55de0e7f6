package com.dorsavia.sevenword.jobs.channel;

import static org.junit.Assert.assertNotNull;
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
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/** Steps shared by the channel job tests: the channel tab, list rows, popups, and a second device's requests. */
final class ChannelUi {
    private ChannelUi() {
    }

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
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(3).select();
        ChannelFragment fragment = fragment(main, ChannelFragment.class);
        Jobs.until(() -> fragment.getmChannelAdapter().getData().size() > 3);
        return fragment;
    }

    static int position(List<?> rows, Predicate<Channel> test) {
        for (int i = 0; i < rows.size(); i++) {
            if (test.test((Channel) rows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out view of a list row, to click or long-press. */
    static View row(RecyclerView list, int position) {
        assertTrue(position >= 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a member list that shows this user. */
    static int member(RecyclerView people, String uid) {
        List<?> users = rows(people);
        for (int i = 0; i < users.size(); i++) {
            if (uid.equals(((ChannelUserList.ChannelUser) users.get(i)).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /** The rows of a BRVAH list. */
    static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The popup of this type shown on the activity's decor view. */
    static <T extends BasePopupView> T popup(Activity activity, Class<T> type) {
        Jobs.until(() -> shown(activity, type) != null);
        return shown(activity, type);
    }

    static <T extends BasePopupView> T shown(Activity activity, Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The uids the control server lists for a channel (for a public one: who the media server has in it). */
    static List<String> members(String channelId) {
        AtomicReference<List<String>> uids = new AtomicReference<>();
        CtrlApiChannel.getChannelUserList(ChannelUi.class, channelId,
                new RequestCallback<BaseResponse<ChannelUserList>>() {
                    @Override
                    public void onSuccess(BaseResponse<ChannelUserList> response) {
                        List<String> list = new ArrayList<>();
                        if (response.isSuccess()) {
                            for (ChannelUserList.ChannelUser u : response.getData().getUserList()) {
                                list.add(u.getUid());
                            }
                        }
                        uids.set(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        Jobs.until(() -> uids.get() != null);
        return uids.get();
    }

    /** Waits until the media server has the user in the channel. */
    static void joined(String uid, String channelId) {
        Jobs.until(() -> members(channelId).contains(uid));
    }

    /**
     * The screens a test opened over MainActivity; closed after it, so none keeps observing the app's bus in the
     * next test (MainActivity stays, as in the other job tests).
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static MainActivity signIn(String phone) {
        MainActivity main = Jobs.startSignedIn(phone, "123456", MainActivity.class).get();
        // what the start opened besides
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Opens the activity the app started last, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, Jobs.nextStarted(type)).setup();
        OPENED.add(screen);
        return screen.get();
    }

    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        OPENED.clear();
    }

    /** Channel tab, "my private channels", the group's online count: its member list. */
    static PrivateChannelManagerActivity memberList(MainActivity main, String groupId) {
        ChannelFragment f = channelTab(main);
        List<Channel> tabRows = f.getmChannelAdapter().getData();
        click(row(f.getView().findViewById(R.id.rv_channel_list), position(tabRows, c -> "-1".equals(c.getGroupId()))));
        GroupChannelActivity mine = next(GroupChannelActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_GroupChannel);
        Jobs.until(() -> position(rows(list), c -> groupId.equals(c.getRealId())) >= 0);
        row(list, position(rows(list), c -> groupId.equals(c.getRealId())))
                .findViewById(R.id.tv_channel_online).performClick();
        return next(PrivateChannelManagerActivity.class);
    }

    /** The app's own request to dissolve a group it made, so the owner stays under his limit in later tests. */
    static void dissolve(String channelId) {
        AtomicBoolean done = new AtomicBoolean();
        CtrlApiChannel.deleteChannel(ChannelUi.class, PreferenceService.getInstance().getUserId(), channelId,
                new RequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        done.set(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        Jobs.until(done::get);
    }

    /** The channel as the control server lists it for the signed-in user, or null. */
    static NewChannelList.ChannelType listedByServer(String channelId) {
        AtomicReference<NewChannelList.ChannelType[]> found = new AtomicReference<>();
        CtrlApiChannel.getChannelList(ChannelUi.class, PreferenceService.getInstance().getUserId(),
                new RequestCallback<BaseResponse<NewChannelList>>() {
                    @Override
                    public void onSuccess(BaseResponse<NewChannelList> response) {
                        List<NewChannelList.ChannelType> all = new ArrayList<>(response.getData().getPub());
                        all.addAll(response.getData().getSelf());
                        NewChannelList.ChannelType[] hit = new NewChannelList.ChannelType[1];
                        for (NewChannelList.ChannelType c : all) {
                            if (c.getChannelId().equals(channelId)) {
                                hit[0] = c;
                            }
                        }
                        found.set(hit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        Jobs.until(() -> found.get() != null);
        return found.get()[0];
    }

    /** A click once the looper has run: ButterKnife's click listeners drop a click that follows another at once. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    /** The soft keyboard opens and closes, as the window's layout shows it to KeyboardUtils' listener. */
    static void keyboardOpenAndClose(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        decor.layout(0, 0, width, height + 1500);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    // ---- another device: plain requests to the control server ----

    static JsonObject post(String token, String path, String order, JsonObject data) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("order", order);
            body.addProperty("token", token);
            body.add("data", data);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Servers.start().controlPort
                    + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject data(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Logs a user in from another device (password 123456) and returns the token. */
    static String login(String phone) {
        return loginInfo(phone).get("token").getAsString();
    }

    static JsonObject loginInfo(String phone) {
        JsonObject reply = post("", "api/user/login", "login", data("mp", phone, "tp", "0", "dev", "other",
                "pwd", CommonUtils.password2Md5(phone + CommonUtils.password2Md5("123456"))));
        assertTrue(reply.toString(), reply.get("result").getAsBoolean());
        return reply.getAsJsonObject("data");
    }

    /** Creates and names a private group from another device; returns {id, password}. */
    static String[] createGroup(String token, String uid, String name) {
        JsonObject made = post(token, "api/channel/createGroup", "createGroup", data("ctr", uid)).getAsJsonObject("data");
        assertNotNull(made);
        String id = made.get("ch").getAsString();
        JsonObject named = post(token, "api/channel/updateGroup", "updateGroup",
                data("ctr", uid, "ch", id, "name", name, "dtl", ""));
        assertTrue(named.get("result").getAsBoolean());
        return new String[] {id, made.get("pwd").getAsString()};
    }
}
