/*
 * Presenter for the ticket purchase page. getPayTicketData combines a ticket details request with
 * a purchase status check into one TicketInfo and passes it to the view only if it has a begin
 * time. verfyBuy asks only for the purchase status. An empty channelId skips the network purchase
 * check and is treated as a status of false. Both methods show the loading dialog first and
 * dismiss it from their callbacks.
 */
package com.dorsavia.sevenword.activity.presenter;

import android.text.TextUtils;

import com.dorsavia.sevenword.activity.view.PayTicketView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.IsBuyBean;
import com.dorsavia.sevenword.entity.TicketInfo;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

/**
 * @describe: 购票页面
 */

public class PayTicketPresenter extends BasePresenter<PayTicketView> {
    /**
     * 获取支付需要的信息
     *
     * @param liveToken
     */
    public void getPayTicketData(String liveToken,String channelId) {
        getView().onShowDialog();
        // zip emits only once both sources have emitted; a failed ticket-data request is passed
        // on as an error, which dismisses the dialog.
        Observable.zip(Observable.create(new ObservableOnSubscribe<BaseResponse<TicketInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseResponse<TicketInfo>> emitter) throws Exception {
                CtrlApiOther.getTicketData(this, liveToken, new RequestCallback<BaseResponse<TicketInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<TicketInfo> t) {
                        // Every reply is emitted, including failed ones; the combiner below
                        // decides whether the data is usable.
                        emitter.onNext(t);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // A transport error is forwarded only while the subscription is still
                        // active, and it ends the zip in the error consumer.
                        if (!emitter.isDisposed()) {
                            emitter.onError(throwable);
                        }
                    }
                });
            }
        }), Observable.create(new ObservableOnSubscribe<BaseResponse<IsBuyBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseResponse<IsBuyBean>> emitter) throws Exception {
                // Without a channel id a successful reply with status false is built locally, so
                // zip still receives a second value and can emit.
                if(TextUtils.isEmpty(channelId)){
                    IsBuyBean isBuyBean = new IsBuyBean();
                    isBuyBean.setStatus(false);
                    BaseResponse<IsBuyBean> response = new BaseResponse<IsBuyBean>();
                    response.setResult(true);
                    response.setData(isBuyBean);
                    emitter.onNext(response);
                }else {
                    CtrlApiChannel.getIsBuy(this, liveToken,channelId , new RequestCallback<BaseResponse<IsBuyBean>>() {
                        @Override
                        public void onSuccess(BaseResponse<IsBuyBean> t) {
                            emitter.onNext(t);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
                }
            }
        }), new BiFunction<BaseResponse<TicketInfo>, BaseResponse<IsBuyBean>, TicketInfo>() {
            @Override
            public TicketInfo apply(BaseResponse<TicketInfo> ticketInfoBaseResponse, BaseResponse<IsBuyBean> isBuyBeanBaseResponse) throws Exception {
                // An unusable ticket reply returns a new, empty TicketInfo, skipping the purchase
                // flag entirely.
                TicketInfo ticketInfo = new TicketInfo();
                if (ticketInfoBaseResponse != null && ticketInfoBaseResponse.isSuccess() && ticketInfoBaseResponse.getData() != null) {
                    ticketInfo = ticketInfoBaseResponse.getData();
                } else {
                    return ticketInfo;
                }
                if (isBuyBeanBaseResponse != null) {
                    if (isBuyBeanBaseResponse != null && isBuyBeanBaseResponse.isSuccess()) {
                        // The flag stored is the inverse of status; for example the local reply
                        // for an empty channelId has status false, so the flag becomes true.
                        ticketInfo.setIsBuyBean(!isBuyBeanBaseResponse.getData().isStatus());
                    }else {
                        // A failed purchase reply sets the flag to false rather than leaving the
                        // ticket's own value.
                        ticketInfo.setIsBuyBean(false);
                    }
                }
                return ticketInfo;
            }
        }).subscribe(new Consumer<TicketInfo>() {
            @Override
            public void accept(TicketInfo ticketInfo) throws Exception {
                getView().onDismissDialog();
                // Without a begin time the view gets no data, only the closed dialog.
                if (!TextUtils.isEmpty(ticketInfo.getBegin_time())) {
                    getView().onPayTicketDataBack(ticketInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors close the dialog and are otherwise dropped, so the view gets no error
                // callback.
                getView().onDismissDialog();
            }
        });
    }

    /**
     * 获取是否已经购票
     *
     * @param liveToken
     */
    public void verfyBuy(String liveToken,String channelId) {
        getView().onShowDialog();
        // With an empty channelId the locally built reply is never passed on; the view only sees
        // the dialog close.
        if(TextUtils.isEmpty(channelId)){
            IsBuyBean isBuyBean = new IsBuyBean();
            isBuyBean.setStatus(false);
            BaseResponse<IsBuyBean> response = new BaseResponse<IsBuyBean>();
            response.setResult(true);
            response.setData(isBuyBean);
            getView().onDismissDialog();
        }else {
            CtrlApiChannel.getIsBuy(this, liveToken, channelId,new RequestCallback<BaseResponse<IsBuyBean>>() {
                @Override
                public void onSuccess(BaseResponse<IsBuyBean> t) {
                    if (t == null || !t.isSuccess()) {
                        // A failed reply goes to noPiao with the error from the reply; a good one
                        // passes its data to onIsBuyLiveBack.
                        getView().noPiao(t.getCtrlError());
                    } else {
                        getView().onIsBuyLiveBack(t.getData());
                    }
                    // The dialog is closed after the view has been told the result.
                    getView().onDismissDialog();
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }
}
