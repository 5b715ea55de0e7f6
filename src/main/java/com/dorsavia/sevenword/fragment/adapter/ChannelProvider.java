/*
 * Draws a channel row of view type 3 in a node tree, using the private-channel layout, with the
 * same current marker, user number, online count, number and name as ChannelAdapter. Tapping the
 * row toggles its expansion.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.utils.NumberFormatUtils;

public class ChannelProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_private;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        // The cast assumes only Channel nodes are routed to this provider; any other node would
        // throw ClassCastException.
        Channel channel = (Channel) data;
        if (channel.isCurrent) {
            holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_25));
        } else {
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_8d));
        }
        // isUser 1 shows the cc number and 0 clears it; other values keep the recycled text.
        if (channel.isUser == 1) {
            holder.setText(R.id.tv_user_id, channel.getCcnumber());
        }else if(channel.isUser == 0){
            holder.setText(R.id.tv_user_id, "");
        }
        holder.setText(R.id.tv_channel_online, NumberFormatUtils.formatNum(channel.getPeoples(), false));
        holder.setText(R.id.tv_channel_no, channel.getId());
        holder.setText(R.id.tv_channel_name, channel.getName());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        Channel channel = (Channel) data;
        // An expanded row collapses. A collapsed one expands and collapses every other row, so
        // opening one group closes the rest.
        if (channel.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expandAndCollapseOther(position);
        }
    }
}
