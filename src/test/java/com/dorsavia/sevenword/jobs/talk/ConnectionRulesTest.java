/*
 * Drives the app's media connection against two local FakeServer sockets, stored in preferences as
 * master and slave, while the Rx computation scheduler is a TestScheduler that only moves when the
 * test advances it. Each test starts MessageService, which connects to the master. Conn reads
 * every frame the app sends into a queue of type-plus-body buffers and sends replies framed the
 * same way. The private until triggers due Rx actions on each pass of Jobs.until, so waits on
 * sockets also let timers fire. After each test the manager is destroyed, the scheduler hook reset
 * and both servers closed.
 */
package com.dorsavia.sevenword.jobs.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.activity.DirectRecordActivity;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.receiver.NetWorkStateReceiver;
import com.dorsavia.sevenword.service.MessageService;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.NetErrPop;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The media connection's rules against a media server of the test's own (master and slave), with the app's Rx
 * clock under the test's control: logon and its retry, the heartbeat, reconnecting after a drop or a network
 * change, moving to the other host when a reply never comes, and the logout that ends it all.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {
    /**
     * Put in place of the computation scheduler in start; timers on it fire only after
     * advanceTimeBy or triggerActions.
     */
    private final TestScheduler clock = new TestScheduler();
    private FakeServer master;
    private FakeServer slave;

    @BeforeClass
    public static void servers() {
        Jobs.servers();
    }

    @Before
    public void start() throws IOException {
        MediaClient.prepareApp();
        // The hook must be set before the service starts, so the app's timers are created on the
        // test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        master = new FakeServer();
        slave = new FakeServer();
        // These preferences give the uid, token, call sign and channel the logon carries, and the
        // two hosts the app connects to.
        PreferenceService p = PreferenceService.getInstance();
        p.setUserId("1001");
        p.setLoginToken("0123456789abcdef0123456789abcdef");
        p.setLoginCCNO("8001");
        p.setCurrentChannel("1");
        p.setMasterIp("127.0.0.1");
        p.setMasterPort(String.valueOf(master.port()));
        p.setSlaveIp("127.0.0.1");
        p.setSlavePort(String.valueOf(slave.port()));
        // Starting the service is what makes the app connect to the master.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
    }

    @After
    public void stop() throws IOException {
        MsgInteractiveManager.getInstance().onDestroy();
        // Resetting the Rx hooks keeps the test clock out of later tests.
        RxJavaPlugins.reset();
        master.close();
        slave.close();
    }

    /** Runs the app (main looper and due Rx timers) until the condition holds. */
    private void until(java.util.function.BooleanSupplier condition) {
        Jobs.until(() -> {
            // Due actions are triggered before each check, since no real time passes on the test
            // clock.
            clock.triggerActions();
            return condition.getAsBoolean();
        });
    }

    /** The logon the app sends on connecting: uid, channel, the login token and call sign. */
    private Conn logon(FakeServer server) {
        // Body layout: uid int, channel int, a 36-byte token, 37 bytes left unchecked, then a
        // 9-byte call sign, all little-endian.
        Conn conn = server.next();
        ByteBuffer logon = conn.next(1);
        assertEquals(1001, logon.getInt());
        assertEquals(1, logon.getInt());
        assertEquals("0123456789abcdef0123456789abcdef", text(logon, 36));
        logon.position(logon.position() + 37);
        assertEquals("8001", text(logon, 9));
        return conn;
    }

    @Test
    public void refusedLogonIsRetriedAndTheHeartbeatStartsOnSuccess() throws Exception {
        List<Short> events = new CopyOnWriteArrayList<>();
        Observer<MSEvent> replies = event -> events.add(event.getType());
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(replies);
        Conn conn = logon(master);
        // A type 2 reply with result -1 refuses the logon; its 6-byte body is a short result and
        // an int.
        conn.send(2, body(6).putShort((short) -1).putInt(0));
        until(() -> events.contains((short) 2));
        // At 2900 ms neither the retry nor a heartbeat may have been sent.
        clock.advanceTimeBy(2900, TimeUnit.MILLISECONDS);
        Jobs.until(() -> true);
        assertTrue("no heartbeat and no retry before 3 s", conn.frames.isEmpty());
        // The extra 100 ms reaches 3 s, when the refused logon is sent again.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        conn.next(1);
        assertFalse(MsgInteractiveManager.getInstance().isLoginSuccess());
        // Result 0 accepts, and only then does the heartbeat, type 0, follow.
        conn.send(2, body(6).putShort((short) 0).putInt(1));
        conn.next(0);
        assertTrue(MsgInteractiveManager.getInstance().isLoginSuccess());
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(replies);
    }

    @Test
    public void dropsAndNetworkChangesLeadToANewLogon() throws Exception {
        Conn first = logon(master);
        first.send(2, body(6).putShort((short) 0).putInt(1));
        until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        // the server goes away: the app connects and logs on again
        first.close();
        Conn second = logon(master);
        second.send(2, body(6).putShort((short) 0).putInt(1));
        until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());

        // the network moves from Wi-Fi to mobile (NET_CHANGE 2): the socket is renewed
        DirectRecordActivity screen = Robolectric.buildActivity(DirectRecordActivity.class).setup().get();
        // The receiver is registered with this screen, which is later searched for the NetErrPop.
        new NetWorkStateReceiver().registerReceiver(screen);
        network(ConnectivityManager.TYPE_WIFI);
        // Moving from Wi-Fi to mobile closes the current socket, and a new logon follows on the
        // master.
        network(ConnectivityManager.TYPE_MOBILE);
        until(() -> second.closed);
        logon(master).send(2, body(6).putShort((short) 0).putInt(1));
        until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        // no network (NET_CHANGE 0): the screen says so
        network(-1);
        until(() -> find(screen.getWindow().getDecorView()) != null);
    }

    @Test
    public void anUnansweredLogonMovesToTheOtherHost() throws Exception {
        logon(master);
        // Ten seconds without a logon reply make the app turn to the slave and log on there.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        logon(slave).send(2, body(6).putShort((short) 0).putInt(1));
        until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
    }

    @Test
    public void logoutIsSentAndNothingReconnectsAfterIt() throws Exception {
        Conn conn = logon(master);
        conn.send(2, body(6).putShort((short) 0).putInt(1));
        until(() -> MsgInteractiveManager.getInstance().isLoginSuccess());
        // The heartbeat is read first, so the logout frame read next follows it.
        conn.next(0);
        CtrlServerConfig.getInstance().logOut();
        // Type 3 is the logout frame.
        conn.next(3);
        until(() -> conn.closed);
        // Fifteen 2-second steps move the clock 30 s, running the looper after each, so any
        // reconnect timer would have fired.
        for (int i = 0; i < 15; i++) {
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            Jobs.until(() -> true);
        }
        // The pause gives the accept threads time to queue a late connection before the queues are
        // checked.
        Thread.sleep(300);
        assertNull(master.accepted.poll());
        assertNull(slave.accepted.poll());
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network; any other value gives a connected network of
        // that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));
        // The broadcast is what makes registered receivers react to the change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Jobs.until(() -> true);
    }

    private static View find(View view) {
        // Depth-first search that returns the first NetErrPop that is shown.
        if (view instanceof NetErrPop && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ByteBuffer body(int size) {
        // Capacity equals the body size, which send uses as the body length.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Reads exactly size bytes and keeps those before the first zero; the 32-character token in
     * its 36-byte field comes back whole.
     */
    private static String text(ByteBuffer b, int size) {
        byte[] bytes = new byte[size];
        b.get(bytes);
        int n = 0;
        while (n < size && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    /** A media server of the test's own: it keeps what the app sends on each connection and answers as told. */
    private final class FakeServer implements Closeable {
        /**
         * Port 0 picks a free port; the socket listens on loopback with a backlog of 5.
         */
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final BlockingQueue<Conn> accepted = new LinkedBlockingQueue<>();

        FakeServer() throws IOException {
            // The accept loop ends when close makes accept throw; as a daemon thread it never
            // holds the JVM open.
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        accepted.add(new Conn(server.accept()));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            t.setDaemon(true);
            t.start();
        }

        int port() {
            return server.getLocalPort();
        }

        Conn next() {
            AtomicReference<Conn> conn = new AtomicReference<>();
            until(() -> {
                // compareAndSet keeps the first connection taken, and polling inside the
                // app-running wait lets the app connect meanwhile.
                conn.compareAndSet(null, accepted.poll());
                return conn.get() != null;
            });
            return conn.get();
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    /** One connection: the frames the app sent (type, then the body), and replies built like the server's. */
    private final class Conn implements Closeable {
        final Socket socket;
        final OutputStream out;
        final BlockingQueue<ByteBuffer> frames = new LinkedBlockingQueue<>();
        volatile boolean closed;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
            Thread t = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        // The first two bytes are the whole frame's length, low byte first.
                        int lo = in.readUnsignedByte();
                        int len = (short) (lo | in.readUnsignedByte() << 8);
                        byte[] frame = new byte[len];
                        // The rest is read at offset 2, leaving the length bytes zero in the
                        // array.
                        in.readFully(frame, 2, len - 2);
                        // The limit len - 1 drops the trailing check byte; the type sits at offset
                        // 2 and the body starts at 10, so in a 17-byte frame the body is bytes 10
                        // to 15, six bytes.
                        ByteBuffer b = ByteBuffer.wrap(frame, 0, len - 1).order(ByteOrder.LITTLE_ENDIAN);
                        b.position(2);
                        short type = b.getShort();
                        b.position(10);
                        // Each queued buffer is the type as a short followed by the body, flipped
                        // for reading.
                        frames.add(ByteBuffer.allocate(2 + b.remaining()).order(ByteOrder.LITTLE_ENDIAN)
                                .putShort(type).put(b).flip());
                    }
                } catch (IOException e) {
                    // End of stream or a closed socket both end the loop and mark the connection
                    // closed.
                    closed = true;
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /** The body of the next frame of this type (others before it are dropped). */
        ByteBuffer next(int type) {
            AtomicReference<ByteBuffer> found = new AtomicReference<>();
            until(() -> {
                ByteBuffer frame;
                while (found.get() == null && (frame = frames.poll()) != null) {
                    // getShort moves past the type, so the slice is the body; a slice is
                    // big-endian, hence the order is set again. Frames of other types are drained
                    // and lost.
                    if (frame.getShort() == type) {
                        found.set(frame.slice().order(ByteOrder.LITTLE_ENDIAN));
                    }
                }
                return found.get() != null;
            });
            return found.get();
        }

        void send(int type, ByteBuffer body) throws IOException {
            // Frame: length (body + 11), type, a zero int and two zero bytes, the body, then a
            // check byte, so a 6-byte body gives a 17-byte frame.
            byte[] frame = ByteBuffer.allocate(body.capacity() + 11).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) (body.capacity() + 11)).putShort((short) type).putInt(0)
                    .put((byte) 0).put((byte) 0).put(body.array()).array();
            // The check byte is filled last, computed over the frame as built.
            frame[frame.length - 1] = com.velmero.utils.CommonUtils.sumCheckLess(frame);
            out.write(frame);
            out.flush();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
