/*
 * Extends BaseView with an argument-less onResult and a payment outcome given as a flag plus
 * message.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;

public interface RechargeView extends BaseView {
    void onResult();

    void onPayResult(boolean success,String msg);
}
