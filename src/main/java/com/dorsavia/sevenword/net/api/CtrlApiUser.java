/*
 * Builds the request bodies for user, settings, location, search and wallet calls and hands each
 * one to the CtrlRequestClient singleton. Every method is static and independent: it fills a
 * request object from its arguments, sometimes adding device data (generated UUID, SIM subscriber
 * ids, IMEI/MEID, brand, model, screen size), then calls requestPost, or requestFile for the
 * avatar, with an endpoint path and the class the response is decoded into. The tag and callback
 * go through unchanged, and the returned Observable carries a BaseResponse typed by that class.
 * The class keeps no state of its own; only the wallet call reads stored preferences, for the user
 * id.
 */
package com.dorsavia.sevenword.net.api;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LikeSearchChannel;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.entity.UploadAvatar;
import com.dorsavia.sevenword.entity.UserSettingInfo;
import com.dorsavia.sevenword.entity.Vips;
import com.dorsavia.sevenword.entity.WalletBean;
import com.dorsavia.sevenword.entity.request.user.GetPasswordRequest;
import com.dorsavia.sevenword.entity.request.user.LoginRequest;
import com.dorsavia.sevenword.entity.request.user.RegisterRequest;
import com.dorsavia.sevenword.entity.request.user.SearchUserRequest;
import com.dorsavia.sevenword.entity.request.user.SetUserSettingRequest;
import com.dorsavia.sevenword.entity.request.user.SetUserStatusRequest;
import com.dorsavia.sevenword.entity.request.user.SwitchPosRequest;
import com.dorsavia.sevenword.entity.request.user.TicketRequest;
import com.dorsavia.sevenword.entity.request.user.UpdateLocationRequest;
import com.dorsavia.sevenword.entity.request.user.UpdateShowName;
import com.dorsavia.sevenword.entity.request.user.UserAvatarRequest;
import com.dorsavia.sevenword.entity.request.user.UserLogoutRequest;
import com.dorsavia.sevenword.entity.request.user.UserSettingRequest;
import com.dorsavia.sevenword.entity.request.user.VerifyCodeRequest;
import com.dorsavia.sevenword.net.CtrlRequestClient;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.Observable;

import java.io.File;

