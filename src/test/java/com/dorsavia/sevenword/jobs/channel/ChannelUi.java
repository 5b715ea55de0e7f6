package com.dorsavia.sevenword.jobs.channel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.fragment.ChannelFragment;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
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

    /** The top XPopup shown on the activity's decor view. */
    static BasePopupView popup(Activity activity) {
        Jobs.until(() -> top(activity) != null);
        return top(activity);
    }

    private static BasePopupView top(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof BasePopupView) {
                return (BasePopupView) decor.getChildAt(i);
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
        JsonObject reply = post("", "api/user/login", "login", data("mp", phone, "tp", "0", "dev", "other",
                "pwd", CommonUtils.password2Md5(phone + CommonUtils.password2Md5("123456"))));
        assertTrue(reply.toString(), reply.get("result").getAsBoolean());
        return reply.getAsJsonObject("data").get("token").getAsString();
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
