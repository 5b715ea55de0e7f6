/*
 * Draws view type 2 rows in the channel tree with the private space layout, showing the user
 * number, online count and name and marking the current channel. The channel number is written as
 * a SpannableString so that two of its characters get their own color. Tapping toggles expansion
 * the same way as ChannelProvider.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.utils.NumberFormatUtils;

public class ChidChannelProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_private_space;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        Channel channel = (Channel) data;
        // isUser 1 shows the cc number and 0 clears it; any other value leaves the recycled text
        // in place.
        if (channel.isUser == 1) {
            holder.setText(R.id.tv_user_id, channel.getCcnumber());
        }else if(channel.isUser == 0){
            holder.setText(R.id.tv_user_id, "");
        }
        holder.setText(R.id.tv_channel_online, NumberFormatUtils.formatNum(channel.getPeoples(), false));
        holder.setText(R.id.tv_channel_name, channel.getName());
        // The number first gets a base color from setTextColor. It is then replaced by a
        // SpannableString whose span recolors the characters at indices 6 and 7, so for an id such
        // as 12345678 only 78 takes the span color. The id needs at least 8 characters or setSpan
        // throws IndexOutOfBoundsException.
        if(channel.isCurrent){
            holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_25));
            SpannableString spannableStr = new SpannableString(channel.getId());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan
                    (getContext().getResources().getColor(R.color.color_text_25));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at its
            // edges. For the current row the span color equals the base color, so the number looks
            // uniform.
            spannableStr.setSpan(foregroundColorSpan, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)holder.getView(R.id.tv_channel_no)).setText(spannableStr);
        }else{
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_8d));

            // Non-current rows use color_text_8d for the number and color_text_2b for the same two
            // characters, so those digits stand out.
            SpannableString spannableStr = new SpannableString(channel.getId());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan
                    (getContext().getResources().getColor(R.color.color_text_2b));
            spannableStr.setSpan(foregroundColorSpan, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)holder.getView(R.id.tv_channel_no)).setText(spannableStr);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        Channel channel = (Channel) data;
        // Same toggle as ChannelProvider: collapse when expanded, otherwise expand this row and
        // collapse the others.
        if (channel.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expandAndCollapseOther(position);
        }
    }

}
