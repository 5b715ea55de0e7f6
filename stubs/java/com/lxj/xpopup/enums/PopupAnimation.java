/* Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls. */
package com.lxj.xpopup.enums;

/**
 * Show animation of a popup's content.
 */
public enum PopupAnimation {
    /** The content grows from 85% size and fades in around its centre. */
    ScaleAlphaFromCenter
}
