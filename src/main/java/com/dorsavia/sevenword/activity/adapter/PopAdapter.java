/*
 * Shows a popup list of LocalBean rows, using volume_head for type 0 and item_share_pop for type
 * 1, and sets each row's title from its name.
 */
package com.dorsavia.sevenword.activity.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.request.LocalBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PopAdapter extends BaseMultiItemQuickAdapter<LocalBean, BaseViewHolder> {
    public PopAdapter(List<LocalBean> data) {
        super(data);
        addItemType(0, R.layout.volume_head);
        addItemType(1, R.layout.item_share_pop);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, LocalBean localBean) {
        baseViewHolder.setText(R.id.mTitleTxt, localBean.getName());
        // The divider is hidden only on the last row, found by comparing the adapter position with
        // the data size.
        baseViewHolder.setGone(R.id.mDivider, baseViewHolder.getAdapterPosition() == getData().size() - 1);
    }
}
