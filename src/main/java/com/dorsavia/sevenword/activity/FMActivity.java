/*
 * Lets the user assign channels to five quick-select slots and shows the stored choice for each
 * slot. requestData asks the presenter for channels. onGetChannelList then puts a "——" placeholder
 * first, keeps a full copy in fixChannelList, builds the selection popup and fills the slot rows
 * from the stored fast channels. Tapping a slot tags the popup with that slot's number (1 to 5)
 * and shows only channels not already assigned to a slot. Choosing one stores it through
 * PreferenceService at index slot-1, or clears the slot when the placeholder is chosen. The
 * combined fast-channel string is then sent to the presenter.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.FMPresenter;
import com.dorsavia.sevenword.activity.view.FMView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.ChannelPop;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class FMActivity extends BaseMvpActivity<FMPresenter> implements FMView {

    @BindView(R.id.mTitleLay)
    public TitleLayout mTitleLay;
    @BindView(R.id.mFastNumber1)
    public TextView mFastNumber1;
    @BindView(R.id.mFastChannel1)
    public TextView mFastChannel1;
    @BindView(R.id.mFastName1)
    public TextView mFastName1;
    @BindView(R.id.mFastNumber2)
    public TextView mFastNumber2;
    @BindView(R.id.mFastChannel2)
    public TextView mFastChannel2;
    @BindView(R.id.mFastName2)
    public TextView mFastName2;
    @BindView(R.id.mFastNumber3)
    public TextView mFastNumber3;
    @BindView(R.id.mFastChannel3)
    public TextView mFastChannel3;
    @BindView(R.id.mFastName3)
    public TextView mFastName3;
    @BindView(R.id.mFastNumber4)
    public TextView mFastNumber4;
    @BindView(R.id.mFastChannel4)
    public TextView mFastChannel4;
    @BindView(R.id.mFastName4)
    public TextView mFastName4;
    @BindView(R.id.mFastNumber5)
    public TextView mFastNumber5;
    @BindView(R.id.mFastChannel5)
    public TextView mFastChannel5;
    @BindView(R.id.mFastName5)
    public TextView mFastName5;

    /**
     * channelPop and mChannelPopupView are created together in initPop. They stay null until the
     * channel list has arrived.
     */
    private ChannelPop channelPop;
    private BasePopupView mChannelPopupView;
    /**
     * This is the list the popup is currently showing. Popup positions index into it, so
     * saveFastFrequency reads the channel chosen from this list, not from fixChannelList.
     */
    private List<Channel> mChannelList = new ArrayList<>();
    /**
     * This is the full channel list with the placeholder first. It is the source from which
     * mChannelList is rebuilt on every slot tap.
     */
    private List<Channel> fixChannelList = new ArrayList<>();


    @Override
    protected FMPresenter createPresenter() {
        return new FMPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_fm;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // The title bar's back button behaves like the system back key.
        mTitleLay.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void requestData() {
        // The answer arrives through onGetChannelList, which builds the popup and slot rows.
        mPresenter.getChannelList();
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
        // Besides the base dismissal, this also closes the channel popup when it is showing.
        if (mChannelPopupView != null) {
            if (mChannelPopupView.isShow()) {
                mChannelPopupView.dismiss();
            }
        }
    }

    /**
     * The popup is built only in onGetChannelList, so a tap before the channel list arrives
     * does nothing.
     */
    @OnClick({R.id.mFastLay1, R.id.mFastLay2, R.id.mFastLay3, R.id.mFastLay4, R.id.mFastLay5})
    public void onViewClicked(View view) {
        if (mChannelPopupView == null) {
            return;
        }
        // The tag records which slot (1 to 5) is being edited. initPop's select listener reads it
        // back when a channel is picked.
        switch (view.getId()) {
            case R.id.mFastLay1:
                mChannelPopupView.setTag(1);
                break;
            case R.id.mFastLay2:
                mChannelPopupView.setTag(2);
                break;
            case R.id.mFastLay3:
                mChannelPopupView.setTag(3);
                break;
            case R.id.mFastLay4:
                mChannelPopupView.setTag(4);
                break;
            case R.id.mFastLay5:
                mChannelPopupView.setTag(5);
                break;
        }
        // This loop collects the real ids of channels to hide because they are already stored in
        // some slot, including the slot being edited. A stored id hides a channel in three cases:
        // the ids are equal; the stored id has 5 characters and the real id starts with it; or the
        // stored id has 7 characters and the real id starts with its first 5. For example, a
        // stored "abcdefg" hides every real id starting with "abcde".
        mChannelList.clear();
        List<FastChannel> fastChannels = CommonUtils.getAllFastChannel();
        List<String> delIds = new ArrayList<>();
        for (int i = 0; i < fastChannels.size(); i++) {
            FastChannel fastChannel = fastChannels.get(i);
            for (int j = 0; j < fixChannelList.size(); j++) {
                Channel channel = fixChannelList.get(j);
                if (fastChannel != null && !TextUtils.isEmpty(fastChannel.getId()) && fastChannel.getId().equals(channel.getRealId())) {
                    delIds.add(channel.getRealId());
                } else if (fastChannel != null && !TextUtils.isEmpty(fastChannel.getId()) && fastChannel.getId().length() == 5 &&
                        channel.getRealId().startsWith(fastChannel.getId())) {
                    delIds.add(channel.getRealId());
                } else if (fastChannel != null && !TextUtils.isEmpty(fastChannel.getId()) && fastChannel.getId().length() == 7) {
                    String shortCCID = fastChannel.getId().substring(0, 5);
                    if (channel.getRealId().startsWith(shortCCID)) {
                        delIds.add(channel.getRealId());
                    }
                }
            }
        }
        // The visible list is rebuilt from the full copy each time, so filtering from an earlier
        // tap does not stick.
        mChannelList.addAll(fixChannelList);
        LogUtils.d("delIds" ,delIds.toString());
        // Each collected id removes at most the first entry with that real id. The break stops the
        // scan right after the removal, so the inner loop never continues over indices that
        // remove() has just shifted.
        for (int i = 0; i < delIds.size(); i++) {
            String delId = delIds.get(i);
            for (int j = 0; j < mChannelList.size(); j++) {
                if (mChannelList.get(j).getRealId().equals(delId)) {
                    mChannelList.remove(j);
                    break;
                }
            }
        }
        // The popup receives the filtered list, so its positions match mChannelList from here
        // until the selection.
        channelPop.setDataList(mChannelList);
        mChannelPopupView.show();
    }

    /**
     * deviceNo is the 1-based slot number, stored at index deviceNo-1. adapterPosition 0 is
     * treated as the placeholder: the slot is cleared, and shortId and name stay empty so the row
     * shows blank text. Any other position builds a FastChannel from mChannelList at that
     * position, holding the real id, the formatted short id and the name. After storing, the
     * matching row is updated; a deviceNo outside 1 to 5 updates no row. Finally the combined
     * string from CommonUtils.getAllFastChannelStr() is sent to the presenter.
     */
    public void saveFastFrequency(int deviceNo, int adapterPosition) {
        String shortId = "";
        String name = "";
        if (adapterPosition == 0) {
            PreferenceService.getInstance().setFastChannel(deviceNo - 1, null);
        } else {
            String realId = mChannelList.get(adapterPosition).getRealId();
            shortId = CommonUtils.formatChannelId(realId);
            name = mChannelList.get(adapterPosition).getName();
            FastChannel fastChannel = new FastChannel();
            fastChannel.setId(realId);
            fastChannel.setIdName(shortId);
            fastChannel.setName(name);
            PreferenceService.getInstance().setFastChannel(deviceNo - 1, fastChannel);
        }
        switch (deviceNo) {
            case 1:
                // The number view is enabled even when the slot has just been cleared.
                mFastNumber1.setEnabled(true);
                mFastChannel1.setText(shortId);
                mFastName1.setText(name);
                break;
            case 2:
                mFastNumber2.setEnabled(true);
                mFastChannel2.setText(shortId);
                mFastName2.setText(name);
                break;
            case 3:
                mFastNumber3.setEnabled(true);
                mFastChannel3.setText(shortId);
                mFastName3.setText(name);
                break;
            case 4:
                mFastNumber4.setEnabled(true);
                mFastChannel4.setText(shortId);
                mFastName4.setText(name);
                break;
            case 5:
                mFastNumber5.setEnabled(true);
                mFastChannel5.setText(shortId);
                mFastName5.setText(name);
                break;
        }
        String fastStr = CommonUtils.getAllFastChannelStr();
        mPresenter.updateFastChannel(fastStr);
    }

    /**
     * Fills the slot rows from the stored fast channels. Stored index i maps to row i+1, so index
     * 0 fills row 1. Null entries are skipped. hasChannel also clears stored entries whose channel
     * is no longer in the list, and their rows are left untouched. This relies on mChannelList
     * already holding the full list, which onGetChannelList ensures before calling it.
     */
    private void getFastFrequency() {
        List<FastChannel> fastChannels = CommonUtils.getAllFastChannel();
        for (int i = 0; i < fastChannels.size(); i++) {
            FastChannel fastChannel = fastChannels.get(i);
            if (fastChannel != null) {
                boolean hasChannel = hasChannel(i, fastChannel);
                if (hasChannel) {
                    String shortId = CommonUtils.formatChannelId(fastChannel.getId());
                    String name = fastChannel.getName();
                    switch (i + 1) {
                        case 1:
                            mFastNumber1.setEnabled(true);
                            mFastChannel1.setText(shortId);
                            mFastName1.setText(name);
                            break;
                        case 2:
                            mFastNumber2.setEnabled(true);
                            mFastChannel2.setText(shortId);
                            mFastName2.setText(name);
                            break;
                        case 3:
                            mFastNumber3.setEnabled(true);
                            mFastChannel3.setText(shortId);
                            mFastName3.setText(name);
                            break;
                        case 4:
                            mFastNumber4.setEnabled(true);
                            mFastChannel4.setText(shortId);
                            mFastName4.setText(name);
                            break;
                        case 5:
                            mFastNumber5.setEnabled(true);
                            mFastChannel5.setText(shortId);
                            mFastName5.setText(name);
                            break;
                    }
                }
            }
        }
    }

    private void initPop() {
        // The select listener reads the slot number from the popup's tag. With no tag set, a
        // selection is ignored. The cast works because the tag is always stored as a boxed int in
        // onViewClicked.
        channelPop = new ChannelPop(this).setDataList(mChannelList)
                .setSelectListener(new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        Object tag = mChannelPopupView.getTag();
                        if (tag != null) {
                            saveFastFrequency((int) tag, position);
                        }
                    }
                });
        mChannelPopupView = new XPopup.Builder(this)
                .asCustom(channelPop);
    }

    /**
     * The placeholder goes first so that position 0 means "no channel" in saveFastFrequency. The
     * list is copied into fixChannelList before initPop, and getFastFrequency runs last so that
     * hasChannel can check stored slots against the complete list.
     */
    @Override
    public void onGetChannelList(List<Channel> datas) {
        mChannelList.clear();
        Channel channel = new Channel()
                .setName("——")
                .setId("——")
                .setCcno("——")
                .setCnt(0)
                .setDtl("——")
                .setImg("——")
                .setLim("——")
                .setOwer("——")
                .setPst("——")
                .setPwd("——")
                .setUrl("——")
                .setCtime("——");

        mChannelList.add(channel);
        mChannelList.addAll(datas);
        fixChannelList.addAll(mChannelList);
        initPop();
        getFastFrequency();
    }

    /**
     * Reports whether a channel's real id exactly equals the stored fast channel id. There is no
     * prefix matching here, unlike the popup filter. If no channel matches, stored slot i is
     * cleared as a side effect. An empty or null list returns false without clearing anything.
     */
    private boolean hasChannel(int i, FastChannel fastChannel) {
        boolean isHas = false;
        if (mChannelList == null || mChannelList.isEmpty()) {
            return isHas;
        }
        for (Channel channel : mChannelList) {
            if (channel.getRealId().equals(fastChannel.getId())) {
                isHas = true;
                break;
            }
        }
        if (!isHas) {
            PreferenceService.getInstance().setFastChannel(i, null);
        }
        return isHas;
    }
}
