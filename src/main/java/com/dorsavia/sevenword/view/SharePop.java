/*
 * Shows a list popup attached to an anchor view for choosing a location report period. Callers set
 * the selection listener and the data list through the chained setters before the popup builds its
 * content, since initPopupContent hands mDataList to the adapter. Tapping a row title with a
 * listener set notifies it, sends the chosen value to the server, saves it locally and posts a
 * location action event. The popup then closes if its auto-dismiss option is on.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.request.LocalBean;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.List;

/**
* @Description: 位置上报周期选择弹窗
*/
public class SharePop extends AttachPopupView {
    /**
     * Read once in initPopupContent; setting it after the content is built does not change the
     * shown list.
     */
    private List<LocalBean> mDataList;

    private OnSelectListener mSelectListener;

    /**
     * Returns this so the setters can be chained before the popup is shown.
     */
    public SharePop setSelectListener(OnSelectListener mSelectListener) {
        this.mSelectListener = mSelectListener;
        return this;
    }

    public SharePop setDataList(List<LocalBean> mDataList) {
        this.mDataList = mDataList;
        return this;
    }

    public SharePop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RecyclerView mDataRv = findViewById(R.id.mDataRv);
        mDataRv.setLayoutManager(new LinearLayoutManager(getContext()));
        PopAdapter mAdapter = new PopAdapter(mDataList);
        mAdapter.onAttachedToRecyclerView(mDataRv);
        mDataRv.setAdapter(mAdapter);
    }

    /**
     * A transparent background leaves only the item layouts visible.
     */
    protected Drawable getPopupBackground() {
        return new ColorDrawable(getResources().getColor(R.color.transparent));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_pop;
    }

    /**
     * Chooses each row's layout from the item's type: type 0 uses the header layout and type 1 the
     * regular row.
     */
    private class PopAdapter extends BaseMultiItemQuickAdapter<LocalBean, BaseViewHolder> {

        PopAdapter(List<LocalBean> data) {
            super(data);
            addItemType(0, R.layout.item_share_head_pop);
            addItemType(1, R.layout.item_share_pop);
        }

        @Override
        protected void convert(@NonNull final BaseViewHolder helper, final LocalBean item) {
            // The click listener is attached to the title text only, not to the whole row.
            helper.setText(R.id.mTitleTxt, item.getName())
            .getView(R.id.mTitleTxt)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no listener set, the tap skips the server call, the saved
                            // period and the event; only the dismiss check below still runs.
                            if (mSelectListener != null) {
                                mSelectListener.onSelect(helper.getAdapterPosition(), item.getName());
                                // The value is sent as a string, and both request callbacks are
                                // left empty, so the result is not acted on here.
                                CtrlApiUser.setFrequency(this, PreferenceService.getInstance().getUserId(), item.getValue() + "", new RequestCallback() {
                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onSuccess(Object o) {

                                    }
                                });
                                // Saved locally straight after the request is started, without
                                // waiting for its result.
                                PreferenceService.getInstance().setLocationPeriod(item.getValue());
                                // Action 4 is posted on the "location.action" channel for
                                // observers elsewhere to react to.
                                LiveEventBus.get().with("location.action", LocationAction.class)
                                        .postValue(new LocationAction().setAction(4));
                            }
                            // autoDismiss comes from the popup's configuration and is checked
                            // whether or not a listener is set.
                            if (popupInfo.autoDismiss) {
                                dismiss();
                            }
                        }
                    });

            // Hides the divider on the last row only; with three items, position 2 has none.
            helper.setGone(R.id.mDivider,helper.getAdapterPosition() == getData().size() - 1);
        }
    }
}
