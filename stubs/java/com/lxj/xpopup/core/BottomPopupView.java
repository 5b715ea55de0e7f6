/* Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/**
 * A popup whose content spans the screen width at the bottom.
 */
public class BottomPopupView extends BasePopupView {

    /**
     * This stub has no swipe-down dismiss, unlike XPopup's BottomPopupView, which can be dragged
     * away.
     */
    public BottomPopupView(Context context) {
        super(context);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }
}
