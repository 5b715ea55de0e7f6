/*
 * Callback contract that delivers a typed result to onDataBack, with separate success and
 * error-message signals.
 */
package com.dorsavia.sevenword.db.impl;

public interface ITransmissionListener<T> {
    void onDataBack(T t);

    void onSuccess();

    void onError(String msg);
}
