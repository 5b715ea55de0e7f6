/* Stand-in for the app servers' database: accounts, channels, news, products, live tickets, orders and recorded
 * talks, held in memory and seeded from stubs/server/seed.json. Shared by the control, pay and media stand-ins. */
package com.dorsavia.sevenword.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Store {

    static class User {
        String uid, name, mp, ccno, password, pwd, token, dev, pushToken;
        String img = "", lvl = "1", grp = "1", mbr = "20", ch = "1", dch = "1";
        String isDirect = "1", isOpenName = "0", lsten = "0", noSpeak = "", turnOff = "0", adjch = "[]";
        String tm = "60000", lat = "", lng = "", sp = "", ang = "", addr = "", ltm = "";
        int stat;
        long amt;
        boolean on = true;
        Set<String> entered = new HashSet<>();
    }

    static class Chan {
        String id, name, parent, dtl = "", lim = "500", ctime = "", pwd = "", ower = "", pst = "", logo = "";
        String colors = "", groupId = "", groupName = "", picname = "", sname = "", saddress = "", sphone = "";
        String worktime = "", prove = "";
        int topping;
        /** Made by createGroup and not yet confirmed by updateGroup: not listed, reused by the next createGroup. */
        boolean draft;
        List<String> members = new ArrayList<>();
    }

    /** One relayed talk, kept as an audio file under file/audio. */
    static class Talk {
        String id, uid, ch, peer, url;
        long tm, dur, len;
    }

    static class Seed {
        List<User> users;
        List<Chan> channels;
        JsonArray groups, lives, tickets, info, products, payRecords, consumeRecords;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Chan> channels = new LinkedHashMap<>();
    final Seed seed;
    final Map<String, String> pins = new HashMap<>();
    /** uid to current channel, for users connected to the media server. */
    final Map<String, String> online = new HashMap<>();
    final List<Talk> talks = new ArrayList<>();
    final JsonArray orders = new JsonArray();
    /** BLE handset macs the maker registered, each with the uid it is authorised for ("" while unclaimed). */
    final Map<String, String> handsets = new HashMap<>();
    final File root;
    final Random random = new Random();
    MediaServer media;
    int mediaPort;
    int nextUid = 2001;
    /** The newest app version on offer (a versionCode; 0: none) and its notes. */
    int releasedVersion;
    String releaseNotes = "";

    Store(File seedFile, File root) throws IOException {
        this.root = root;
        try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        for (User u : seed.users) {
            u.pwd = md5(u.password);
            u.entered.add(u.dch);
            u.entered.add(u.ch);
            users.put(u.uid, u);
        }
        for (Chan c : seed.channels) {
            channels.put(c.id, c);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The verification code last issued for this phone by getPin, or null. */
    public synchronized String pin(String phone) {
        return pins.get(phone);
    }

    /** Offers a new app version: a later login from an older version is told to update. */
    public synchronized void release(int versionCode, String notes) {
        releasedVersion = versionCode;
        releaseNotes = notes;
    }

    /** The maker's record of a handset it sold, which api/record/bleAuth then authorises. */
    public synchronized void registerHandset(String mac) {
        handsets.putIfAbsent(mac, "");
    }

    synchronized String issuePin(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        pins.put(phone, code);
        System.out.println("[stub server] verification code for " + phone + ": " + code);
        return code;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    User byToken(String token) {
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** Finds a user by uid, phone or call sign. */
    User find(String key) {
        if (key == null) {
            return null;
        }
        for (User u : users.values()) {
            if (key.equals(u.uid) || key.equals(u.mp) || key.equals(u.ccno)) {
                return u;
            }
        }
        return null;
    }

    User byPhone(String mp) {
        for (User u : users.values()) {
            if (u.mp.equals(mp)) {
                return u;
            }
        }
        return null;
    }

    int onlineCount(String ch) {
        int n = 0;
        for (String c : online.values()) {
            if (c.equals(ch)) {
                n++;
            }
        }
        return n;
    }

    boolean isMember(User u, Chan c) {
        if (c.id.length() < 5) {
            return true;
        }
        Chan top = c.parent != null ? channels.get(c.parent) : c;
        return c.members.contains(u.uid) || (top != null && top.members.contains(u.uid));
    }

    JsonObject live(String ch) {
        for (JsonElement e : seed.lives) {
            if (e.getAsJsonObject().get("ch").getAsString().equals(ch)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject liveById(String id) {
        for (JsonElement e : seed.lives) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static long isoTime(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A news item by id, or null. */
    JsonObject info(String id) {
        for (JsonElement e : seed.info) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How often the app reported a news item opened (updateNewsRead clicks). */
    public synchronized long infoClicks(String id) {
        JsonObject item = info(id);
        return item == null || !item.has("clicks") ? 0 : item.get("clicks").getAsLong();
    }

    /** The push token a user last registered with registPushToken, or null. */
    public synchronized String pushToken(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.pushToken;
    }

    /**
     * Publishes a news item (JSON in the shape of entity/Information; id and tm are given here) and sends it to the
     * connected clients as a media type-13 notice, infoType 3, {"act":1,"data":[item]}. Returns the item's id.
     */
    public synchronized String addInfo(String json) {
        JsonObject item = new Gson().fromJson(json, JsonObject.class);
        item.addProperty("id", String.valueOf(seed.info.size() + 1));
        item.addProperty("tm", String.valueOf(System.currentTimeMillis() / 1000));
        seed.info.add(item);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject notice = new JsonObject();
        notice.addProperty("act", 1);
        notice.add("data", data);
        media.info(3, notice.toString());
        return item.get("id").getAsString();
    }

    /** 0 waiting, 1 running, 2 over. */
    static int liveStatus(JsonObject live) {
        long now = System.currentTimeMillis();
        if (now < isoTime(live.get("begin_time").getAsString())) {
            return 0;
        }
        return now < isoTime(live.get("end_time").getAsString()) ? 1 : 2;
    }

    /** A channel in the JSON shape of entity/Channel and NewChannelList.ChannelType (plus EnterGroupBean's). */
    JsonObject channelJson(Chan c, User u) {
        User owner = users.get(c.ower);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("dtl", c.dtl);
        o.addProperty("ower", c.ower);
        o.addProperty("pst", c.pst);
        o.addProperty("lim", c.lim);
        o.addProperty("ctime", c.ctime);
        o.addProperty("pwd", c.pwd);
        o.addProperty("logo", c.logo);
        o.addProperty("colors", c.colors);
        o.addProperty("topping", c.topping);
        o.addProperty("groupId", c.groupId);
        o.addProperty("groupName", c.groupName);
        o.addProperty("picname", c.picname);
        o.addProperty("cnt", onlineCount(c.id));
        o.addProperty("owners", onlineCount(c.id));
        o.addProperty("peoples", c.id.length() < 5 ? onlineCount(c.id) : c.members.size());
        o.addProperty("a_avatar", owner == null ? "" : owner.img);
        o.addProperty("p_avatar", owner == null ? "" : owner.img);
        o.addProperty("ownerCallSign", owner == null ? "" : owner.ccno);
        o.addProperty("sname", c.sname);
        o.addProperty("saddress", c.saddress);
        o.addProperty("sphone", c.sphone);
        o.addProperty("worktime", c.worktime);
        o.addProperty("prove", c.prove);
        o.addProperty("enter", u != null && u.entered.contains(c.id) ? "1" : "0");
        JsonObject live = live(c.id);
        if (live != null) {
            JsonObject l = new JsonObject();
            l.addProperty("id", live.get("id").getAsString());
            l.addProperty("liveId", live.get("id").getAsString());
            l.addProperty("live_status", liveStatus(live));
            l.addProperty("admin", live.get("admin").getAsString());
            l.addProperty("host", live.get("host").getAsString());
            l.addProperty("guest", live.get("guest").getAsString());
            o.add("live", l);
        }
        return o;
    }

    /** entity/LoginInfo. */
    JsonObject loginJson(User u, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("name", u.name);
        o.addProperty("mp", u.mp);
        o.addProperty("ccno", u.ccno);
        o.addProperty("stat", String.valueOf(u.stat));
        o.addProperty("token", u.token);
        o.addProperty("img", u.img);
        o.addProperty("grp", u.grp);
        o.addProperty("lvl", u.lvl);
        o.addProperty("mbr", u.mbr);
        o.addProperty("ch", u.ch);
        o.addProperty("cnt", String.valueOf(onlineCount(u.ch)));
        o.addProperty("mip", "127.0.0.1");
        o.addProperty("mport", String.valueOf(mediaPort));
        o.addProperty("sip", "127.0.0.1");
        o.addProperty("sport", String.valueOf(mediaPort));
        o.addProperty("sup", "0");
        o.addProperty("dch", u.dch);
        o.addProperty("dtl", "");
        o.addProperty("utl", baseUrl + "download/ta/liaoge.apk");
        o.addProperty("on", u.on);
        o.addProperty("tm", u.tm);
        o.addProperty("lsten", u.lsten);
        o.addProperty("isDirect", u.isDirect);
        o.addProperty("isOpenName", u.isOpenName);
        o.addProperty("no_speak", u.noSpeak);
        o.addProperty("adjch", u.adjch);
        o.addProperty("turn_off", u.turnOff);
        o.addProperty("amt", u.amt);
        return o;
    }

    /** The user fields shared by ChannelUserList.ChannelUser, SearchUserInfoResult and LocationInfo. */
    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("mp", u.mp);
        o.addProperty("ccno", u.ccno);
        o.addProperty("name", u.name);
        o.addProperty("img", u.img);
        o.addProperty("lv", u.lvl);
        o.addProperty("on", online.containsKey(u.uid) ? "1" : "0");
        o.addProperty("online", online.containsKey(u.uid) ? "1" : "0");
        o.addProperty("lop", u.on);
        o.addProperty("frequency", u.tm);
        o.addProperty("freq", u.tm);
        o.addProperty("open_name", u.isOpenName);
        o.addProperty("openName", u.isOpenName);
        o.addProperty("open_direct", u.isDirect);
        o.addProperty("stat", String.valueOf(u.stat));
        o.addProperty("ch", u.ch);
        o.addProperty("lat", u.lat);
        o.addProperty("lng", u.lng);
        o.addProperty("sp", u.sp);
        o.addProperty("ang", u.ang);
        o.addProperty("addr", u.addr);
        o.addProperty("sw", u.on ? "1" : "0");
        o.addProperty("tm", u.ltm);
        return o;
    }

    /** Adds a finished talk and returns it; the file itself is written by the media server. */
    synchronized Talk addTalk(String uid, String ch, String peer, long start, long end, long len, String url) {
        Talk t = new Talk();
        t.id = String.valueOf(talks.size() + 1);
        t.uid = uid;
        t.ch = ch;
        t.peer = peer;
        t.tm = start;
        t.dur = end - start;
        t.len = len;
        t.url = url;
        talks.add(t);
        return t;
    }

    static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /** Ids of the fast channels a user saved with setUserSetting(adjust_channel). */
    List<String> fastChannels(User u) {
        List<String> list = new ArrayList<>();
        try {
            List<Map<String, Object>> items = new Gson().fromJson(u.adjch,
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            if (items != null) {
                for (Map<String, Object> item : items) {
                    if (item != null && item.get("id") != null) {
                        list.add(String.valueOf(item.get("id")));
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // not a list of channels
        }
        return list;
    }
}
