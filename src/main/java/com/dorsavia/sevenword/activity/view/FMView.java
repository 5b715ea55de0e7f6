/*
 * Extends BaseView with one method that delivers a list of Channel entities to an implementing
 * view.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.Channel;

import java.util.List;

public interface FMView extends BaseView {
    void onGetChannelList(List<Channel> list);
}
