/*
 * Extends BaseView, and its one method takes a ChannelEntity from the db package rather than the
 * Channel entity.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.ChannelEntity;

public interface PublicChannelView extends BaseView {
    void onChannelInfoBack(ChannelEntity channel);

}
