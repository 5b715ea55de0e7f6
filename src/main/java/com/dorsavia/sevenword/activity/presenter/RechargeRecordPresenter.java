/*
 * Binds a RechargeRecordView to the base presenter and adds no behaviour of its own.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.RechargeRecordView;
import com.dorsavia.sevenword.base.BasePresenter;

public class RechargeRecordPresenter extends BasePresenter<RechargeRecordView> {
}
