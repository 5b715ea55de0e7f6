/*
 * Extends BaseView with a single method that delivers a list of DirectEntity records from the db
 * package.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.DirectEntity;

import java.util.List;

public interface DirectRecordView extends BaseView {

    void onRecordBack(List<DirectEntity> infoIdLists);
}
