/*
 * Binds news items into three layouts chosen by view type: 0 without a picture, 1 with a picture
 * on the right, 2 for live entries. Every type sets title, source, date, time, read color and top
 * badge, and only the image loading differs. The two date formats are built once in the
 * constructor and shared by all binds.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 资讯适配器，根据图片位置和直播与否进行区分
 */
public class InformationAdapter extends BaseMultiItemQuickAdapter<Information, BaseViewHolder> implements LoadMoreModule {
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    public InformationAdapter(List<Information> data) {
        super(data);
        dateFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat= new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        addItemType(0, R.layout.item_info_no_picture);
        addItemType(1, R.layout.item_info_picture_right);
        addItemType(2, R.layout.item_info_live);

    }

    @Override
    protected void convert(BaseViewHolder holder, Information item) {
        // Switches on the holder's view type; type 0 has no picture, so nothing is loaded.
        int entityType = holder.getItemViewType();
        switch (entityType){
            case 1:
                // Pictures load as a plain image with info_img as the placeholder, while live
                // entries load as a circle with the default avatar.
                ImageUtil.loadUrl(getContext(), item.getImg(), R.drawable.info_img, ((ImageView) holder.getView(R.id.iv_picture)));
                break;
            case 2:
                ImageUtil.loadUrlCircle(getContext(), item.getImg(), R.drawable.defaultavatar, ((ImageView) holder.getView(R.id.iv_picture)));
                break;
        }

        holder.setText(R.id.tv_info_title, item.getTitle());
        ((TextView) holder.getView(R.id.tv_info_from)).setText(item.getSrc());
        if(!TextUtils.isEmpty(item.getTm())){
            try {
            Date date = new Date();
            // tm holds seconds, so it is multiplied by 1000 for Date; "60" gives 60000 ms. A
            // non-numeric value is caught and logged, and the date and time texts are then not
            // set. An empty tm skips them too.
            date.setTime(Long.parseLong(item.getTm())*1000);
            holder.setText(R.id.tv_info_date,TimeUtils.date2String(date, dateFormat));
            holder.setText(R.id.tv_info_time, TimeUtils.date2String(date, timeFormat));
            }catch (Exception e){
                LogUtils.e("Exception="+e.getMessage());
            }
        }

        // Read items get the color_text_8a title color, unread ones color_text_2b.
        if (item.isRead()) {
            holder.setTextColor(R.id.tv_info_title, getContext().getResources().getColor(R.color.color_text_8a));
        } else {
            holder.setTextColor(R.id.tv_info_title, getContext().getResources().getColor(R.color.color_text_2b));
        }
        if(item.isTop()){
            holder.getView(R.id.tv_top).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.tv_top).setVisibility(View.GONE);
        }

    }


}
