/*
 * Presenter that starts payments for goods and for live tickets through WeChat or Alipay.
 * getPayInfo loads the goods details for display. requestPay and payLiveGoods ask the server for
 * an order with type "0" for WeChat or "1" for Alipay, then branch on the pay type the server
 * sends back. A WeChat order becomes a PayReq sent through the shared wxApi; an Alipay order goes
 * to doAliPay, which pays on a background thread and reports the outcome on the UI thread. wxApi
 * is created on the first WeChat request and released in detachView, and updateGroupNumber writes
 * a new member limit into the user's owned channels in the local database.
 */
package com.dorsavia.sevenword.activity.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.PayActivity;
import com.dorsavia.sevenword.activity.view.PayView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.GoodsPayInfo;
import com.dorsavia.sevenword.entity.PayOrder;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.pay.PayResult;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * @describe: 0 微信， 1 支付宝
 */
public class PayPresenter extends BasePresenter<PayView> {
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Created only when a WeChat payment is requested, reused by later requests, and unregistered
     * and detached in detachView.
     */
    private IWXAPI wxApi;

    /**
     * 获取支付需要的信息
     *
     * @param id
     */
    public void getPayInfo(String id) {
        // The callbacks below call getView() without null checks, so the view has to stay attached
        // until the reply arrives.
        getView().onShowDialog();
        CtrlApiOther.getGoodsPayInfo(this, id, new RequestCallback<BaseResponse<GoodsPayInfo>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsPayInfo> payInfoResponse) {
                getView().onDismissDialog();
                // A null or failed reply only closes the dialog; the view gets no error callback.
                if (payInfoResponse == null || !payInfoResponse.isSuccess()) {
                    return;
                }

                if (payInfoResponse.getData() != null) {
                    getView().onPayInfoBack(payInfoResponse.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
                LogUtils.e(e);
            }
        });
    }

    /**
     * 请求支付
     *
     * @param activity
     * @param id
     * @param isAli    true 支付宝    false 微信
     */
    public void requestPay(final Activity activity, String id, boolean isAli) {
        getView().onShowDialog();       //支持支付类型 0 微信 1 支付宝

        // Alipay requests never create wxApi; it is set up only on the first WeChat request and
        // registered with APP_ID before any PayReq can be sent.
        if (!isAli && wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, APP_ID);
            // 将该app注册到微信
            wxApi.registerApp(APP_ID);
        }
        // true maps to "1" (Alipay) and false to "0" (WeChat), matching the codes the server
        // returns in payType.
        String type = isAli ? "1" : "0";

