/*
 * Shows the purchase screen in one of two modes, chosen from the launching intent. If the "URL"
 * extra starts with "http", the tab bar and grid are hidden and that page loads in the embedded
 * web view; otherwise a three-tab bar sits over a two-column grid of goods. Selecting the middle
 * tab calls requestData, which asks the presenter for goods when the network is up, and the
 * presenter answers through onRefreshData. The other two tabs only empty the grid. Tapping an
 * item's content opens the pay page with that item's id, persons count and this class's tag.
 */
package com.dorsavia.sevenword.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.tabs.TabLayout;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.GoodSectionAdapter;
import com.dorsavia.sevenword.activity.presenter.ConsumePresenter;
import com.dorsavia.sevenword.activity.view.ConsumeView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.entity.Goods;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.view.CustomWebView;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费界面(购买频道、人员、呼号）
 */
public class ConsumeActivity extends BaseMvpActivity<ConsumePresenter> implements ConsumeView {

  /**
   * Sent as the "payFlag" extra so the pay page can tell that the purchase started on this screen.
   */
  public static final String CONSUMEACTIVITY = "CONSUMEACTIVITY";
  @BindView(R.id.mDataRv)
  public RecyclerView mDataRv;

  @BindView(R.id.mTitleLay)
  public TitleLayout mTitleLay;

  @BindView(R.id.mTabLay)
  public TabLayout mTabLay;

  @BindView(R.id.wv_web_view)
  CustomWebView customWebView;

  /**
   * Indexed by tab position 0 to 2 in initTabs, so both arrays must keep exactly three entries to
   * match that loop.
   */
  private int[] mTabImg = {R.drawable.selector_consume_channel, R.drawable.selector_consume_members, R.drawable.selector_consume_call_sign};
  private int[] mTabString = {R.string.channel_no, R.string.consume_members_btn, R.string.consume_call_sign_btn};

  private GoodSectionAdapter mDataAdapter;
  /**
   * Shared by the adapter and the item click handler, which reads goods by adapter position; its
   * order must match what the grid shows.
   */
  private List<Goods> mDataList = new ArrayList<>();

  @Override
  protected ConsumePresenter createPresenter() {
    return new ConsumePresenter();
  }

  @Override
  protected int bindLayout() {
    return R.layout.activity_consume;
  }

  @Override
  protected void initData(Bundle bundle) {
  }

  @Override
  protected void initView() {
    initwebView();
    Intent intent = getIntent();
    if (intent != null) {
      String url = intent.getStringExtra("URL");
      // TextUtils.isEmpty covers both null and "", and the "http" prefix also accepts "https"
      // links; anything else falls back to the goods grid.
      if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
        mDataRv.setVisibility(View.GONE);
        mTabLay.setVisibility(View.GONE);
        customWebView.setVisibility(View.VISIBLE);
        customWebView.loadUrl(url);
      } else {
        mDataRv.setVisibility(View.VISIBLE);
        mTabLay.setVisibility(View.VISIBLE);
        customWebView.setVisibility(View.GONE);
      }
    } else {
      mDataRv.setVisibility(View.VISIBLE);
      mTabLay.setVisibility(View.VISIBLE);
      customWebView.setVisibility(View.GONE);
    }

    mTabLay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // The adapter is created only after initTabs, so the selections made while the tabs are
        // being built reach this guard and return without clearing or loading.
        if (mDataAdapter == null) return;
        switch (tab.getPosition()) {
          case 0:
          // Tabs 0 and 2 share this branch: they empty the list, and the adapter then shows the
          // empty view.
          case 2: {
            mDataList.clear();
            mDataAdapter.setNewData(mDataList);
          }
          break;
          case 1:
            //获取成员
            requestData();
            break;
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    initTabs();
    mDataAdapter = new GoodSectionAdapter(mDataList);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
    mDataRv.setLayoutManager(gridLayoutManager);
    mDataRv.setAdapter(mDataAdapter);
    mDataAdapter.onAttachedToRecyclerView(mDataRv);
    // Displayed whenever the list is empty, for example right after switching to tab 0 or 2.
    mDataAdapter.setEmptyView(getEmptyView());
    mDataAdapter.addChildClickViewIds(R.id.mItemContent);
    mDataAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mDataList directly, so this relies on mDataList holding the same
        // items in the same order as the adapter.
        PageRouter.getInstance().build("ctrl://setting.pay")
            .withString("goodsId", mDataList.get(position).getId())
            .withString("peopleNum", mDataList.get(position).getPersons()).withString("payFlag",
            CONSUMEACTIVITY).navigation(ConsumeActivity.this);
      }
    });

    mTitleLay.setListener(new TitleLayout.ItemClickListener() {

      @Override
      public void onBackClicked() {
        onBackPressed();
      }

    });
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initwebView() {

    if (customWebView != null) {
      WebSettings webSettings = customWebView.getSettings();
      // File access is turned off while JavaScript is turned on, so the page can run scripts but
      // cannot read local files through file URLs.
      webSettings.setAllowFileAccess(false);

      webSettings.setAllowFileAccessFromFileURLs(false);

      webSettings.setJavaScriptEnabled(true);
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      webSettings.setDefaultTextEncodingName("utf-8");
      webSettings.setBlockNetworkLoads(false);//允许加载网络资源
      webSettings.setAppCacheEnabled(true);
      // setMixedContentMode exists only from API 21, hence the version check.
      if (Build.VERSION.SDK_INT >= 21) {
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

      }

      webSettings.setBuiltInZoomControls(true);//启用内置缩放装置
      webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
      webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
      webSettings.setSupportZoom(true);//支持缩放
      // Together with the clearCache calls here and in onDestroy, this makes every page load come
      // from the network.
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      webSettings.setUserAgentString("");
      webSettings.setDomStorageEnabled(true);
      customWebView.setInitialScale(25);//初始化加载比例
      customWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      customWebView.setHorizontalScrollBarEnabled(true);
      customWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      customWebView.clearCache(true);
    }
  }

  private View getEmptyView() {
    return LayoutInflater.from(this).inflate(R.layout.layout_consume_empty, mDataRv, false);
  }

  @Override
  protected void onDestroy() {
    // The web view is cleared and destroyed after the activity tears down, and the field is nulled
    // so that any later null check sees it as gone.
    super.onDestroy();
    if (customWebView != null) {


      customWebView.clearCache(true);
      customWebView.clearHistory();
      customWebView.removeAllViews();
      customWebView.destroy();
      customWebView = null;
    }
  }

  @Override
  protected void requestData() {
    // Without a connection the user gets a 2000 ms toast and the presenter is never called, so the
    // current list stays as it is.
    if (!NetworkUtils.isConnected()) {
      showToast(R.string.net_error, 2000L);
      return;
    }
    if (mPresenter != null) {
      mPresenter.getDataList();
    }
  }

  @Override
  protected void dimissPopo() {
    super.dimissPopo();
  }

  @Override
  public void onRefreshData(List<Goods> data) {
    // The items are copied into mDataList, but the adapter receives `data` itself; both hold the
    // same items in the same order, so click positions still line up.
    mDataList.clear();
    mDataList.addAll(data);
    mDataAdapter.setNewData(data);
  }

  private void initTabs() {
    // Builds tabs 0 to 2, each with its own layout; the icon and text are then taken from the
    // arrays by the same index.
    for (int i = 0; i < 3; i++) {
      TabLayout.Tab tab = mTabLay.newTab();
      View view;
      if (i == 0) {
        view = LayoutInflater.from(this).inflate(R.layout.layout_consume_channel, mTabLay, false);
      } else if (i == 1) {
        view = LayoutInflater.from(this).inflate(R.layout.layout_consume_members, mTabLay, false);
      } else {
        view =
            LayoutInflater.from(this).inflate(R.layout.layout_consume_call_sign, mTabLay, false);
      }
      tab.setCustomView(view);
      ImageView mTabImage = view.findViewById(R.id.mMenuImg);
      TextView mTabText = view.findViewById(R.id.mMenuString);
      mTabImage.setImageResource(mTabImg[i]);
      mTabText.setText(mTabString[i]);

      mTabLay.addTab(tab);
      // Selecting tab 1 during setup makes the members tab the one shown as active when the screen
      // opens.
      if (i == 1) {
        tab.select();//默认选中某个tab
      }
    }
  }

}
