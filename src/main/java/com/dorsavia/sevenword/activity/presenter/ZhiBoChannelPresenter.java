/*
 * Fetches live-channel information from the server for a channel id and passes it to a
 * ZhiBoChannelView, with a loading dialog shown while the request runs.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.ZhiBoChannelView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.LiveChannelInfo;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;

public class ZhiBoChannelPresenter extends BasePresenter<ZhiBoChannelView> {
    /**
     * A reply without data is not forwarded, so in that case the view only sees the dialog being
     * closed.
     */
    public void getChannelInfoWithLive(String channelId) {
        getView().onShowDialog();
        CtrlApiChannel.getChannelInfo(this, channelId, new RequestCallback<BaseResponse<LiveChannelInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LiveChannelInfo> response) {
                // The dialog is closed on a reply; on a network error onError closes it,
                // so the dialog does not stay open.
                if (response != null && response.getData() != null) {
                    getView().onLiveChannelInfoBack(response.getData());
                }
                getView().onDismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
            }
        });
    }
}
