/*
 * Lifecycle callback: start, then success or failure tagged by an int, then finish.
 */
package com.dorsavia.sevenword.net;

public interface RequestListener<E> {

    void onStart();

    void onSuccess(int tag, E result);

    void onFailed(int tag, String error);

    void onFinish();

}
