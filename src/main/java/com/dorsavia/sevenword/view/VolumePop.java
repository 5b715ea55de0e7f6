/*
 * Shows a popup anchored to a view that lists LocalBean entries by name and reports the tapped
 * entry to an optional OnSelectListener. Both chained setters must be called before the popup
 * content is initialized, because initPopupContent hands the list to the inner adapter at that
 * point. A row click passes the entry's value cast to int, not its row position, together with its
 * name. It then dismisses the popup when auto-dismiss is enabled.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.request.LocalBean;

import java.util.List;

public class VolumePop extends AttachPopupView {
    /**
     * Read only in initPopupContent, so replacing it after that does not change the list already
     * shown.
     */
    private List<LocalBean> mDataList;
    private OnSelectListener mSelectListener;

    public VolumePop setSelectListener(OnSelectListener mSelectListener) {
        this.mSelectListener = mSelectListener;
        return this;
    }

    public VolumePop setDataList(List<LocalBean> mDataList) {
        this.mDataList = mDataList;
        return this;
    }

    public VolumePop(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RecyclerView mRv = (RecyclerView) findViewById(R.id.mDataRv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        PopAdapter adapter = new PopAdapter(mDataList);
        mRv.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(mRv);
    }

    protected Drawable getPopupBackground() {
        // A transparent background leaves only the layout's own drawing visible.
        return new ColorDrawable(getResources().getColor(R.color.transparent));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_pop;
    }

    private class PopAdapter extends BaseQuickAdapter<LocalBean, BaseViewHolder> {

        PopAdapter(List<LocalBean> list) {
            super(R.layout.item_share_pop, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, LocalBean item) {
            holder.setText(R.id.mTitleTxt, item.getName());
            holder.getView(R.id.mTitleTxt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelect((int) item.getValue(), item.getName());
                    }
                    if (popupInfo.autoDismiss) dismiss();
                }
            });

            // Hides the divider on the last row only: with 3 items, position 2 equals 3 - 1, so
            // its divider is gone while rows 0 and 1 keep theirs.
            holder.setGone(R.id.mDivider, holder.getAdapterPosition() == getData().size() - 1);
        }
    }
}
