package com.dorsavia.sevenword.jobs.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/** What the pay tests read or change in the stand-in servers' store, whose members are package-private. */
final class PayJobs {
    private PayJobs() {
    }

    /** Signed in, on the Settings tab. */
    static MainActivity settings(String phone) {
        MainActivity main = Jobs.startSignedIn(phone, "123456", MainActivity.class).get();
        ((TabLayout) main.findViewById(R.id.mTabLay)).getTabAt(4).select();
        Jobs.until(() -> main.findViewById(R.id.tv_chongzhi) != null);
        return main;
    }

    /** Settings' recharge button. */
    static RechargeActivity recharge(MainActivity main) {
        main.findViewById(R.id.tv_chongzhi).performClick();
        // Robolectric only records the intent the click starts, so the started RechargeActivity is
        // built here from that intent.
        return Robolectric.buildActivity(RechargeActivity.class, Jobs.nextStarted(RechargeActivity.class)).setup().get();
    }

    /** The last order the pay server created. */
    static JsonObject lastOrder() {
        // The list is read under the store's lock, the same one addPayRecords takes, so it is
        // never read half-appended.
        JsonArray orders = (JsonArray) field(Jobs.servers().store, "orders");
        synchronized (Jobs.servers().store) {
            // Null when the server has created no order yet.
            return orders.size() == 0 ? null : orders.get(orders.size() - 1).getAsJsonObject();
        }
    }

    static int orderCount() {
        // Read without the lock. Callers only compare it against a count taken earlier.
        return ((JsonArray) field(Jobs.servers().store, "orders")).size();
    }

    /** Sets a user's balance (fen), as the real pay server does once a payment is made. */
    static void setBalance(String uid, long fen) {
        // An unknown uid gives a null user, and getClass then fails with NullPointerException
        // rather than AssertionError.
        Object user = ((Map<?, ?>) field(Jobs.servers().store, "users")).get(uid);
        try {
            Field amt = user.getClass().getDeclaredField("amt");
            amt.setAccessible(true);
            // amt must accept a long without narrowing; otherwise setLong throws
            // IllegalArgumentException, reported as AssertionError.
            amt.setLong(user, fen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds pay records of a user to the server's data. */
    static void addPayRecords(String uid, int count) {
        // Appended to the seed data, so records added by one test stay for later tests in the same
        // process.
        JsonArray records = (JsonArray) field(field(Jobs.servers().store, "seed"), "payRecords");
        synchronized (Jobs.servers().store) {
            for (int i = 0; i < count; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("uid", uid);
                // With count 12, days run 10 to 21 and amounts 1.00 to 12.00. A count above 22
                // gives a day past 31.
                r.addProperty("time", "2023-04-" + (10 + i) + " 09:00");
                r.addProperty("amount", (i + 1) + ".00");
                r.addProperty("channel", "WeChat");
                records.add(r);
            }
        }
    }

    /** Whether a text is on the activity's window (a popup's message, for example). */
    static boolean showing(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Views that are not shown do not count, so a dismissed popup still left in the tree reads
        // as gone. contentEquals ignores any styling of the text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only fields declared on o's own class are found, not inherited ones. A wrong name fails the
     * test as AssertionError.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
