/*
 * Extends BaseView with one method that passes an implementing view a list of Goods.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.Goods;

import java.util.List;

public interface ConsumeView extends BaseView {
    void onRefreshData(List<Goods> goodsList);
}
