/*
 * ViewPager with two touch changes. On page 0 it never intercepts touches, so the page's children
 * receive them. On page 4, a leftward swipe longer than 150 pixels jumps straight back to page 0
 * without animation.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CustomViewPager extends ViewPager {
    TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener;
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabLayoutOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener) {
        this.tabLayoutOnPageChangeListener = tabLayoutOnPageChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
    }

    float downX;
    float upX;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On page 4 the down event is consumed here and never reaches the pager's own handling,
        // while move and up events still pass to super. Example: down at x=600 and up at x=400
        // gives 200 > 150 and returns to page 0; a rightward or shorter swipe does not.
        if (getCurrentItem() == 4) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    downX = ev.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:
                    upX = ev.getX();
                    if (downX > upX) {
                        if(downX-upX>150) {
                            setCurrentItem(0, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
