/*
 * Loads the consumption records for the stored user id from the server ten at a time and keeps
 * every loaded row in listData. The size of that list is also the offset sent with the next
 * request. Each successful response appends its page, passes the whole list and the page's row
 * count to the view, then dismisses the loading dialog. A failed response shows an error message
 * instead.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.ConsumeRecordView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.ConsumeRecord;
import com.dorsavia.sevenword.entity.GetConsumeRecordsRes;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordPresenter extends BasePresenter<ConsumeRecordView> {
    /**
     * Only ever appended to; its size is the offset for the next request.
     */
    private List<ConsumeRecord> listData = new ArrayList<>();

    public void getListData(boolean isInit) {
        // A load-more call stops here while fewer than 10 rows are held, which is the case when
        // the first page came back short. With 15 rows held it still goes ahead and asks for
        // offset 15.
        if (!isInit) {
            if (listData.size() < 10) {
                return;
            }
        }
        // Integer.valueOf throws NumberFormatException if the stored user id is not numeric, so no
        // request is made.
        CtrlApiOther.getConsumeRecords(this, Integer.valueOf(PreferenceService.getInstance().getUserId()), listData.size(), 10, new RequestCallback<BaseResponse<GetConsumeRecordsRes>>() {
            @Override
            public void onSuccess(BaseResponse<GetConsumeRecordsRes> resp) {
                if (resp != null && resp.isSuccess()) {
                    if (resp.getData() == null || resp.getData().getLst() == null) {
                        getView().onRefreshData(listData, 0);
                        getView().onDismissDialog();
                        return;
                    }
                    if (!resp.getData().getLst().isEmpty()) {
                        listData.addAll(resp.getData().getLst());
                    }
                    // The view gets the presenter's own list object each time, plus the latest
                    // page's size; an empty page passes 0.
                    getView().onRefreshData(listData, resp.getData().getLst().size());

                }else {
                    getView().onError(new CtrlError("9527").getErrorMessage());
                }

                // Reached after a success or a failed response; the null-page return above
                // dismisses the dialog itself.
                getView().onDismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527").getErrorMessage());
                }
            }
        });
    }

}
