package com.dorsavia.sevenword.router.need;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.dorsavia.sevenword.router.PageRouter;

import java.util.Map;

/**
 * A route built by PageRouter: the destination class and the extras for its Intent. An error
 * Postcard has no destination, so navigating it only reports onLost.
 */
public final class Postcard {

    private Class<?> destination;
    private Bundle mBundle;
    private String error;
    /**
     * No caller sets flags, an action, options or anims, so these keep the values PageRouter reads
     * as "none": -1 flags (NEW_TASK only for a non-Activity context), no action, no options.
     */
    private final int flags = -1;
    private final String action = null;
    private final Bundle optionsCompat = null;
    private final int enterAnim = -1;
    private final int exitAnim = -1;

    public Postcard(String error) {
        this.error = error;
        // Extras are never null, so the with* methods also work on an error Postcard.
        this.mBundle = new Bundle();
    }

    public Postcard(Class<?> destination, Bundle bundle) {
        this.destination = destination;
        // The given Bundle is used as is, so later with* calls also change the caller's Bundle.
        this.mBundle = bundle == null ? new Bundle() : bundle;
    }

    /**
     * Query pairs of the route arrive as strings.
     */
    public Postcard withMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Every value goes in as a String, so the target reads numbers too with getString,
                // for example "id" -> "5".
                mBundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    /**
     * Adds all values of the bundle to the extras already set.
     */
    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            // Keys already set are overwritten by the values in bundle.
            mBundle.putAll(bundle);
        }
        return this;
    }

    public void navigation(Context context) {
        // The short overloads pass -1 as requestCode and a null callback.
        navigation(context, -1, null);
    }

    public void navigation(Context context, int requestCode) {
        navigation(context, requestCode, null);
    }

    public void navigation(Context context, NavigationCallback callback) {
        navigation(context, -1, callback);
    }

    private void navigation(Context context, int requestCode, NavigationCallback callback) {
        PageRouter.getInstance().navigation(context, this, requestCode, callback);
    }

    public Class<?> getDestination() {
        return destination;
    }

    public Bundle getExtras() {
        return mBundle;
    }

    public int getFlag() {
        return flags;
    }

    public String getAction() {
        return action;
    }

    public Bundle getOptionsBundle() {
        return optionsCompat;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    @Override
    public String toString() {
        return "Postcard{destination=" + destination + ", error=" + error + ", extras=" + mBundle + "}";
    }
}
