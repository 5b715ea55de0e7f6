/* Stand-in for the app's HTTP control server (masterUrl/slaverUrl in net/CtrlServerConfig): the POST JSON API of
 * net/api/CtrlApi*, avatar upload and the GET files (avatars, recorded audio, update package, ticket page). */
package com.dorsavia.sevenword.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class ControlServer implements HttpHandler {

    private static final List<String> OPEN = Arrays.asList("api/user/getPin", "api/user/regist", "api/user/login",
            "api/user/devVerify", "api/user/forgetPwd");

    final Store store;
    final PayServer pay;
    final HttpServer http;

    ControlServer(Store store, PayServer pay) throws IOException {
        this.store = store;
        this.pay = pay;
        http = start(this);
    }

    static HttpServer start(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        // the dispatcher thread inherits daemon status from the thread that starts it: keep the JVM free to end
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    int port() {
        return http.getAddress().getPort();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else if (path.equals("api/file/uploadAvatar")) {
                send(ex, 200, "application/json", uploadAvatar(ex).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject req = readJson(ex);
                String order = str(req, "order");
                JsonObject data = req.has("data") && req.get("data").isJsonObject()
                        ? req.getAsJsonObject("data") : new JsonObject();
                JsonObject reply;
                synchronized (store) {
                    String token = str(req, "token");
                    if (!OPEN.contains(path) && !token.isEmpty() && store.byToken(token) == null) {
                        reply = fail(order, "10005");
                    } else if (path.equals("api/pay/getUserPayRecords") || path.equals("api/pay/getUserConsumeRecords")) {
                        reply = pay.api(path, order, data);
                    } else {
                        reply = api(path, order, token, data);
                    }
                }
                sendJson(ex, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- envelope helpers, shared with PayServer ----

    static JsonObject readJson(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonElement e = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject ok(String order, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("id", System.currentTimeMillis());
        o.addProperty("result", true);
        o.addProperty("code", "0");
        o.addProperty("order", order);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject fail(String order, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("id", System.currentTimeMillis());
        o.addProperty("result", false);
        o.addProperty("code", code);
        o.addProperty("order", order);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    static void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- GET: files and the ticket page ----

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("download/ta/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive",
                    ("stand-in update package " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("live")) {
            send(ex, 200, "text/html;charset=utf-8", ticketPage(ex.getRequestURI().getQuery()));
            return;
        }
        if (path.equals("shop")) {
            send(ex, 200, "text/html;charset=utf-8", shopPage());
            return;
        }
        File file = new File(store.root, path);
        if ((path.startsWith("avatar/") || path.startsWith("file/audio/")) && !path.contains("..") && file.isFile()) {
            send(ex, 200, path.startsWith("avatar/") ? (path.endsWith(".png") ? "image/png" : "image/jpeg") : "audio/aac", Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The live-ticket page of PayTicketActivity; buying calls AndroidJs.jsonGo with the wallet answer. */
    private byte[] ticketPage(String query) {
        Map<String, String> q = new HashMap<>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        String title;
        String price;
        String answer;
        synchronized (store) {
            JsonObject live = store.liveById(q.getOrDefault("taskid", ""));
            Store.User u = store.byToken(q.getOrDefault("token", ""));
            title = live == null ? "" : str(live, "title");
            price = live == null ? "0" : str(live, "price");
            answer = u == null ? "{\"code\":\"500\",\"msg\":\"login expired\"}"
                    : live == null ? "{\"code\":\"9001\",\"msg\":\"no such live\"}" : "{\"code\":\"9000\"}";
        }
        return ("<html><body><h3>" + title + "</h3><p>" + price + "</p>"
                + "<button onclick='AndroidJs.jsonGo(JSON.stringify(" + answer + "))'>Buy</button>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The advert page of getAdvPushInfo: the products on sale. */
    private byte[] shopPage() {
        StringBuilder html = new StringBuilder("<html><body>");
        synchronized (store) {
            for (JsonElement e : store.seed.products) {
                html.append("<p>").append(str(e.getAsJsonObject(), "desc")).append(": ")
                        .append(str(e.getAsJsonObject(), "pr")).append("</p>");
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- multipart avatar upload ----

    private JsonObject uploadAvatar(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String ext = ".jpg";
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int n = part.indexOf("name=\"");
                if (head < 0 || n < 0 || n > head) {
                    continue;
                }
                String name = part.substring(n + 6, part.indexOf('"', n + 6));
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (name.equals("file")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                    int f = part.indexOf("filename=\"");
                    String fn = f < 0 || f > head ? "" : part.substring(f + 10, part.indexOf('"', f + 10));
                    if (fn.lastIndexOf('.') > 0) {
                        ext = fn.substring(fn.lastIndexOf('.')).toLowerCase();
                    }
                } else {
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        String order = fields.getOrDefault("order", "uploadAvatar");
        synchronized (store) {
            Store.User u = store.byToken(fields.getOrDefault("token", ""));
            if (u == null) {
                return fail(order, "10005");
            }
            if (file == null) {
                return fail(order, "300");
            }
            String fileName = u.uid + "_" + System.currentTimeMillis() + ext;
            File target = new File(store.root, "avatar/" + fileName);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file);
            u.img = fileName;
            return ok(order, obj("fileName", fileName));
        }
    }

    // ---- the JSON API ----

    private JsonObject api(String path, String order, String token, JsonObject d) {
        Store.User me = token.isEmpty() ? null : store.byToken(token);
        Store.User u = store.users.get(str(d, "uid"));
        if (u == null) {
            u = me != null ? me : store.users.get(str(d, "userid"));
        }
        switch (path) {
            case "api/user/getPin":
                if (!str(d, "mp").matches("[0-9]{11}")) {
                    return fail(order, "10001");
                }
                store.issuePin(str(d, "mp"));
                return ok(order, obj("tip", ""));
            case "api/user/regist":
                return register(order, d);
            case "api/user/login":
                return login(order, d);
            case "api/user/devVerify": {
                Store.User x = store.byPhone(str(d, "mp"));
                if (x == null || x.dev == null || !x.dev.equals(str(d, "dev"))) {
                    JsonObject no = fail(order, "10003");
                    no.add("data", new JsonObject());
                    return no;
                }
                return ok(order, obj("uid", x.uid, "mp", x.mp));
            }
            case "api/user/forgetPwd": {
                Store.User x = store.byPhone(str(d, "mp"));
                if (x == null) {
                    return fail(order, "5001");
                }
                if (!str(d, "vc").equals(store.pins.get(x.mp))) {
                    return fail(order, "10002");
                }
                store.pins.remove(x.mp);
                x.pwd = str(d, "pwd");
                return ok(order, obj("tip", ""));
            }
            default:
                break;
        }
        if (u == null) {
            return fail(order, "5001");
        }
        switch (path) {
            case "api/user/cancelUser":
                store.users.remove(u.uid);
                store.online.remove(u.uid);
                for (Store.Chan c : store.channels.values()) {
                    c.members.remove(u.uid);
                }
                return ok(order, obj("tip", ""));
            case "api/record/getUserSetting":
                return ok(order, setting(u));
            case "api/record/setUserSetting": {
                String key = str(d, "key");
                String val = str(d, "val");
                if (key.equals("name")) {
                    for (Store.User x : store.users.values()) {
                        if (x != u && val.equals(x.name)) {
                            return fail(order, "3001");
                        }
                    }
                    u.name = val;
                } else if (key.equals("adjust_channel")) {
                    u.adjch = val;
                } else if (key.equals("nospeak")) {
                    u.noSpeak = val;
                } else if (key.equals("turn_off")) {
                    u.turnOff = val;
                }
                return ok(order, setting(u));
            }
            case "api/user/setIsOpenNickName":
                u.isOpenName = str(d, "isopen");
                return ok(order, obj("tip", ""));
            case "api/user/setIsOpenDirect":
                u.isDirect = str(d, "direct");
                return ok(order, obj("tip", ""));
            case "api/user/setOpenListen":
                u.lsten = str(d, "listn");
                return ok(order, obj("tip", ""));
            case "api/user/setUserStatus": {
                int bits = Integer.parseInt(str(d, "bits").isEmpty() ? "0" : str(d, "bits"));
                u.stat = "1".equals(str(d, "turn")) ? u.stat | bits : u.stat & ~bits;
                return ok(order, obj("tip", ""));
            }
            case "api/user/ifCanDirect":
                return ifCanDirect(order, d);
            case "api/user/switchPos":
                u.on = "1".equals(str(d, "isopen"));
                return ok(order, obj("tip", ""));
            case "api/location/uploadLocation":
                u.lat = str(d, "lat");
                u.lng = str(d, "lng");
                u.sp = str(d, "sp");
                u.ang = str(d, "ang");
                u.addr = str(d, "addr");
                u.ltm = str(d, "tm");
                u.on = !"0".equals(str(d, "sw"));
                if (!str(d, "mti").isEmpty()) {
                    u.tm = str(d, "mti");
                }
                if (!str(d, "ch").isEmpty()) {
                    u.ch = str(d, "ch");
                }
                return ok(order, locations(u.ch));
            case "api/location/setFrequency":
                u.tm = str(d, "mti");
                return ok(order, locations(u.ch));
            case "api/location/searchLocationInfo":
                return searchLocation(order, d);
            case "api/user/searchUser":
            case "api/user/searchUserStatus": {
                Store.User x = store.find(str(d, "cnd"));
                if (x == null) {
                    return fail(order, "5001");
                }
                JsonObject o = store.userJson(x);
                Store.Chan c = store.channels.get(x.ch);
                o.addProperty("members", c == null ? 0 : store.onlineCount(c.id));
                return ok(order, o);
            }
            case "api/user/fuzzySearchUsers":
                return fuzzySearch(order, str(d, "cnd"));
            case "api/live/getUserTicketclip":
                return tickets(order, u, "1".equals(str(d, "useFlag")));
            case "api/live/getChannelListWithLive": {
                JsonArray[] lists = channels(u);
                return ok(order, obj("pub", lists[0], "self", lists[1], "glist", store.seed.groups));
            }
            case "api/channel/getChannel": {
                JsonArray[] lists = channels(u);
                return ok(order, obj("chlst", lists[0], "pchlst", lists[1], "ctm", System.currentTimeMillis()));
            }
            case "api/channel/getChannelUserList":
                return channelUsers(order, str(d, "ch"));
            case "api/channel/createGroup":
            case "api/channel/createSubGroup":
                return createGroup(order, u, str(d, "ch"));
            case "api/channel/updateGroup":
            case "api/channel/updateSubGroup": {
                Store.Chan c = store.channels.get(str(d, "ch"));
                if (c == null) {
                    return fail(order, "4002");
                }
                if (!c.ower.equals(u.uid)) {
                    return fail(order, "500001");
                }
                if (!str(d, "name").isEmpty()) {
                    c.name = str(d, "name");
                }
                c.dtl = str(d, "dtl");
                c.draft = false;
                return ok(order, obj("tip", ""));
            }
            case "api/channel/delGroup": {
                Store.Chan c = store.channels.get(str(d, "ch"));
                if (c == null) {
                    return fail(order, "4002");
                }
                dissolve(c, u);
                return ok(order, obj("tip", ""));
            }
            case "api/channel/deleteMembers": {
                Store.Chan c = store.channels.get(str(d, "grp"));
                if (c == null) {
                    return fail(order, "4002");
                }
                // the owner removing himself dissolves the group
                if (Store.ids(str(d, "ulst")).contains(c.ower)) {
                    dissolve(c, u);
                    return ok(order, commonSome(c));
                }
                for (String m : Store.ids(str(d, "ulst"))) {
                    for (Store.Chan x : store.channels.values()) {
                        if (x == c || c.id.equals(x.parent)) {
                            x.members.remove(m);
                        }
                    }
                    store.media.exitGroup(m, c.id, 1, m);
                }
                c.pwd = freePassword();
                return ok(order, commonSome(c));
            }
            case "api/channel/quitGroup": {
                Store.Chan c = store.channels.get(str(d, "chid"));
                if (c == null) {
                    return fail(order, "4002");
                }
                for (Store.Chan x : store.channels.values()) {
                    if (x == c || c.id.equals(x.parent)) {
                        x.members.remove(u.uid);
                    }
                }
                store.media.exitGroup(u.uid, c.id, 1, u.uid);
                return ok(order, obj("tip", ""));
            }
            case "api/channel/enterGroup":
            case "api/channel/enterPubChannel":
                return enter(order, u, str(d, path.endsWith("enterGroup") ? "subch" : "ch"), str(d, "pwd"));
            case "api/live/getChannelInfoWithLive":
                return liveInfo(order, str(d, "ch"));
            case "live/chanel/getLiveWaitAndRunningOfChannel": {
                JsonObject live = store.live(str(d, "ch"));
                if (live == null || Store.liveStatus(live) == 2) {
                    return ok(order, null);
                }
                JsonObject o = live.deepCopy();
                o.addProperty("live_id", str(live, "id"));
                return ok(order, o);
            }
            case "api/live/vefifyUserIfBuys":
                return ok(order, obj("status", hasTicket(u, str(d, "liveId"))));
            case "api/live/showBuyTicketPage":
                return ticketInfo(order, u, str(d, "liveId"));
            case "api/info/getInfoList": {
                // tm is the ctm of the last reply, in seconds like the items' tm; validList names the items
                // withdrawn since, which the app deletes (the stand-in withdraws none)
                long since = parseLong(str(d, "tm"));
                JsonArray fresh = new JsonArray();
                for (JsonElement e : store.seed.info) {
                    if (parseLong(str(e.getAsJsonObject(), "tm")) >= since) {
                        fresh.add(e);
                    }
                }
                return ok(order, obj("infoList", fresh, "validList", new JsonArray(),
                        "ctm", System.currentTimeMillis() / 1000));
            }
            case "api/info/updateNewsRead": {
                JsonObject item = store.info(str(d, "newsId"));
                if (item == null) {
                    return fail(order, "2000");
                }
                item.addProperty("views", parseLong(str(item, "views")) + parseLong(str(d, "views")));
                item.addProperty("clicks", parseLong(str(item, "clicks")) + parseLong(str(d, "clicks")));
                return ok(order, obj("tip", ""));
            }
            case "api/record/getRecordList":
            case "api/info/getDirectRecordList":
                return records(order, u, path.endsWith("getRecordList") ? str(d, "ch") : null, parseLong(str(d, "ltm")));
            case "api/product/getProducts":
                return ok(order, obj("productsList", store.seed.products, "avd", "", "shopType", "0"));
            case "api/user/getAdvPushInfo":
                return ok(order, obj("avd", baseUrl() + "shop", "shopType", "0"));
            case "api/product/getProductInfo":
                for (JsonElement e : store.seed.products) {
                    if (str(e.getAsJsonObject(), "id").equals(str(d, "id"))) {
                        return ok(order, e);
                    }
                }
                return fail(order, "2000");
            case "api/record/bleAuth": {
                // a handset the maker registered is authorised for the first account that asks for it
                String holder = store.handsets.get(str(d, "mac"));
                if (holder == null) {
                    return fail(order, "2000");
                }
                if (!holder.isEmpty() && !holder.equals(u.uid)) {
                    return fail(order, "3001");
                }
                store.handsets.put(str(d, "mac"), u.uid);
                return ok(order, obj("tip", ""));
            }
            case "api/user/registPushToken":
                u.pushToken = str(d, "token");
                return ok(order, obj("tip", ""));
            default:
                return fail(order, "300");
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject register(String order, JsonObject d) {
        String mp = str(d, "mp");
        if (!mp.matches("[0-9]{11}") || store.byPhone(mp) != null) {
            return fail(order, "10001");
        }
        if (!str(d, "vc").equals(store.pins.get(mp))) {
            return fail(order, "10002");
        }
        for (Store.User x : store.users.values()) {
            if (x.name.equals(str(d, "name"))) {
                return fail(order, "3001");
            }
        }
        store.pins.remove(mp);
        Store.User u = new Store.User();
        u.uid = String.valueOf(store.nextUid++);
        u.name = str(d, "name");
        u.mp = mp;
        u.ccno = "8" + u.uid;
        u.pwd = str(d, "pwd");
        u.dev = str(d, "meid");
        u.entered.add(u.dch);
        store.users.put(u.uid, u);
        return ok(order, obj("tip", ""));
    }

    /** tp "0": pwd = md5hex(mp + md5hex(password)); "1": the sms code; "3": the current token. An app older than
     * the released version (sver) is told to update (sup "1", the notes in dtl). */
    private JsonObject login(String order, JsonObject d) {
        Store.User u = store.byPhone(str(d, "mp"));
        String tp = str(d, "tp");
        String pwd = str(d, "pwd");
        if (u == null) {
            return fail(order, "10003");
        }
        boolean good;
        if (tp.equals("1")) {
            good = pwd.equals(store.pins.get(u.mp));
            if (!good) {
                return fail(order, "10002");
            }
            store.pins.remove(u.mp);
        } else if (tp.equals("3")) {
            good = u.token != null && pwd.equals(u.token);
        } else {
            good = pwd.equals(Store.md5(u.mp + u.pwd));
        }
        if (!good) {
            return fail(order, "10003");
        }
        if (!tp.equals("3")) {
            u.token = store.newToken();
        }
        u.dev = str(d, "dev");
        JsonObject info = store.loginJson(u, baseUrl());
        if (parseLong(str(d, "sver")) < store.releasedVersion) {
            info.addProperty("sup", "1");
            info.addProperty("dtl", store.releaseNotes);
        }
        return ok(order, info);
    }

    private JsonObject setting(Store.User u) {
        return obj("uid", u.uid, "isSrceenModel", "1".equals(u.turnOff), "canShareLocation", u.on,
                "open_name", u.isOpenName, "amt", u.amt, "name", u.name, "img", u.img, "freq", u.tm);
    }

    private JsonObject ifCanDirect(String order, JsonObject d) {
        String flag = !str(d, "uid").isEmpty() ? "1" : !str(d, "phone").isEmpty() ? "2" : "3";
        Store.User x = flag.equals("1") ? store.users.get(str(d, "uid"))
                : flag.equals("2") ? store.byPhone(str(d, "phone")) : store.find(str(d, "ccno"));
        if (x == null) {
            return fail(order, "5001");
        }
        if (!store.online.containsKey(x.uid)) {
            return fail(order, "15000");
        }
        if ("0".equals(x.isDirect)) {
            return fail(order, "15001");
        }
        return ok(order, obj("flag", flag, "uid", x.uid));
    }

    private JsonObject locations(String ch) {
        JsonArray pos = new JsonArray();
        JsonArray cls = new JsonArray();
        for (Store.User x : store.users.values()) {
            if (ch.equals(x.ch)) {
                (x.on ? pos : cls).add(store.userJson(x));
            }
        }
        return obj("posLst", pos, "clsLst", cls, "cnt", pos.size() + cls.size(), "ctm", System.currentTimeMillis());
    }

    /** tp "1" by uid, "2" by call sign, "3" by phone. */
    private JsonObject searchLocation(String order, JsonObject d) {
        Store.User x = store.find(str(d, "cnd"));
        if (x == null) {
            return fail(order, "5001");
        }
        if (!store.online.containsKey(x.uid)) {
            return fail(order, "5004");
        }
        if (!x.on) {
            return fail(order, "5003");
        }
        return ok(order, store.userJson(x));
    }

    private JsonObject fuzzySearch(String order, String cnd) {
        JsonArray list = new JsonArray();
        for (Store.User x : store.users.values()) {
            if (!cnd.isEmpty() && (x.ccno.contains(cnd) || x.name.contains(cnd))) {
                Store.Chan c = store.channels.get(x.ch);
                list.add(obj("type", 1, "chid", x.ch, "chname", c == null ? "" : c.name, "ccnumber", x.ccno,
                        "onlines", String.valueOf(store.onlineCount(x.ch))));
            }
        }
        return ok(order, obj("list1", list, "list2", new JsonArray(), "list3", new JsonArray()));
    }

    private boolean hasTicket(Store.User u, String liveId) {
        for (JsonElement e : store.seed.tickets) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "uid").equals(u.uid) && str(t, "live_id").equals(liveId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject tickets(String order, Store.User u, boolean used) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seed.tickets) {
            JsonObject t = e.getAsJsonObject();
            JsonObject live = store.liveById(str(t, "live_id"));
            if (str(t, "uid").equals(u.uid) && t.get("used").getAsBoolean() == used && live != null) {
                list.add(obj("live_id", str(live, "id"), "title", str(live, "title"), "amount", "1",
                        "guest_name", str(live, "guest_name"), "live_guest", str(live, "guest"),
                        "begin_time", str(live, "begin_time"), "end_time", str(live, "end_time"),
                        "price", str(live, "price")));
            }
        }
        return ok(order, obj("tickets", list, "userBuys", obj("level", u.lvl, "discount", "1")));
    }

    private JsonObject ticketInfo(String order, Store.User u, String liveId) {
        JsonObject live = store.liveById(liveId);
        if (live == null) {
            return fail(order, "2000");
        }
        return ok(order, obj("liveId", liveId, "poster", str(live, "title"), "posterImg", "",
                "begin_time", str(live, "begin_time"), "timelong", "60", "orignPrice", str(live, "orignPrice"),
                "discount", str(live, "discount"), "buyPrices", str(live, "price"), "liveimg", "",
                "stop_sale_time", str(live, "begin_time"), "isBuyBean", hasTicket(u, liveId),
                "liveGuest", guest(live)));
    }

    private static JsonObject guest(JsonObject live) {
        JsonObject g = new JsonObject();
        for (String k : new String[] {"guest_name", "guest_professional", "guest_unit", "guest_degree", "resume_key",
                "guest_resume", "title_key", "title", "guestAvatar"}) {
            g.addProperty(k, str(live, k));
        }
        g.addProperty("id", str(live, "guest"));
        return g;
    }

    private JsonObject liveInfo(String order, String ch) {
        JsonObject live = store.live(ch);
        if (live == null) {
            return ok(order, obj("lives", new JsonArray()));
        }
        String begin = str(live, "begin_time");
        JsonArray lives = new JsonArray();
        lives.add(obj("id", str(live, "id"), "title", str(live, "title"), "guestName", str(live, "guest_name"),
                "liveDate", begin.substring(0, 10), "liveTime", begin.substring(11, 16)));
        return ok(order, obj("liveGuest", guest(live), "lives", lives));
    }

    /** The public channels and the private groups (with sub-groups) the user belongs to. */
    private JsonArray[] channels(Store.User u) {
        JsonArray pub = new JsonArray();
        JsonArray own = new JsonArray();
        for (Store.Chan c : store.channels.values()) {
            if (c.id.length() < 5) {
                pub.add(store.channelJson(c, u));
            } else if (store.isMember(u, c) && !c.draft) {
                own.add(store.channelJson(c, u));
            }
        }
        return new JsonArray[] {pub, own};
    }

    private JsonObject channelUsers(String order, String ch) {
        Store.Chan c = store.channels.get(ch);
        if (c == null) {
            return fail(order, "4002");
        }
        JsonArray list = new JsonArray();
        for (Store.User x : store.users.values()) {
            if (ch.length() < 5 ? ch.equals(store.online.get(x.uid)) : store.isMember(x, c)) {
                list.add(store.userJson(x));
            }
        }
        return ok(order, obj("userList", list));
    }

    /** entity/CommonSome: the created group's number and password. */
    private JsonObject commonSome(Store.Chan c) {
        return obj("ch", c.id, "pwd", c.pwd, "lim", c.lim, "ctm", c.ctime);
    }

    /** Removes a group with its sub-groups; the other members get type 18 (dissolved) and the channel delete notice. */
    private void dissolve(Store.Chan c, Store.User actor) {
        List<Store.Chan> gone = new ArrayList<>();
        for (Store.Chan x : store.channels.values()) {
            if (x == c || c.id.equals(x.parent)) {
                gone.add(x);
            }
        }
        for (Store.Chan x : gone) {
            store.channels.remove(x.id);
        }
        JsonArray ids = new JsonArray();
        ids.add(obj("id", c.id));
        for (String m : c.members) {
            if (!m.equals(actor.uid)) {
                store.media.exitGroup(m, c.id, 0, m);
                store.media.info(m, 2, obj("act", 3, "data", ids).toString());
            }
        }
    }

    /** A group password no other group has: entering by password alone finds the group by it. */
    private String freePassword() {
        while (true) {
            String pwd = String.format("%04d", store.random.nextInt(10000));
            boolean taken = false;
            for (Store.Chan x : store.channels.values()) {
                taken |= pwd.equals(x.pwd);
            }
            if (!taken) {
                return pwd;
            }
        }
    }

    private JsonObject createGroup(String order, Store.User u, String parentId) {
        Store.Chan parent = parentId.isEmpty() ? null : store.channels.get(parentId);
        if (!parentId.isEmpty() && parent == null) {
            return fail(order, "4002");
        }
        for (Store.Chan c : store.channels.values()) {
            if (c.draft && c.ower.equals(u.uid) && Objects.equals(c.parent, parentId.isEmpty() ? null : parentId)) {
                return ok(order, commonSome(c));
            }
        }
        if (parent == null) {
            int owned = 0;
            for (Store.Chan c : store.channels.values()) {
                if (c.parent == null && c.id.length() >= 5 && c.ower.equals(u.uid) && !c.draft) {
                    owned++;
                }
            }
            if (owned >= Integer.parseInt(u.grp)) {
                return fail(order, "4003");
            }
        }
        Store.Chan c = new Store.Chan();
        // the app takes 10001-65534 for groups that may have sub-groups (PrivateChannelActivity)
        do {
            c.id = parent == null ? String.valueOf(10001 + store.random.nextInt(55534))
                    : parent.id + String.format("%02d", 1 + store.random.nextInt(99));
        } while (store.channels.containsKey(c.id));
        c.draft = true;
        c.parent = parent == null ? null : parent.id;
        c.name = "P" + u.ccno;
        c.ower = u.uid;
        c.pwd = parent == null ? freePassword() : parent.pwd;
        c.lim = u.mbr;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.ctime = iso.format(new Date());
        c.members.add(u.uid);
        if (parent != null) {
            c.members = new ArrayList<>(parent.members);
        }
        store.channels.put(c.id, c);
        u.entered.add(c.id);
        return ok(order, commonSome(c));
    }

    private JsonObject enter(String order, Store.User u, String ch, String pwd) {
        Store.Chan c = store.channels.get(ch);
        // enterGroup with the password only: the group that has it
        for (Store.Chan x : store.channels.values()) {
            if (ch.isEmpty() && !pwd.isEmpty() && x.parent == null && x.id.length() >= 5 && !x.draft
                    && pwd.equals(x.pwd)) {
                c = x;
            }
        }
        if (c == null) {
            return fail(order, "4002");
        }
        if (!store.isMember(u, c)) {
            if (pwd.isEmpty() || !pwd.equals(c.pwd)) {
                return fail(order, "500001");
            }
            if (c.members.size() >= Integer.parseInt(c.lim)) {
                return fail(order, "4006");
            }
            Store.Chan top = c.parent == null ? c : store.channels.get(c.parent);
            top.members.add(u.uid);
            if (top != c) {
                c.members.add(u.uid);
            }
        }
        u.entered.add(c.id);
        JsonObject info = store.channelJson(c, u);
        info.addProperty("type", c.id.length() < 5 ? "0" : "1");
        JsonArray infos = new JsonArray();
        infos.add(info);
        for (Store.Chan x : store.channels.values()) {
            if (c.id.equals(x.parent) && !x.draft) {
                JsonObject sub = store.channelJson(x, u);
                sub.addProperty("type", "1");
                infos.add(sub);
            }
        }
        return ok(order, obj("ch", c.id, "chInfos", infos));
    }

    private JsonObject records(String order, Store.User u, String ch, long before) {
        JsonArray list = new JsonArray();
        for (Store.Talk t : store.talks) {
            boolean mine = ch != null ? t.peer == null && ch.equals(t.ch)
                    : t.peer != null && (t.uid.equals(u.uid) || t.peer.equals(u.uid));
            if (mine && (before <= 0 || t.tm < before)) {
                Store.User s = store.users.get(t.uid);
                list.add(obj("id", t.id, "uid", t.uid, "ch", t.ch, "url", t.url, "len", t.len, "dur", t.dur,
                        "tm", t.tm, "openName", s == null ? "0" : s.isOpenName, "ccno", s == null ? "" : s.ccno,
                        "name", s == null ? "" : s.name, "avatar", s == null ? "" : s.img));
            }
        }
        return ok(order, obj("ctm", System.currentTimeMillis(), "recordList", list));
    }
}
