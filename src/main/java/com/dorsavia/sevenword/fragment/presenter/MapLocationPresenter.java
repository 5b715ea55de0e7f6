/*
 * Backs the map screen. It fetches a user's location info and profile from the server, and turns
 * the search result into a UserEntity for the view. It also reads, splits and deletes cached
 * location rows in the local database through DBManager. The network methods show a progress
 * dialog and dismiss it in both callbacks while the view is still attached.
 */
package com.dorsavia.sevenword.fragment.presenter;

import android.text.TextUtils;

import com.dorsavia.sevenword.activity.view.MapLocationView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LocationEntity;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.api.SimpleTaskThread;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MapLocationPresenter extends BasePresenter<MapLocationView> {

    public void getLocationInfo(String userId, String channelId) {
        // The dialog is shown before the request; both callbacks dismiss it only while the view is
        // still attached.
        getView().onShowDialog();
        CtrlApiOther.getLocationInfo(this, userId, channelId, new RequestCallback<BaseResponse<LocationInfo>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // As on the success path, the dialog is dismissed on a network error.
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                }
            }

            @Override
            public void onSuccess(BaseResponse<LocationInfo> response) {
                if (getView() != null && response != null) {
                    getView().onDismissDialog();
                    if (response.isSuccess()) {
                        // A success reply with no data only dismisses the dialog; the view gets no
                        // location callback.
                        if (response.getData() != null) {
                            getView().onUserLocationBack(response.getData());
                        }
                    } else {
                        getView().onError(response.getError());
                    }
                }
            }
        });
    }


    /**
     * 获取本地数据库中也是好友的userinfo,没有的返回null
     */
    public UserEntity getUserInfo(String phoneNum, String callSign) {
        UserEntity info;
        // The phone number wins: the call sign is used only when the phone number is null or
        // empty.
        if (!TextUtils.isEmpty(phoneNum)) {
            info = DBManager.getUserByPhone(phoneNum);
        } else {
            info = DBManager.getUserByCallSign(callSign);
        }
        return info;
    }

    /**
     * Looks up one user on the server and turns the result into a UserEntity; the requested userId
     * goes back with it so the view can match the reply.
     */
    public void getUserInfo(final String userId) {
        getView().onShowDialog();
        CtrlApiUser.searchUser(this, "1", userId, new RequestCallback<BaseResponse<SearchUserInfoResult>>() {
            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                }
            }

            @Override
            public void onSuccess(BaseResponse<SearchUserInfoResult> response) {
                if (getView() != null && response != null) {
                    getView().onDismissDialog();
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            SearchUserInfoResult info = response.getData();
                            UserEntity userInfo = new UserEntity();
                            userInfo.userId = info.getUserId();
                            userInfo.nickName = info.getName();
                            userInfo.phoneNumber = info.getPhone();
                            userInfo.callNumber = info.getCallNumber();
                            // The avatar is the shared header prefix from CommonUtils joined with
                            // the image path from the reply.
                            userInfo.avatar = CommonUtils.getAvatarHeader() + info.getImg();
                            userInfo.level = info.getLv();
                            userInfo.isopen = info.getOpenName();
                            getView().onUserInfoBack(userInfo, userId);
                        }
                    } else {
                        getView().onError(response.getError());
                    }
                }
            }
        });
    }

    /**
     * Returns null when the channel has no cached rows, so callers must check. Otherwise rows go
     * into the shared or closed list by canShare, and the count covers shared rows only. For
     * example, three rows with two shareable give posLst 2, clsLst 1 and cnt 2.
     */
    public LocationList getLocationListByDB(String channelId) {
        LocationList result = null;
        List<LocationEntity> locationList = DBManager.getLocation(channelId);
        if (locationList.size() > 0) {
            List<LocationInfo> shareList = new ArrayList<>();
            List<LocationInfo> privateList = new ArrayList<>();
            result = new LocationList();
            for (int i = 0; i < locationList.size(); i++) {
                LocationInfo item = new LocationInfo(locationList.get(i));
                if (locationList.get(i).canShare) {
                    shareList.add(item);
                } else {
                    privateList.add(item);
                }
            }
            result.setPosLst(shareList);
            result.setClsLst(privateList);
            result.setCnt(shareList.size());
        }
        return result;
    }

    /**
     * Passes the list to DBManager to store against the channel; the listener reports the outcome.
     */
    private void setChannelUserLocation(String channelId, LocationList locationList, ITransmissionListener listener) {
        DBManager.saveUsersLocation(channelId, locationList, listener);
    }

    /**
     * The query and the one-by-one deletes run in the Runnable handed to SimpleTaskThread.exec,
     * not directly in this method.
     */
    public void deleteChannelLocation(final String channelId) {
        SimpleTaskThread.exec(new Runnable() {
            @Override
            public void run() {
                List<LocationEntity> locationEntityList = DBManager.getLocation(channelId);
                for (int i = 0; i < locationEntityList.size(); i++) {
                    DBManager.deleteLocation(locationEntityList.get(i));
                }
            }
        });

    }

    /**
     * Deletes the cached location row for one user, and does nothing when that user has none.
     */
    public void deleteUserLocation(String userId) {
        LocationEntity entity = DBManager.getUserLocation(userId);
        if (entity != null) {
            DBManager.deleteLocation(entity);
        }
    }

    /**
     * Sends the position-sharing switch to the server; both callbacks ignore the result.
     */
    public void switchOpen(String isOpen, String key) {
        CtrlApiUser.switchPos(this, isOpen, key, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
            }
        });
    }
}
