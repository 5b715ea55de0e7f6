/*
 * Callbacks for a channel-list screen. Each method delivers one kind of result: entity lists, tree
 * nodes for the node-based adapter, or single values.
 */
package com.dorsavia.sevenword.fragment.view;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;

import java.util.List;

/**
 * <pre>
 * desc   : 房间列表处理
 * </pre>
 */
public interface ChannelView extends BaseView {
    void onChannelListBack(List<Channel> list);

    void onSearchChannelBack(List<BaseNode> list);

    /**
     * Receives the call sign that was searched together with its status result.
     */
    void onSearchCallSignBack(String callSign, SearchUserStatusResult info);

    void onCreateChannelSuccess(CommonSome info);

    void onSearchChannelIdBack(String cid);

    void backGroupChannel(List<BaseNode> list);
}
