/*
 * Checks three news rules one at a time against the app's own classes rather than through screens.
 * A push-bus notice is carried through InformationIntentService, the notification it posts, and
 * NotificationClickReceiver. Socket notices go into InformationPresenter, with a proxy view
 * recording which view methods it calls. The database list sync is driven through
 * DBManager.updateInformationList and read back with getAllInformation. The helpers at the end
 * build items and wait for the asynchronous sync to finish.
 */
package com.dorsavia.sevenword.jobs.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.activity.WelcomeActivity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.InformationEntity;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.entity.SocketInformation;
import com.dorsavia.sevenword.entity.event.PushAction;
import com.dorsavia.sevenword.fragment.presenter.InformationPresenter;
import com.dorsavia.sevenword.fragment.view.InformationView;
import com.dorsavia.sevenword.manager.PushInteractiveManager;
import com.dorsavia.sevenword.receiver.NotificationClickReceiver;
import com.dorsavia.sevenword.service.InformationIntentService;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules the news job rests on: notification taps, socket notices and the list's sync with getInfoList. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    /**
     * A pushed notice is shown by InformationIntentService; its tap is a broadcast to NotificationClickReceiver, which
     * with no task of the app left opens the launcher with the item, as WelcomeActivity reads it.
     */
    @Test
    public void pushedNoticeTapReachesTheLauncherWithTheItem() {
        Application app = RuntimeEnvironment.getApplication();
        PushInteractiveManager.with();
        LiveEventBus.get().with("push.action", PushAction.class).postValue(new PushAction().setType(4)
                .setData("{\"title\":\"Road closed\",\"content\":\"Main Street\",\"action\":\"info\",\"infoId\":\"7\"}"));
        // The bus delivers on the main looper, so the test polls until the service start is queued
        // before taking it.
        Jobs.until(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric only records service starts, so the queued intent is handed to
        // InformationIntentService and handled by hand.
        Robolectric.buildIntentService(InformationIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Road closed", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(shown.contentIntent).isBroadcast());

        // The saved intent is what a tap would broadcast; calling onReceive directly stands in for
        // the system delivering it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        new NotificationClickReceiver().onReceive(app, tap);
        Intent launch = Jobs.nextStarted(WelcomeActivity.class);
        Bundle toMain = PushInteractiveManager.getToMainBundle(launch);
        assertEquals("main.info", toMain.getString("ToMainAction"));
        assertEquals("7", toMain.getString("id"));
    }

    /** Type-13 notices: act 1 stores the item and shows it, act 3 withdraws the items and their notifications. */
    @Test
    public void socketNoticesAddAndWithdrawItems() {
        List<String> calls = new ArrayList<>();
        // Each view call is logged by method name and returns null, so the test can check both
        // which methods the presenter calls and in what order.
        InformationView view = (InformationView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {InformationView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        InformationPresenter presenter = new InformationPresenter();
        presenter.attachView(view);

        presenter.dealSocketInfo(new Gson().fromJson("{\"act\":1,\"data\":[{\"id\":\"9\",\"title\":\"Road closed\"}]}",
                SocketInformation.class));
        assertEquals("Road closed", DBManager.getInformation("9").title);
        assertEquals(Arrays.asList("onInfoAdd", "updateInfo"), calls);

        // Marking item 9 as notified lets the act-3 check prove its notification id is cleared,
        // bringing the count to zero.
        PreferenceService.getInstance().setNotifyInfoId("9");
        calls.clear();
        presenter.dealSocketInfo(new Gson().fromJson("{\"act\":3,\"data\":[{\"id\":\"9\"}]}", SocketInformation.class));
        assertNull(DBManager.getInformation("9"));
        assertEquals(0, PreferenceService.getInstance().getNotifyInfoIdCount());
        assertEquals(Arrays.asList("updateInfo"), calls);
    }

    /** A fetch from "0" keeps only the items listed; a later fetch adds the new ones and drops those in validList. */
    @Test
    public void listSyncKeepsTheListedAndDropsTheWithdrawn() {
        // Trace: the first fetch from "0" stores 1 and 2. The second, also from "0", holds only 2
        // and 3, so 1 is dropped. The third, with a nonzero since, adds 4 and removes 3, leaving 2
        // and 4.
        sync("0", items("1", "2"), null);
        sync("0", items("2", "3"), null);
        assertEquals(Arrays.asList("2", "3"), stored());
        sync("1700000000", items("4"), items("3"));
        assertEquals(Arrays.asList("2", "4"), stored());
        assertNotNull(DBManager.getInformation("4"));
    }

    /**
     * The wait ends only when onSuccess sets the flag; onDataBack and onError leave it unset.
     */
    private static void sync(String since, List<Information> fresh, List<Information> withdrawn) {
        AtomicBoolean done = new AtomicBoolean();
        DBManager.updateInformationList(since, fresh, withdrawn, new ITransmissionListener<Object>() {
            @Override
            public void onDataBack(Object o) {
            }

            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onError(String msg) {
            }
        });
        Jobs.until(done::get);
    }

    private static List<Information> items(String... ids) {
        List<Information> list = new ArrayList<>();
        for (String id : ids) {
            // Each item gets title "t" plus its id and a tm equal to its id, so item "4" has title
            // "t4" and tm "4".
            list.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"t" + id + "\",\"tm\":\"" + id + "\"}",
                    Information.class));
        }
        return list;
    }

    private static List<String> stored() {
        List<String> ids = new ArrayList<>();
        for (InformationEntity e : DBManager.getAllInformation()) {
            ids.add(e.id);
        }
        // Ids are sorted as strings, so the order is fixed for comparison; with these single-digit
        // ids it matches numeric order.
        ids.sort(null);
        return ids;
    }
}
