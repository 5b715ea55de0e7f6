/*
 * Callback contract through which a pay-record screen receives a loaded list of records, or an
 * error message.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.PayRecord;

import java.util.List;

public interface PayRecordView extends BaseView {
    void onRefreshData(List<PayRecord> ds);
    void onError(String msg);
}
