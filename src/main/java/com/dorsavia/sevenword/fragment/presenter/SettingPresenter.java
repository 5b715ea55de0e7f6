/*
 * Drives a settings screen: it loads the user's settings from the server and merges them into the
 * locally stored user. On a background task it reads period and volume option lists from bundled
 * assets and a do-not-disturb time from preferences. It also sends each changed setting back to
 * the server, and results reach the screen through the SettingView callbacks returned by
 * getView(). The user record is cached in mUser after a successful save, and the user id is read
 * from preferences once and then reused. The period, volume and do-not-disturb getters read state
 * that only dealLocal fills, so they belong after onLocalDataReady.
 */
package com.dorsavia.sevenword.fragment.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.GoodsList;
import com.dorsavia.sevenword.entity.NoDisturbTime;
import com.dorsavia.sevenword.entity.UploadAvatarB;
import com.dorsavia.sevenword.entity.UserSettingInfo;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.request.LocalBean;
import com.dorsavia.sevenword.fragment.view.SettingView;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.api.SimpleTaskThread;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.OkHttpUpUtil;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置
 */

public class SettingPresenter extends BasePresenter<SettingView> {
    /**
     * Server config singleton that supplies the base URL and token for the avatar upload.
     */
    private final CtrlServerConfig instance = CtrlServerConfig.getInstance();
    /**
     * Options parsed from period.json and kept public so the screen can list them. The list is
     * null until dealLocal first runs, then cleared and refilled on each run.
     */
    public List<LocalBean> mPeriodList;
    /**
     * Options parsed from volume.json; null until dealLocal first runs, then cleared and refilled
     * on each run.
     */
    public List<LocalBean> mVolumeList;
    /**
     * Cached user, set only when the database save in updateUser succeeds.
     */
    private UserEntity mUser;
    private String mUserId;
    /**
     * Null until dealLocal has run.
     */
    private NoDisturbTime noDisturbTime;

    /**
     * Status type codes passed to setUserStatus: updateBroadcasting sends the first and
     * updateListenBurn the second.
     */
    private static final int SetUserStatus_Broadcasting = 0x200;
    private static final int SetUserStatus_ListenBurn = 0x400;

    /**
     * The user is written to the database first, and the cache is replaced only if the save
     * reports success. After a failed save the previous cached user, or none, stays, so getUser
     * may read the database again.
     */
    public void updateUser(UserEntity user) {
        if (DBManager.saveUser(user)) mUser = user;
        else LogUtils.e("设置界面--->更新本地数据库失败");
    }

    /**
     * The user is loaded from the database when none is cached yet. Once updateUser has stored a
     * user, dbBack is called right away with the cached user.
     */
    public void getUser(final DBManager.DbBack<UserEntity> dbBack) {
        if (mUser == null) {
            DBManager.getUser(getUserId(), new DBManager.DbBack<UserEntity>() {
                @Override
                public void onBack(UserEntity obj) {
                    dbBack.onBack(obj);
                }
            });
        } else {
            dbBack.onBack(mUser);
        }
    }

