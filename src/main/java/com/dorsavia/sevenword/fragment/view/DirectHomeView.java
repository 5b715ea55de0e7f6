package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;

/**
 * <pre>
 * desc   : 主页接口
 * </pre>
 */
public interface DirectHomeView extends BaseView {
}
