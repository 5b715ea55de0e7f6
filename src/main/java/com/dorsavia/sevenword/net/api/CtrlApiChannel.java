/*
 * Builds the request bodies for the channel and live-room calls and hands each one to the shared
 * CtrlRequestClient instance as a POST. Every method follows the same two steps: it fills a
 * request object, then calls requestPost with the caller's tag, the response class to parse into,
 * a relative path and the callback. It returns the resulting Observable unchanged. The class keeps
 * no state of its own, and the only input besides the arguments is the user id that two methods
 * read from PreferenceService. No method here depends on another having run first.
 */
package com.dorsavia.sevenword.net.api;

import com.dorsavia.sevenword.entity.ChannelInfoList;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.EnterGroupBean;
import com.dorsavia.sevenword.entity.IsBuyBean;
import com.dorsavia.sevenword.entity.LiveChannelInfo;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.WaitOrRunningBean;
import com.dorsavia.sevenword.entity.request.channel.ChannelInfoRequest;
import com.dorsavia.sevenword.entity.request.channel.ChannelListRequest;
import com.dorsavia.sevenword.entity.request.channel.ChannelUserListRequest;
import com.dorsavia.sevenword.entity.request.channel.CreateChannelRequest;
import com.dorsavia.sevenword.entity.request.channel.DeleteChannelRequest;
import com.dorsavia.sevenword.entity.request.channel.DeleteMemberRequest;
import com.dorsavia.sevenword.entity.request.channel.EnterChannelRequest;
import com.dorsavia.sevenword.entity.request.channel.EnterPubChannelRequest;
import com.dorsavia.sevenword.entity.request.channel.ExitChannelRequest;
import com.dorsavia.sevenword.entity.request.channel.IsBuyRequest;
import com.dorsavia.sevenword.entity.request.channel.UpdateChannelRequest;
import com.dorsavia.sevenword.entity.request.channel.WaitOrRunningRequest;
import com.dorsavia.sevenword.net.CtrlRequestClient;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.Observable;

/**
 * All methods are static and the class has no fields, so it is used without an instance; the
 * response class passed in each call fixes the type parameter of the returned BaseResponse.
 */
public class CtrlApiChannel {


    /**
     * 直播频道请求
     */
    public static Observable<BaseResponse<NewChannelList>> getChannelList(Object tag, String userId, RequestCallback callback) {
        // The order string matches the last segment of the path, as it does in every method here
        // that sets one; the user id is the only caller value sent.
        ChannelListRequest baseRequest = new ChannelListRequest().setOrder("getChannelListWithLive").setUserId(userId);
        return CtrlRequestClient.getInstance().requestPost(tag, NewChannelList.class, "api/live/getChannelListWithLive", baseRequest, callback);
    }

    /**
     * 获取频道信息
     */
    public static Observable<BaseResponse<ChannelInfoList>> getChannelInfo(Object tag, String userId, String ch, String status, RequestCallback callback) {
        // The status argument is sent in the request's time field rather than a field of its own.
        // This overload parses into ChannelInfoList, while the two-argument getChannelInfo below
        // posts to a different path and parses into LiveChannelInfo.
        ChannelInfoRequest baseRequest = new ChannelInfoRequest().setTime(status).setUserId(userId).setOrder("getChannel").setCh(ch);
        return CtrlRequestClient.getInstance().requestPost(tag, ChannelInfoList.class, "api/channel/getChannel", baseRequest, callback);
    }

    /**
     * 获取频道内用户列表
     */
    public static Observable<BaseResponse<ChannelUserList>> getChannelUserList(Object tag, String ch, RequestCallback callback) {
        ChannelUserListRequest baseRequest = new ChannelUserListRequest().setCh(ch);
        return CtrlRequestClient.getInstance().requestPost(tag, ChannelUserList.class, "api/channel/getChannelUserList", baseRequest, callback);
    }

    /**
     * 删除频道成员
     */
    public static Observable<BaseResponse<CommonSome>> deleteChannelUser(Object tag, String uid,
                                                                         String groupid, String uuid, RequestCallback callback) {
        // The arguments land in differently named fields: uuid becomes the ctr value, groupid the
        // group id, and uid the user ids field.
        DeleteMemberRequest baseRequest = new DeleteMemberRequest().setCtr(uuid).setGroupId(groupid).setUserIds(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonSome.class, "api/channel/deleteMembers", baseRequest, callback);
    }

    /**
     * 直播频道创建请求
     */
    public static Observable<BaseResponse<CommonSome>> createChannel(Object tag, String uid, RequestCallback callback) {
        // The caller's uid is sent as ctr, and the reply is parsed as CommonSome, the same type
        // createSubChannel and deleteChannelUser use.
        CreateChannelRequest baseRequest = new CreateChannelRequest().setOrder("createGroup").setCtr(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonSome.class, "api/channel/createGroup", baseRequest, callback);
    }

    /**
     * 直播子频道创建请求
     */
    public static Observable<BaseResponse<CommonSome>> createSubChannel(Object tag, String uid, String ch, RequestCallback callback) {
        // Same request type and ctr mapping as createChannel, plus the channel id in ch and a
        // different order string and path.
        CreateChannelRequest baseRequest = new CreateChannelRequest().setCh(ch).setOrder("createSubGroup").setCtr(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonSome.class, "api/channel/createSubGroup", baseRequest, callback);
    }

