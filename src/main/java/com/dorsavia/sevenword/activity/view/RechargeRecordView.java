/*
 * Adds no methods, so an implementer needs only BaseView's members.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;

public interface RechargeRecordView extends BaseView {
}
