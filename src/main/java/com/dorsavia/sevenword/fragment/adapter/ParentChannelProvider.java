/*
 * Draws a parent channel row for the node adapter, as view type 1 with the item_channel_private
 * layout. A full bind sets the current-channel marker, expand icon visibility, owner number,
 * online count, id, name and folder icon. A partial bind that carries PrivateAdapter's
 * expand/collapse payload only redraws the folder icon.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.utils.NumberFormatUtils;

import java.util.List;

//频道父节点
public class ParentChannelProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Matches the value PrivateAdapter.getItemType returns for short-id channels that have
        // children.
        return 1;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_channel_private;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        Channel entity = (Channel) data;
        // The current channel shows the top marker and colors its number with color_text_25;
        // others hide the marker and use color_text_8d.
        if (entity.isCurrent) {
            helper.getView(R.id.iv_top).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_25));
        } else {
            helper.getView(R.id.iv_top).setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_8d));
        }
        // The expand icon shows whenever a child list exists, even an empty one.
        if(entity.getChidList() != null){
            helper.setGone(R.id.iv_channel_expan, false);
        }else{
            helper.setGone(R.id.iv_channel_expan, true);
        }

        // isUser 1 shows the ccnumber and 0 clears it; any other value leaves the text as it was.
        if(entity.isUser == 1) {
            helper.setText(R.id.tv_user_id, entity.getCcnumber());
        }else if(entity.isUser == 0){
            helper.setText(R.id.tv_user_id, "");
        }
        helper.setText(R.id.tv_channel_online, NumberFormatUtils.formatNum(entity.getPeoples(), false));
        helper.setText(R.id.tv_channel_no, entity.getId());
        helper.setText(R.id.tv_channel_name, entity.getName());

        setArrowSpin(helper, data, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        // Payloads other than the expand/collapse integer are ignored, so such updates change
        // nothing.
        for (Object payload : payloads) {
            if (payload instanceof Integer && (int) payload == PrivateAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, data, true);
            }
        }
    }

    private void setArrowSpin(BaseViewHolder helper, BaseNode data, boolean isAnimate) {
        Channel entity = (Channel) data;
        ImageView imageView = (ImageView) helper.getView(R.id.iv_channel_expan);
        // The open or closed folder icon follows the node's expanded state.
        if (entity.isExpanded()) {
                imageView.setImageResource(R.drawable.mychannelicon_folder_on);
        } else {
                imageView.setImageResource(R.drawable.mychannelicon_folder_off);

        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
