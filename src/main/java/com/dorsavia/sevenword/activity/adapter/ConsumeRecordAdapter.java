/*
 * Binds each ConsumeRecord to one item_consume_record row: convert copies the record's time,
 * content and amount into the matching text views, and BaseQuickAdapter does the inflating and
 * view recycling.
 */
package com.dorsavia.sevenword.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.ConsumeRecord;

public class ConsumeRecordAdapter extends BaseQuickAdapter<ConsumeRecord, BaseViewHolder> implements LoadMoreModule {
    public ConsumeRecordAdapter() {
        super(R.layout.item_consume_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsumeRecord o) {
        holder.setText(R.id.tv_time, o.getTime());
        holder.setText(R.id.tv_content, o.getContent());
        holder.setText(R.id.tv_amount, o.getAmount());
    }


}
