/*
 * Extends BaseView with four methods that pass an implementer a user's LocationInfo, a UserEntity
 * with its call sign, a LocationList and an int count.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;

public interface MapLocationView extends BaseView {

    void onUserLocationBack(LocationInfo info);
    void onUserInfoBack(UserEntity user, String callSign);
    void onUpdateLocationBack(LocationList info);
    void onBackPeopleCount(int count);
}
