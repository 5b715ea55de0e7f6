/*
 * Extends BaseView with three methods that receive the results of three operations: updating a
 * channel, creating a channel, and searching a call sign.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;

public interface CreateChannelView extends BaseView {
    void onUpdateChannelSuccess(CommonNull result);
    void onCreateChannelSuccess(CommonSome info);
    /**
     * The search result arrives together with a separate who string.
     */
    void onSearchCallSignBack(String who, SearchUserStatusResult info);
}
