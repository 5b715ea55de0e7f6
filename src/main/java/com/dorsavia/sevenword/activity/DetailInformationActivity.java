/*
 * Shows one Information item from the "info" extra in a CustomWebView, loading its URL if it has
 * one and otherwise its HTML detail. When a page asks for fullscreen video, the WebChromeClient
 * moves the video view into mFlFullVideo and hides the title bar and web view; hideCustomView
 * undoes this. Back presses act in order: leave fullscreen, then go back in web history, then
 * close the page. The lifecycle methods forward pause and resume to the web view and destroy it
 * before the base class runs.
 */
package com.dorsavia.sevenword.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.view.CustomWebView;
import com.dorsavia.sevenword.view.ShareInfoPop;

/**
 * Desc: 资讯详情.
 * 网页链接优先，无链接时显示详情内容；网页视频全屏时放入mFlFullVideo
 */
public class DetailInformationActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_title_bar)
    RelativeLayout mRlShareParent;
    @BindView(R.id.iv_shared)
    ImageView mIvShare;
    @BindView(R.id.fl_full_video)
    FrameLayout mFlFullVideo;
    @BindView(R.id.wv_web_view)
    CustomWebView mWebView;

    /**
     * May be null when the extra is absent; initView then hides sharing and loads nothing.
     */
    private Information mInformation;
    /**
     * Non-null only while a fullscreen video view is shown; onShowCustomView, hideCustomView and
     * onBackPressed all test it.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @Override
    protected int bindLayout() {
        return R.layout.activity_detail_information;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mInformation = getIntent().getParcelableExtra("info");
    }

    @Override
    protected void initView() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Settings and clients must be in place before any loadUrl, or the first page would load
        // without JavaScript and would open outside this page.
        initWebView();
        if (mInformation == null) {
            mIvShare.setVisibility(View.GONE);
            return;
        }
        // 只有网页链接可以分享
        mIvShare.setVisibility(TextUtils.isEmpty(mInformation.getUrl()) ? View.GONE : View.VISIBLE);
        // The URL wins over the detail HTML. When both are empty the web view stays blank.
        if (!TextUtils.isEmpty(mInformation.getUrl())) {
            mWebView.loadUrl(mInformation.getUrl());
        } else if (!TextUtils.isEmpty(mInformation.getDtl())) {
            // A null base URL means relative links inside the detail HTML have nothing to resolve
            // against.
            mWebView.loadDataWithBaseURL(null, mInformation.getDtl(), "text/html", "utf-8", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21. It lets a secure page load
            // some insecure resources, such as images.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        webSettings.setSupportZoom(true);
        // Pinch zoom works, but setDisplayZoomControls(false) hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 链接在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one fullscreen view is kept. A second request is declined at once through
                // its own callback, so the page does not wait for it.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                // The title bar and web view are hidden so the video container takes the whole
                // screen.
                mFlFullVideo.addView(view);
                mFlFullVideo.setVisibility(View.VISIBLE);
                mRlShareParent.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * 退出网页视频全屏
     */
    private void hideCustomView() {
        // Makes repeated calls, for example from the back key and then from onHideCustomView,
        // harmless.
        if (mCustomView == null) {
            return;
        }
        mFlFullVideo.removeView(mCustomView);
        mFlFullVideo.setVisibility(View.GONE);
        mRlShareParent.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mCustomView = null;
        // The callback is told only after the normal layout is restored, and it is cleared so it
        // fires once.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    @OnClick(R.id.iv_shared)
    public void onViewClicked(View view) {
        // The same rule that hides the share icon: only an item with a URL can be shared.
        if (mInformation == null || TextUtils.isEmpty(mInformation.getUrl())) {
            return;
        }
        ShareInfoPop shareInfoPop = new ShareInfoPop(this);
        shareInfoPop.setShareInfo(mInformation.getTitle(), mInformation.getUrl(), mInformation.getImg(), mInformation.getBriefs());
        new XPopup.Builder(this).asCustom(shareInfoPop).show();
    }

    @Override
    public void onBackPressed() {
        if (mCustomView != null) {
            hideCustomView();
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开页面时暂停网页中的音视频
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy(), whose unbind clears mWebView.
        if (mWebView != null) {
            // The web view is emptied and destroyed here, and is not touched again afterwards.
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