    /**
     * 直播频道删除请求
     */
    public static Observable<BaseResponse<CommonNull>> deleteChannel(Object tag, String uid, String ch, RequestCallback callback) {
        // The channel id goes in channelId here, not ch as in the create calls, and the reply is
        // parsed as CommonNull, so callers get nothing beyond what BaseResponse itself carries.
        DeleteChannelRequest baseRequest = new DeleteChannelRequest().setChannelId(ch).setCtr(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/channel/delGroup", baseRequest, callback);
    }


    /**
     * 直播频道信息修改请求
     */
    public static Observable<BaseResponse<CommonNull>> updateChannelInfo(Object tag, String uid, String ch, String name, String brief, int open, RequestCallback callback) {
        // The int open is passed unchanged into the flag field; of the two update calls, only this
        // one sets it.
        UpdateChannelRequest baseRequest = new UpdateChannelRequest().setCtr(uid).setChannelId(ch).setName(name).setFlg(open).setOrder("updateGroup").setIntroduction(brief);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/channel/updateGroup", baseRequest, callback);
    }

    /**
     * 直播子频道信息修改请求
     */
    public static Observable<BaseResponse<CommonNull>> updateSubChannelInfo(Object tag, String uid, String ch, String name, String brief, RequestCallback callback) {
        // Shares UpdateChannelRequest with updateChannelInfo but never calls setFlg, so this
        // method sends no flag value of its own.
        UpdateChannelRequest baseRequest = new UpdateChannelRequest().setCtr(uid).setChannelId(ch).setName(name).setOrder("updateSubGroup").setIntroduction(brief);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/channel/updateSubGroup", baseRequest, callback);
    }


    /**
     * 频道、子频道成员退出请求
     */
    public static Observable<BaseResponse<CommonNull>> quitChannel(Object tag, String uid, String ch, String ctr, RequestCallback callback) {
        // This request uses its own field names: ch goes to chid and ctr to ctrid, while uid keeps
        // its name.
        ExitChannelRequest baseRequest = new ExitChannelRequest().setChid(ch).setUid(uid).setCtrid(ctr);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/channel/quitGroup", baseRequest, callback);
    }

    /**
     * 频道子频道进入频道
     */
    public static Observable<BaseResponse<EnterGroupBean>> enterChannel(Object tag, String uid, String pwd, String subCh, RequestCallback callback) {
        // The password and sub-channel id are sent with the user id, and the reply is parsed as
        // EnterGroupBean, the same type enterPublicChannel uses.
        EnterChannelRequest baseRequest = new EnterChannelRequest().setPwd(pwd).setSubch(subCh).setUid(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, EnterGroupBean.class, "api/channel/enterGroup", baseRequest, callback);
    }

    /**
     * 进入直播间频道
     */
    public static Observable<BaseResponse<EnterGroupBean>> enterPublicChannel(Object tag, String ch, String uid, RequestCallback callback) {
        // Built with separate setter calls rather than a chain, giving a request that carries only
        // ch and uid.
        EnterPubChannelRequest baseRequest = new EnterPubChannelRequest();
        baseRequest.setCh(ch);
        baseRequest.setUid(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, EnterGroupBean.class, "api/channel/enterPubChannel", baseRequest, callback);
    }


    /**
     * 频道信息请求
     */
    public static Observable<BaseResponse<LiveChannelInfo>> getChannelInfo(Object tag, String ch, RequestCallback callback) {

        // Overloads the four-argument getChannelInfo by parameter list; this version sends no user
        // id and posts to the live path, parsing into LiveChannelInfo.
        ChannelInfoRequest baseRequest = new ChannelInfoRequest().setCh(ch).setOrder("getChannelInfoWithLive");
        return CtrlRequestClient.getInstance().requestPost(tag, LiveChannelInfo.class, "api/live/getChannelInfoWithLive", baseRequest, callback);

    }

    /**
     * 获取直播等待和正在状态
     */
    public static Observable<BaseResponse<WaitOrRunningBean>> getLiveWaitOrRunning(Object tag, String ch, RequestCallback callback) {
        // The user id comes from PreferenceService at call time rather than from the caller, so it
        // is whatever id is stored when this runs.
        String userId = PreferenceService.getInstance().getUserId();
        WaitOrRunningRequest baseRequest = new WaitOrRunningRequest().setUid(userId).setCh(ch);
        return CtrlRequestClient.getInstance().requestPost(tag, WaitOrRunningBean.class, "live/chanel/getLiveWaitAndRunningOfChannel", baseRequest, callback);
    }

    /**
     * 验证用户是否已购买直播
     */
    public static Observable<BaseResponse<IsBuyBean>> getIsBuy(Object tag, String liveId, String ch, RequestCallback callback) {
        String userId = PreferenceService.getInstance().getUserId();
        // The channel id is sent in the request's id field, next to the live id and the stored
        // user id read just above.
        IsBuyRequest baseRequest = new IsBuyRequest().setLiveId(liveId).setId(ch).setUid(userId);
        return CtrlRequestClient.getInstance().requestPost(tag, IsBuyBean.class, "api/live/vefifyUserIfBuys", baseRequest, callback);
    }

}
