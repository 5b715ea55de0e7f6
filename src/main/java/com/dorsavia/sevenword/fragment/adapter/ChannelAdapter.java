/*
 * Binds Channel items into a multi-type list with three registered layouts. Type 2 rows show a
 * group name and an icon chosen from the channel's picture name. Every other type shares one
 * binding that shows the channel number, name, online count and user number, highlights the
 * current channel and, when the control config enables live, sets a live badge through changeView.
 * The base adapter calls convert for each row it shows, and rows are recycled, so most views are
 * set on both sides of a condition. The load-more module is mixed in for paging.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.utils.NumberFormatUtils;

import java.util.List;

public class ChannelAdapter extends BaseMultiItemQuickAdapter<Channel, BaseViewHolder> implements LoadMoreModule {
    private String currentChannel;

    /**
     * Registers one layout per item type, and each Channel's own item type value picks the layout
     * its row inflates: 1 gets the private layout, 0 the public one and 2 the group one.
     */
    public ChannelAdapter(List<Channel> group) {
        super(group);
        addItemType(1, R.layout.item_channel_private);
        addItemType(0, R.layout.item_channel_public);
        addItemType(2, R.layout.item_channel_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel channel) {
        // Type 2 gets the group binding; types 0 and 1, and any other value, fall through to the
        // channel binding below.
        switch (helper.getItemViewType()){
            case 2:
                helper.setText(R.id.tv_channel_name, channel.getGroupName());
                // A null picture name removes the icon entirely. A non-null name first makes the
                // icon visible again, in case a recycled row had hidden it.
                if(channel.getpicname()!=null){
                    helper.setGone(R.id.group_icon, false);
                    String picName = channel.getpicname();
                    // Each known file name maps to a bundled drawable. Any other name makes the
                    // icon invisible, which keeps its space in the row, unlike the gone state used
                    // for null.
                    switch (picName){
                        case "channel_icon_group_fitness.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_fitness);
                            break;
                        case "channel_icon_group_carclub.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_carclub);
                            break;
                        case "channel_icon_group_sport.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_sport);
                            break;
                        case "channel_icon_group_cate.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_cate);
                            break;
                        case "channel_icon_group_travel.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_travel);
                            break;
                        case "channel_icon_group_star.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_star);
                            break;
                        case "channel_icon_group_law.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_law);
                            break;
                        case "channel_icon_group_education.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_education);
                            break;
                        case "channel_icon_group_house.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_house);
                            break;
                        case "channel_icon_group_car.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_car);
                            break;
                        case "channel_icon_group_financial.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_financial);
                            break;
                        case "channel_icon_group_my.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_my);
                            break;
                        case "channel_icon_group_interest.png":
                            helper.setImageResource(R.id.group_icon, R.drawable.channel_icon_group_interest);
                            break;
                        default:
                            helper.setVisible(R.id.group_icon, false);
                    }
                }else {
                    helper.setGone(R.id.group_icon, true);
                }
                break;
            default:
                // The current channel gets the top marker and the color_text_25 number color.
                // Others lose the marker and use color_text_8d. Both states are written every time
                // because the holder may last have shown a different channel.
                if (channel.isCurrent) {
                    helper.getView(R.id.iv_top).setVisibility(View.VISIBLE);
                    helper.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_25));
                } else {
                    helper.getView(R.id.iv_top).setVisibility(View.GONE);
                    helper.setTextColor(R.id.tv_channel_no, BaseApplication.getInstance().getResources().getColor(R.color.color_text_8d));
                }
                // isUser 1 shows the channel's cc number and 0 clears the field. Any other value
                // leaves whatever text the recycled row already held.
                if (channel.isUser == 1) {
                    helper.setText(R.id.tv_user_id, channel.getCcnumber());
                }else if(channel.isUser == 0){
                    helper.setText(R.id.tv_user_id, "");
                }
                // The live badge is only touched when the server config turns live on. Otherwise
                // iv_zhibo keeps whatever state the layout or the recycled row gave it.
                if (CtrlServerConfig.getInstance().live) {
                    if (channel.getLiveData() != null && !TextUtils.isEmpty(channel.getLiveData().getId())) {
                        // The live status is translated before calling changeView. Status 0
                        // becomes code 1 (green icon), 1 becomes code 2 (red icon) and 2 becomes
                        // code 0 (hidden). A status outside 0..2 calls nothing.
                        if (channel.getLiveData().getLive_status() == 0) {
                            changeView(1, helper);
                        } else if (channel.getLiveData().getLive_status() == 1) {
                            changeView(2, helper);
                        } else if (channel.getLiveData().getLive_status() == 2) {
                            changeView(0, helper);
                        }
                    } else {
                        // Missing live data, or live data with an empty id, counts as not live and
                        // hides the badge.
                        changeView(0, helper);
                    }
                }
                Log.i("test111",NumberFormatUtils.formatNum(channel.getPeoples(), false).toString());
                // The online count is formatted by NumberFormatUtils with its second flag false
                // before it is displayed.
                helper.setText(R.id.tv_channel_online, NumberFormatUtils.formatNum(channel.getPeoples(), false));
                helper.setText(R.id.tv_channel_no, channel.getId());
                helper.setText(R.id.tv_channel_name, channel.getName());
        }
    }

    /**
     * Sets the live badge on iv_zhibo from a code rather than a raw live status. Code 1 shows the
     * green icon, 2 shows the red icon, and any value other than 0, 1 or 2 changes nothing.
     */
    public void changeView(int value, BaseViewHolder holder) {
        if (value == 0) {
            //空白
            holder.setGone(R.id.iv_zhibo, true);
        } else if (value == 1) {
            holder.setGone(R.id.iv_zhibo, false);
            holder.setImageResource(R.id.iv_zhibo, R.drawable.icon_zhibo_green);
        } else if (value == 2) {
            holder.setGone(R.id.iv_zhibo, false);
            holder.setImageResource(R.id.iv_zhibo, R.drawable.icon_zhibo_red);
        }
    }
}
