/*
 * Extends BaseView with a method for WalletBean data and an argument-less noNetWork method.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.WalletBean;

public interface WalletView extends BaseView {

    void onWalletBack(WalletBean info);
    void noNetWork();

}
