/*
 * Shows a web page for buying access to one live task and reacts to the page's payment result.
 * initData reads the "taskid" and "tag" extras, builds a live URL from the user id, task id and
 * login token, sets up the WebView and loads the URL. The page reports back by calling jsonGo on
 * the object registered as "AndroidJs". On code "200" it marks the task's local LiveEntity as
 * free, may set HomeFragment.isPay, and closes after one second; the other handled codes show a
 * toast or open the recharge screen. A loading dialog is shown at each page start and dismissed at
 * page finish. An observer on the "pay.action" bus channel is registered in initData and removed
 * in onDestroy.
 */
package com.dorsavia.sevenword.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.PayTicketPresenter;
import com.dorsavia.sevenword.activity.view.PayTicketView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LiveEntity;
import com.dorsavia.sevenword.entity.IsBuyBean;
import com.dorsavia.sevenword.entity.TicketInfo;
import com.dorsavia.sevenword.entity.event.PayAction;
import com.dorsavia.sevenword.fragment.HomeFragment;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTicketActivity extends BaseMvpActivity<PayTicketPresenter> implements PayTicketView{
    @BindView(R.id.mTitleLay)
    TitleLayout mTitleLay;
    @BindView(R.id.web)
    WebView webView;
    private String id;

    public static int CODE = 1;
    public static final String GOODSTITLE = "goods_title";
    public static final String DISCOUNT = "dis_count";
    public static final String ORIGPRICE = "orig_price";
    /**
     * Task id from the "taskid" extra; it goes into the URL, keys the LiveEntity lookup and is
     * compared with HomeFragment.data's id.
     */
    private String taskid;
    /**
     * Value of the "tag" extra; "chat" and "info" decide whether a successful payment sets
     * HomeFragment.isPay.
     */
    private String tag;

    @Override
    protected int bindLayout() {
        return R.layout.activity_pay_ticket;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {
        Intent intent = getIntent();
        if(intent!=null){
            taskid = intent.getStringExtra("taskid");
            tag = intent.getStringExtra("tag");
        }
        String userId = PreferenceService.getInstance().getUserId();
        String accessToken = PreferenceService.getInstance().getLoginToken();
        // For live URL base B, user u1 and task t9 this gives B + "live?userid=u1&taskid=t9"; the
        // token is appended only to the loaded URL, so the logged baseUrl leaves it out.
        String baseUrl = com.dorsavia.sevenword.net.CtrlServerConfig.getInstance().getLiveUrl() + "live?userid="+userId+"&taskid="+taskid;
        String url = baseUrl+"&token="+accessToken;

        initListener();
        // Shows the dialog before loading starts; the WebViewClient's onPageFinished is what
        // dismisses it.
        onShowDialog();
        // observerForever is not tied to the lifecycle, which is why onDestroy must remove this
        // observer.
        LiveEventBus.get().with("pay.action", PayAction.class).observerForever(actionObserver);
        // Must run before loadUrl so the JavaScript bridge and page callbacks are in place for the
        // first page.
        initWebView();
        LogUtils.d("url",baseUrl);
        webView.loadUrl(url);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        //支持自动适配
        webView.getSettings().setUseWideViewPort(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具 是否使用WebView内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        webView.getSettings().setBuiltInZoomControls(true);
        // 注册JS接口，页面中以AndroidJs调用
        webView.addJavascriptInterface(new AndroidJs(PayTicketActivity.this),"AndroidJs");
        // The settings below repeat some of the calls above on the same settings object, so the
        // later values are the ones that apply.
        WebSettings settings = webView.getSettings();

        settings.setAllowFileAccess(false); //禁止访问文件
        settings.setAllowFileAccessFromFileURLs(false); //禁止文件URL访问其他文件
        settings.setJavaScriptEnabled(true);//是否允许执行js代码
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBlockNetworkLoads(false);//不阻止网络加载
        settings.setAppCacheEnabled(true);//是否使用缓存
        //设置混合使用
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content modes exist only from API 21, so older devices keep their default
            // behaviour.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBuiltInZoomControls(true);//显示缩放按钮
        settings.setUseWideViewPort(true);//支持viewport
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        settings.setSupportZoom(true);
        // With LOAD_NO_CACHE each page is fetched from the network instead of being served from
        // the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUserAgentString("");
        settings.setDomStorageEnabled(true);
        // Each navigation, including redirects inside the page, shows the dialog again at start
        // and dismisses it at finish.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onDismissDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onShowDialog();
            }

        });
    }

    /**
     * Bridge object that page JavaScript reaches as AndroidJs; it keeps the activity context so it
     * can start other activities.
     */
    public class AndroidJs{

        private Context mContext;

        public AndroidJs(Context context){
            this.mContext=context;
        }

        /**
         * Expects a JSON string with a string "code" and, for some codes, a "msg". A missing field
         * or malformed JSON raises JSONException, which is only printed, and codes not listed
         * below are ignored.
         */
        @JavascriptInterface
        public void jsonGo(String DjJson) {

            try {
                JSONObject obj = new JSONObject(DjJson);
                String code = obj.getString("code");

                LogUtils.d("jsonGo",DjJson);


                if(code.equals("200")){
                    // Looks up the stored live entry for taskid; the callback updates it if it has
                    // a task id, or otherwise saves a new entry marked free for this task.
                    DBManager.getChannelLive("", taskid, new DBManager.DbBack<LiveEntity>(){

                        @Override
                        public void onBack(LiveEntity liveBean) {
                            if(!TextUtils.isEmpty(liveBean.taskId)){
                                liveBean.free = true;
                                liveBean.save();
                                LogUtils.d("AndroidJs",liveBean.toString());

                            }else{
                                LiveEntity liveEntity = new LiveEntity();
                                liveEntity.taskId = taskid;
                                liveEntity.free = true;
                                liveEntity.save();
                                LogUtils.d("AndroidJs",liveEntity.toString());
                            }
                        }
                    });
                    // The toast is shown right away, without waiting for the database callback to
                    // finish.
                    showToast("支付成功",1000);
                    // "chat" sets isPay unconditionally, while "info" sets it only when
                    // HomeFragment.data exists and its id equals taskid.
                    if(tag.equals("chat")){
                        HomeFragment.isPay=true;
                    }else if(tag.equals("info") && HomeFragment.data != null
                            && !TextUtils.isEmpty(HomeFragment.data.getId())
                            && HomeFragment.data.getId().equals(taskid)){
                        HomeFragment.isPay=true;
                    }
                    LogUtils.d("tag",tag,HomeFragment.isPay);
                    // Posting through the title view runs finish on the main thread 1000 ms later,
                    // so the success toast stays visible before the screen closes.
                    mTitleLay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                }else if(code.equals("500")){
                    // Codes "500", "9001" and "9002" are handled the same way, showing the page's
                    // msg for 2000 ms.
                    String msg = obj.getString("msg");
                    showToast(msg,2000);
                }else if(code.equals("9000")){
                    //充值
                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    // The recharge screen opens on top with extra "msg" set to 1, and this
                    // activity stays open beneath it.
                    intent.putExtra("msg",1);
                    mContext.startActivity(intent);
                }else if(code.equals("9001")){
                    String msg = obj.getString("msg");
                    showToast(msg,2000);
                }else if(code.equals("9002")){
                    String msg = obj.getString("msg");
                    showToast(msg,2000);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static final String PAYTICKETACTIVITY = "PAYTICKETACTIVITY";
    /**
     * Ignores null events and matches only events whose type equals PAYTICKETACTIVITY.
     */
    Observer<PayAction> actionObserver = new Observer<PayAction>() {
        @Override
        public void onChanged(PayAction action) {
            if(action == null) return;
            if(action.getType().equals(PAYTICKETACTIVITY)){

            }

        }
    };

    private void initListener() {
        // The title bar's back button closes this screen.
        mTitleLay.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                finish();
            }
        });
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    @Override
    protected PayTicketPresenter createPresenter() {
        return new PayTicketPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(actionObserver != null){
            // Detaches the observer added in initData; otherwise the channel would keep
            // referencing this activity after it is destroyed.
            LiveEventBus.get().with("pay.action", PayAction.class).removerObserver(actionObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPayTicketDataBack(TicketInfo data) {

    }

    @Override
    public void onIsBuyLiveBack(IsBuyBean data) {
        if(data!=null){
            boolean status= data.isStatus();

        }
    }

    @Override
    public void noPiao(CtrlError e) {
        // Error code "8000" and "8001" each get their own toast; any other code gives no feedback.
        if("8000".equals(e.getErrorCode())){
            showToast("下手慢了",2000);
        }else if("8001".equals(e.getErrorCode())){
            showToast("当前直播不存在",2000);
        }
    }

    @OnClick({})
    public void onViewClicked(View view) {
    }
}
