/*
 * Drives channel management for a create-channel screen: creating channels and sub-channels,
 * editing their info, deleting them, looking up a call sign, and storing a channel locally. Each
 * network method passes itself to a CtrlApiChannel or CtrlApiUser call and routes the callback to
 * the view. Success data goes to a view method, a server error goes to onError, and a transport
 * failure goes to onError with a CtrlError built from the fixed code "9527". The callbacks check
 * getView() for null, so a response that arrives after the view is gone is only logged.
 * saveChannel makes no request and writes straight through DBManager.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.view.CreateChannelView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PinyinBiao;

public class CreateChannelPresenter extends BasePresenter<CreateChannelView> {

    /**
     * No loading dialog is shown for this request; both the success and the failure are reported
     * through the view.
     */
    public void createChannel(String channelName) {
        CtrlApiChannel.createChannel(this, channelName, new RequestCallback<BaseResponse<CommonSome>>() {
            @Override
            public void onSuccess(BaseResponse<CommonSome> response) {
                // A null response falls into the log branch, so the view gets no call in that
                // case.
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        getView().onCreateChannelSuccess(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("createChannel getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure has no server error, so a CtrlError with code "9527" is
                // built for the view; the Throwable itself is not passed on.
                if (getView() != null)
                    getView().onError(new CtrlError("9527"));
                LogUtils.e("createChannel,onError");
            }
        });
    }

    /**
     * Reports to the same onCreateChannelSuccess as createChannel, so the view cannot tell from
     * the callback which kind of channel was created.
     */
    public void createSubChannel(String channelId, String subChannelName) {
        CtrlApiChannel.createSubChannel(this, channelId, subChannelName, new RequestCallback<BaseResponse<CommonSome>>() {
            @Override
            public void onSuccess(BaseResponse<CommonSome> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        getView().onCreateChannelSuccess(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("createChannel getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().onError(new CtrlError("9527"));
                LogUtils.e("createChannel,onError");
            }
        });
    }

    /**
     * Sends the new name, introduction and password to updateChannelInfo with a trailing 0
     * argument; success goes to onUpdateChannelSuccess with the response data.
     */
    public void updateChannel(String channelId, String channelName,String introduce,String password) {
        CtrlApiChannel.updateChannelInfo(this, channelId, channelName,introduce,password,0, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        getView().onUpdateChannelSuccess(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("updateChannel getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().onError(new CtrlError("9527"));
                LogUtils.e("updateChannel,onError");
            }
        });
    }

    /**
     * Same flow as updateChannel but through updateSubChannelInfo, which takes no trailing numeric
     * argument; it reports to the same onUpdateChannelSuccess.
     */
    public void updateSubChannel(String channelId, String channelName,String introduce,String password) {
        CtrlApiChannel.updateSubChannelInfo(this, channelId, channelName,introduce,password, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        getView().onUpdateChannelSuccess(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("updateChannel getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().onError(new CtrlError("9527"));
                LogUtils.e("updateChannel,onError");
            }
        });
    }

    /**
     * Only failures reach the view: a successful delete produces no view call here.
     */
    public void deleteChannel(String channelId, String callSign){
        CtrlApiChannel.deleteChannel(this, channelId, callSign, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() != null && response != null) {
                    if (!response.isSuccess()) {
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("deleteChannel getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().onError(new CtrlError("9527"));
                LogUtils.e("deleteChannel,onError");
            }
        });
    }

    /**
     * Builds a ChannelEntity from a server ChannelType and saves it through DBManager; a null
     * channelType is ignored and nothing is written.
     */
    public void saveChannel(NewChannelList.ChannelType channelType) {
        if (channelType != null) {
            ChannelEntity entity = new ChannelEntity();
            // The owner id fills both userId and ownerId.
            entity.userId = channelType.getOwer();
            entity.ownerId = channelType.getOwer();
            entity.channelId = channelType.getChannelId();
            // Visibility comes from the channel id through CommonUtils.isPrivate, not from a field
            // of channelType.
            entity.isPublic = !CommonUtils.isPrivate(channelType.getChannelId());
            entity.channelName = channelType.getName();
            entity.createTime = channelType.getCtime();
            entity.cnt = channelType.getCnt();
            entity.introduce = channelType.getDtl();
            entity.password = channelType.getPwd();
            entity.limit = channelType.getLim();
            entity.ownerPhoto = channelType.getA_avatar();
            entity.ownerCallSign = channelType.getOwnerCallSign();
            entity.peoples = channelType.getPeoples();
            entity.cnt = channelType.getCnt();
            // Every channel saved here goes into the fixed group "-1" named 我的频道, and that name's
            // pinyin from PinyinBiao is stored in groupNamePY.
            entity.groupId = "-1";
            entity.groupName = "我的频道";
            entity.groupNamePY = PinyinBiao.getPinyin("我的频道");

            DBManager.saveChannel(entity);
        }
    }

    /**
     * callSign is final so the callback can hand it back with the result through
     * onSearchCallSignBack.
     */
    public void searchCallSign(final String callSign){
        getView().onShowDialog();
        CtrlApiUser.searchUserStatus(this, "1", callSign, new RequestCallback<BaseResponse<SearchUserStatusResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<SearchUserStatusResult> response) {
                        // The dialog is closed inside this check, so with a null response it is
                        // not closed here and the case is only logged.
                        if (getView() != null && response != null) {
                            getView().onDismissDialog();
                            // A successful response without data is handled like a failure and
                            // reported through onError with response.getError().
                            if (response.isSuccess()&& response.getData() != null) {
                                getView().onSearchCallSignBack(callSign,response.getData());
                            } else {
                                getView().onError(response.getError());
                            }
                        } else {
                            LogUtils.e("searchCallSign getView is null or failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport failure the dialog is closed first, and then the fixed
                        // "9527" error is reported.
                        if (getView() != null){
                            getView().onDismissDialog();
                            getView().onError(new CtrlError("9527"));
                        }
                        LogUtils.e("searchCallSign,onError");
                    }
                });
    }
}
