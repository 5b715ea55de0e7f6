/*
 * Centered, full-screen-width picker with two wheels that list each channel's id and name at the
 * same index. Touches on either wheel are fed to both, so they scroll together and stay paired.
 * Confirm reports the id wheel's position, which is also the index into the channel list, to the
 * OnSelectListener with empty text.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.entity.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPop extends CenterPopupView {
    private List<Channel> mDataList;
    private WheelPicker mChannelWheel;
    private WheelPicker mNameWheel;
    private OnSelectListener mSelectListener;

    /**
     * Stores the list and, once initPopupContent has found the wheels, reloads both wheels from
     * it; before that point the wheels are filled during initialization. Returns this for
     * chaining.
     */
    public ChannelPop setDataList(List<Channel> list) {
        mDataList = list;
        List<String> idList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        for (Channel channel : mDataList) {
            idList.add(channel.getId());
            nameList.add(channel.getName());
        }
        if (mChannelWheel != null)
            mChannelWheel.setData(idList);
        if (mNameWheel != null)
            mNameWheel.setData(nameList);
        return this;
    }

    public ChannelPop setSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    public ChannelPop(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mChannelWheel = (WheelPicker) findViewById(R.id.mChannelWheel);
        mNameWheel = (WheelPicker) findViewById(R.id.mNameWheel);

        // Returning true stops the framework from delivering the event to this wheel a second
        // time, so each wheel gets every event exactly once through the two explicit calls.
        mChannelWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mChannelWheel.onTouchEvent(motionEvent);
                mNameWheel.onTouchEvent(motionEvent);
                return true;
            }
        });

        mNameWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mChannelWheel.onTouchEvent(motionEvent);
                mNameWheel.onTouchEvent(motionEvent);
                return true;
            }
        });

        // mDataList is iterated without a null check, so setDataList must be called before the
        // popup content is initialized.
        List<String> idList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        for (Channel channel : mDataList) {
            idList.add(channel.getId());
            nameList.add(channel.getName());
        }

        mChannelWheel.setData(idList);
        mNameWheel.setData(nameList);

        findViewById(R.id.mCancelBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.mConfirmBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the popup stays open; with one, the
                // index is reported first and the popup is then dismissed.
                int index = mChannelWheel.getCurrentItemPosition();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(index, "");
                    dismiss();
                }
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_channel_pop;
    }

}
