/*
 * Loads a stored channel by id from the local database and hands the entity to a
 * PublicChannelView, or passes a CtrlError with code "-1" when no row exists.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.view.PublicChannelView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.net.base.CtrlError;

public class PublicChannelPresenter extends BasePresenter<PublicChannelView> {
    public void getChannelInfo(String userId, String channelId) {
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                if (entity != null) {
                    LogUtils.d("getChannelInfo",entity.toString());
                    getView().onChannelInfoBack(entity);
                } else {
                    getView().onError(new CtrlError("-1"));
                }
            }
        });
    }
}
