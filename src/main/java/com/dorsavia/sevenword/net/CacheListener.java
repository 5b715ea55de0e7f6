/*
 * Generic two-method callback: success receives an int type plus a result, failure receives
 * nothing.
 */
package com.dorsavia.sevenword.net;

public interface CacheListener<E> {

    void onSuccess(int type, E result);

    void onFailed();
}
