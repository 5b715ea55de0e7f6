/*
 * Event value for push messages: a type code from the ACTION_ constants, with an optional token,
 * intent URI, Android Bundle and a PushInfo parsed from JSON. setData is the only way pushInfo
 * gets filled, and getData returns that parsed object rather than the raw string. All setters
 * return the instance, so an event can be built in one chain.
 */
package com.dorsavia.sevenword.entity.event;

import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

public class PushAction {
    /**
     * Defaults to 0, which equals ACTION_GET_TOKEN, so an event with no setType call reads as that
     * action.
     */
    private int type;
    private String token;
    private String intentUri;
    private PushInfo pushInfo;
    public static final int ACTION_GET_TOKEN = 0;
    public static final int ACTION_UPDATE_TOKEN = 1;
    /**
     * 通过本地Notify打开Activity
     */
    public static final int ACTION_OPEN_ACTIVITY = 2;
    /**
     * 更新信息
     */
    public static final int ACTION_UPDATE_INFO = 3;
    public static final int ACTION_SHOW_NOTIFY = 4;
    private Bundle bundle;

    public int getType() {
        return type;
    }

    public PushAction setType(int type) {
        this.type = type;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PushAction setToken(String token) {
        this.token = token;
        return this;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public PushAction setIntentUri(String intentUri) {
        this.intentUri = intentUri;
        return this;
    }

    /**
     * Parses the JSON with a new Gson instance, matching keys to PushInfo field names. For
     * example, {"title":"a","infoId":"9"} gives title "a", infoId "9" and null for the other
     * fields. If parsing throws, the exception is logged and pushInfo keeps its previous value,
     * which may still be null.
     */
    public PushAction setData(String data) {
        try {
            pushInfo = new Gson().fromJson(data, PushInfo.class);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return this;
    }

    public PushInfo getData() {
        return pushInfo;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public PushAction setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * Plain holder filled by Gson in setData. Its private field names are the JSON keys it reads,
     * so renaming a field changes which key gets mapped.
     */
    public static class PushInfo {
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public String getWhen() {
            return when;
        }
        public void setWhen(String when) {
            this.when = when;
        }
        public String getAction() {
            return action;
        }
        public void setAction(String action) {
            this.action = action;
        }
        public String getInfoId() {
            return infoId;
        }
        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }
        private String title;
        private String content;
        private String when;
        private String action;
        private String infoId;
    }
}
