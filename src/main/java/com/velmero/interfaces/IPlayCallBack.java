/*
 * Reports the start, finish and failure of a playback.
 */
package com.velmero.interfaces;

public interface IPlayCallBack {
    void onStart();

    void onFinish();

    void onError(Exception e);
}
