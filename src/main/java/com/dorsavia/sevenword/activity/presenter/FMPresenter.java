/*
 * Supplies the channel list for an FM screen and saves the user's quick-channel setting.
 * getChannelList turns ChannelType records into Channel id/name pairs. It reads the in-memory
 * BaseApplication.allChannelList when the device is offline and the server channel list otherwise.
 * updateFastChannel sends the quick-channel string to the user-settings API. Both methods open the
 * view's loading dialog and close it on each outcome before any error is reported.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.dorsavia.sevenword.activity.view.FMView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.List;

public class FMPresenter extends BasePresenter<FMView> {

    public void getChannelList(){
        getView().onShowDialog();
        // Final so the server callback can fill it; it is created fresh on each call, so results
        // never pile up across calls.
        final List<Channel> channelList = new ArrayList<>();
        if(!NetworkUtils.isConnected()){
            // Offline, the in-memory allChannelList is used; only when it is null or empty does
            // the view get the "9527" error instead.
            if (BaseApplication.allChannelList != null&& !BaseApplication.allChannelList.isEmpty()) {
                for (NewChannelList.ChannelType channelType : BaseApplication.allChannelList) {
                    channelList.add(new Channel().setId(channelType.getChannelId()).setName(channelType.getName()));
                }
                getView().onGetChannelList(channelList);
                getView().onDismissDialog();
            }else {
                LogUtils.d("请检查网络");
                // Offline with an empty cache, the dialog shown above is dismissed and the error
                // is sent.
                getView().onDismissDialog();
                getView().onError(new CtrlError("9527"));
            }
        } else {
            CtrlApiChannel.getChannelList(this, PreferenceService.getInstance().getUserId(), new RequestCallback<BaseResponse<NewChannelList>>() {
                @Override
                public void onSuccess(BaseResponse<NewChannelList> response) {
                    getView().onDismissDialog();
                    if (response.isSuccess()) {
                        List<NewChannelList.PublicChannel> publicChannels = response.getData().getPub();
                        List<NewChannelList.PrivateChannel> privateChannels = response.getData().getSelf();
                        // Public channels come first and the user's own channels second, so the
                        // view's list keeps that order; a group that is null is skipped.
                        List<NewChannelList.ChannelType> channelTypes =  new ArrayList<>();

                        if (publicChannels!=null)
                            channelTypes.addAll(publicChannels);
                        if (privateChannels!=null)
                            channelTypes.addAll(privateChannels);

                        for (NewChannelList.ChannelType channelType:channelTypes){
                            channelList.add(new Channel().setId(channelType.getChannelId()).setName(channelType.getName()));
                        }

                        // The view receives Channel objects that hold only an id and a name, not
                        // the full ChannelType.
                        getView().onGetChannelList(channelList);

                    } else {
                        getView().onError(response.getError());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                    // The Throwable is only logged; the view sees the fixed "9527" error.
                    LogUtils.e(e);
                }
            });
        }
    }

    /**
     * 更新快捷频道
     */
    public void updateFastChannel(final String fastChannels) {
        LogUtils.d("updateFastChannel",fastChannels);
        getView().onShowDialog();
        // Besides the user id, only fastChannels is filled in; the other setting arguments are
        // sent as empty strings.
        CtrlApiUser.setUserSetting(this,
                PreferenceService.getInstance().getUserId(),
                "",
                fastChannels,
                "",
                "", new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                getView().onDismissDialog();
                // Success needs no view update beyond closing the dialog; only a server error is
                // passed on.
                if (response.isSuccess()) {
                } else {
                    getView().onError(response.getError());
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
                CtrlError ctrlError = new CtrlError("9527");
                getView().onError(ctrlError);
            }
        });
    }
}
