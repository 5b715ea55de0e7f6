/*
 * Extends BaseView with methods for ticket data and an IsBuyBean result, plus a separate method,
 * noPiao, that receives a CtrlError.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.IsBuyBean;
import com.dorsavia.sevenword.entity.TicketInfo;
import com.dorsavia.sevenword.net.base.CtrlError;

public interface PayTicketView extends BaseView {
    void onPayTicketDataBack(TicketInfo info);

    void onIsBuyLiveBack(IsBuyBean bean);
    void noPiao(CtrlError error);
}
