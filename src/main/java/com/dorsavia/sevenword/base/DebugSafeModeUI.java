/*
 * Counts started activities through Application lifecycle callbacks. Starts add one and stops
 * subtract one, so activityState is 0 when no activity is in the foreground.
 */
package com.dorsavia.sevenword.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the app is in the foreground: activityState is the number of started
 * activities, 0 when none is in the foreground.
 */
public class DebugSafeModeUI {
    public static int activityState = 0;

    /**
     * Registers a new callback on every call, so calling it twice would count each start and stop
     * twice.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only start and stop change the count; the other callbacks are empty.
                activityState++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Keeps the count from going below 0 when a stop arrives without a counted start,
                // for example for an activity started before init ran.
                if (activityState > 0) {
                    activityState--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
