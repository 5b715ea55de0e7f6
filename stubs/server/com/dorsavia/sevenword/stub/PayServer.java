/* Stand-in for the app's pay server (payServer in net/CtrlServerConfig): creates recharge, product and live-ticket
 * orders and hands back the WeChat / Alipay order data. Nothing here ever marks an order paid. */
package com.dorsavia.sevenword.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static com.dorsavia.sevenword.stub.ControlServer.fail;
import static com.dorsavia.sevenword.stub.ControlServer.obj;
import static com.dorsavia.sevenword.stub.ControlServer.ok;
import static com.dorsavia.sevenword.stub.ControlServer.str;

public class PayServer implements HttpHandler {

    final Store store;
    final HttpServer http;

    PayServer(Store store) throws IOException {
        this.store = store;
        http = ControlServer.start(this);
    }

    int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            JsonObject req = ControlServer.readJson(ex);
            String order = str(req, "order");
            JsonObject data = req.has("data") && req.get("data").isJsonObject()
                    ? req.getAsJsonObject("data") : new JsonObject();
            JsonObject reply;
            synchronized (store) {
                String token = str(req, "token");
                if (!token.isEmpty() && store.byToken(token) == null) {
                    reply = fail(order, "10005");
                } else {
                    reply = api(ex.getRequestURI().getPath().substring(1), order, data);
                }
            }
            ControlServer.sendJson(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            ControlServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JsonObject api(String path, String order, JsonObject d) {
        Store.User u = store.users.get(str(d, "uid"));
        if (u == null) {
            return fail(order, "5001");
        }
        switch (path) {
            case "api/pay/orderCharge":
                return order(order, u, "charge", "", str(d, "amount"), str(d, "pay"));
            case "api/pay/orderItem":
                for (JsonElement e : store.seed.products) {
                    if (str(e.getAsJsonObject(), "id").equals(str(d, "itemId"))) {
                        return order(order, u, "item", str(d, "itemId"), str(e.getAsJsonObject(), "pr"), str(d, "pay"));
                    }
                }
                return fail(order, "2000");
            case "api/pay/orderLive":
                if (store.liveById(str(d, "itemId")) == null) {
                    return fail(order, "2000");
                }
                return order(order, u, "live", str(d, "itemId"), str(d, "price"), str(d, "pay"));
            case "api/pay/getUserPayRecords":
                return ok(order, records(store.seed.payRecords, u, d));
            case "api/pay/getUserConsumeRecords":
                return ok(order, records(store.seed.consumeRecords, u, d));
            default:
                return fail(order, "300");
        }
    }

    /** pay "0" = WeChat, "1" = Alipay (PayPresenter). */
    private JsonObject order(String order, Store.User u, String kind, String itemId, String amount, String pay) {
        String id = String.valueOf(System.currentTimeMillis()) + store.orders.size();
        String nonce = Store.md5(id).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        store.orders.add(obj("orderId", id, "uid", u.uid, "kind", kind, "itemId", itemId, "amount", amount,
                "pay", pay, "paid", false));
        JsonObject wx = obj("partnerid", "stub-partner", "prepayid", "wx" + id, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp);
        // An unkeyed MD5 over three fields, unlike WeChat Pay, whose sign covers every request
        // field plus the merchant key.
        wx.addProperty("sign", Store.md5("prepayid=wx" + id + "&noncestr=" + nonce + "&timestamp=" + timestamp));
        // Unlike Alipay's order strings, this has no app_id, method or biz_content and no RSA
        // signature.
        String ali = "out_trade_no=" + id + "&total_amount=" + amount + "&subject=" + kind;
        JsonObject o = obj("payType", pay, "wxinfo", wx,
                "aliInfo", obj("data", ali + "&sign=" + Store.md5(ali)));
        return ok(order, o);
    }

    private static JsonObject records(JsonArray all, Store.User u, JsonObject d) {
        int offset = d.has("offset") ? d.get("offset").getAsInt() : 0;
        int rows = d.has("rows") ? d.get("rows").getAsInt() : 10;
        JsonArray mine = new JsonArray();
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "uid").equals(u.uid)) {
                mine.add(e);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < mine.size() && i < offset + rows; i++) {
            page.add(mine.get(i));
        }
        return obj("lst", page);
    }
}
