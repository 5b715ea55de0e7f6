/*
 * Supplies an activity token getter that always returns null.
 */
package com.dorsavia.sevenword.base;

import android.os.IBinder;

public class ClientTransaction {
    public IBinder getActivityToken() {
        return null;
    }
}