public class CtrlApiUser {
    // 设备校验
    public static Observable<BaseResponse<LoginInfo>> getLastDev(Object tag, String account, RequestCallback callback) {
        // The device id sent here comes from the same CommonUtils.getUUID() that login sends as
        // devId and register sends as meid, so the server can compare them across these calls.
        String uuid = CommonUtils.getUUID();
        LoginRequest request = new LoginRequest().setAccount(account).setOrder("devVerify").setDevId(uuid);
        return CtrlRequestClient.getInstance().requestPost(tag, LoginInfo.class, "api/user/devVerify", request, callback);
    }
    // 用户登录
    public static Observable<BaseResponse<LoginInfo>> login(Object tag, String account, String password, String type, RequestCallback callback) {
        // Joins up to two SIM subscriber ids, putting a comma only when both slots have one: slot
        // 0 "A" and slot 1 "B" give "A,B", only slot 1 gives "B", and neither gives "". Each
        // getSubscriberId call is made again rather than cached, so the check and the appended
        // value come from separate calls.
        String imsi = "";
        // 第一个卡槽的IMSI
        if (!TextUtils.isEmpty(CommonUtils.getSubscriberId(0))) {
            imsi += CommonUtils.getSubscriberId(0);
        }
        // 第二个卡槽的IMSI ，用逗号分隔
        if (!TextUtils.isEmpty(imsi) && !TextUtils.isEmpty(CommonUtils.getSubscriberId(1))) {
            imsi += "," + CommonUtils.getSubscriberId(1);
        } else if (!TextUtils.isEmpty(CommonUtils.getSubscriberId(1))) {
            imsi += CommonUtils.getSubscriberId(1);
        }
        String uuid = CommonUtils.getUUID();
        LoginRequest request = new LoginRequest()
                .setAccount(account).setPassword(password).setType(type)
                .setVid(Build.BRAND).setImsi(imsi).setOrder("login").setSver(AppUtils.getAppVersionCode()+"")
                .setMdl(Build.MODEL)//  机型
                .setDevId(uuid);
        return CtrlRequestClient.getInstance().requestPost(tag, LoginInfo.class, "api/user/login", request, callback);
    }
    // 用户注册
    public static Observable<BaseResponse<CommonNull>> register(Object tag,
                                                                String userName,
                                                                String phone,
                                                                String verifyCode,
                                                                String password,
                                                                RequestCallback callback) {
        // Uses the same join as the IMSI below, with IMEI first and MEID second, e.g. "imei,meid",
        // or just the one that is present, or "" when both are empty.
        String mIm = "";
        // 第一个卡槽的IM
        if (!TextUtils.isEmpty(PhoneUtils.getIMEI())) {
            mIm += PhoneUtils.getIMEI();
        }
        // 第二个卡槽的IM ，用逗号分隔
        if (!TextUtils.isEmpty(mIm) && !TextUtils.isEmpty(PhoneUtils.getMEID())) {
            mIm += "," + PhoneUtils.getMEID();
        } else if (!TextUtils.isEmpty(PhoneUtils.getMEID())) {
            mIm += PhoneUtils.getMEID();
        }
        String imsi = "";
        // 第一个卡槽的IMSI
        if (!TextUtils.isEmpty(CommonUtils.getSubscriberId(0))) {
            imsi += CommonUtils.getSubscriberId(0);
        }
        // 第二个卡槽的IMSI ，用逗号分隔
        if (!TextUtils.isEmpty(imsi) && !TextUtils.isEmpty(CommonUtils.getSubscriberId(1))) {
            imsi += "," + CommonUtils.getSubscriberId(1);
        } else if (!TextUtils.isEmpty(CommonUtils.getSubscriberId(1))) {
            imsi += CommonUtils.getSubscriberId(1);
        }
        RegisterRequest request = new RegisterRequest()
                .setUserName(userName) //  姓名
                .setPassword(password) //   密码
                .setIm(mIm).setImsi(imsi)
                .setMdl(Build.MODEL)//  手机型号
                .setMeid(CommonUtils.getUUID())
                .setSrcn(ScreenUtils.getScreenHeight() + "x" + ScreenUtils.getScreenWidth())
                .setPhone(phone)
                .setVerifyCode(verifyCode);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/regist", request, callback);
    }

