/*
 * Binds ShareInfoBean items, each holding two int ids, to rows inflated from item_share_info.
 * pictureId is passed twice to ImageUtil.loadUrl for the image view, and textId goes to the text
 * view.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.utils.ImageUtil;

public class ShareInfoAdapter extends BaseQuickAdapter<ShareInfoAdapter.ShareInfoBean, BaseViewHolder> {

    public ShareInfoAdapter() {
        super(R.layout.item_share_info);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ShareInfoBean bean) {
        ImageUtil.loadUrl(getContext(), bean.getPictureId(), bean.getPictureId(), (ImageView) helper.getView(R.id.iv_picture));
        // setText is given an int here, so textId is used as a string resource id rather than as
        // literal text.
        helper.setText(R.id.tv_text, bean.getTextId());

    }

    public static class ShareInfoBean {
        private int pictureId;
        private int textId;

        public int getTextId() {
            return textId;
        }

        /**
         * Both setters return the bean, so an item can be built in one chained expression.
         */
        public ShareInfoBean setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        public int getPictureId() {
            return pictureId;
        }

        public ShareInfoBean setPictureId(int pictureId) {
            this.pictureId = pictureId;
            return this;
        }
    }
}
