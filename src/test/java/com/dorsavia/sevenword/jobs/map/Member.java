/*
 * Plays a second member against the local stub servers. The constructor logs in over HTTP to get a
 * token, then opens a socket to the media port and sends one logon frame built from that token.
 * The socket stays open until close is called. report, stopSharing and find reuse the token and
 * channel for HTTP calls that all go through post and send. Each call opens its own connection to
 * the control port and returns the parsed JSON reply.
 */
package com.dorsavia.sevenword.jobs.map;

import com.dorsavia.sevenword.stub.Servers;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Another member's phone: it logs in, joins the given channel on the media server and reports its position there. */
final class Member {
    final String uid;
    private final String channel;
    private final String token;
    private final Socket socket;

    Member(String phone, String uid, String channel) throws IOException {
        this.uid = uid;
        this.channel = channel;
        JsonObject login = new JsonObject();
        login.addProperty("mp", phone);
        // The password sent is the MD5 of the phone number joined to the MD5 of "123456", hashed
        // the same way for every member.
        login.addProperty("pwd", CommonUtils.password2Md5(phone + CommonUtils.password2Md5("123456")));
        login.addProperty("tp", "0");
        login.addProperty("dev", "other-" + uid);
        // The token is read from data.token in the login reply and is needed by every later
        // request and by the logon frame.
        token = post("api/user/login", "login", null, login).getAsJsonObject("data").get("token").getAsString();
        // logon frame (type 1): i32 uid, i32 channel, 36 B token, 36 B device, u8 device type, 9 B call sign
        ByteBuffer body = ByteBuffer.allocate(90).order(ByteOrder.LITTLE_ENDIAN);
        // The token fills the bytes after the two ints. The rest of the 90-byte body stays zero,
        // so any part of the layout not written is sent as zeros.
        body.putInt(Integer.parseInt(uid)).putInt(Integer.parseInt(channel)).put(token.getBytes(StandardCharsets.UTF_8));
        ByteBuffer f = ByteBuffer.allocate(body.capacity() + 11).order(ByteOrder.LITTLE_ENDIAN);
        // Header is a 2-byte total length (101), 2-byte type 1, a zero int and two zero bytes: 10
        // bytes. With the 90-byte body that makes 100, leaving the last byte for the check byte.
        f.putShort((short) f.capacity()).putShort((short) 1).putInt(0).put((byte) 0).put((byte) 0).put(body.array());
        byte[] frame = f.array();
        int s = 0;
        // Every byte but the last is added into s, each step masked to 0..255, so s is a one-byte
        // running total.
        for (int i = 0; i < frame.length - 1; i++) {
            s += frame[i];
            s = (s > 255 ? -s : s) & 0xFF;
        }
        frame[frame.length - 1] = (byte) s;
        socket = new Socket("127.0.0.1", Servers.start().mediaPort);
        socket.getOutputStream().write(frame);
        // Waits for one read of up to 17 reply bytes before the member reports anything.
        socket.getInputStream().read(new byte[17]);
    }

    /** uploadLocation as the app sends it: sharing on, period 10 s, at 2.5 m/s heading ang, on longitude 116.41. */
    void report(String lat, String ang) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("ch", channel);
        d.addProperty("lat", lat);
        d.addProperty("lng", "116.41");
        d.addProperty("sw", "1");
        d.addProperty("mti", "10000");
        d.addProperty("sp", "2.5");
        d.addProperty("ang", ang);
        d.addProperty("addr", "Beijing#Dongcheng#Wangfujing#Mall");
        post("api/location/uploadLocation", "uploadLocation", token, d);
    }

    /** "open my location" switched off on this member's map (switchPos). */
    void stopSharing() {
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("isopen", "0");
        post("api/user/switchPos", "switchPos", token, d);
    }

    /** searchLocationInfo by call sign, as this member's app would send it. */
    JsonObject find(String callSign) {
        JsonObject d = new JsonObject();
        d.addProperty("tp", "2");
        d.addProperty("ch", channel);
        d.addProperty("cnd", callSign);
        return post("api/location/searchLocationInfo", "searchLocationInfo", token, d);
    }

    void close() throws IOException {
        socket.close();
    }

    private static JsonObject post(String path, String order, String token, JsonObject data) {
        try {
            // The IOException is wrapped so callers, such as the polling lambda that calls find,
            // need not declare it.
            return send(path, order, token, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject send(String path, String order, String token, JsonObject data) throws IOException {
        JsonObject req = new JsonObject();
        req.addProperty("order", order);
        // For login the token is null, which Gson stores as a JSON null in the request.
        req.addProperty("token", token);
        req.add("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Servers.start().controlPort + "/" + path)
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so only a successful
        // reply is parsed.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
