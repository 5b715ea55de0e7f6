/* Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup drawn as an overlay on the activity's decor view: a full-screen layer (dimmed when
 * hasShadowBg) holding a content box into which getImplLayoutId() is inflated on the first show.
 * The layer swallows touches; a tap outside the box or the back key dismisses it when allowed.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    /** Holds the inflated layout; subclasses place it (centre, bottom, next to the anchor). */
    protected final FrameLayout contentView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        contentView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(limit(widthSpec, getMaxWidth()), limit(heightSpec, popupInfo.maxHeight));
            }
        };
        contentView.setClickable(true);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setFocusableInTouchMode(true);
        // Keeps the content box clear of the status and navigation bars.
        setFitsSystemWindows(true);
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.UNSPECIFIED || size > max) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return spec;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Widest the content box may be in px; 0 means as wide as the screen. */
    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    /** Called once, on the first show, right after the layout was inflated. */
    protected void initPopupContent() {
    }

    /** Called once, on the first show, after initPopupContent(). */
    protected void onCreate() {
    }

    /** Called on each show, once the popup is on screen. */
    protected void onShow() {
    }

    /** Called on each show after onShow(), once the popup has been laid out. */
    protected void doAfterShow() {
        if (popupInfo.autoOpenSoftInput) {
            EditText edit = findEditText(contentView);
            if (edit != null) {
                edit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /** Called on each dismiss, after the popup left the screen. */
    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Puts the popup on the activity's window. The first call inflates the layout and runs
     * initPopupContent() and onCreate(); doAfterShow() runs after the next layout pass.
     */
    public BasePopupView show() {
        if (toMainThread(this::show)) return this;
        if (showing) return this;
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) return this;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentView, true);
            }
            initPopupContent();
            onCreate();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestApplyInsets();
        requestFocus();
        // Only this animation is played, and only when set; XPopup picks a default show animation
        // per popup type when none is set.
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            contentView.setScaleX(0.85f);
            contentView.setScaleY(0.85f);
            contentView.setAlpha(0f);
            contentView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
        onShow();
        // Posted so it runs after the window (possibly not laid out yet) has placed the popup.
        post(() -> {
            if (showing) doAfterShow();
        });
        return this;
    }

    /** Takes the popup off the window; does nothing when it is not showing. */
    public void dismiss() {
        if (toMainThread(this::dismiss)) return;
        if (!showing) return;
        // The popup is removed and onDismiss() runs at once here; XPopup first plays a dismiss
        // animation and calls onDismiss() when it ends.
        showing = false;
        contentView.animate().cancel();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The content box is clickable, so only touches outside it get here.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) dismiss();
        return true;
    }

    /** Window work runs on the main thread: a call from another thread is posted to it. */
    private static boolean toMainThread(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        new Handler(Looper.getMainLooper()).post(call);
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText edit = findEditText(group.getChildAt(i));
                if (edit != null) return edit;
            }
        }
        return null;
    }
}
