package com.dorsavia.sevenword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;

/**
 * AMap MapView that tells its owner when a touch on the map begins, so the map page can clear and
 * close its search box before the map handles the gesture.
 */
public class IMapView extends MapView {

    private OnDisPatcher mOnDisPatcher;

    public IMapView(Context context) {
        super(context);
    }

    public IMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDisPatcher(OnDisPatcher onDisPatcher) {
        this.mOnDisPatcher = onDisPatcher;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reacts only to ACTION_DOWN, so the callback runs once per gesture and not on every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mOnDisPatcher != null) {
            mOnDisPatcher.setSearchText();
        }
        // The event is always passed on, so the map still handles the gesture.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDisPatcher {
        void setSearchText();
    }
}
