/*
 * Handles sign-up for the register screen: requesting a verification code, registering, and
 * logging in. A successful login passes the login info to getChannelInfo. That method stores it in
 * CtrlServerConfig, fetches the user's channel list, and saves it to the database. Only after the
 * save succeeds does the view hear of login success. Failures reach the view as message strings or
 * CtrlError objects; a network error falls back to the message of a fixed CtrlError.
 */
package com.dorsavia.sevenword.fragment.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.NewChannelList.ChannelType;
import com.dorsavia.sevenword.fragment.view.RegisterView;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.List;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    /**
     * 获取验证码
     */
    public void getVerifyCode(String phoneNum, String verifyType) {
        // The view gets a plain message string on failure: the server's message for a rejected
        // request, or a fixed CtrlError's message on a network error.
        CtrlApiUser.getVerifyCode(this, phoneNum, verifyType, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getVerifyCodeFailed(new CtrlError("9527").getErrorMessage());
                }
                LogUtils.d("getVerifyCode,onError");
            }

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
        });
    }

    /**
     * The call sign goes to CtrlApiUser.register first, ahead of phone number, code and password,
     * so the order differs from this method's parameters.
     */
    public void register(String phoneNum, String verifyCode, String password, String callSign) {
        CtrlApiUser.register(this, callSign, phoneNum, verifyCode, password, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onRegisterFailed(new CtrlError("9527").getErrorMessage());
                }
                LogUtils.e("register,onError");
            }

            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        getView().onRegisterSuccess(response.getData());
                    } else {
                        getView().onRegisterFailed(response.getErrorMsg());
                    }
                } else {
                    LogUtils.e("register getView is null or failed");
                }
            }
        });
    }

    public void login(final String userName, String password, String loginType) {
        CtrlApiUser.login(this, userName, password, loginType, new RequestCallback<BaseResponse<LoginInfo>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onLoginFailed(new CtrlError("9527").getErrorMessage());
                }
                LogUtils.e("login,onError");
            }

            @Override
            public void onSuccess(BaseResponse<LoginInfo> response) {
                if (getView() != null && response != null) {
                    // Here the reply's success flag alone decides the path; the login info goes on
                    // to getChannelInfo with no token check.
                    if (response.isSuccess()) {
                        getChannelInfo(response.getData());
                    } else {
                        getView().onLoginFailed(response.getErrorMsg());
                    }
                } else {
                    LogUtils.e("login getView is null or failed");
                }
            }
        });
    }

    /**
     * Stores the login info in CtrlServerConfig, fetches the channel list for its user id and
     * saves it to the database. Success is reported to the view only after the save completes.
     */
    private void getChannelInfo(final LoginInfo info) {
        CtrlServerConfig.getInstance().updateLoginInfo(info);
        final String userId = info.getUserId();
        PreferenceService.getInstance().getChannelUpdateTime();
        CtrlApiChannel.getChannelList(this, userId, new RequestCallback<BaseResponse<NewChannelList>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                }
                LogUtils.e("getChannelList,onError");
            }

            @Override
            public void onSuccess(final BaseResponse<NewChannelList> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        List<NewChannelList.PublicChannel> pub = response.getData().getPub();
                        List<NewChannelList.PrivateChannel> self = response.getData().getSelf();
                        // A fresh local list is built, public channels first and then private
                        // ones; the application-wide lists are not touched here.
                        List<ChannelType> channelList = new ArrayList<>();
                        if (pub != null) {
                            channelList.addAll(pub);
                        }
                        if (self != null) {
                            channelList.addAll(self);
                        }
                        // The group list from the reply is passed as is, together with the
                        // combined channel list, under this user's id.
                        DBManager.saveChannelList(userId, channelList, response.getData().getGlist(), new ITransmissionListener() {
                            @Override
                            public void onSuccess() {
                                // The view may have detached while the save ran, so it is checked
                                // again before onLoginSuccess(info).
                                if (getView() != null) {
                                    getView().onDismissDialog();
                                    getView().onLoginSuccess(info);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // A save error is only logged and the dialog dismissed; the view
                                // gets no failure callback.
                                LogUtils.e("saveChannelList", error);
                                getView().onDismissDialog();
                            }

                            @Override
                            public void onDataBack(Object data) {
                            }
                        });

                    } else {
                        getView().onDismissDialog();
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("getChannelList getView is null or failed");
                }

            }
        });
    }
}
