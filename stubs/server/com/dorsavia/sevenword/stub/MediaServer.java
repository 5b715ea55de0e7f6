/* Stand-in for the app's TCP media server ("MS", host and port from the login reply): the little-endian framed
 * protocol of com.velmero.httplib (logon, heartbeat, channels, talk floor and its interruption by a higher role,
 * media relay, direct calls) and the recording of each relayed talk as file/audio/<yyyyMMdd>/<name>.acc for the
 * control server to serve. */
package com.dorsavia.sevenword.stub;

import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaServer {

    final Store store;
    final ServerSocket server;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** The online count last announced for each channel. */
    final Map<String, Integer> counts = new HashMap<>();

    MediaServer(Store store) throws IOException {
        this.store = store;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    daemon(c, "stub-media");
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-media-accept");
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** Frame: i16 len (whole frame), i16 type, i32 time (s), u8 level, u8 version, body, u8 checksum. */
    static byte[] frame(int type, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(body.length + 11).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) (body.length + 11)).putShort((short) type)
                .putInt((int) (System.currentTimeMillis() / 1000)).put((byte) 0).put((byte) 0).put(body);
        byte[] f = b.array();
        f[f.length - 1] = sum(f, f.length - 1);
        return f;
    }

    /** com.velmero.utils.CommonUtils.sumCheck over the first n bytes. */
    static byte sum(byte[] bytes, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += bytes[i];
            if (s > 255) {
                s = -s;
            }
            s &= 0xFF;
        }
        return (byte) s;
    }

    static ByteBuffer body(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Private groups (ids of 5+ digits) hear their sub-groups and the reverse, as the client plays them. */
    static boolean related(String a, String b) {
        return a != null && b != null && (a.equals(b)
                || (a.length() >= 5 && b.length() >= 5 && (a.startsWith(b) || b.startsWith(a))));
    }

    Conn conn(String uid) {
        for (Conn c : conns) {
            if (uid.equals(c.uid)) {
                return c;
            }
        }
        return null;
    }

    /** Type 18: action 1 removed from the group, 0 group dissolved. */
    void exitGroup(String uid, String ch, int action, String member) {
        Conn c = conn(uid);
        if (c != null) {
            c.send(18, body(9).put((byte) action).putInt(Integer.parseInt(ch)).putInt(Integer.parseInt(member)));
        }
    }

    /** Type 13 to every logged-on client: i16 infoType, i16 infoTo (0), i32 infoToContent (0), UTF-8 text. */
    void info(int infoType, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (Conn c : conns) {
            if (c.uid != null) {
                c.send(13, body(8 + bytes.length).putShort((short) infoType).putShort((short) 0).putInt(0).put(bytes));
            }
        }
    }

    /** Type 13 infoType 8 (act 2) to every logged-on client, with each channel whose online count changed. */
    void syncCounts() {
        Set<String> chans = new HashSet<>(counts.keySet());
        chans.addAll(store.online.values());
        JsonArray data = new JsonArray();
        for (String ch : chans) {
            int n = store.onlineCount(ch);
            Integer old = counts.put(ch, n);
            if (old == null ? n != 0 : old != n) {
                data.add(ControlServer.obj("chid", ch, "nums", String.valueOf(n)));
            }
        }
        if (data.size() > 0) {
            info(8, ControlServer.obj("act", 2, "data", data).toString());
        }
    }

    /** Type 13 to one user, as above. */
    public void info(String uid, int infoType, String text) {
        Conn c = conn(uid);
        if (c != null) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            c.send(13, body(8 + bytes.length).putShort((short) infoType).putShort((short) 0).putInt(0).put(bytes));
        }
    }

    class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        String uid;
        String ch;
        byte devType;
        // the talk in progress
        long talkStart;
        int talkPeer;
        byte role;
        ByteArrayOutputStream audio;
        // the direct call in progress
        int directPeer;
        long directStart;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int type, ByteBuffer body) {
            try {
                out.write(frame(type, body.array()));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int lo = in.readUnsignedByte();
                    int len = (short) (lo | in.readUnsignedByte() << 8);
                    if (len < 11) {
                        break;
                    }
                    byte[] f = new byte[len];
                    f[0] = (byte) lo;
                    f[1] = (byte) (len >> 8);
                    in.readFully(f, 2, len - 2);
                    if (sum(f, len - 1) != f[len - 1]) {
                        break;
                    }
                    ByteBuffer b = ByteBuffer.wrap(f, 10, len - 11).slice().order(ByteOrder.LITTLE_ENDIAN);
                    short type = ByteBuffer.wrap(f, 2, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
                    synchronized (store) {
                        handle(type, b);
                    }
                }
            } catch (IOException e) {
                // connection gone
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            synchronized (store) {
                endTalk(System.currentTimeMillis());
                leave();
                conns.remove(this);
                syncCounts();
            }
            close();
        }

        private void handle(short type, ByteBuffer b) {
            switch (type) {
                case 0:
                    send(0, body(0));
                    break;
                case 1:
                    logon(b);
                    break;
                case 3:
                    leave();
                    send(0, body(0));
                    syncCounts();
                    break;
                case 4: {
                    b.getInt();
                    String to = String.valueOf(b.getInt());
                    if (uid == null) {
                        send(5, body(6).putShort((short) -1).putInt(0));
                        break;
                    }
                    notifyOnline(0);
                    ch = to;
                    store.online.put(uid, ch);
                    store.users.get(uid).ch = ch;
                    send(5, body(6).putShort((short) 0).putInt(store.onlineCount(ch)));
                    notifyOnline(1);
                    syncCounts();
                    break;
                }
                case 7: {
                    b.get();
                    byte talkRole = b.get();
                    int peer = b.getInt();
                    Conn holder = uid == null || peer != 0 ? null : floorHolder();
                    byte granted = uid == null ? 0 : role(talkRole, peer);
                    if (holder != null && granted > holder.role) {
                        holder.interrupted(this, granted);
                        holder = null;
                    }
                    if (uid == null || talkStart != 0 || holder != null) {
                        send(8, body(10).putShort((short) -1).putLong(0));
                        break;
                    }
                    talkStart = System.currentTimeMillis();
                    talkPeer = peer;
                    role = granted;
                    audio = new ByteArrayOutputStream();
                    send(8, body(10).putShort((short) 0).putLong(talkStart));
                    speak(0, 0);
                    break;
                }
                case 9: {
                    long end = System.currentTimeMillis();
                    send(10, body(10).putShort((short) 0).putLong(end));
                    endTalk(end);
                    break;
                }
                case 12:
                    relay(b);
                    break;
                case 23: {
                    b.getInt();
                    int target = b.getInt();
                    Conn peer = uid == null ? null : conn(String.valueOf(target));
                    if (peer == null || peer == this || peer.directPeer != 0) {
                        send(24, body(14).putShort((short) -1).putInt(0).putLong(0));
                        break;
                    }
                    directPeer = target;
                    directStart = System.currentTimeMillis();
                    peer.directPeer = Integer.parseInt(uid);
                    peer.directStart = directStart;
                    int directId = Integer.parseInt(uid) ^ target;
                    send(24, body(14).putShort((short) 0).putInt(directId).putLong(directStart));
                    peer.send(27, body(21).put((byte) 0).putInt(Integer.parseInt(uid)).putInt(target)
                            .putInt(directId).putLong(directStart));
                    break;
                }
                case 25: {
                    b.getInt();
                    int target = b.getInt();
                    send(26, body(0));
                    Conn peer = conn(String.valueOf(target));
                    if (uid != null && peer != null) {
                        peer.send(27, body(21).put((byte) 1).putInt(Integer.parseInt(uid)).putInt(target)
                                .putInt(Integer.parseInt(uid) ^ target).putLong(directStart));
                        peer.directPeer = 0;
                    }
                    directPeer = 0;
                    break;
                }
                default:
                    break;
            }
        }

        /** i32 uid, i32 channel, 36 B token, 36 B device uuid, u8 device type, 9 B call sign. */
        private void logon(ByteBuffer b) {
            String id = String.valueOf(b.getInt());
            int channel = b.getInt();
            String key = text(b, 36);
            byte[] uuid = new byte[36];
            b.get(uuid);
            devType = b.get();
            Store.User u = store.users.get(id);
            if (u == null || u.token == null || !u.token.equals(key)) {
                send(2, body(6).putShort((short) -1).putInt(0));
                return;
            }
            int n = 0;
            while (n < uuid.length && uuid[n] != 0) {
                n++;
            }
            for (Conn other : conns) {
                if (other != this && id.equals(other.uid)) {
                    other.send(16, body(2 + n).putShort((short) 0).put(uuid, 0, n));
                    other.endTalk(System.currentTimeMillis());
                    other.leave();
                }
            }
            leave();
            uid = id;
            ch = channel > 0 ? String.valueOf(channel) : u.ch;
            u.ch = ch;
            store.online.put(uid, ch);
            send(2, body(6).putShort((short) 0).putInt(store.onlineCount(ch)));
            notifyOnline(1);
            syncCounts();
        }

        private String text(ByteBuffer b, int size) {
            byte[] bytes = new byte[size];
            b.get(bytes);
            int n = 0;
            while (n < size && bytes[n] != 0) {
                n++;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        }

        private void leave() {
            if (uid != null) {
                notifyOnline(0);
                if (this == conn(uid)) {
                    store.online.remove(uid);
                }
                uid = null;
            }
        }

        /** Type 6 to the others in this channel. */
        private void notifyOnline(int status) {
            int count = store.onlineCount(ch) - (status == 0 && store.online.containsKey(uid) ? 1 : 0);
            for (Conn c : conns) {
                if (c != this && c.uid != null && ch.equals(c.ch)) {
                    c.send(6, body(14).putInt(Integer.parseInt(uid)).putInt(Integer.parseInt(ch)).putInt(count)
                            .put((byte) status).put(devType));
                }
            }
        }

        /** Who holds the floor in this channel (or a related private group), or null. */
        private Conn floorHolder() {
            for (Conn c : conns) {
                if (c != this && c.uid != null && c.talkStart != 0 && c.talkPeer == 0 && related(ch, c.ch)) {
                    return c;
                }
            }
            return null;
        }

        /** The role asked for, up to what the store gives here: 4 the owner, 3 the manager, 1 a direct talk, else 0. */
        private byte role(byte asked, int peer) {
            Store.Chan c = store.channels.get(ch);
            int allowed = peer != 0 ? 1 : c == null ? 0 : uid.equals(c.ower) ? 4 : uid.equals(c.pst) ? 3 : 0;
            return (byte) Math.min(asked, allowed);
        }

        /** Type 22 to this talker, cut off by a higher role: i32 ch, i32 speaker, i32 breaker, u8 speaker's role,
         * u8 breaker's role, u8 role; then the talk ends as usual. */
        private void interrupted(Conn breaker, byte breakRole) {
            send(22, body(15).putInt(Integer.parseInt(ch)).putInt(Integer.parseInt(uid))
                    .putInt(Integer.parseInt(breaker.uid)).put(role).put(breakRole).put(breakRole));
            endTalk(System.currentTimeMillis());
        }

        /** Who hears this talk: the direct peer, or the channel plus those listening to it as a fast channel. */
        private List<Conn> listeners(boolean notice) {
            List<Conn> list = new ArrayList<>();
            for (Conn c : conns) {
                if (c == this || c.uid == null) {
                    continue;
                }
                if (talkPeer != 0) {
                    if (c.uid.equals(String.valueOf(talkPeer))) {
                        list.add(c);
                    }
                } else if (related(ch, c.ch)) {
                    list.add(c);
                } else if (notice) {
                    Store.User u = store.users.get(c.uid);
                    if (u != null && "1".equals(u.lsten) && store.fastChannels(u).contains(ch)) {
                        list.add(c);
                    }
                }
            }
            return list;
        }

        /** Type 11: i32 uid, i32 ch, i32 receiver, u8 role, u8 status (0 start, 1 end), u8 device, i64, i64. */
        private void speak(int status, long end) {
            for (Conn c : listeners(true)) {
                c.send(11, body(31).putInt(Integer.parseInt(uid)).putInt(Integer.parseInt(ch)).putInt(talkPeer)
                        .put(role).put((byte) status).put(devType).putLong(talkStart).putLong(end));
            }
        }

        /** Type 12 (i32 receiver, 50-byte header, AAC payload) goes out as 17 (i32 sender, i32 ch, i32 receiver, ...). */
        private void relay(ByteBuffer b) {
            // media only while holding a talk (not after it ended or was cut off)
            if (uid == null || talkStart == 0) {
                return;
            }
            int receiver = b.getInt();
            byte[] rest = new byte[b.remaining()];
            b.get(rest);
            if (rest.length > 50) {
                audio.write(rest, 50, rest.length - 50);
            }
            ByteBuffer out = body(12 + rest.length).putInt(Integer.parseInt(uid)).putInt(Integer.parseInt(ch))
                    .putInt(receiver).put(rest);
            if (receiver != 0) {
                Conn peer = conn(String.valueOf(receiver));
                if (peer != null) {
                    peer.send(17, out);
                }
                return;
            }
            for (Conn c : listeners(false)) {
                c.send(17, out);
            }
        }

        /** Ends the talk in progress: notice to the listeners and the recording saved under the client's name. */
        private void endTalk(long end) {
            if (talkStart == 0 || uid == null) {
                return;
            }
            Date start = new Date(talkStart);
            String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(start);
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(start);
            String name = talkPeer != 0 ? "P" + uid + "_" + talkPeer + "_" + devType + "_" + stamp + ".acc"
                    : uid + "_" + ch + "_" + devType + "_" + stamp + ".acc";
            File file = new File(store.root, "file/audio/" + day + "/" + name);
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), audio.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            store.addTalk(uid, ch, talkPeer != 0 ? String.valueOf(talkPeer) : null, talkStart, end,
                    audio.size(), day + "/" + name);
            speak(1, end);
            talkStart = 0;
            talkPeer = 0;
            audio = null;
        }
    }
}
