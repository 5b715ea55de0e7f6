/*
 * Contract for handlers that receive an Android Message and act on it in dealMessage.
 */
package com.dorsavia.sevenword.common.impl;

import android.os.Message;

public interface IUnifyMsgDealer {

    void dealMessage(Message msg);
}
