/*
 * Fetches the goods list for a consume screen and hands its product list to the view. getDataList
 * opens the view's loading dialog, calls the goods-list API, and closes the dialog both on success
 * and on error.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.ConsumeView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.entity.GoodsList;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;

public class ConsumePresenter extends BasePresenter<ConsumeView> {

    public void getDataList(){
        getView().onShowDialog();
        CtrlApiOther.getGoodsList(this, new RequestCallback<BaseResponse<GoodsList>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsList> response) {
                getView().onDismissDialog();
                // A failed response, or one without data, only closes the dialog; the view's list
                // stays as it was.
                if(response != null && response.isSuccess() && response.getData() != null){
                    getView().onRefreshData(response.getData().getProductsList());
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onDismissDialog();
            }
        });
    }

}
