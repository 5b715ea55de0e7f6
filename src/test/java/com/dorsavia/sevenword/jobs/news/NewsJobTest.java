/*
 * Covers the news tab, its detail page, the notifications, the push deep link and the registration
 * of push tokens, against servers started once for the class. Their Store is read for click counts
 * and tokens and is written to publish an item. Helpers shared with other tests open tab 1 once
 * the start tab 2 is selected, read titles from the tab's adapter, lay out the RecyclerView at a
 * fixed size so its rows exist before one is tapped by title, and fire PendingIntents. Started
 * activities are taken from Jobs.nextStarted or the application shadow and built with Robolectric
 * to carry each flow on.
 */
package com.dorsavia.sevenword.jobs.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.DetailInformationActivity;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.PushTempActivity;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.fragment.InformationFragment;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.manager.PushInteractiveManager;
import com.dorsavia.sevenword.receiver.ViVoPushReceiver;
import com.dorsavia.sevenword.receiver.XiMiPushReceiver;
import com.dorsavia.sevenword.stub.Store;
import com.google.android.material.tabs.TabLayout;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** News and notices on tab 1, their detail page, the notifications and the push tokens. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    /** The list from getInfoList, sorted and searched, an item read and opened as a web page with share, a shop link. */
    @Test
    public void newsTabListsSortsSearchesAndOpensItems() {
        MainActivity main = Jobs.startSignedIn("13800000001", "123456", MainActivity.class).get();
        InformationFragment news = newsTab(main);
        // The list loads asynchronously, so the test waits for a known title before reading the
        // order.
        Jobs.until(() -> titles(news).contains("Road shop"));
        List<String> newest = titles(news);
        // Welcome heads the list under both orders, while Road shop and Live tonight swap places
        // between them.
        assertEquals("Welcome", newest.get(0));
        assertTrue(newest.indexOf("Road shop") < newest.indexOf("Live tonight"));

        View tab = news.getView();
        tab.findViewById(R.id.tv_search_sort).performClick();
        // The sort control opens a popup, and its tv_bottom entry switches to the old-first order,
        // which the label then shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_bottom).performClick();
        assertEquals(main.getString(R.string.info_old), ((TextView) tab.findViewById(R.id.tv_search_sort)).getText());
        List<String> oldest = titles(news);
        assertEquals("Welcome", oldest.get(0));
        assertTrue(oldest.indexOf("Live tonight") < oldest.indexOf("Road shop"));

        ((EditText) tab.findViewById(R.id.et_text)).setText("shop");
        tab.findViewById(R.id.iv_search_icon).performClick();
        // The search narrows the list so that Road shop is the first title left.
        assertEquals("Road shop", titles(news).get(0));

        // The count is read before the tap, so the wait below can compare with exactly one more
        // click.
        long clicks = Jobs.servers().store.infoClicks("1");
        tap(news, "Welcome");
        Intent detail = Jobs.nextStarted(DetailInformationActivity.class);
        Information opened = detail.getParcelableExtra("info");
        assertEquals("1", opened.getId());
        // The item handed to the detail page is already marked read.
        assertTrue(opened.isRead());
        Jobs.until(() -> Jobs.servers().store.infoClicks("1") == clicks + 1);
        DetailInformationActivity page = Robolectric.buildActivity(DetailInformationActivity.class, detail).setup().get();
        assertEquals("https://news.example/welcome", shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.iv_shared).performClick();
        // The share list is looked up from the window's decor view, where the share click adds it.
        assertNotNull(page.getWindow().getDecorView().findViewById(R.id.rv_share_list));

        // a shop link opens outside the app (Taobao is not installed: the browser)
        tap(news, "Road shop");
        // The shop link starts an ACTION_VIEW intent rather than an app class, so it is taken from
        // the application shadow instead of Jobs.nextStarted.
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/item/1", shop.getDataString());
    }

    /**
     * A published item arrives over the media connection: the list, a notification and the badge follow; the
     * notification and the push deep link open the item; the push receivers' tokens are registered.
     */
    @Test
    public void noticeNotifiesAndOpensTheItemAndPushTokensAreRegistered() {
        // The controller is kept so that later intents can be delivered to this same MainActivity
        // with newIntent.
        ActivityController<MainActivity> controller = Jobs.startSignedIn("13800000002", "123456", MainActivity.class);
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        // The media connection must be logged in before the item is published, since it brings the
        // notice.
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2 && MsgInteractiveManager.getInstance().isLoginSuccess());
        InformationFragment news = (InformationFragment) main.getmFragmentList().get(1);
        Store store = Jobs.servers().store;

        // addInfo returns the new item's id, which the detail intents below are compared with.
        String id = store.addInfo("{\"title\":\"Road closed\",\"briefs\":\"Main Street\",\"src\":\"admin\","
                + "\"url\":\"https://news.example/road\",\"tp\":\"0\",\"topping\":\"0\"}");
        Jobs.until(() -> titles(news).contains("Road closed"));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Road closed", shown.extras.getString(Notification.EXTRA_TITLE));
        // The badge sits in tab 1's custom view and counts the one unread notice.
        TextView badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // read on tab 1, the item leaves the badge
        tabs.getTabAt(1).view.performClick();
        tap(news, "Road closed");
        // Tapping the item on tab 1 is what hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(id, ((Information) Jobs.nextStarted(DetailInformationActivity.class).getParcelableExtra("info")).getId());

        // the notification, tapped from another tab while the app's task is on top (Robolectric keeps no task
        // list: say so, as the device does), opens tab 1 and the item
        tabs.getTabAt(2).view.performClick();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        // The faked task list puts MainActivity on top, so the notification's intent finds the app
        // running.
        shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        send(shown.contentIntent);
        // The notification starts MainActivity again; newIntent delivers that intent to the
        // running instance, which selects tab 1 and starts the detail page.
        controller.newIntent(Jobs.nextStarted(MainActivity.class));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(id, ((Information) Jobs.nextStarted(DetailInformationActivity.class).getParcelableExtra("info")).getId());

        Intent link;
        try {
            // parseUri throws a checked exception, which is turned into an AssertionError.
            link = Intent.parseUri(PushInteractiveManager.getIntentUri("2"), 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // PushTempActivity handles the link by starting MainActivity, which is given the intent as
        // a new one.
        Robolectric.buildActivity(PushTempActivity.class, link).setup();
        controller.newIntent(Jobs.nextStarted(MainActivity.class));
        assertEquals("2", ((Information) Jobs.nextStarted(DetailInformationActivity.class).getParcelableExtra("info")).getId());

        // the vendor SDKs hand their tokens to the app's receivers, which post them for registPushToken
        new XiMiPushReceiver().onReceiveRegisterResult(main,
                new MiPushCommandMessage("register", Collections.singletonList("xm-token"), 0, null));
        // The token is stored under 1002, the uid of the account signed in at the start of this
        // test.
        Jobs.until(() -> "xm-token".equals(store.pushToken("1002")));
        new ViVoPushReceiver().onReceiveRegId(main, "vivo-token");
        Jobs.until(() -> "vivo-token".equals(store.pushToken("1002")));
    }

    /** The push deep link opened while the app is not running starts it: the login, then the item. */
    @Test
    public void pushLinkStartsTheAppAndOpensTheItem() throws Exception {
        // Credentials are saved before any activity starts; each activity below is built from the
        // intent the one before it started, from PushTempActivity through WelcomeActivity and
        // MainActivity to the detail page.
        Jobs.saveAccount("13800000002", "123456");
        Intent link = Intent.parseUri(PushInteractiveManager.getIntentUri("2"), 0);
        Robolectric.buildActivity(PushTempActivity.class, link).setup();
        Robolectric.buildActivity(WelcomeActivity.class, Jobs.nextStarted(WelcomeActivity.class)).setup();
        Robolectric.buildActivity(MainActivity.class, Jobs.nextStarted(MainActivity.class)).setup();
        assertEquals("2", ((Information) Jobs.nextStarted(DetailInformationActivity.class).getParcelableExtra("info")).getId());
    }

    static InformationFragment newsTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.mTabLay);
        // The start selection of tab 2 is awaited before tab 1 is clicked; the fragment list index
        // matches the tab position.
        Jobs.until(() -> tabs.getSelectedTabPosition() == 2);
        tabs.getTabAt(1).view.performClick();
        return (InformationFragment) main.getmFragmentList().get(1);
    }

    static List<String> titles(InformationFragment news) {
        List<String> titles = new ArrayList<>();
        // The adapter is null until the fragment has loaded, and an empty list is returned then,
        // so waits on titles keep polling.
        if (news.getmInfoAdapter() != null) {
            for (Information i : news.getmInfoAdapter().getData()) {
                titles.add(i.getTitle());
            }
        }
        return titles;
    }

    /** Taps the list row showing this title. */
    static void tap(InformationFragment news, String title) {
        RecyclerView list = news.getView().findViewById(R.id.rv_info_list);
        // RecyclerView creates rows only once it is measured and laid out; 1080 by 4000 exactly
        // lets every row within 4000 pixels be searched, and a title beyond them ends in the
        // AssertionError below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_info_title);
            // contentEquals compares with the CharSequence shown, whatever its type.
            if (text != null && title.contentEquals(text.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void send(PendingIntent intent) {
        try {
            // CanceledException is checked, so it is turned into an AssertionError and callers
            // need no throws clause.
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }
}
