package com.dorsavia.sevenword.base;

import com.dorsavia.sevenword.net.base.CtrlError;

/**
 * Contract between presenters and screens for loading, errors and messages.
 */
public interface BaseView {

    /**
     * 显示加载框
     */
    void onShowDialog();

    /**
     * 隐藏加载框
     */
    void onDismissDialog();

    /**
     * 错误消息统一处理
     *
     * @param url
     * @param e
     */
    default void onError(String url, CtrlError e) {
    }

    /**
     * 中文错误消息
     *
     * @param e
     */
    void onError(CtrlError e);

    /**
     * 错误消息显示MSG
     *
     * @param message
     * @param duration
     */
    void showToast(String message, long duration);
}
