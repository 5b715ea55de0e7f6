/*
 * Presenter for the map trace screen that fetches another user's location and profile from the
 * network API, sends a location sharing switch, and builds a LocationList from locally stored
 * location rows. Network calls are asynchronous and report back through the attached MapTraceView.
 * Most callbacks return early when getView() is null, so a reply that arrives after the view is
 * gone is dropped. The database method is synchronous and returns its result directly instead of
 * going through the view.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.MapTraceView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LocationEntity;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MapTracePresenter extends BasePresenter<MapTraceView>{

    /**
     * 获取用户位置信息
     *
     * @param userId
     */
    public void getLocationInfo(final String userId, final String liveToken,final String id) {
        // The id argument is never sent to the server; it is passed back to the view on both the
        // success and server-error paths so the caller can tell which request answered.
        CtrlApiOther.getLocationInfo(this, userId, liveToken, new RequestCallback<BaseResponse<LocationInfo>>() {
            @Override
            public void onSuccess(BaseResponse<LocationInfo> basePositionResponse) {
                if (getView() == null || basePositionResponse == null) {
                    return;
                }
                if (basePositionResponse.isSuccess()) {
                    // A successful reply without data reaches the view as neither success nor
                    // error, so the caller gets no callback at all.
                    if (basePositionResponse.getData() == null) {
                        return;
                    }
                    getView().onUserLocationBack(userId, basePositionResponse.getData(), id);
                } else {
                    // The server's error object is tagged with id through setState, and what
                    // setState returns is what the view receives.
                    getView().onError(userId, basePositionResponse.getError().setState(id));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                // Transport failures are reported with the fixed code "9527" rather than the
                // throwable, and unlike the server-error branch no id is attached.
                final CtrlError error = new CtrlError("9527");
                getView().onError(userId, error);
            }
        });
    }

    /**
     * 开启/关闭位置共享
     *
     * @param userId
     * @param type
     */
    public void switchOpen(String userId, String type) {
        // Both callbacks are empty, so the result of the switch is neither checked nor shown to
        // the view.
        CtrlApiUser.switchPos(this, userId, type, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> basePositionResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 获取位置共享信息
     */
    public LocationList getLocationListByDB(String userId) {
        // size() is called on the result straight away, so this relies on DBManager.getLocation
        // returning a list rather than null.
        List<LocationEntity> allPos = DBManager.getLocation(userId);
        // With no rows the method returns null rather than an empty LocationList, so callers must
        // check for null.
        if (allPos.size() > 0) {
            //是否可以共享
            List<LocationInfo> canShareList = new ArrayList<>();
            List<LocationInfo> cannotShareList = new ArrayList<>();
            LocationInfo info;
            LocationList list = new LocationList();
            // Each row becomes one LocationInfo and lands in exactly one of the two lists
            // according to canShare, keeping the database order; for example three rows with two
            // shareable give posLst of 2, clsLst of 1 and cnt of 2.
            for (int i = 0; i < allPos.size(); i++) {
                info = new LocationInfo(allPos.get(i));
                if (allPos.get(i).canShare) {
                    canShareList.add(info);
                } else {
                    cannotShareList.add(info);
                }
            }
            list.setPosLst(canShareList);
            list.setClsLst(cannotShareList);
            // The count covers only the shareable entries, not all rows.
            list.setCnt(canShareList.size());
            return list;
        } else {
            return null;
        }
    }

    /**
     * 查询对方信息
     */
    public void getUserInfo(String userId){
        // The dialog is shown without a null check, so the view must be attached when this is
        // called.
        getView().onShowDialog();
        CtrlApiUser.searchUser(this, "1", userId, new RequestCallback<BaseResponse<SearchUserInfoResult>>() {
            @Override
            public void onSuccess(BaseResponse<SearchUserInfoResult> searchResultBaseResponse) {
                if (getView() == null || searchResultBaseResponse == null) {
                    return;
                }
                // The dialog is dismissed before the success check, so it closes for failed
                // replies as well as good ones.
                getView().onDismissDialog();
                if (searchResultBaseResponse.isSuccess() ) {
                    if(null == searchResultBaseResponse.getData()){
                        return;
                    }
                    SearchUserInfoResult searchUserData = searchResultBaseResponse.getData();
                    UserEntity user = new UserEntity();
                    user.userId = searchUserData.getUserId();
                    user.nickName = searchUserData.getName();
                    user.phoneNumber = searchUserData.getPhone();
                    user.callNumber = searchUserData.getCallNumber();
                    // The stored avatar is the image path from the reply with
                    // CommonUtils.getAvatarHeader() put in front of it.
                    user.avatar = CommonUtils.getAvatarHeader() + searchUserData.getImg();
                    user.level = searchUserData.getLv();
                    user.isopen = searchUserData.getOpenName();
                    // Both the built entity and the userId that was asked for are returned, so the
                    // view can match the reply to its request.
                    getView().onUserInfoBack(user,userId);
                } else {
                    getView().onError(searchResultBaseResponse.getError());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (getView() == null) {
                    return;
                }
                getView().onDismissDialog();
                // As in getLocationInfo, transport failures reach the view as the fixed code
                // "9527".
                getView().onError(new CtrlError("9527"));
            }
        });
    }
}
