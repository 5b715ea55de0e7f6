/*
 * Extends BaseView with six methods covering a channel's user list, deleting users, channel
 * updates, channel details, exiting and entering.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;

import java.util.List;

public interface PrivateChannelView extends BaseView {
    void onChannelUserBack(List<ChannelUserList.ChannelUser> info);
    void onDeleteChannelUserSuccess(CommonSome commonSome);
    void onUpdateChannelSuccess(CommonNull result);
    void onChannelInfoBack(Channel channel);
    /**
     * Exit details arrive as three strings, and callSignList is a single String rather than a
     * List.
     */
    void onExitChannel(String type,String callSignList,String channelId);
    void enterSuccess(String result);
}
