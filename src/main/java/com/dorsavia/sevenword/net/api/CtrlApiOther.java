/*
 * Builds request bodies for the other server calls and passes each one to the shared
 * CtrlRequestClient instance. These cover error upload, news items, chat records, location search,
 * device auth, products, ads, payments, push tokens, tickets and account records. Most methods
 * call requestPost, but the three payment-order calls go through requestPostPay and the error
 * upload goes through requestFile with a File attached. Each method fills one request object and
 * returns the client's Observable unchanged, so tag and callback pass straight through. The class
 * keeps no state, and getLocationInfo reads the current channel from PreferenceService instead of
 * taking it as an argument.
 */
package com.dorsavia.sevenword.net.api;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.GetConsumeRecordsRes;
import com.dorsavia.sevenword.entity.GetPayRecordsRes;
import com.dorsavia.sevenword.entity.GoodsList;
import com.dorsavia.sevenword.entity.GoodsPayInfo;
import com.dorsavia.sevenword.entity.InformationList;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.PayOrder;
import com.dorsavia.sevenword.entity.RecordList;
import com.dorsavia.sevenword.entity.TicketInfo;
import com.dorsavia.sevenword.entity.request.AuthBleRequest;
import com.dorsavia.sevenword.entity.request.AvdRequest;
import com.dorsavia.sevenword.entity.request.GetInformationRequest;
import com.dorsavia.sevenword.entity.request.GoodsRequest;
import com.dorsavia.sevenword.entity.request.LocationInfoRequest;
import com.dorsavia.sevenword.entity.request.PayInfoRequest;
import com.dorsavia.sevenword.entity.request.PayRequest;
import com.dorsavia.sevenword.entity.request.ReadInfo;
import com.dorsavia.sevenword.entity.request.RecordRequest;
import com.dorsavia.sevenword.entity.request.TicketPayRequest;
import com.dorsavia.sevenword.entity.request.TokenRequest;
import com.dorsavia.sevenword.entity.request.UploadErrRequest;
import com.dorsavia.sevenword.entity.request.user.GetConsumeRecordsReq;
import com.dorsavia.sevenword.entity.request.user.GetPayRecordsReq;
import com.dorsavia.sevenword.net.CtrlRequestClient;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.Observable;

import java.io.File;

public class CtrlApiOther {

    public static Observable<BaseResponse<CommonNull>> uploadErr(Object tag, File file, String filePath,
                                                                 RequestCallback callback) {
        // Both the File and its path string are put on the request, with the path stored under the
        // file-name field; the upload uses requestFile rather than requestPost.
        UploadErrRequest baseRequest = new UploadErrRequest().setFile(file).setFileName(filePath);
        return CtrlRequestClient.getInstance().requestFile(tag, CommonNull.class, "", baseRequest, callback);
    }


    public static Observable<BaseResponse<InformationList>> getInfoList(Object tag,
                                                                        String time,
                                                                        RequestCallback callback) {
        // The time argument is sent as the update time, passed through as a string without
        // parsing.
        GetInformationRequest baseRequest = new GetInformationRequest().setUpdateTime(time);
        return CtrlRequestClient.getInstance().requestPost(tag, InformationList.class, "api/info/getInfoList", baseRequest, callback);
    }

    public static Observable<BaseResponse<CommonNull>> readInfo(Object tag,
                                                                String id,
                                                                String likes,
                                                                String reads,
                                                                RequestCallback callback) {
        ReadInfo baseRequest = new ReadInfo().setNewsId(id).setClicks(reads).setViews(likes);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/info/updateNewsRead", baseRequest, callback);
    }


