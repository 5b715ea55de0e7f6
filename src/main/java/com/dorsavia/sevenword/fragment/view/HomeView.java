/*
 * Callbacks for a home screen. Message lists arrive through separate first-load and load-more
 * methods, and the user search, wait-or-running and purchase checks each report a result bean.
 */
package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.IsBuyBean;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.entity.WaitOrRunningBean;

import java.util.List;

public interface HomeView extends BaseView {
    void onQueryData(List<MessageBean> all);

    void onQueryMore(List<MessageBean> data);

    void onSearchResult(SearchUserInfoResult searchUserInfoResult);

    void onWaitOrRunningBack(WaitOrRunningBean result);

    void onIsBuyLiveBack(IsBuyBean result);
}
