package com.dorsavia.sevenword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView for in-app pages (goods page, information details); callers configure it
 * through the plain WebView API.
 */
public class CustomWebView extends WebView {

    /**
     * Only these two constructors exist, so inflating from XML uses the two-argument one.
     */
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
