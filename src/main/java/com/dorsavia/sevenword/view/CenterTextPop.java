/*
 * Centered dialog that shows a circular image loaded from imgUrl, a channel name and a detail
 * text, with a back button that closes it. The chained setters only store values, and onCreate
 * reads them once. They must therefore be set before the popup's content is created, and later
 * changes do not reach the views.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.utils.ImageUtil;

public class CenterTextPop extends CenterPopupView {
    public String text;
    String imgUrl;
    String channelName;

    public String getImgUrl() {
        return imgUrl;
    }

    public CenterTextPop setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public CenterTextPop setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public CenterTextPop setText(String text) {
        this.text = text;
        return this;
    }

    public CenterTextPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The image is loaded with the application context rather than this view's context.
        ImageView mIvIcon = (ImageView) findViewById(R.id.mIvIcon);
        TextView tvChannelName = (TextView) findViewById(R.id.tvChannelName);
        ImageUtil.loadUrlCircle(BaseApplication.getInstance(), imgUrl, R.mipmap.ic_start, mIvIcon);
        tvChannelName.setText(channelName);
        TextView tv_center = (TextView) findViewById(R.id.tv_center);

        // A null or empty text leaves the field blank and shows the placeholder hint instead.
        if (!TextUtils.isEmpty(text)) {
            tv_center.setText(text);
        } else {
            tv_center.setHint("(暂无详情)");
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_center_text_pop;
    }


}
