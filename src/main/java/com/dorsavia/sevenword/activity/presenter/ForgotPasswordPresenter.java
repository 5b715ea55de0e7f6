/*
 * Handles the account flow of a forgot-password screen: requesting a verification code, resetting
 * the password, and logging in. A successful login continues into getChannelInfo, which stores the
 * login info and fetches the user's channels. It then refreshes the shared BaseApplication channel
 * and group lists, reconciles the saved quick channels, and writes everything to the database. The
 * verify-code, reset and login callbacks pass plain error message strings to the view, while
 * channel-loading failures pass CtrlError objects.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.view.ForgotPasswordView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.velmero.httplib.SocketManager;

import java.util.List;

public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordView> {

    /**
     * Success and failure go to separate view methods; a failure carries only the message text
     * from response.getErrorMsg().
     */
    public void getVerifyCode(String phone, String areaCode) {
        CtrlApiUser.getVerifyCode(this, phone, areaCode, new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {
                        if (getView() != null && response != null) {
                            if (response.isSuccess()) {
                                getView().getVerifyCodeSuccess(response.getData());
                            } else {
                                getView().getVerifyCodeFailed(response.getErrorMsg());
                            }
                        } else {
                            LogUtils.e("getVerifyCode getView is null or failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null)
                            getView().getVerifyCodeFailed(new CtrlError("9527").getErrorMessage());
                        LogUtils.d("getVerifyCode,onError");
                    }
                });
    }

    /**
     * 找回密码
     */
    public void getPassWord(String phone, String code, String pwd) {
        // phone, code and pwd are sent to the server as given; the outcome goes to
        // onRegainPasswordSuccess or onRegainPasswordFailed.
        CtrlApiUser.getPassWord(this, phone, code, pwd,
                new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {
                        if (getView() != null && response != null) {
                            if (response.isSuccess()) {
                                getView().onRegainPasswordSuccess(response.getData());
                            } else {
                                getView().onRegainPasswordFailed(response.getErrorMsg());
                            }
                        } else {
                            LogUtils.e("register getView is null or failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null)
                            getView().onRegainPasswordFailed(new CtrlError("9527").getErrorMessage());
                        LogUtils.e("register,onError");
                    }
                });
    }

    /**
     * 登录
     */
    public void login(String username, String password, String source) {
        // A successful login does not finish here: it sets SocketManager.out to false and hands
        // the LoginInfo to getChannelInfo, which reports the final result.
        CtrlApiUser.login(this, username, password, source, new RequestCallback<BaseResponse<LoginInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LoginInfo> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        SocketManager.out = false;
                        getChannelInfo(response.getData());
                    } else {
                        getView().onLoginFailed(response.getErrorMsg());
                    }
                } else {
                    LogUtils.e("login getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null)
                    getView().onLoginFailed(new CtrlError("9527").getErrorMessage());
                LogUtils.e("login,onError");
            }
        });
    }

    /**
     * 获取频道信息
     */
    private void getChannelInfo(final LoginInfo loginInfo) {
        // The login info is stored in CtrlServerConfig before the channel request, and that
        // request runs for loginInfo's user id.
        CtrlServerConfig.getInstance().updateLoginInfo(loginInfo);

        final String userId = loginInfo.getUserId();
        CtrlApiChannel.getChannelList(this, userId, new RequestCallback<BaseResponse<NewChannelList>>() {
            @Override
            public void onSuccess(BaseResponse<NewChannelList> response) {
                BaseView view = getView();
                if (view != null && response != null) {
                    if (response.isSuccess() && response.getData() != null ) {
                        getView().onLoginSuccess(loginInfo);
                        BaseApplication.getInstance();
                        // The shared list is cleared and refilled from this response, public
                        // channels first, so it holds only the channels of this login.
                        BaseApplication.allChannelList.clear();

                        List<NewChannelList.PublicChannel> publicChannels = response.getData().getPub();
                        List<NewChannelList.PrivateChannel> privateChannels = response.getData().getSelf();
                        if (publicChannels != null)
                            BaseApplication.allChannelList.addAll(publicChannels);
                        if (privateChannels != null)
                            BaseApplication.allChannelList.addAll(privateChannels);

                        // count ends up as the index of the saved current channel, or as the list
                        // size when no channel matches. With three channels and a current channel
                        // that is absent, count reaches 3 and the current channel is reset to the
                        // default. An empty list gives 0 >= 0 and is reset as well.
                        int count = 0;
                        for (int i=0;i<BaseApplication.allChannelList.size();i++){
                            NewChannelList.ChannelType type = BaseApplication.allChannelList.get(i);
                            if(!loginInfo.getCurrentChannel().equals(type.getChannelId())){
                                count ++;
                            }else {
                                break;
                            }
                        }

                        if (count>=BaseApplication.allChannelList.size()){
                            PreferenceService.getInstance().setCurrentChannel(PreferenceService.getInstance().getDefaultChannel());
                        }
                        // groupList is rebuilt from glist in the same clear-then-fill way.
                        BaseApplication.groupList.clear();
                        // getGlist() may return null, and addAll rejects a null collection.
                        if (response.getData().getGlist() != null)
                            BaseApplication.groupList.addAll(response.getData().getGlist());
                        // Quick channels are checked against the fresh list before the database
                        // save starts.
                        dealFastChannel(BaseApplication.allChannelList);
                        //保存数据库
                        DBManager.saveChannelList(userId, BaseApplication.allChannelList, response.getData().getGlist(), new ITransmissionListener() {
                            @Override
                            public void onSuccess() {
                                getView().onDismissDialog();
                                getView().onLoginSuccess(loginInfo);
                            }
                            @Override
                            public void onError(String error) {
                                LogUtils.e("saveChannelList", error);
                                getView().onDismissDialog();
                            }
                            @Override
                            public void onDataBack(Object data) {
                            }
                        });
                    } else {
                        // An unsuccessful response, or one without data, closes the dialog and
                        // passes the server error on; login success is not reported.
                        getView().onDismissDialog();
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("getChannelList getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                }
                LogUtils.e("getChannelList,onError");
            }
        });
    }

    /**
     * Walks each stored quick-channel slot by index. A slot whose id matches a channel gets its
     * name updated and saved if the name changed. A slot that is null or matches nothing is
     * cleared with setFastChannel(i, null). For example, slots [A, null, C] checked against
     * channels [A renamed, B] rename slot 0 and clear slots 1 and 2. The string from
     * getAllFastChannelStr is then sent to the server.
     */
    private void dealFastChannel(List<NewChannelList.ChannelType> channelTypes){
        List<FastChannel> channels = CommonUtils.getAllFastChannel();
        for (int i=0;i<channels.size();i++){
            FastChannel fastChannel = channels.get(i);
            boolean isExist = false;
            if (fastChannel != null){
                for (int j=0;j<channelTypes.size();j++){
                    NewChannelList.ChannelType type = channelTypes.get(j);
                    if (type != null && fastChannel.getId().equals(type.getChannelId())){
                        isExist = true;
                        if (!fastChannel.getName().equals(type.getName())){
                            fastChannel.setName(type.getName());
                            PreferenceService.getInstance().setFastChannel(i,fastChannel);
                        }
                        break;
                    }
                }
            }
            if (!isExist){
                PreferenceService.getInstance().setFastChannel(i,null);
            }
        }
        updateFastChannel(CommonUtils.getAllFastChannelStr());
    }

    /**
     * 更新快捷频道
     */
    public void updateFastChannel(final String fastChannels) {
        CtrlApiUser.setUserSetting(this, PreferenceService.getInstance().getUserId(), "",fastChannels,"",
                "", new RequestCallback<BaseResponse<CommonNull>>() {
                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
