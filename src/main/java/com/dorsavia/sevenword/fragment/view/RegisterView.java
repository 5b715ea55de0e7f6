/*
 * Registration screen callbacks. Verification code, login and registration each have a success
 * method taking a result object and a failure method taking a message.
 */
package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.LoginInfo;

/**
 * <pre>
 * desc   : 注册接口
 * </pre>
 */
public interface RegisterView extends BaseView {
    void getVerifyCodeSuccess(CommonNull result);

    void getVerifyCodeFailed(String msg);

    void onLoginSuccess(LoginInfo info);

    void onLoginFailed(String msg);

    void onRegisterSuccess(CommonNull info);

    void onRegisterFailed(String msg);
}
