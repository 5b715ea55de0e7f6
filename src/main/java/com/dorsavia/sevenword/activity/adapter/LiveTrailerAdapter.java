/*
 * Binds live-stream trailer entries into trailer_item rows showing title, guest name and start
 * time, with load-more paging. Rows are registered only under item type TYPE, so entries are
 * expected to report item type 0.
 */
package com.dorsavia.sevenword.activity.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.LiveChannelInfo;

import java.util.List;

public class LiveTrailerAdapter extends BaseMultiItemQuickAdapter<LiveChannelInfo.LivesBean, BaseViewHolder>
        implements LoadMoreModule {

    public static int TYPE = 0;

    public LiveTrailerAdapter(List<LiveChannelInfo.LivesBean> data) {
        super(data);
        addItemType(TYPE, R.layout.trailer_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LiveChannelInfo.LivesBean livesBean) {
        baseViewHolder.setText(R.id.mTvTitle,livesBean.getTitle());
        baseViewHolder.setText(R.id.mTvName,livesBean.getGuestName());
        // The start time is the date and the time joined by one space, e.g. date "D" and time "T"
        // give "D T".
        baseViewHolder.setText(R.id.mTvStartTime,livesBean.getLiveDate()+" "+livesBean.getLiveTime());
    }
}
