package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;

/**
 * <pre>
 * desc   : 首页父接口
 * </pre>
 */
public interface HomeParentView extends BaseView {
}
