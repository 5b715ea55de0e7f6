/*
 * Loads the payment records for the stored user id ten at a time, appends each page to listData
 * and passes the full list to the view. The offset sent is the number of rows already held, so
 * pages follow on without a separate page counter. Every path that reaches the view dismisses the
 * loading dialog once, and failures show an error message.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.PayRecordView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.GetPayRecordsRes;
import com.dorsavia.sevenword.entity.PayRecord;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.List;

public class PayRecordPresenter extends BasePresenter<PayRecordView> {
    private List<PayRecord> listData = new ArrayList<>();

    public void getListData(boolean isInit) {

        if (!isInit) {
            // Example: after a first page of 7 rows, load-more stops here; after a page of 10 it
            // asks for offset 10 and count 10.
            if (listData.size() < 10) {
                return;
            }
        }
        CtrlApiOther.getPayRecords(this, Integer.valueOf(PreferenceService.getInstance().getUserId()), listData.size(), 10, new RequestCallback<BaseResponse<GetPayRecordsRes>>() {
            @Override
            public void onSuccess(BaseResponse<GetPayRecordsRes> resp) {
                if (resp != null && resp.isSuccess()) {
                    // On a null page this refreshes the view with the rows held, dismisses the
                    // dialog and returns.
                    if (resp.getData() == null || resp.getData().getLst() == null) {
                        getView().onRefreshData(listData);
                        getView().onDismissDialog();
                        return;
                    }
                    // An empty page leaves listData unchanged, but the view is still refreshed
                    // with the same rows.
                    if (!resp.getData().getLst().isEmpty()) {
                        listData.addAll(resp.getData().getLst());
                    }
                    getView().onRefreshData(listData);
                } else {
                    getView().onError(new CtrlError("9527").getErrorMessage());
                }

                getView().onDismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Unlike onSuccess, this path checks that getView() is not null before calling it.
                if (getView() != null) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527").getErrorMessage());
                }
            }
        });
    }

}
