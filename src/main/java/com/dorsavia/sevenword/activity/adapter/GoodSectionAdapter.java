/*
 * Binds each Goods entry into an item_good_item row by copying its persons count, title and
 * description into three text views; the list is supplied at construction and the adapter supports
 * load-more paging.
 */
package com.dorsavia.sevenword.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.Goods;

import java.util.List;

public class GoodSectionAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> implements LoadMoreModule {

    public GoodSectionAdapter(List<Goods> data) {
        super(R.layout.item_good_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Goods goods) {
        baseViewHolder.setText(R.id.mItemPeople, goods.getPersons());
        baseViewHolder.setText(R.id.mItemPrice, goods.getTitle());
        baseViewHolder.setText(R.id.mItemDesc, goods.getDesc());
    }
}
