/*
 * Shows payment methods as a single-choice list. Tapping a row moves the checked flag from
 * lastPosition to the tapped index and refreshes every row, and convert styles each label as
 * selected or not from that flag. Rows reuse the recharge amount layout under item type 0.
 */
package com.dorsavia.sevenword.activity.adapter;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.dorsavia.sevenword.view.CustomEditTextBottomPopup;

import java.util.List;

/**
 * 选择支付方式
 */

public class MeansAdapter extends BaseMultiItemQuickAdapter<RechargeActivity.Means, BaseViewHolder> {

    /**
     * Index of the checked row; it starts at 0, so the first tap on another row unchecks row 0.
     */
    int lastPosition = 0;
    private CustomEditTextBottomPopup customEditTextBottomPopup;

    public MeansAdapter(List<RechargeActivity.Means> data) {
        super(data);
        addItemType(0, R.layout.item_jine_no_custom);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view,
                                    int position) {
                LogUtils.d("onItemChildClickaa", position, lastPosition, view.getId());
                // Tapping the row that is already checked changes no flags but still refreshes the
                // list.
                if (lastPosition != position) {
                    getData().get(lastPosition).setChecked(false);
                    getData().get(position).setChecked(true);
                }
                notifyDataSetChanged();

                lastPosition = position;
            }
        });


    }

    @Override
    protected void convert(BaseViewHolder holder, RechargeActivity.Means item) {
        holder.setText(R.id.tv, item.getMeansName());
        if (item.isChecked()) {
            holder.getView(R.id.tv).setSelected(true);
            holder.setTextColorRes(R.id.tv, R.color.color_text_2b);
        } else {

            holder.getView(R.id.tv).setSelected(false);
            holder.setTextColorRes(R.id.tv, R.color.color_text_8d);
        }

    }

}
