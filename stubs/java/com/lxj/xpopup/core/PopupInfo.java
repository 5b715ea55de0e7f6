/* Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls. */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * The options an XPopup.Builder collects for one popup.
 */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    /** Read by list popups: dismiss after a row was picked. */
    public boolean autoDismiss = true;
    public boolean hasShadowBg = true;
    public boolean autoOpenSoftInput = false;
    /** 0 means no limit. */
    public int maxWidth;
    public int maxHeight;
    public PopupAnimation popupAnimation;
    /** Anchor of an AttachPopupView, and its horizontal shift in px. */
    public View atView;
    public int offsetX;
}