    // 发送短信
    public static Observable<BaseResponse<CommonNull>> getVerifyCode(Object tag, String phone, String type, RequestCallback callback) {
        VerifyCodeRequest request = new VerifyCodeRequest().setPhone(phone).setType(type);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/getPin", request, callback);
    }
    // 注销
    public static Observable<BaseResponse<CommonNull>> userLogout(Object tag, String uid, RequestCallback callback) {
        UserLogoutRequest request = new UserLogoutRequest().setUid(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/cancelUser", request, callback);
    }
    // 忘记密码   修改密码
    public static Observable<BaseResponse<CommonNull>> getPassWord(Object tag, String phone, String password, String verifyCode, RequestCallback callback) {
        GetPasswordRequest request = new GetPasswordRequest().setPhone(phone).setPassword(password).setVerifyCode(verifyCode);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/forgetPwd", request, callback);
    }

    // 获取用户配置
    public static Observable<BaseResponse<UserSettingInfo>> getUserSetting(Object tag, String userId, RequestCallback callback) {
        UserSettingRequest request = new UserSettingRequest().setUserId(userId);
        return CtrlRequestClient.getInstance().requestPost(tag, UserSettingInfo.class, "api/record/getUserSetting", request, callback);
    }
    // 用户配置设置
    public static Observable<BaseResponse<UserSettingInfo>> setUserSetting(Object tag, String uid,
                                                                           String name,
                                                                           String channelId,
                                                                           String noSpeckTime,
                                                                           String isOpen,
                                                                           RequestCallback callback) {
        // Only one key/value pair is sent per call, chosen by the first non-empty argument in the
        // order name, channelId, noSpeckTime, isOpen. For example, name "" and channelId "5" give
        // key "adjust_channel" and val "5". If all four are empty, key and val stay unset and the
        // request is still posted with only uid.
        SetUserSettingRequest request = new SetUserSettingRequest();
        request.setUid(uid);
        if (!TextUtils.isEmpty(name)) {
            request.setKey("name");
            request.setVal(name);
        } else if (!TextUtils.isEmpty(channelId)) {
            request.setKey("adjust_channel");
            request.setVal(channelId);
        } else if (!TextUtils.isEmpty(noSpeckTime)) {
            request.setKey("nospeak");
            request.setVal(noSpeckTime);
        } else if (!TextUtils.isEmpty(isOpen)) {
            request.setKey("turn_off");
            // Only the exact string "true" maps to "1"; any other non-empty value, including
            // "TRUE", maps to "0".
            request.setVal(isOpen.equals("true") ? "1" : "0");
        }
        return CtrlRequestClient.getInstance().requestPost(tag, UserSettingInfo.class, "api/record/setUserSetting", request, callback);
    }
    // 设置公麦姓名
    public static Observable<BaseResponse<CommonNull>> updateShowName(Object tag, String uid, boolean isOpen, RequestCallback callback) {
        // UpdateShowName serves as the body for this toggle, the two below it and getDirect. Each
        // call sets uid, one flag as "1" or "0", and an order matching the endpoint name.
        UpdateShowName name = new UpdateShowName();
        name.setUid(uid);
        name.setIsopen(isOpen ? "1" : "0");
        name.setOrder("setIsOpenNickName");
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/setIsOpenNickName", name, callback);
    }
    // 设置显示直连按钮
    public static Observable<BaseResponse<CommonNull>> updateDirect(Object tag, String uid, boolean direct, RequestCallback callback) {
        UpdateShowName name = new UpdateShowName();
        name.setUid(uid);
        name.setDirect(direct ? "1" : "0");
        name.setOrder("setIsOpenDirect");
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/setIsOpenDirect", name, callback);
    }
    // 设置监听频道
    public static Observable<BaseResponse<CommonNull>> updateListenChannel(Object tag, String uid, boolean listen, RequestCallback callback) {
        UpdateShowName name = new UpdateShowName();
        name.setUid(uid);
        name.setListn(listen ? "1" : "0");
        name.setOrder("setOpenListen");
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/setOpenListen", name, callback);
    }
    // 修改在线状态
    public static Observable<BaseResponse<CommonNull>> setUserStatus(Object tag, String uid, boolean disturb, int online, RequestCallback callback) {
        SetUserStatusRequest request = new SetUserStatusRequest();
        request.setUid(uid);
        // The do-not-disturb boolean is sent as "1" or "0", and the online int as its decimal
        // string, e.g. 2 becomes "2".
        request.setTurn(disturb ? "1" : "0");
        request.setBits(String.valueOf(online));
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/user/setUserStatus", request, callback);
    }
    // 直连列表
    public static Observable<BaseResponse<Vips>> getDirect(Object tag, String account, boolean isUid, RequestCallback callback) {
        // Decides which field identifies the target. With isUid the account goes in uid. Otherwise
        // exactly 11 digits, e.g. "13800000000", goes in phone, and anything else, e.g. "1234" or
        // a 12-digit string, goes in ccno. When isUid is false, account must be non-null because
        // matches is called on it.
        UpdateShowName name = new UpdateShowName();
        if (isUid) {
            name.setUid(account);
        } else if (account.matches("[0-9]{11}")) {
            name.setPhone(account);
        } else {
            name.setCcno(account);
        }
        name.setOrder("ifCanDirect");
        return CtrlRequestClient.getInstance().requestPost(tag, Vips.class, "api/user/ifCanDirect", name, callback);
    }
    // 上传头像
    public static Observable<BaseResponse<UploadAvatar>> uploadAvatar(Object tag, String userId, File file, RequestCallback callback) {
        UserAvatarRequest request = new UserAvatarRequest().setUserId(userId).setImgFile(file);
        // Uses requestFile rather than requestPost because the body carries the image File along
        // with the user id.
        return CtrlRequestClient.getInstance().requestFile(tag, UploadAvatar.class, "api/file/uploadAvatar", request, callback);
    }

    public static Observable<BaseResponse<LocationList>> updateLocationInfo(Object tag, String uid, String ch, String lat, String lng,
                                                                            String tm, String ltm, String mti, String sw, String sp, String ang,
                                                                            String addr, RequestCallback callback) {
        // Copies each argument into the request unchanged, with no parsing or conversion, so
        // callers must pass values already formatted as strings. Unlike setFrequency, no order is
        // set here.
        UpdateLocationRequest request = new UpdateLocationRequest();
        request.setUid(uid);
        request.setCh(ch);
        request.setLat(lat);
        request.setLng(lng);
        request.setTm(tm);
        request.setLtm(ltm);
        request.setMti(mti);
        request.setSw(sw);
        request.setSp(sp);
        request.setAng(ang);
        request.setAddr(addr);
        return CtrlRequestClient.getInstance().requestPost(tag, LocationList.class, "api/location/uploadLocation",
                request, callback);
    }

    public static Observable<BaseResponse<LocationList>> setFrequency(Object tag ,String uid,String mti,RequestCallback callback){

        // Reuses UpdateLocationRequest with only uid, mti and an order, so every other location
        // field stays unset in this body.
        UpdateLocationRequest request = new UpdateLocationRequest().setUid(uid).setMti(mti).setOrder("setFrequency");
        return CtrlRequestClient.getInstance().requestPost(tag, LocationList.class,
                "api/location/setFrequency", request,callback);
    }

    /**
     * 搜索用户信息
     * */
    public static Observable<BaseResponse<SearchUserInfoResult>> searchUser(Object tag, String type, String searchUser,RequestCallback callback){
        // searchUser and searchUserStatus share SearchUserRequest. The search text goes into
        // command, and the two calls differ only in order, endpoint and result class.
        SearchUserRequest request = new SearchUserRequest().setType(type).setCommand(searchUser).setOrder("searchUser");
        return CtrlRequestClient.getInstance().requestPost(tag,SearchUserInfoResult.class,"api/user/searchUser",request,callback);
    }
    /**
     * 切换 pos
     * */
    public static Observable<BaseResponse<CommonNull>> switchPos(Object tag,String uid,String isopen,RequestCallback callback){
        SwitchPosRequest request = new SwitchPosRequest().setUid(uid).setIsopen(isopen);
        return CtrlRequestClient.getInstance().requestPost(tag,CommonNull.class,"api/user/switchPos",request,callback);
    }

    /**
     * 通过频率查用户
     * */
    public static Observable<BaseResponse<SearchUserStatusResult>> searchUserStatus(Object tag,String type,String channel,RequestCallback callback){
        SearchUserRequest request = new SearchUserRequest().setType(type).setCommand(channel).setOrder("searchUserStatus");
        return CtrlRequestClient.getInstance().requestPost(tag,SearchUserStatusResult.class,"api/user/searchUserStatus",request,callback);
    }

    /**
     * 模糊查用户
     * */
    public static Observable<BaseResponse<LikeSearchChannel>> searchChannel(Object tag,String input,String otherUid,RequestCallback callback) {
        // This search sets userId instead of type, putting otherUid alongside the typed text in
        // command.
        SearchUserRequest request = new SearchUserRequest().setCommand(input).setUserId(otherUid).setOrder("fuzzySearchUsers");
        return CtrlRequestClient.getInstance().requestPost(tag, LikeSearchChannel.class, "api/user/fuzzySearchUsers", request, callback);
    }

    /**
     * 获取用户的的钱包
     * */
    public static Observable<BaseResponse<WalletBean>> getWalletList(Object tag,String useFlg,RequestCallback callback){
      // The uid is read from stored preferences rather than passed in, so the user id must already
      // be saved there or the request goes out with whatever value is stored.
      String uid = PreferenceService.getInstance().getUserId();
        TicketRequest request = new TicketRequest().setOrder("getUserTicketclip").setUid(uid).setUseFlg(useFlg);
        return CtrlRequestClient.getInstance().requestPost(tag,WalletBean.class,"api/live/getUserTicketclip",request,callback);
    }
}
