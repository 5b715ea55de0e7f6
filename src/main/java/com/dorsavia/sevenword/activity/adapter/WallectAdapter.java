/*
 * Shows wallet entries in one row layout with a title, guest name, reformatted begin time and a
 * price with two decimals. The isUse flag picks the color of both price fields on every row and
 * takes effect when rows are next bound.
 */
package com.dorsavia.sevenword.activity.adapter;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.WalletBean;

import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WallectAdapter extends BaseMultiItemQuickAdapter<WalletBean.DataBean, BaseViewHolder> implements LoadMoreModule, UpFetchModule {


    private boolean isUse=false;
    public WallectAdapter(List<WalletBean.DataBean> data) {
        super(data);
        addItemType(0,R.layout.wallet_item);
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, WalletBean.DataBean walletBean) {

        if (isUse){
            baseViewHolder.setTextColor(R.id.mTVJG,getContext().getResources().getColor(R.color.color_bg_ef));
            baseViewHolder.setTextColor(R.id.mTVJG1,getContext().getResources().getColor(R.color.color_bg_ef));
        }else {
            baseViewHolder.setTextColor(R.id.mTVJG1,getContext().getResources().getColor(R.color.color_text_8d));
            baseViewHolder.setTextColor(R.id.mTVJG,getContext().getResources().getColor(R.color.color_text_8d));
        }
        baseViewHolder.setText(R.id.tv_channel_name,walletBean.getTitle());
        baseViewHolder.setText(R.id.mTvName,walletBean.getGuest_name());
        // The trailing Z becomes " UTC" so that the pattern's space-separated Z field can parse it
        // as a zone; sdf1 then prints the instant in the default time zone.
        String s = walletBean.getBegin_time().replace("Z", " UTC");//注意是空格+UTC
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date is still null here and the raw begin time is shown instead.
        baseViewHolder.setText(R.id.mTvTime, date != null ? sdf1.format(date) : walletBean.getBegin_time());
        LogUtils.d("getPrice",walletBean.getPrice());
        // String.format without a locale uses the default one, so the decimal separator may be a
        // comma; e.g. price "12.5" prints 12.50, and a non-numeric price makes Float.parseFloat
        // throw.
        baseViewHolder.setText(R.id.mTVJG,String.format("%.2f", Float.parseFloat(walletBean.getPrice())));
    }
}
