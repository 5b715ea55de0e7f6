/*
 * Callback contract through which a consume-record screen receives a loaded list with a total, or
 * an error message.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.ConsumeRecord;

import java.util.List;

public interface ConsumeRecordView extends BaseView {
    void onRefreshData(List<ConsumeRecord> ds, int consumeTotal);
    void onError(String msg);
}
