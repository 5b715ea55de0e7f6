/*
 * Binds BasePresenter to HomeParentView and declares no members of its own.
 */
package com.dorsavia.sevenword.fragment.presenter;

import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.fragment.view.HomeParentView;

public class HomeParentPreSenter extends BasePresenter<HomeParentView> {
}
