package com.dorsavia.sevenword.jobs.pay;

import com.dorsavia.sevenword.Jobs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

/** What the pay tests read or change in the stand-in servers' store, whose members are package-private. */
final class PayJobs {
    private PayJobs() {
    }

    /** The last order the pay server created. */
    static JsonObject lastOrder() {
        JsonArray orders = (JsonArray) field(Jobs.servers().store, "orders");
        synchronized (Jobs.servers().store) {
            return orders.size() == 0 ? null : orders.get(orders.size() - 1).getAsJsonObject();
        }
    }

    static int orderCount() {
        return ((JsonArray) field(Jobs.servers().store, "orders")).size();
    }

    /** Sets a user's balance (fen), as the real pay server does once a payment is made. */
    static void setBalance(String uid, long fen) {
        Object user = ((Map<?, ?>) field(Jobs.servers().store, "users")).get(uid);
        try {
            Field amt = user.getClass().getDeclaredField("amt");
            amt.setAccessible(true);
            amt.setLong(user, fen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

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