        CtrlApiOther.requestPay(this, PreferenceService.getInstance().getUserId(), id, type, new RequestCallback<BaseResponse<PayOrder>>() {
            @Override
            public void onSuccess(BaseResponse<PayOrder> payInfoResponse) {
                getView().onDismissDialog();
                if (payInfoResponse == null || !payInfoResponse.isSuccess()) {
                    return;
                }

                if (payInfoResponse.getData() != null) {
                    // The branch follows the server's payType, not the isAli flag; if Alipay was
                    // asked for but the reply says "0" and wxApi was never created, the null check
                    // below skips sendReq and nothing happens.
                    String payType = payInfoResponse.getData().getPayType();
                    PayOrder orderInfo = payInfoResponse.getData();
                    //0 微信 1 支付宝
                    if ("0".equals(payType)) {
                        PayOrder.WXInfo weChat = orderInfo.getWxinfo();
                        if (weChat != null) {
                            // Every field except appId comes from the signed wxinfo in the server
                            // reply; appId must be the same APP_ID used to register wxApi.
                            PayReq req = new PayReq();
                            req.appId = APP_ID;
                            req.partnerId = weChat.getPartnerid();
                            req.prepayId = weChat.getPrepayid();
                            req.packageValue = weChat.getPackageX();
                            req.nonceStr = weChat.getNoncestr();
                            req.timeStamp = weChat.getTimestamp();
                            req.sign = weChat.getSign();

                            if (wxApi != null) {
                                wxApi.sendReq(req);
                            }
                        } else {
                            LogUtils.e("pay wx, order is error");
                        }
                    } else if ("1".equals(payType)) {
                        // An Alipay reply without aliInfo is only logged; the dialog is already
                        // closed and the view is not told.
                        if (orderInfo.getAliInfo() != null) {
                            String order = orderInfo.getAliInfo().getData();
                            doAliPay(activity, order);
                        } else {
                            LogUtils.e("pay ali, order is error");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
                LogUtils.e(e);
            }
        });
    }

    /**
     * 支付宝 支付
     *
     * @param context
     * @param orderInfo
     */
    private void doAliPay(final Activity context, final String orderInfo) {
        // 异步处理
        final Runnable payRunnable = new Runnable() {
            // PayTask.payV2 blocks until the user finishes or leaves the Alipay flow, which is why
            // it runs on the separate thread started below.
            @Override
            public void run() {
                // 构造PayTask 对象
                final PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                // 支付结果解析
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is parsed on the UI thread because the view callback below
                        // touches the screen.
                        PayResult payResult = new PayResult(result);
                        // 判断resultStatus 为9000则代表支付成功
                        boolean success = TextUtils.equals(payResult.getResultStatus(), "9000");
                        // The message passed to the view is always empty; only the success flag
                        // carries the outcome.
                        getView().onPayResult(success, "");
                    }
                });
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each Alipay payment starts a new, unpooled thread that ends once the result is posted to
        // the UI thread.
        payThread.start();
    }

    /**
     * 成功支付之后更新 DB 中的个人创建的群组限制人数
     */
    public void updateGroupNumber(int amount) {
        // The list is read once and each channel in it is rewritten; an empty list leaves the
        // database unchanged.
        final List<ChannelEntity> myGroupList = DBManager.getOwnerChannelList(PreferenceService.getInstance().getUserId(), false);
        ChannelEntity entry;
        for (int i = 0; i < myGroupList.size(); i++) {
            entry = myGroupList.get(i);
            // The limit is stored as text, so an amount of 200 becomes "200" on every owned
            // channel, and each entry is saved separately.
            entry.limit = amount + "";
            DBManager.saveChannel(entry);
        }
    }

    /**
     * 获取购票支付信息
     *
     * @param activity
     * @param channelId
     * @param ticketId
     * @param isAli     true 支付宝    false 微信
     */
    public void payLiveGoods(PayActivity activity, final String channelId, String ticketId, boolean isAli) {
        // Same flow as requestPay, except the order is for a live ticket identified by channelId
        // and ticketId; the reply is handled the same way.
        getView().onShowDialog();

        if (!isAli && wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, APP_ID);
            // 将该app注册到微信
            wxApi.registerApp(APP_ID);
        }
        String type = isAli ? "1" : "0";  //支持支付类型 0 微信 1 支付宝

        // 直播购票支付
        CtrlApiOther.requestPayTicket(this, PreferenceService.getInstance().getUserId(), channelId, ticketId, type, new RequestCallback<BaseResponse<PayOrder>>() {
            @Override
            public void onSuccess(BaseResponse<PayOrder> payInfoResponse) {
                getView().onDismissDialog();
                if (payInfoResponse == null || !payInfoResponse.isSuccess()) {
                    return;
                }

                if (payInfoResponse.getData() != null) {
                    // Dispatch follows the server's payType just as in requestPay, including the
                    // skipped send when wxApi was never created.
                    String payType = payInfoResponse.getData().getPayType();
                    PayOrder orderInfo = payInfoResponse.getData();
                    //0 微信 1 支付宝
                    if ("0".equals(payType)) {
                        PayOrder.WXInfo weChat = orderInfo.getWxinfo();
                        if (weChat != null) {
                            PayReq req = new PayReq();
                            req.appId = APP_ID;
                            req.partnerId = weChat.getPartnerid();
                            req.prepayId = weChat.getPrepayid();
                            req.packageValue = weChat.getPackageX();
                            req.nonceStr = weChat.getNoncestr();
                            req.timeStamp = weChat.getTimestamp();
                            req.sign = weChat.getSign();

                            if (wxApi != null) {
                                wxApi.sendReq(req);
                            }
                        } else {
                            LogUtils.e("pay wx, order is error");
                        }
                    } else if ("1".equals(payType)) {
                        if (orderInfo.getAliInfo() != null) {
                            String order = orderInfo.getAliInfo().getData();
                            // The PayActivity is passed as the Activity that doAliPay needs for
                            // PayTask and for posting the result to the UI thread.
                            doAliPay(activity, order);
                        } else {
                            LogUtils.e("pay ali, order is error");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
                LogUtils.e(e);
            }
        });
    }

    @Override
    protected void detachView() {
        // Only WeChat payments create wxApi, so cleanup runs only when one was made, and it
        // happens before the base class detaches the view.
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
        super.detachView();
    }
}
