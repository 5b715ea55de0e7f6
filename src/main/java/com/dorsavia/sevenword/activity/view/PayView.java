/*
 * Extends BaseView with methods for GoodsPayInfo and for a payment outcome given as a flag plus
 * message.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.GoodsPayInfo;

public interface PayView extends BaseView {
    void onPayInfoBack(GoodsPayInfo info);
    void onPayResult(boolean success,String msg);
}
