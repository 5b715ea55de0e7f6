/*
 * Starts a top-up payment. It requests an order from the server for the chosen type and amount,
 * then hands the order to the WeChat SDK or to Alipay according to the order's payType. The Alipay
 * outcome is reported to a RechargeView. The WeChat API object is created on the first recharge
 * and reused afterwards. A separate call refreshes the user's balance from the server into
 * preferences.
 */
package com.dorsavia.sevenword.activity.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.view.RechargeView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.PayOrder;
import com.dorsavia.sevenword.entity.UserSettingInfo;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.pay.PayResult;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class RechargePresenter extends BasePresenter<RechargeView> {

    /**
     * The same id registers the app with WeChat and fills appId in every PayReq, so both uses stay
     * consistent.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Null until the first recharge call, which creates and registers it once.
     */
    private IWXAPI wxApi;

    public void recharge(Activity context, String type, int amt) {
        String userId = PreferenceService.getInstance().getUserId();
        getView().onShowDialog();
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
            wxApi.registerApp(WX_APP_ID);
        }
        CtrlApiOther.getRechargeInfo(this, type, userId, amt, new RequestCallback<BaseResponse<PayOrder>>() {
            @Override
            public void onSuccess(BaseResponse<PayOrder> response) {
                getView().onDismissDialog();
                if (response != null && response.isSuccess() && response.getData() != null) {
                    String payType = response.getData().getPayType();
                    PayOrder data = response.getData();
                    // payType "0" selects WeChat and "1" selects Alipay. Any other value, or a
                    // response without data, ends with only the dialog dismissed and no payment
                    // started.
                    if ("0".equals(payType)) {
                        // 微信支付
                        PayOrder.WXInfo wxInfo = data.getWxinfo();
                        if (wxInfo != null) {
                            // The fields are copied one-to-one from the server-signed order. No
                            // result for this path is reported here, because sendReq only hands
                            // the request to the WeChat app.
                            PayReq request = new PayReq();
                            request.appId = WX_APP_ID;
                            request.partnerId = wxInfo.getPartnerid();
                            request.prepayId = wxInfo.getPrepayid();
                            request.packageValue = wxInfo.getPackageX();
                            request.nonceStr = wxInfo.getNoncestr();
                            request.timeStamp = wxInfo.getTimestamp();
                            request.sign = wxInfo.getSign();
                            if (null != wxApi) {
                                wxApi.sendReq(request);
                            }
                        } else {
                            LogUtils.e("pay wx, order is error");
                        }
                    } else if ("1".equals(payType)) {
                        // 支付宝支付
                        if (data.getAliInfo() != null) {
                            String orderInfo = data.getAliInfo().getData();
                            doAliPay(context, orderInfo);
                        } else {
                            LogUtils.e("pay ali, order is error");
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
                getView().showToast("未知异常", 1000);
            }
        });
    }


    /**
     * 进行支付宝支付
     *
     * @param orderInfo 订单信息
     */
    private void doAliPay(final Activity context, final String orderInfo) {
        // payV2 blocks until the user finishes paying, so it runs on a new thread. The result is
        // posted back with runOnUiThread before the view is touched, and passing true lets the
        // Alipay SDK show its own loading indicator.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(context);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // Only the status "9000" counts as success; every other status is reported
                        // as a failure with an empty message.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            getView().onPayResult(true, "");
                        } else {
                            // 支付失败
                            getView().onPayResult(false, "");
                        }
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fetches the user's settings and stores getAmt() through setYuE before notifying the view. A
     * server failure passes its error, and a network failure passes "9527".
     */
    public void getSetting() {
        String userId = PreferenceService.getInstance().getUserId();
        CtrlApiUser.getUserSetting(this, userId, new RequestCallback<BaseResponse<UserSettingInfo>>() {
            @Override
            public void onSuccess(BaseResponse<UserSettingInfo> response) {
                if (response.isSuccess()) {
                    PreferenceService.getInstance().setYuE(response.getData().getAmt());
                    getView().onResult();
                } else {
                    getView().onError(response.getError());
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onError(new CtrlError("9527"));
            }
        });
    }
}
