/*
 * Checks how the channel list is stored, rebuilt and searched, against the servers started once
 * for the class. save parses a server JSON list with Gson, puts the public and own channel types
 * together and hands them, with the groups, to DBManager.saveChannelList for user 1001, then waits
 * until the listener reports success. listed asks a ChannelPresenter for the list and reads it
 * back from a proxy view, which files each callback's last argument in results under the method
 * name, so tests read presenter output by callback name. stored reads a saved row straight from
 * DBFlow to check fields the list does not show.
 */
package com.dorsavia.sevenword.jobs.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.GsonUtils;
import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelEntity_Table;
import com.dorsavia.sevenword.db.ChannelUserEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.fragment.presenter.ChannelPresenter;
import com.dorsavia.sevenword.fragment.view.ChannelView;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules the channel list rests on: saving the server's list, the list built from it, and the search. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    /**
     * Jobs.servers() is called once, before any test in the class makes a presenter, search or
     * database call.
     */
    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    /** The last argument of each view callback, by method name. */
    private final Map<String, Object> results = new HashMap<>();
    /** Held here: the presenter keeps its view weakly. */
    private ChannelView view;

    /** A ChannelPresenter whose view keeps what it is given in results. */
    private ChannelPresenter presenter() {
        // One handler serves every ChannelView method, so no view class has to be written; a later
        // call to the same method replaces the value stored before it.
        view = (ChannelView) Proxy.newProxyInstance(ChannelView.class.getClassLoader(),
                new Class<?>[] {ChannelView.class}, (proxy, method, args) -> {
                    // Proxy passes null for args when a method takes no parameters, so those calls
                    // record nothing.
                    if (args != null && args.length > 0) {
                        results.put(method.getName(), args[args.length - 1]);
                    }
                    return null;
                });
        ChannelPresenter presenter = new ChannelPresenter();
        presenter.attachView(view);
        return presenter;
    }

    private static void save(String json) {
        NewChannelList list = GsonUtils.fromJson(json, NewChannelList.class);
        // The copy is made so that adding the self entries leaves the parsed pub list as it was;
        // public types come first, then own ones, so the first save below hands over 4 + 1 = 5
        // types.
        List<NewChannelList.ChannelType> types = new ArrayList<>(list.getPub());
        types.addAll(list.getSelf());
        // The holder is effectively final, so the listener can set it and the wait below can read
        // it.
        AtomicBoolean done = new AtomicBoolean();
        DBManager.saveChannelList("1001", types, list.getGlist(), new ITransmissionListener() {
            @Override
            public void onDataBack(Object o) {
            }

            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onError(String msg) {
                // A failed save raises an AssertionError instead of leaving done unset.
                throw new AssertionError(msg);
            }
        });
        // Blocks until onSuccess, so the queries and listings that follow see the rows just
        // written.
        Jobs.until(done::get);
    }

    @SuppressWarnings("unchecked")
    private List<String> listed(ChannelPresenter presenter) {
        // Cleared first, so the wait below sees this call's onChannelListBack and not one left
        // from an earlier listing in the same test.
        results.clear();
        presenter.getChannelList("", 0);
        Jobs.until(() -> results.containsKey("onChannelListBack"));
        List<String> names = new ArrayList<>();
        for (Channel c : (List<Channel>) results.get("onChannelListBack")) {
            // Entries that are not channels are group headers; the "group " prefix keeps them
            // apart from channel names in the asserted order.
            names.add(c.isChannel() ? c.getName() : "group " + c.getGroupName());
        }
        return names;
    }

    private static ChannelEntity stored(String id) {
        // querySingle yields null when no row has the id, which the deletion checks rely on.
        return SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(id)).querySingle();
    }

    @Test
    public void savedListIsListedPinnedThenByPeopleThenGroupsByPinyin() {
        ChannelPresenter presenter = presenter();
        // Road appears both as glist id 1 and as Traffic's group, and the self channel 10001 has
        // ower 1001, the same user the list is saved for.
        save("{\"pub\":[{\"id\":\"1\",\"name\":\"Lobby\",\"peoples\":5},"
                + "{\"id\":\"2\",\"name\":\"Traffic\",\"peoples\":9,\"groupId\":\"1\",\"groupName\":\"Road\"},"
                + "{\"id\":\"3\",\"name\":\"Radio\",\"peoples\":1,\"live\":{\"id\":\"501\",\"live_status\":1}},"
                + "{\"id\":\"4\",\"name\":\"Pinned\",\"topping\":1}],"
                + "\"self\":[{\"id\":\"10001\",\"name\":\"Team\",\"ower\":\"1001\",\"pwd\":\"1234\"}],"
                + "\"glist\":[{\"id\":\"1\",\"name\":\"Road\"},{\"id\":\"2\",\"name\":\"运动\"},{\"id\":\"3\",\"name\":\"篮球\"}]}");
        // a channel seen for the first time keeps the live it is listed with
        assertEquals("501", stored("3").liveId);
        // The live status is stored as sent, next to the live id.
        assertEquals(1, stored("3").live_status);
        // Entries from the self list are stored as not public.
        assertEquals(false, stored("10001").isPublic);
        // pinned, then public by people, the private group, then the groups by pinyin (L, R, Y)
        assertEquals(Arrays.asList("Pinned", "Traffic", "Lobby", "Radio", "group 我的私有频段",
                "group 篮球", "group Road", "group 运动"), listed(presenter));

        // a later list: gone channels are deleted, the others updated
        save("{\"pub\":[{\"id\":\"2\",\"name\":\"Traffic\",\"peoples\":9,\"groupId\":\"1\",\"groupName\":\"Road\"},"
                + "{\"id\":\"3\",\"name\":\"Radio Two\",\"peoples\":1}],\"self\":[],\"glist\":[{\"id\":\"1\",\"name\":\"Road\"}]}");
        // Lobby (id 1) is missing from the second list, and the self list is empty, so both rows
        // are gone.
        assertNull(stored("1"));
        assertNull(stored("10001"));
        // The private group header is still listed with no private channel saved, and the renamed
        // Radio Two keeps its place after Traffic because of people count, 9 then 1.
        assertEquals(Arrays.asList("Traffic", "Radio Two", "group 我的私有频段", "group Road"),
                listed(presenter));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchPutsCallSignsThenNumbersThenNamesThenTheRest() {
        ChannelPresenter presenter = presenter();
        List<Channel> channels = new ArrayList<>();
        // Ids are given as 3, 2, 1, the reverse of the order expected at the end, so the result
        // cannot just follow the input.
        for (String[] c : new String[][] {{"3", "Radio"}, {"2", "Route 1"}, {"1", "Lobby"}}) {
            channels.add(new Channel().setId(c[0]).setName(c[1]));
            channels.get(channels.size() - 1).setChannel(true);
        }
        presenter.searchContent("1", "1001", channels);
        Jobs.until(() -> results.containsKey("onSearchChannelBack"));
        List<String> order = new ArrayList<>();
        for (Object node : (List<Object>) results.get("onSearchChannelBack")) {
            Channel c = (Channel) node;
            // Entries flagged isUser 1 are server call-sign hits and are named by their ccnumber;
            // the rest are the passed channels, named by name.
            order.add(c.isUser == 1 ? "user " + c.getCcnumber() : c.getName());
        }
        // the server's call-sign hits (8001 among them) come first
        assertTrue(order.toString(), order.contains("user 8001"));
        // With query "1", Lobby matches by its id 1, Route 1 matches by name and Radio matches
        // neither, so Radio comes last even though it was given first.
        assertEquals(Arrays.asList("Lobby", "Route 1", "Radio"), order.subList(order.size() - 3, order.size()));

        // "qqzz" matches no number, name or channel, and the presenter reports it through onError
        // with a CtrlError whose code is compared.
        presenter.searchContent("qqzz", "1001", channels);
        Jobs.until(() -> results.containsKey("onError"));
        assertEquals("10086", ((CtrlError) results.get("onError")).getErrorCode());
    }

    /** A member saved without an id gets the row's id: saving it again updates that row, and delete removes it. */
    @Test
    public void memberRowIsKeptByItsOwnId() {
        ChannelUserEntity member = new ChannelUserEntity();
        member.channelId = "1";
        member.userId = "1002";
        member.save();
        member.on = "1";
        member.save();
        List<ChannelUserEntity> rows = SQLite.select().from(ChannelUserEntity.class).queryList();
        // Had the second save inserted a new row, two rows would be found here.
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).on);
        member.delete();
        assertTrue(SQLite.select().from(ChannelUserEntity.class).queryList().isEmpty());
    }
}