    /**
     * Preferences are read only while the cached id is null or empty. An id found once is reused
     * for the presenter's lifetime, while an empty stored id is looked up again on every call.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(mUserId)) mUserId = PreferenceService.getInstance().getUserId();
        return mUserId;
    }

    /**
     * Asks the server for the avd value and shop type while the view shows a loading dialog. A
     * successful response with data passes both values on; any other response passes "" and "0" as
     * defaults, and errors only dismiss the dialog. When offline, the view first receives the
     * defaults and the request still goes ahead.
     */
    public void getAvd() {
        if (!NetworkUtils.isConnected()) {
            getView().onAvdData("", "0");
        }
        getView().onShowDialog();
        CtrlApiOther.getAvd(this, new RequestCallback<BaseResponse<GoodsList>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsList> goodsListBaseResponse) {
                if (goodsListBaseResponse != null && goodsListBaseResponse.isSuccess() &&
                        goodsListBaseResponse.getData() != null) {
                    getView().onAvdData(goodsListBaseResponse.getData().getAvd(),
                            goodsListBaseResponse.getData().getShopType());
                } else getView().onAvdData("", "0");
                getView().onDismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
            }
        });
    }

    /**
     * 获取用户设置
     */
    public void getSetting() {
        //1.网络数据
        dealNet();
        //2.本地数据
        dealLocal();
    }

    /**
     * On success the returned amount is stored through setYuE, and then the user comes from
     * getUser. Server-reported failure passes the response's error to the view. Transport failure
     * passes a CtrlError with code "9527", the same code updateNickName and updateScreenOff use.
     */
    private void dealNet() {
        CtrlApiUser.getUserSetting(this, getUserId(),
                new RequestCallback<BaseResponse<UserSettingInfo>>() {
                    @Override
                    public void onSuccess(final BaseResponse<UserSettingInfo> response) {
                        if (response.isSuccess()) {
                            PreferenceService.getInstance().setYuE(response.getData().getAmt());
                            getUser(new DBManager.DbBack<UserEntity>() {
                                @Override
                                public void onBack(UserEntity obj) {
                                    UserSettingInfo data = response.getData();
                                    // The frequency and open-name flag are always copied, while
                                    // nickname and avatar are replaced only when they differ. The
                                    // avatar is compared as the avatar header prefix joined with
                                    // the returned image path.
                                    obj.freq = data.getFreq();
                                    obj.isopen = data.getOpen_name();
                                    if (!TextUtils.equals(obj.nickName, data.getName()))
                                        obj.nickName = data.getName();
                                    String avatar = CommonUtils
                                            .getAvatarHeader() + data.getImg();
                                    if (!TextUtils.equals(obj.avatar, avatar))
                                        obj.avatar = avatar;
                                    // The view is notified after updateUser whatever its result,
                                    // so it still gets the merged user when the save fails and
                                    // updateUser only logs.
                                    updateUser(obj);
                                    getView().onGetSettingSuccess(obj);
                                }
                            });
                        } else {
                            getView().onError(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CtrlError error = new CtrlError("9527");
                        getView().onError(error);
                    }
                });
    }

    /**
     * Runs on SimpleTaskThread so asset parsing stays off the caller's thread; it is not ordered
     * against dealNet. The three loads run in sequence before the view is told, and the callback
     * is skipped when getView returns null.
     */
    private void dealLocal() {
        SimpleTaskThread.exec(new Runnable() {
            @Override
            public void run() {
                getLocationPeriod();
                getVolumeList();
                getNoDisturbTime();
                if (getView() != null) getView().onLocalDataReady();
            }
        });
    }

    /**
     * The stored period defaults to 0 when none is saved, and the name of the first option whose
     * value matches is returned, or "" when none matches. mPeriodList must already be filled by
     * dealLocal, since iterating a null list throws.
     */
    public String getPeriod() {
        Long period = PreferenceService.getInstance().getLocationPeriod(0L);
        for (LocalBean localBean : mPeriodList) {
            if (localBean.getValue() == period) {
                return localBean.getName();
            }
        }
        return "";
    }

    /**
     * Each element of the asset's JSON array is parsed into a LocalBean. Both branches add the
     * entry with type 1, so every period option has type 1.
     */
    private void getLocationPeriod() {
        if (mPeriodList == null) mPeriodList = new ArrayList<>();
        else mPeriodList.clear();
        String jsonStr = ResourceUtils.readAssets2String("period.json", "utf-8");
        boolean isdef = true;
        for (JsonElement element : new JsonParser().parse(jsonStr).getAsJsonArray()) {
            LocalBean localBean = GsonUtils.getGson().fromJson(element, LocalBean.class);
            if (isdef) {
                isdef = false;
                mPeriodList.add(localBean.setType(1));
            } else mPeriodList.add(localBean.setType(1));
        }
    }

    public NoDisturbTime getNoDisturb() {
        return noDisturbTime;
    }

    /**
     * The JSON stored in preferences is parsed again on each dealLocal run, replacing the previous
     * value.
     */
    private void getNoDisturbTime() {
        noDisturbTime = GsonUtils.fromJson(PreferenceService.getInstance().getMessageDisturb(), NoDisturbTime.class);
    }

    /**
     * The stored volume defaults to -1 when unset, and each option's value is cast to int before
     * comparing, so a value of 3 matches a stored 3. "" is returned when no option matches,
     * including the -1 default unless some option carries that value.
     */
    public String getVolume() {
        int v = PreferenceService.getInstance().getVolume(-1);
        for (LocalBean localBean : mVolumeList) {
            if (((int) localBean.getValue()) == v) {
                return localBean.getName();
            }
        }
        return "";
    }

    /**
     * Only the first entry gets type 0 and every later one type 1, so three entries get types 0,
     * 1, 1.
     */
    private void getVolumeList() {
        if (mVolumeList == null) mVolumeList = new ArrayList<>();
        else mVolumeList.clear();
        String jsonStr = ResourceUtils.readAssets2String("volume.json", "utf-8");
        boolean isdef = true;
        for (JsonElement element : new JsonParser().parse(jsonStr).getAsJsonArray()) {
            LocalBean localBean = GsonUtils.getGson().fromJson(element, LocalBean.class);
            if (isdef) {
                mVolumeList.add(localBean.setType(0));
                isdef = false;
            } else mVolumeList.add(localBean.setType(1));

        }
    }

    /**
     * Only the nickname argument is non-empty. The view receives onUpdateNick in every outcome,
     * after any onError, with false both on server failure and on transport failure.
     */
    public void updateNickName(String nickName) {
        getView().onShowDialog();
        CtrlApiUser.setUserSetting(this, getUserId(), nickName, "", "", "",
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {
                        //隐藏加载框
                        getView().onDismissDialog();
                        if (!response.isSuccess()) {
                            getView().onError(response.getError());
                        }
                        getView().onUpdateNick(response.isSuccess());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getView().onDismissDialog();
                        CtrlError error = new CtrlError("9527");
                        getView().onError(error);
                        getView().onUpdateNick(false);
                    }
                });
    }

    /**
     * screenOff goes as the fourth setting argument with the others empty. The view gets only
     * dialog dismissal and errors, with no success callback.
     */
    public void updateScreenOff(String screenOff) {
        getView().onShowDialog();
        CtrlApiUser.setUserSetting(this, getUserId(), "", "", "", screenOff,
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {
                        getView().onDismissDialog();
                        if (!response.isSuccess()) {
                            getView().onError(response.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getView().onDismissDialog();
                        CtrlError error = new CtrlError("9527");
                        getView().onError(error);
                    }
                });
    }

    /**
     * 上传头像图片
     */
    public void updateHeader(File file) {
        // A MalformedURLException from the base URL is caught below and reported as a failed
        // upload.
        try {
            URL url = new URL(instance.getBaseUrl());
            // The path is appended so exactly one slash separates it from the base: a base ending
            // in "/" gets "api/file/uploadAvatar", any other base gets "/api/file/uploadAvatar".
            String urlStr;
            if (url.toString().endsWith("/"))
                urlStr = url.toString() + "api/file/uploadAvatar";
            else
                urlStr = url.toString() + "/api/file/uploadAvatar";

            String token = instance.getToken();
            // Read from preferences directly instead of the getUserId cache, and final so the
            // callback can use it.
            final String userId = PreferenceService.getInstance().getUserId();
            // Form fields sent with the file: app version code, SDK version name, a fixed order
            // name, the token and the user id.
            Map<String, String> params = new HashMap<>();
            params.put("sver", AppUtils.getAppVersionCode() + "");
            params.put("osver", DeviceUtils.getSDKVersionName());
            params.put("order", "uploadAvatar");
            params.put("token", token);
            params.put("uid", userId);
            LogUtils.d("url" + urlStr);
            new OkHttpUpUtil().postUpRequest(
                    urlStr,
                    file,
                    params,
                    new OkHttpUpUtil.HttpUpListener() {

                        @Override
                        public void onResponse(Call call, Response response) {
                            String respStr = null;
                            try {
                                respStr = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                getView().onUploadImg(false, "");
                                return;
                            }
                            // If the body could not be read, the view is told of failure and
                            // nothing is parsed.
                            UploadAvatarB uploadAvatarB = new Gson().fromJson(respStr, UploadAvatarB.class);
                            // The response carries a bare file name, so the same header prefix
                            // dealNet uses is added before storing.
                            String avatar = CommonUtils.getAvatarHeader() + uploadAvatarB.getData().getFileName();
                            // The new avatar is written to the user's row, and then to that user's
                            // messages below.
                            DBManager.updateUserByUserid(userId, avatar, null, null, null);
                            DBManager.updateMessageByUserid(userId, avatar, null, null, new DBManager.DbBack<Boolean>() {
                                @Override
                                public void onBack(Boolean msg) {
                                    // The update event is posted only once the message update
                                    // calls back.
                                    LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_UPDATE_IMG));
                                }
                            });
                            // Success is reported at once, without waiting for either database
                            // write to finish.
                            getView().onUploadImg(true, avatar);
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            getView().onUploadImg(false, "");
                        }

                        @Override
                        public void onUpFile(long current, long total) {
                        }

                    });
        } catch (MalformedURLException e) {
            getView().onUploadImg(false, "");
            e.printStackTrace();
        }
    }

    /**
     * 设置广播静默模式开关
     */
    public void updateBroadcasting(boolean isChecked) {
        // Both callbacks are empty, so the server result and any error never reach the view and no
        // dialog is shown. The same holds for every toggle method below.
        CtrlApiUser.setUserStatus(this, PreferenceService.getInstance().getUserId(), isChecked, SetUserStatus_Broadcasting,
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * 设置听筒阅后即焚
     */
    public void updateListenBurn(boolean isChecked) {
        // Same request as updateBroadcasting except for the status type code.
        CtrlApiUser.setUserStatus(this, PreferenceService.getInstance().getUserId(), isChecked, SetUserStatus_ListenBurn,
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * 设置直接显示开关
     */
    public void updateDirect(boolean isChecked) {
        // Uses its own endpoint rather than setUserStatus, and its result is ignored.
        CtrlApiUser.updateDirect(this, PreferenceService.getInstance().getUserId(), isChecked,
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * 设置频道听筒阅后即焚开关
     */
    public void updateListenChannel(boolean isChecked) {
        // Its own endpoint; its result is ignored.
        CtrlApiUser.updateListenChannel(this, PreferenceService.getInstance().getUserId(), isChecked,
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * 设置匿名姓名开关
     */
    public void updateShowName(boolean isChecked) {
        // Its own endpoint; its result is ignored.
        CtrlApiUser.updateShowName(this, PreferenceService.getInstance().getUserId(), isChecked,
                new RequestCallback<BaseResponse<CommonNull>>() {

                    @Override
                    public void onSuccess(BaseResponse<CommonNull> response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

}
