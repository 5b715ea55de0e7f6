/*
 * Shows recharge amounts as a single-choice list whose last entry is a custom amount, and reports
 * the chosen amount through the ItemClick callback. Tapping an entry moves the checked flag from
 * lastPosition to the tapped index and reports that entry's face value. Tapping the last entry
 * opens a bottom popup with an amount field; confirming either stores the typed amount on that
 * entry or falls back to 10 and checks the first entry again. The popup is built on the first such
 * tap and reused afterwards, and its input is cleared when selection leaves the custom entry.
 */
package com.dorsavia.sevenword.activity.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.RechargeActivity;
import com.dorsavia.sevenword.view.CustomEditTextBottomPopup;

import java.util.List;

public class JinEAdapter extends BaseMultiItemQuickAdapter<RechargeActivity.Bean, BaseViewHolder> implements OnItemChildClickListener {

    ItemClick itemClick;

    public interface ItemClick {
        void onClick(String money);
    }

    /**
     * Index of the checked entry; it starts at 0, so the first tap on another entry unchecks entry
     * 0.
     */
    int lastPosition = 0;

    /**
     * Only TYPE_NO_COSTOM gets a layout in the constructor; the two values select convert's two
     * branches by item type.
     */
    public final static int TYPE_NO_COSTOM = 0;
    public final static int TYPE_COSTOM = 1;

    private CustomEditTextBottomPopup customEditTextBottomPopup;
    private BasePopupView popupView;

    public JinEAdapter(List<RechargeActivity.Bean> data) {
        super(data);
        addItemType(TYPE_NO_COSTOM, R.layout.item_jine_no_custom);
        setOnItemChildClickListener(this);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view,
                                    int position) {
                LogUtils.d("onItemChildClickaa", position, lastPosition, view.getId());
                //点击自定义，弹出自定义充值
                if (position == getData().size()-1) {
                    if (popupView == null) {
                        // The confirm handler keeps the position from this first tap and updates
                        // that index on every later confirm.
                        customEditTextBottomPopup = new CustomEditTextBottomPopup(getContext())
                                .setEidtBottomPopClick(new CustomEditTextBottomPopup.EidtBottomPopClick() {
                                    @Override
                                    public void onConFirm(String jinE) {
                                        LogUtils.d("onConFirm",jinE);
                                        //金额不为空则充值该金额，为空则充值10
                                        if(!TextUtils.isEmpty(jinE)){
                                            // Non-empty input is reported, then kept on the custom
                                            // entry as its face value with the entry checked; its
                                            // type is set to TYPE_NO_COSTOM so convert shows "￥"
                                            // plus the amount.
                                            if (itemClick != null) {
                                                itemClick.onClick(jinE);
                                            }
                                            getData().get(position).setCustom(TYPE_NO_COSTOM).setFaceVlaue(jinE).setChecked(true);
                                        }else{
                                            // Empty input reports 10, checks the first entry,
                                            // resets the custom entry to "0" so it shows its label
                                            // again, and moves lastPosition to 0.
                                            if (itemClick != null) {
                                                itemClick.onClick("10");
                                            }
                                            getData().get(0).setChecked(true);
                                            getData().get(position).setChecked(false).setFaceVlaue("0");
                                            lastPosition = 0;
                                        }
                                        notifyDataSetChanged();
                                        popupView.dismiss();
                                        return;
                                    }
                                });
                        popupView = new XPopup.Builder(getContext())
                                .autoOpenSoftInput(true)
                                .asCustom(customEditTextBottomPopup)
                                .show();
                    } else {
                        // On reopening, the field is filled with the stored custom amount unless
                        // it is still the "0" placeholder.
                        String faceVlaue = getData().get(position).getFaceVlaue();
                        LogUtils.d("faceVlaue",faceVlaue);
                        if(!"0".equals(faceVlaue)&&customEditTextBottomPopup!=null){
                            customEditTextBottomPopup.setJinE(faceVlaue);
                        }
                        popupView.show();
                    }
                }
                // This runs right after the popup opens, before any confirm, so the custom entry
                // is checked while its amount may still be "0". Leaving the custom entry clears
                // the popup's input; the popup already exists because lastPosition only becomes
                // the last index after that entry was tapped.
                if (lastPosition != position) {
                    //重置自定义
                    if (lastPosition == getData().size()-1){
                        //点击其他的条目后,清空自定义的输入框
                        customEditTextBottomPopup.clear();
                    }
                    getData().get(lastPosition).setChecked(false);
                    getData().get(position).setChecked(true);
                }

                // The amount is reported only when it is non-empty and not "0", so a fresh custom
                // entry reports nothing until its popup is confirmed. Example: tapping index 2
                // with face value "50" while index 0 is checked unchecks 0, checks 2, sends "50"
                // and sets lastPosition to 2.
                if (itemClick != null && (!TextUtils.isEmpty(getData().get(position).getFaceVlaue())) && !"0".equals(getData().get(position).getFaceVlaue())) {
                    itemClick.onClick(getData().get(position).getFaceVlaue());
                }
                notifyDataSetChanged();

                lastPosition = position;
            }
        });


    }

    @Override
    protected void convert(BaseViewHolder holder, RechargeActivity.Bean item) {
        if (item.getItemType() == TYPE_NO_COSTOM) {
            // A face value of "0" marks the custom entry before any amount is set; it shows the
            // fixed custom-amount label in the unselected colour, even when checked.
            if (!item.getFaceVlaue().equals("0")) {
                holder.setText(R.id.tv, "￥" + item.getFaceVlaue());
                if (item.isChecked()) {
                    holder.getView(R.id.tv).setSelected(true);
                    holder.setTextColorRes(R.id.tv, R.color.color_text_2b);
                } else {

                    holder.getView(R.id.tv).setSelected(false);
                    holder.setTextColorRes(R.id.tv, R.color.color_text_8d);
                }
            } else {
                holder.setText(R.id.tv, "自定义金额");
                holder.getView(R.id.tv).setSelected(false);
                holder.setTextColorRes(R.id.tv, R.color.color_text_8d);
            }

        } else {

            // Custom-type entries bind the et view; when the face value is empty, that view keeps
            // whatever it showed before.
            if (!TextUtils.isEmpty(item.getFaceVlaue())) {
                holder.setText(R.id.et, "￥" + item.getFaceVlaue());
                if (item.isChecked()) {
                    holder.getView(R.id.et).setSelected(true);
                    holder.setTextColorRes(R.id.et, R.color.color_text_2b);
                } else {
                    holder.getView(R.id.et).setSelected(false);
                    holder.setTextColorRes(R.id.et, R.color.color_text_8d);
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks only move focus to the et field or log; selection is handled by the item
        // click listener.
        switch (view.getId()) {
            case R.id.et:
                adapter.getViewByPosition(position, R.id.et).requestFocus();
                break;
            case R.id.tv:
                LogUtils.d("onItemChildClickaa", position, lastPosition);
                break;
        }


    }

    /**
     * With a null receiver, taps and confirms still change selection but report no amount.
     */
    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
