/*
 * Two-way callback: onSuccess gets the value, onError gets the Throwable that ended the request.
 */
package com.dorsavia.sevenword.net;

public interface RequestCallback<T> {

    void onSuccess(T t);

    void onError(Throwable t);
}
