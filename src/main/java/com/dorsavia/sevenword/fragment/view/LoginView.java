/*
 * Login screen callbacks. onLoginSuccess is overloaded with and without the LoginInfo result, next
 * to the verification code and re-login notices.
 */
package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;

/**
 * <pre>
 * desc   : 登录接口
 * </pre>
 */
public interface LoginView extends BaseView {
    void onLoginSuccess(LoginInfo info);

    void onLoginSuccess();

    void getVerifyCodeSuccess(CommonNull result);

    void reLogin();
}
