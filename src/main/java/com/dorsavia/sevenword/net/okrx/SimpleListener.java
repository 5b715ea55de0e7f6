/*
 * Callback with a single no-argument onResult, for signalling an event without passing any data.
 */
package com.dorsavia.sevenword.net.okrx;

public interface SimpleListener {

    void onResult();

}
