/*
 * Extends BaseView, and its location method also carries the call sign and a start time string,
 * unlike the one in MapLocationView.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.LocationInfo;

public interface MapTraceView extends BaseView {
    void onUserLocationBack(String callSign, LocationInfo info,String startTime);
    void onUserInfoBack(UserEntity user, String callSign);
}
