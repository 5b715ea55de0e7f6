package com.dorsavia.sevenword.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

/**
 * Builder-style wrapper of a PopupWindow: set the context and layout, then apply() inflates the
 * layout and hands it to initViews. The setters return T so a subclass keeps its own chain.
 */
public abstract class BasePopup<T extends BasePopup> {

    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mContentView;
    private int mLayoutId;
    /**
     * The default is focusable and dismissed by outside touches.
     */
    private boolean mFocusAndOutsideEnable = true;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    public T setContext(Context context) {
        this.mContext = context;
        return self();
    }

    public T setContentView(int layoutId) {
        this.mLayoutId = layoutId;
        this.mContentView = null;
        return self();
    }

    /**
     * true: the popup takes focus and a touch outside it (or back) dismisses it.
     */
    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.mFocusAndOutsideEnable = focusAndOutsideEnable;
        return self();
    }

    /**
     * Builds the window once; the views exist (and initViews has run) when this returns.
     */
    public T apply() {
        // The window is reused across apply calls, and its attributes are reapplied each time.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
        }
        // Runs before inflation, so a subclass can set the context or layout here.
        initAttributes();
        // Inflated once per layout. setContentView clears the view, so the next apply inflates
        // afresh.
        if (mContentView == null) {
            // With a null root, the layout's own root params are dropped. The WRAP_CONTENT sizes
            // below apply instead.
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        }
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // Outside touches only reach a popup that has a background.
        mPopupWindow.setBackgroundDrawable(mFocusAndOutsideEnable ? new ColorDrawable(Color.TRANSPARENT) : null);
        // Runs on every apply, including on a view that was already initialised.
        initViews(mContentView, self());
        return self();
    }

    /**
     * Shows the popup against the anchor: yGravity is a YGravity value, xGravity an XGravity
     * value, and x/y are extra offsets in pixels added after the alignment.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        // The first show builds the window if apply was never called.
        if (mPopupWindow == null) {
            apply();
        }
        // Measured unconstrained to get the natural size that the gravity offsets need before the
        // popup is laid out.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        // showAsDropDown places the popup's top-left at the anchor's bottom-left, so the offsets
        // are measured from there.
        x += calculateX(anchor, xGravity, width);
        y += calculateY(anchor, yGravity, height);
        PopupWindowCompat.showAsDropDown(mPopupWindow, anchor, x, y, Gravity.NO_GRAVITY);
    }

    private int calculateX(View anchor, int xGravity, int width) {
        switch (xGravity) {
            case XGravity.LEFT:
                // Puts the popup's right edge at the anchor's left edge.
                return -width;
            case XGravity.RIGHT:
                return anchor.getWidth();
            case XGravity.ALIGN_LEFT:
                return 0;
            case XGravity.ALIGN_RIGHT:
                return anchor.getWidth() - width;
            case XGravity.CENTER:
            default:
                // With a 200 px anchor and a 100 px popup, this gives 100 - 50 = 50.
                return anchor.getWidth() / 2 - width / 2;
        }
    }

    private int calculateY(View anchor, int yGravity, int height) {
        switch (yGravity) {
            case YGravity.ABOVE:
                // With a 40 px anchor and a 100 px popup, this gives -140, so the popup's bottom
                // meets the anchor's top.
                return -(anchor.getHeight() + height);
            case YGravity.BELOW:
                return 0;
            case YGravity.ALIGN_TOP:
                return -anchor.getHeight();
            case YGravity.ALIGN_BOTTOM:
                return -height;
            case YGravity.CENTER:
            default:
                // With a 40 px anchor and a 100 px popup, this gives -(20 + 50) = -70, centring
                // the popup on the anchor.
                return -(anchor.getHeight() / 2 + height / 2);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds only while each subclass passes itself as T.
        return (T) this;
    }
}
