/*
 * Callbacks for an information feed: a full list, an error message, one added item, and two
 * refresh variants, one of which carries night mode.
 */
package com.dorsavia.sevenword.fragment.view;

import com.dorsavia.sevenword.base.BaseView;
import com.dorsavia.sevenword.entity.Information;

import java.util.List;

/**
 * <pre>
 * desc   : 资讯接口
 * </pre>
 */
public interface InformationView extends BaseView {
    void onInfoBack(List<Information> list);

    void onInfoError(String msg);

    void onInfoAdd(Information info);

    void updateInfo(Information info, boolean nightMode);

    void updateInfo();
}
