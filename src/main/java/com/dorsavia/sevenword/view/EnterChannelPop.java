/*
 * Shows a centered confirmation for switching to a channel and, on confirm, makes that channel the
 * current one. setData must run before the popup is shown, because doAfterShow fills the number
 * and hint from it and the confirm handler compares channelId. Confirm looks the channel up in
 * BaseApplication.allChannelList. A channel whose enter flag is "0" is first joined through
 * CtrlApiChannel, using the public or private call as CommonUtils.isPrivate decides. Any other
 * channel is switched to at once. Either switch saves the new current channel, posts a
 * channel-change MSAction with the old and new ids, returns to MainActivity and then posts a
 * page-change action.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

/**
 * 确认会话
 */
public class EnterChannelPop extends CenterPopupView {
    private String channelNo;
    private String channelId;
    private String channelName;
    private TextView mTvCancel;
    private TextView mTvChannelNo;
    private TextView mTvChannelHint;
    private TextView mTvConfirm;
    /**
     * Optional callback, told when the chosen channel is already the current one; a null listener
     * is skipped.
     */
    private IEnterPop iEnterPop;

    public IEnterPop getiEnterPop() {
        return iEnterPop;
    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public EnterChannelPop setiEnterPop(IEnterPop iEnterPop) {
        this.iEnterPop = iEnterPop;
        return this;
    }

    public EnterChannelPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvChannelNo = findViewById(R.id.tv_channel_no);
        mTvChannelHint = findViewById(R.id.tv_channel_hint);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_enter);
    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // While a voice call is in progress, confirm does nothing and the popup stays
                // open.
                if (MsgInteractiveManager.getInstance().isVoiceCalling()) {
                    return;
                }

                // channelId must already be set through setData. Choosing the channel that is
                // already current only notifies iEnterPop and closes, so no switch event is
                // posted.
                if (channelId.equals(PreferenceService.getInstance().getCurrentChannel())) {
                    if (iEnterPop != null) {
                        iEnterPop.notEnter();
                    }

                    dismiss();
                    return;
                }


                // Linear search for the chosen channel; only the first match is acted on, because
                // that branch ends with a return or a break.
                for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {

                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);

                    if (channelType.getChannelId().equals(channelId)) {
                        LogUtils.d("channelId", channelId, channelType.getEnter());
                        // Only an enter flag of exactly "0" needs a join request; null, empty or
                        // any other value falls through to the local switch below.
                        if (!TextUtils.isEmpty(channelType.getEnter()) && channelType.getEnter().equals("0")) {// 去入会
                            String userId = PreferenceService.getInstance().getUserId();

                            if (!CommonUtils.isPrivate(channelId)) {
                                CtrlApiChannel.enterPublicChannel(this, channelId, userId, new RequestCallback<BaseResponse<EnterGroupBean>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<EnterGroupBean> response) {

                                        // The popup closes on any response, whether or not the
                                        // join succeeded; only a successful response switches the
                                        // channel.
                                        dismiss();

                                        LogUtils.e("enterPublicChannel", response.getCode());
                                        if (response.isSuccess()) {
                                            // Marking the cached entry as joined sends a later
                                            // confirm on it down the local path, with no further
                                            // request.
                                            channelType.setEnter("1");

                                            // The previous channel is read before the new one is
                                            // saved, so the event can carry both.
                                            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                                            PreferenceService.getInstance().setCurrentChannel(channelId);


                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                                                    new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel, channelId)
                                            );
                                            // With false, finishToActivity closes the activities
                                            // above MainActivity and keeps MainActivity itself;
                                            // the page-change action is posted after that.
                                            ActivityUtils.finishToActivity(MainActivity.class, false);

                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                                                    new MSAction(MSAction.TYPE_CHANGE_PAGE)
                                            );

                                        }
                                    }

                                    // On a failed request nothing happens: the popup stays open
                                    // and the current channel is unchanged.
                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            } else {
                                // Private channels get the same success handling as the public
                                // branch above.
                                CtrlApiChannel.enterChannel(this, userId, "", channelId, new RequestCallback<BaseResponse<EnterGroupBean>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<EnterGroupBean> response) {
                                        dismiss();

                                        LogUtils.d("enterChannel", response.getCode());
                                        if (response.isSuccess()) {
                                            channelType.setEnter("1");


                                            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                                            PreferenceService.getInstance().setCurrentChannel(channelId);


                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                                                    new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel, channelId)
                                            );
                                            ActivityUtils.finishToActivity(MainActivity.class, false);

                                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                                                    new MSAction(MSAction.TYPE_CHANGE_PAGE)
                                            );
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                            // Returning here keeps the local switch below from running; for a
                            // channel not yet joined, the switch happens only in the response
                            // callback.
                            return;
                        }
                        // An already joined channel stops the search and is switched to without a
                        // request.
                        break;
                    }
                }

                // Reached when the channel is not in the list or is already joined. The steps
                // match a successful join, except that dismiss comes after the channel-change
                // post.
                String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                PreferenceService.getInstance().setCurrentChannel(channelId);

                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                        new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel, channelId)
                );


                dismiss();
                ActivityUtils.finishToActivity(MainActivity.class, false);

                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                        new MSAction(MSAction.TYPE_CHANGE_PAGE)
                );
            }
        });
    }

    /**
     * Must be called before show; the values are read when the popup appears and when confirm is
     * tapped.
     */
    public void setData(String channelNo, String channelId, String channelName) {
        this.channelNo = channelNo;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_enter_channel;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        mTvChannelNo.setText(channelNo);
        // The channel_enter_hint resource is a format pattern whose placeholder takes the channel
        // name.
        String hint = String.format(getResources().getString(R.string.channel_enter_hint), channelName);
        mTvChannelHint.setText(hint);
    }

    /**
     * Callback for a confirm on the channel the user is already in.
     */
    public interface IEnterPop {
        void notEnter();
    }
}
