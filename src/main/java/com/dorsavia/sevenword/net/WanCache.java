package com.dorsavia.sevenword.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.net.okrx.SimpleListener;

/**
 * Keyed cache of server data stored as JSON, in memory and on disk. Calls run on the caller's
 * thread and answer before they return.
 */
public class WanCache {
    /**
     * Type passed to CacheListener.onSuccess: where the value was found.
     */
    public static final int TYPE_MEMORY = 1;
    public static final int TYPE_DISK = 2;
    private static final String NAME = "WanCache";

    private static WanCache sInstance;
    private final CacheMemoryUtils mMemory;
    private final CacheDiskUtils mDisk;

    public static class CacheKey {
        public static String CHANNEL_USER_LIST(String channelId) {
            return "channel_user_list_" + channelId;
        }
    }

    private WanCache() {
        // Memory holds at most 64 entries; an entry dropped from memory is still read back from
        // disk.
        mMemory = CacheMemoryUtils.getInstance(NAME, 64);
        mDisk = CacheDiskUtils.getInstance(NAME);
    }

    public static synchronized void init() {
        if (sInstance == null) {
            sInstance = new WanCache();
        }
    }

    public static WanCache getInstance() {
        if (sInstance == null) {
            init();
        }
        return sInstance;
    }

    /**
     * onSuccess with the cached value (memory first, then disk), or onFailed when nothing usable
     * is stored under key.
     */
    public <T> void getBean(String key, Class<T> clazz, CacheListener<T> listener) {
        int type = TYPE_MEMORY;
        String json = mMemory.get(key);
        if (json == null) {
            type = TYPE_DISK;
            // On a disk hit the JSON is copied into memory so later reads skip the disk, but this
            // call still reports TYPE_DISK.
            json = mDisk.getString(key);
            if (json != null) {
                mMemory.put(key, json);
            }
        }
        T bean = null;
        // Empty JSON and JSON Gson cannot parse both end in onFailed, the same as a miss, so the
        // listener always gets exactly one callback.
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = GsonUtils.fromJson(json, clazz);
            } catch (RuntimeException e) {
                LogUtils.e(e);
            }
        }
        if (bean == null) {
            listener.onFailed();
        } else {
            listener.onSuccess(type, bean);
        }
    }

    public void save(String key, Object obj) {
        // A null is not stored, so an older value under key stays; only remove clears it.
        if (obj == null) {
            return;
        }
        String json = GsonUtils.toJson(obj);
        mMemory.put(key, json);
        mDisk.put(key, json);
    }

    public void remove(String key, SimpleListener listener) {
        // Both layers are cleared before the listener runs, so a getBean from the listener already
        // misses.
        mMemory.remove(key);
        mDisk.remove(key);
        if (listener != null) {
            listener.onResult();
        }
    }

    /**
     * Whether both serialise to the same JSON.
     */
    public boolean isSame(Object a, Object b) {
        // Two nulls count as the same; one null never matches a non-null value.
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(GsonUtils.toJson(a), GsonUtils.toJson(b));
    }
}
