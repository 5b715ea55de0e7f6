/*
 * Settings screen callbacks. Image upload and nickname update report a success flag, and stored
 * user data arrives as a UserEntity.
 */
package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.db.UserEntity;

public interface SettingView extends BaseView {
    void onUploadImg(boolean ok, String img);

    void onAvdData(String phone, String nick);

    void onLocalDataReady();

    void onUpdateNick(boolean ok);
    void onGetSettingSuccess(UserEntity bean);
}
