/*
 * A BasePopup subclass that hands its view setup to a listener the caller supplies. The static
 * factories build it with or without a context, and the setter returns the instance so calls can
 * be chained.
 */
package com.dorsavia.sevenword.view.pop;

import android.content.Context;
import android.view.View;

public class CustomPopupWindow extends BasePopup<CustomPopupWindow> {
    private OnViewListener mOnViewListener;

    public static CustomPopupWindow create() {
        return new CustomPopupWindow();
    }

    public static CustomPopupWindow create(Context context) {
        return new CustomPopupWindow(context);
    }

    private CustomPopupWindow() {

    }

    private CustomPopupWindow(Context context) {
        setContext(context);
    }

    @Override
    protected void initAttributes() {

    }

    @Override
    protected void initViews(View view, CustomPopupWindow popupWindow) {
        // With no listener set, view setup does nothing.
        if (mOnViewListener != null)
            mOnViewListener.initViews(view, popupWindow);
    }

    public CustomPopupWindow setOnViewListener(OnViewListener mOnViewListener) {
        this.mOnViewListener = mOnViewListener;
        return this;
    }

    public interface OnViewListener {
        void initViews(View view, CustomPopupWindow popupWindow);
    }
}
