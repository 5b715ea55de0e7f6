/*
 * Multi-type adapter over live channel entries that registers no item types and binds nothing in
 * convert; LIVE_TYPE is a static int shared by all instances and any caller.
 */
package com.dorsavia.sevenword.fragment.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.entity.LiveChannelInfo;

import java.util.List;

public class LiveChannelAdapter extends BaseMultiItemQuickAdapter<LiveChannelInfo.LivesBean, BaseViewHolder> {
    public static int LIVE_TYPE;

    public LiveChannelAdapter(List<LiveChannelInfo.LivesBean> data) {
        super(data);
    }


    @Override
    protected void convert(BaseViewHolder holder, LiveChannelInfo.LivesBean bean) {
    }

}
