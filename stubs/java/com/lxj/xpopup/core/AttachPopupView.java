/* Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A popup placed under the builder's atView (above it when there is no room below), shifted by
 * offsetX and kept on screen.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentView.setBackground(getPopupBackground());
    }

    /** Background of the content box. */
    protected Drawable getPopupBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null) return;
        int[] at = new int[2];
        int[] me = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(me);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int x = Math.max(0, Math.min(at[0] - me[0] + popupInfo.offsetX, getWidth() - w));
        int y = at[1] - me[1] + anchor.getHeight();
        if (y + h > getHeight() && at[1] - me[1] >= h) {
            y = at[1] - me[1] - h;
        }
        contentView.layout(x, y, x + w, y + h);
    }
}
