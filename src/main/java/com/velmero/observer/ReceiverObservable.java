/*
 * Relays five receive events (messages, forwarded media, the finished recording, connect and
 * close) to the ReceiveObserver list inherited from android.database.Observable. Each method holds
 * that list's lock for the whole loop. registerObserver and unregisterObserver take the same lock,
 * so another thread cannot change the list during a dispatch. Observers run on the caller's thread
 * while the lock is held.
 */
package com.velmero.observer;

import android.database.Observable;

import com.velmero.httplib.entity.MediaEntity;
import com.velmero.httplib.entity.ResultEntity;

/**
 * Dispatches each callback to every registered ReceiveObserver, newest first.
 * registerObserver throws on a duplicate and unregisterObserver on an unknown observer.
 */
public class ReceiverObservable extends Observable<ReceiveObserver> {

    public void onReceiveMsgData(ResultEntity result) {
        synchronized (mObservers) {
            // Registration appends, so a backward loop reaches the newest observer first. An
            // observer that unregisters itself here only shifts entries already visited, so none
            // is skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReceiveMsgData(result);
            }
        }
    }

    public void onReceiveMediaData(int senderId, MediaEntity mediaEntity) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReceiveMediaData(senderId, mediaEntity);
            }
        }
    }

    public void onRecordFinish(byte[] encodeData, boolean timeOut) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRecordFinish(encodeData, timeOut);
            }
        }
    }

    public void onConnectSuccess() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onConnectSuccess();
            }
        }
    }

    public void onSocketClose() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onSocketClose();
            }
        }
    }
}