    /**
     * 频道对话记录请求
     */
    public static Observable<BaseResponse<RecordList>> getRecordList(Object tag, String uid, String ch, long topTime, RequestCallback callback) {
        // The long topTime becomes a decimal string by concatenation, so 1500 is sent as "1500";
        // the order string matches the path's last segment.
        RecordRequest baseRequest = new RecordRequest().setTm(topTime + "").setUid(uid).setOrder("getRecordList").setCh(ch);
        return CtrlRequestClient.getInstance().requestPost(tag, RecordList.class, "api/record/getRecordList", baseRequest, callback);
    }


    /**
     * 点对点对话记录请求
     */
    public static Observable<BaseResponse<RecordList>> getDirectRecordList(Object tag, String uid, RequestCallback callback) {
        // The time field is fixed at "0" here rather than taken from the caller, and no channel is
        // set. This path sits under api/info, while getRecordList uses api/record.
        RecordRequest baseRequest = new RecordRequest().setTm("0").setOrder("getDirectRecordList").setUid(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, RecordList.class, "api/info/getDirectRecordList", baseRequest, callback);
    }

    /**
     * 获取地点
     */
    public static Observable<BaseResponse<LocationInfo>> getLocationInfo(Object tag, String key, String cnd, RequestCallback callback) {
        // The channel is read from PreferenceService when the call runs, so the search uses
        // whatever channel is stored then rather than one the caller names.
        String channel = PreferenceService.getInstance().getCurrentChannel();
        LogUtils.d("currentChannel", channel);
        // The key argument is sent in the tp field, and cnd is sent as given.
        LocationInfoRequest baseRequest = new LocationInfoRequest().setTp(key).setCh(channel).setCnd(cnd);
        return CtrlRequestClient.getInstance().requestPost(tag, LocationInfo.class, "api/location/searchLocationInfo", baseRequest, callback);
    }

    /**
     * 蓝牙设备认证
     */
    public static Observable<BaseResponse<CommonNull>> authBle(Object tag, String revice, String lat, String distance, String uid, RequestCallback callback) {
        AuthBleRequest baseRequest = new AuthBleRequest().setDev(revice).setName(lat).setMac(distance).setUid(uid);
        return CtrlRequestClient.getInstance().requestPost(tag, CommonNull.class, "api/record/bleAuth", baseRequest, callback);
    }

    /**
     * 获取商品列表
     */
    public static Observable<BaseResponse<GoodsList>> getGoodsList(Object tag, RequestCallback callback) {
        // No setters are called on this GoodsRequest, so the method adds no caller values to the
        // body.
        GoodsRequest baseRequest = new GoodsRequest();
        return CtrlRequestClient.getInstance().requestPost(tag, GoodsList.class, "api/product/getProducts", baseRequest, callback);
    }

    /**
     * 获取推送广告
     */
    public static Observable<BaseResponse<GoodsList>> getAvd(Object tag, RequestCallback callback) {
        // Like getGoodsList, this posts a request with no setters called, and the reply is parsed
        // into GoodsList as well, so both calls share one response type.
        AvdRequest baseRequest = new AvdRequest();
        return CtrlRequestClient.getInstance().requestPost(tag, GoodsList.class, "api/user/getAdvPushInfo", baseRequest, callback);
    }

    /**
     * 获取商品支付信息
     */
    public static Observable<BaseResponse<GoodsPayInfo>> getGoodsPayInfo(Object tag, String id, RequestCallback callback) {
        // The product id goes in the id field along with an order string that matches the path.
        PayInfoRequest baseRequest = new PayInfoRequest().setId(id).setOrder("getProductInfo");
        return CtrlRequestClient.getInstance().requestPost(tag, GoodsPayInfo.class, "api/product/getProductInfo", baseRequest, callback);
    }

    /**
     * 获取充值订单
     */
    public static Observable<BaseResponse<PayOrder>> getRechargeInfo(Object tag, String amount, String userId, int pay, RequestCallback callback) {
        // The int pay is turned into a string by concatenation, so 2 is sent as "2"; amount stays
        // a string as given.
        PayRequest baseRequest = new PayRequest().setOrder("orderCharge").setUserId(userId).setPayType(pay + "").setAmount(amount);
        // Goes through requestPostPay, like requestPay and requestPayTicket, rather than the plain
        // requestPost used by the other methods here.
        return CtrlRequestClient.getInstance().requestPostPay(tag, PayOrder.class, "api/pay/orderCharge", baseRequest, callback);
    }

