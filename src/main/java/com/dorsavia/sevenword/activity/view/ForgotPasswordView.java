/*
 * Extends BaseView with a success and a failure method for each of three operations: login,
 * password recovery and verify-code requests. Each failure carries only an error message string.
 */
package com.dorsavia.sevenword.activity.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;

public interface ForgotPasswordView extends BaseView{
    void onLoginSuccess(LoginInfo loginInfo);
    void onLoginFailed(String errorMsg);
    void onRegainPasswordSuccess(CommonNull commonNull);
    void onRegainPasswordFailed(String errorMsg);
    void getVerifyCodeSuccess(CommonNull commonNull);
    void getVerifyCodeFailed(String errorMsg);

}
