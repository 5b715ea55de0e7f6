/*
 * Centered popup that shows one search result for a call sign and lets the user join that result's
 * channel. The caller passes the call sign and result through setData and a listener through
 * setListener before showing; doAfterShow then fills the labels and state icons. The enter button
 * picks one of several outcomes: hand an unknown private channel to onNeedEnter, report through
 * noEnter that the channel is already current, join a not-yet-entered public channel on the server
 * first, or switch at once by storing the new current channel and posting MSAction events on the
 * MS_ACTION bus.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.EnterGroupBean;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.List;

/**
 * 搜索结果框
 */
public class SearchCallSignPop extends CenterPopupView {

    private TextView mTvCallSign;
    private TextView mTvNickName;
    private TextView mTvCancel;
    private TextView mTvEnter;
    private TextView mTvChannelNo;
    private ImageView mIvLocateState;
    private ImageView mIvOnlineState;
    /**
     * Search result shown and acted on; while it is null the enter button does nothing and
     * displayView leaves the labels untouched.
     */
    private SearchUserStatusResult callSignResult;
    private String callSign;
    private onResultListener mListener;

    public SearchCallSignPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
    }

    private void initView() {
        mTvCallSign = findViewById(R.id.tv_call_sign);
        mTvNickName = findViewById(R.id.tv_channel_nickname);
        mTvChannelNo = findViewById(R.id.tv_channel_no);
        mIvLocateState = findViewById(R.id.iv_location_state);
        mIvOnlineState = findViewById(R.id.iv_online_state);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvEnter = findViewById(R.id.tv_enter);
    }

    /**
     * Called by the cancel button just before the popup dismisses itself.
     */
    OnCancelPopupwindow cancelLinstener;

    public void setCancelLinstener(OnCancelPopupwindow cancelLinstener) {
        this.cancelLinstener = cancelLinstener;
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCallSignPop.this.cancelLinstener.cancel();
                SearchCallSignPop.this.dismiss();
            }
        });
        mTvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps while the switch runs; the dismiss
                // override turns it back on.
                mTvEnter.setClickable(false);
                if (callSignResult == null)
                    return;
                dismiss();
                // During an active voice call the popup still closes but no channel switch
                // happens.
                if (MsgInteractiveManager.getInstance().isVoiceCalling())
                    return;
                if (callSignResult.isPrivate()) {//私有频道，判断用户是否存在频道列表，若不存在则弹出验证框，请他们输入口令进行入组
                    List<NewChannelList.ChannelType> newRes = BaseApplication.allChannelList;
                    // count rises once for each channel that does not match, so it equals the list
                    // size only when the last entry also differs: three channels with no match
                    // give count 3 on the third pass and call onNeedEnter. An empty list skips the
                    // loop, and with no listener set the flow also continues below.
                    int count = 0;
                    for (int i = 0; i < newRes.size(); i++) {
                        NewChannelList.ChannelType aType = newRes.get(i);
                        if (aType.getChannelId().equals(callSignResult.getChannelId())) {
                            break;
                        }
                        count++;
                        if (count == newRes.size()) {
                            if (mListener != null) {
                                mListener.onNeedEnter(callSignResult.getChannelId());
                                return;
                            }
                        }
                    }
                }
                String channelId = callSignResult.getChannelId();
                mListener.setNewData();//通知将默认进入的频道数据加入

                if (channelId.equals(PreferenceService.getInstance().getCurrentChannel())) {//当前频道
                    if (null != mListener) {
                        mListener.noEnter();
                    }
                    return;
                }
                // Looks up the target in the cached channel list to read its enter flag before
                // switching.
                for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                    if (channelType.getChannelId().equals(channelId)) {
                        // Any matching channel whose enter flag is "0" ends the handler with the
                        // return below, so the local switch at the end does not run; for a channel
                        // CommonUtils does not treat as private, the switch happens later inside
                        // the request callback.
                        if (!TextUtils.isEmpty(channelType.getEnter()) && channelType.getEnter().equals("0")) {
                            String userId = PreferenceService.getInstance().getUserId();
                            if (!CommonUtils.isPrivate(channelId)) {
                                CtrlApiChannel.enterPublicChannel(this, channelId, userId, new RequestCallback<BaseResponse<EnterGroupBean>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<EnterGroupBean> response) {
                                        dismiss();
                                        LogUtils.e("enterPublicChannel", response.getCode());
                                        if (response.isSuccess()) {
                                            // Marks the cached channel as entered so a later
                                            // switch to it skips this server request.
                                            channelType.setEnter("1");
                                            // The previous channel is read before it is
                                            // overwritten so the change event carries both source
                                            // and destination.
                                            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                                            PreferenceService.getInstance().setCurrentChannel(channelId);
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel, channelId));
                                            //执行切换至press页面
                                            SearchCallSignPop.this.dismiss();
                                            // Returns to MainActivity, finishing the activities
                                            // above it, before the page-change event is posted.
                                            ActivityUtils.finishToActivity(MainActivity.class, false);
                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {

                                    }
                                });
                            }
                            return;
                        }
                        // A matching channel with any other enter value stops the search and falls
                        // through to the local switch below.
                        break;
                    }
                }
                // The event is built before setCurrentChannel runs, so its source is still the
                // previous channel; the page-change event follows the stored update.
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), channelId));
                PreferenceService.getInstance().setCurrentChannel(channelId);
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                mTvEnter.setClickable(true);
            }
        });
    }

    /**
     * Only stores the values; displayView reads them after the popup is shown, so this must be
     * called before showing.
     */
    public SearchCallSignPop setData(String callSign, SearchUserStatusResult callSignResult) {
        this.callSign = callSign;
        this.callSignResult = callSignResult;
        return this;
    }

    public SearchCallSignPop setListener(onResultListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Chooses the location and online icons from the result's two boolean flags.
     */
    private void displayView() {
        if (callSignResult != null) {
            mTvCallSign.setText(callSign);
            mTvNickName.setText(callSignResult.getName());
            mTvChannelNo.setText(callSignResult.getShowChannelId());
            if (callSignResult.isLop()) {
                mIvLocateState.setImageResource(R.drawable.channel_icon_location_on);
            } else {
                mIvLocateState.setImageResource(R.drawable.channel_icon_location_off);
            }
            if (callSignResult.isOnline()) {
                mIvOnlineState.setImageResource(R.drawable.channel_icon_online);
            } else {
                mIvOnlineState.setImageResource(R.drawable.channel_icon_offline);
            }
        }
    }

    @Override
    protected int getMaxWidth() {
        // Lets the popup span the full screen width.
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the enter button that the click handler disabled.
        mTvEnter.setClickable(true);
    }

    public interface onResultListener {
        public void onNeedEnter(String needEnterChannelId);

        public void setNewData();

        public void noEnter();
    }

    public interface OnCancelPopupwindow {
        public void cancel();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        // Runs on each showing, so data set between showings is reflected.
        displayView();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_search_callsign;
    }
}
