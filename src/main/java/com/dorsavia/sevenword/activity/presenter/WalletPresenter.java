/*
 * Loads the wallet list for a given type. When a network connection is present, the list comes
 * from the server, and the discount is kept in preferences while the tickets are saved to the
 * database. Without a connection, the list is rebuilt from database rows whose isuse equals the
 * type, together with the stored discount and level. Both paths deliver a WalletBean through
 * onWalletBack.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.blankj.utilcode.util.NetworkUtils;
import com.dorsavia.sevenword.activity.view.WalletView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.WalletEntity;
import com.dorsavia.sevenword.db.WalletEntity_Table;
import com.dorsavia.sevenword.entity.WalletBean;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

public class WalletPresenter extends BasePresenter<WalletView> {
    public void getWalletList(final String type) {
        // Connectivity is checked once and decides which source is used for this call.
        if (NetworkUtils.isConnected()) {
            CtrlApiUser.getWalletList(this, type, new RequestCallback<BaseResponse<WalletBean>>() {
                @Override
                public void onSuccess(BaseResponse<WalletBean> response) {
                    if (response != null && response.isSuccess()) {
                        getView().onWalletBack(response.getData());
                        // The discount is stored so the offline branch can rebuild UserBuys from
                        // preferences later.
                        PreferenceService.getInstance().setDisCount(response.getData().getUserBuys().getDiscount());
                        // The tickets are saved together with the type they were fetched for.
                        DBManager.saveWallet(response.getData().getTickets(), type);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }else {
            SQLite.select()
                    .from(WalletEntity.class)
                    .where(WalletEntity_Table.isuse.eq(type))
                    .async()
                    .queryListResultCallback(new QueryTransaction.QueryResultListCallback<WalletEntity>() {
                        @Override
                        public void onListQueryResult(QueryTransaction transaction, List<WalletEntity> tResult) {
                            // walletList is attached to the bean before it is filled, so the rows
                            // added below land in the same list object. Each WalletEntity becomes
                            // one DataBean, in query order.
                            WalletBean walletBean = new WalletBean();
                            String disCount = PreferenceService.getInstance().getDiscount();
                            WalletBean.UserBuys data = new WalletBean.UserBuys();
                            data.setDiscount(disCount);
                            data.setLevel(PreferenceService.getInstance().getLevel());
                            List<WalletBean.DataBean> walletList = new ArrayList<>();
                            walletBean.setData(walletList);
                            walletBean.setUserBuys(data);
                            for (int i = 0;i<tResult.size();i++){
                                WalletEntity entity=tResult.get(i);
                                walletList.add(new WalletBean.DataBean(entity));
                            }
                            getView().onWalletBack(walletBean);
                        }
                    })
                    .execute();
        }
    }
}
