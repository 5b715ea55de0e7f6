/*
 * Binds each PayRecord to one item_pay_record row: convert copies the record's time, amount and
 * channel into the matching text views, and BaseQuickAdapter does the inflating and view
 * recycling.
 */
package com.dorsavia.sevenword.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.PayRecord;

public class PayRecordAdapter extends BaseQuickAdapter<PayRecord, BaseViewHolder> implements LoadMoreModule {
    public PayRecordAdapter() {
        super(R.layout.item_pay_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayRecord o) {
        holder.setText(R.id.tv_time, o.getTime());
        holder.setText(R.id.tv_amount, o.getAmount());
        holder.setText(R.id.tv_pay_channel, o.getChannel());
    }

}
