/*
 * Runs the login flow for the login screen. getLastDev asks the server about the last device for
 * the stored phone, then logs in again with saved credentials. login checks the reply for a token
 * and passes the result to getChannelInfo, which rebuilds the channel and group lists held in
 * BaseApplication. It then fixes the saved current channel and fast-channel slots, and stores the
 * lists in the database before the view is told of success. A five-second CountDownTimer races
 * each request; a flag marks when it fired, so late replies are dropped.
 */
package com.dorsavia.sevenword.fragment.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.NewChannelList.ChannelType;
import com.dorsavia.sevenword.fragment.view.LoginView;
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

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Shared by getLastDev and login, so only one deadline is pending at a time; each callback
     * cancels it and sets it to null once a reply arrives.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set when getLastDev's deadline fires; its onSuccess checks this to drop a reply that arrived
     * after reLogin was already shown.
     */
    boolean lastTimeOut = false;
    /**
     * Starts true; getLastDev sets it false before its automatic login, so that login shows and
     * dismisses no dialog. No shown code sets it back to true.
     */
    boolean isLogin = true;
    /**
     * Set by login's deadline so a late login reply is ignored after the view was told to
     * re-login.
     */
    boolean loginTimeOut = false;

    public void getLastDev() {
        // 5100 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters, about five
        // seconds after start.
        countDownTimer = new CountDownTimer(5100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getView().reLogin();
                lastTimeOut = true;
            }
        };
        // Reset before start so a flag left over from an earlier call doesn't discard this reply.
        lastTimeOut = false;
        countDownTimer.start();
        CtrlApiUser.getLastDev(this, PreferenceService.getInstance().getLoginPhone(), new RequestCallback<BaseResponse<LoginInfo>>() {
            @Override
            public void onError(Throwable e) {
                // A non-null timer means the deadline hasn't fired yet, so reLogin is shown only
                // once.
                if (countDownTimer != null) {
                    getView().reLogin();
                    lastTimeOut = true;
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }

            @Override
            public void onSuccess(BaseResponse<LoginInfo> response) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // The timer is cancelled first, then a reply that came after the deadline is
                // dropped.
                if (lastTimeOut) return;
                // A failure reply with no data also tells the view to re-login.
                if (response.getData() != null) {
                    // Re-logs in with stored credentials: type "0" sends the saved password; when
                    // the stored flag says message login, type "3" sends the saved token instead.
                    if (response.isSuccess()) {
                        String userName = PreferenceService.getInstance().getLoginPhone();
                        boolean isMessage = PreferenceService.getInstance().isMessageLogin();
                        String loginType = "0";
                        String key = PreferenceService.getInstance().getLoginPass();
                        if (isMessage) {
                            loginType = "3";
                            key = PreferenceService.getInstance().getLoginToken();
                        }
                        isLogin = false;
                        login(userName, key, loginType);
                    } else {
                        getView().reLogin();
                    }
                } else if (!response.isSuccess()) {
                    getView().reLogin();
                }
            }
        });
    }

    public void login(final String userName, String password, String loginType) {
        // The dialog is shown only for a login the user started, not for the one getLastDev
        // starts.
        if (isLogin) getView().onShowDialog();
        // Cancels any deadline still pending before this timer replaces it in the shared field.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(5100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getView().onDismissDialog();
                getView().reLogin();
                loginTimeOut = true;
            }
        };
        loginTimeOut = false;
        countDownTimer.start();
        CtrlApiUser.login(this, userName, password, loginType, new RequestCallback<BaseResponse<LoginInfo>>() {

            @Override
            public void onError(Throwable e) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (loginTimeOut) return;
                if (getView() != null) {
                    getView().onError(new CtrlError("9527"));
                }
            }

            @Override
            public void onSuccess(BaseResponse<LoginInfo> response) {
                //隐藏Dialog
                if (isLogin) getView().onDismissDialog();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (loginTimeOut) return;
                //判断错误回调
                if (getView() != null && response != null) {
                    // Success needs both the success flag and a non-empty token; a success reply
                    // without a token goes to onError with the reply's error.
                    if (response.isSuccess() && !TextUtils.isEmpty(response.getData().getToken())) {
                        SocketManager.out = false; //soket标志
                        getView().onLoginSuccess();
                        // The no-argument onLoginSuccess fires first; onLoginSuccess(info) follows
                        // only after the channel list is saved in getChannelInfo.
                        getChannelInfo(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("login getView is null or failed");
                }
            }
        });
    }

    /**
     * Asks the server to send a verification code, passing any failure reply's error or a fixed
     * CtrlError to the view.
     */
    public void getVerifyCode(String phoneNum, String verifyType) {
        CtrlApiUser.getVerifyCode(this, phoneNum, verifyType, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onError(new CtrlError("9527"));
                }
            }

            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess()) {
                        getView().getVerifyCodeSuccess(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                }
            }
        });
    }

    private void getChannelInfo(final LoginInfo info) {
        // The login info goes into CtrlServerConfig before the channel request, which is sent for
        // this user's id.
        CtrlServerConfig.getInstance().updateLoginInfo(info);
        final String userId = info.getUserId();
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
                BaseView view = getView();
                if (view != null && response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        // The shared list is cleared before refilling, so public channels come
                        // first and private ones follow, with nothing left from an earlier login.
                        BaseApplication.getInstance().allChannelList.clear();
                        List<NewChannelList.PublicChannel> pub = response.getData().getPub();
                        List<NewChannelList.PrivateChannel> self = response.getData().getSelf();
                        if (pub != null) {
                            BaseApplication.getInstance().allChannelList.addAll(pub);
                        }
                        if (self != null) {
                            BaseApplication.getInstance().allChannelList.addAll(self);
                        }
                        //判断户保存的当前频道,防止频道已经被删除了
                        boolean hasExist = false;
                        for (int i = 0; i < BaseApplication.getInstance().allChannelList.size(); i++) {
                            ChannelType item = BaseApplication.getInstance().allChannelList.get(i);
                            if (info.getCurrentChannel().equals(item.getChannelId())) {
                                hasExist = true;
                                break;
                            }
                        }
                        if (!hasExist) {
                            PreferenceService.getInstance().setCurrentChannel(PreferenceService.getInstance().getDefaultChannel());
                        }

                        BaseApplication.getInstance().groupList.clear();
                        // getGlist() may return null, and addAll rejects a null collection.
                        if (response.getData().getGlist() != null)
                            BaseApplication.getInstance().groupList.addAll(response.getData().getGlist());
                        // Fast-channel slots are checked against the new list before it is written
                        // to the database.
                        dealFastChannel(BaseApplication.getInstance().allChannelList);
                        DBManager.saveChannelList(userId, BaseApplication.getInstance().allChannelList, response.getData().getGlist(), new ITransmissionListener() {
                            @Override
                            public void onSuccess() {
                                // The view hears of full login success only after the database
                                // save reports success; on a save error only the dialog is
                                // dismissed.
                                getView().onDismissDialog();
                                getView().onLoginSuccess(info);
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
                        getView().onDismissDialog();
                        getView().onError(response.getError());
                    }
                } else {
                    LogUtils.e("getChannelList getView is null or failed");
                }

            }
        });
    }

    /**
     * Checks each saved fast-channel slot by index against the channel list. A slot whose id is
     * found takes the channel's current name, and it is written back only when its name was empty
     * or different. A null slot, or one whose id is no longer listed, is cleared. For example,
     * slot 0 {id "X", name "old"} with channel "X" named "new" is saved as "new", and slot 1 with
     * id "Y" that is not listed becomes null. The resulting slots are sent to the server.
     */
    private void dealFastChannel(List<ChannelType> channelList) {
        List<FastChannel> fastList = CommonUtils.getAllFastChannel();
        LogUtils.d("dealFastChannel", fastList.toString());
        for (int i = 0; i < fastList.size(); i++) {
            boolean hasExist = false;
            FastChannel fast = fastList.get(i);
            if (fast != null) {
                for (int j = 0; j < channelList.size(); j++) {
                    ChannelType item = channelList.get(j);
                    if (item != null && fast.getId().equals(item.getChannelId())) {
                        hasExist = true;
                        //修改名称
                        if (TextUtils.isEmpty(fast.getName()) || !fast.getName().equals(item.getName())) {
                            fast.setName(item.getName());
                            PreferenceService.getInstance().setFastChannel(i, fast);
                        }
                        break;
                    }
                }
            }
            if (!hasExist) {
                PreferenceService.getInstance().setFastChannel(i, null);
            }
        }
        String allChannels = CommonUtils.getAllFastChannelStr();
        updateFastChannel(allChannels);
    }

    /**
     * Sends the fast-channel string as a user setting with empty strings in the other setting
     * fields; both callbacks ignore the outcome.
     */
    public void updateFastChannel(String allChannels) {
        CtrlApiUser.setUserSetting(this, PreferenceService.getInstance().getUserId(), "", allChannels, "", "", new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
            }
        });
    }
}