    /**
     * 发起支付
     */
    public static Observable<BaseResponse<PayOrder>> requestPay(Object tag, String userId, String itemId, String payType, RequestCallback callback) {
        // Unlike the other two payment calls, no order string is set on this request; payType is
        // already a string and is sent unchanged.
        PayRequest baseRequest = new PayRequest().setUserId(userId).setItemId(itemId).setPayType(payType);
        return CtrlRequestClient.getInstance().requestPostPay(tag, PayOrder.class, "api/pay/orderItem", baseRequest, callback);
    }

    /**
     * 注册推送Token
     */
    public static Observable<BaseResponse<CommonNull>> updateToken(String userId, String token, String branch, RequestCallback callback) {
        // The branch argument is sent as the brand field.
        TokenRequest baseRequest = new TokenRequest().setUserId(userId).setBrand(branch).setToken(token);
        // This method takes no tag parameter, so null is passed as the tag to requestPost.
        return CtrlRequestClient.getInstance().requestPost(null, CommonNull.class, "api/user/registPushToken", baseRequest, callback);
    }

    /**
     * 获取直播门票信息
     */
    public static Observable<BaseResponse<TicketInfo>> getTicketData(Object tag, String itemId, RequestCallback callback) {
        // The item id is sent as the live id, and the reply is parsed into TicketInfo.
        TicketPayRequest baseRequest = new TicketPayRequest().setLiveId(itemId);
        return CtrlRequestClient.getInstance().requestPost(tag, TicketInfo.class, "api/live/showBuyTicketPage", baseRequest, callback);
    }

    /**
     * 直播门票下单
     */
    public static Observable<BaseResponse<PayOrder>> requestPayTicket(Object tag, String userId, String itemId, String price, String payType, RequestCallback callback) {
        // Price and pay type arrive as strings and are sent unchanged; the order string matches
        // the path's last segment.
        PayRequest baseRequest = new PayRequest()
                .setUserId(userId)
                .setItemId(itemId)
                .setOrder("orderLive")
                .setPrice(price)
                .setPayType(payType);
        return CtrlRequestClient.getInstance().requestPostPay(tag, PayOrder.class, "api/pay/orderLive", baseRequest, callback);
    }

    /**
     * 充值记录，offset 起的 rows 条
     */
    public static Observable<BaseResponse<GetPayRecordsRes>> getPayRecords(Object tag, Integer uid, int offset, int rows, RequestCallback callback) {
        // For pages of ten, page n uses offset n*10 and rows 10, so offset 20 with rows 10 is the
        // third page when offsets count from zero. The uid is a boxed Integer and is passed on as
        // is.
        GetPayRecordsReq baseRequest = new GetPayRecordsReq().setUid(uid).setOffset(offset).setRows(rows);
        return CtrlRequestClient.getInstance().requestPost(tag, GetPayRecordsRes.class, "api/pay/getUserPayRecords", baseRequest, callback);
    }

    /**
     * 消费记录，offset 起的 rows 条
     */
    public static Observable<BaseResponse<GetConsumeRecordsRes>> getConsumeRecords(Object tag, Integer uid, int offset, int rows, RequestCallback callback) {
        // Same paging fields and uid handling as getPayRecords, differing only in request type,
        // path and the parsed response class.
        GetConsumeRecordsReq baseRequest = new GetConsumeRecordsReq().setUid(uid).setOffset(offset).setRows(rows);
        return CtrlRequestClient.getInstance().requestPost(tag, GetConsumeRecordsRes.class, "api/pay/getUserConsumeRecords", baseRequest, callback);
    }

}
