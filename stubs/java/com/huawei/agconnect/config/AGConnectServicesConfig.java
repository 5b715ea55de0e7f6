/* Stand-in for AppGallery Connect's AGConnectServicesConfig (com.huawei.agconnect.config), which no registry serves: only the members this app calls. */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads assets/agconnect-services.json; a path like "client/app_id" walks its nested objects. */
public class AGConnectServicesConfig {

    private final JSONObject json;

    private AGConnectServicesConfig(JSONObject json) {
        this.json = json;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // no config file: every value is null
        }
        return new AGConnectServicesConfig(json);
    }

    /** The value at the path, or null when the file or the key is missing. */
    public String getString(String path) {
        JSONObject node = json;
        String[] keys = path.split("/");
        for (int i = 0; node != null && i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
        }
        if (node == null || !node.has(keys[keys.length - 1])) return null;
        return node.optString(keys[keys.length - 1], null);
    }
}
