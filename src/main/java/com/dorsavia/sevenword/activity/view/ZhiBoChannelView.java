/*
 * Extends BaseView with one method that passes a LiveChannelInfo to an implementing view.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.LiveChannelInfo;

public interface ZhiBoChannelView extends BaseView {
    void onLiveChannelInfoBack(LiveChannelInfo info);

}
