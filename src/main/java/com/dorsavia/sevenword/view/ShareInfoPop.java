/*
 * Shows a bottom sheet with a four-column grid of share targets and, for the first two targets,
 * sends a web page message through the WeChat SDK. The constructor creates and registers the
 * WeChat API handle. onCreate wires the cancel row and the grid adapter, and initData fills four
 * entries and routes clicks by position. The title, URL, image URL and description sit in fields
 * that setShareInfo fills and shareToWX reads, so setShareInfo has to run before a target is
 * tapped. When an image URL is given, Glide loads it first and the message is sent from its
 * callback; otherwise it is sent at once, and each send closes the popup.
 */
package com.dorsavia.sevenword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.fragment.adapter.ShareInfoAdapter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 分享至其他App的popupwindow
 */
public class ShareInfoPop extends BottomPopupView {

    /**
     * Created in onCreate; initData uses it right away, so it must be called after this
     * assignment.
     */
    private ShareInfoAdapter mAdapter;
    /**
     * Null until setShareInfo is called; shareToWX copies them straight into the outgoing message
     * without checks.
     */
    private String shareDes, shareUrl, shareTitle, shareImageUrl;
    /**
     * Built in the constructor, so it exists before onCreate or any share can run.
     */
    private IWXAPI mWXApi;

    public ShareInfoPop(Context context) {
        super(context);
        //微信分享api
        initAppId();
    }

    private void initAppId() {
        //微信分享api
        mWXApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
        // The same id is given to createWXAPI and registerApp, so both must change together.
        mWXApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Tapping the cancel row only closes the popup; nothing is sent.
        findViewById(R.id.rl_cancel_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfoPop.this.dismiss();
            }
        });
        RecyclerView rvShareList = findViewById(R.id.rv_share_list);
        // Four columns, so the four entries added in initData fill a single row.
        rvShareList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new ShareInfoAdapter();
        rvShareList.setAdapter(mAdapter);

        // Runs after mAdapter is created because it calls setNewData and sets the click listener
        // on that adapter.
        initData();
    }

    private void initData() {
        ShareInfoAdapter.ShareInfoBean bean = new ShareInfoAdapter.ShareInfoBean();
        bean.setPictureId(R.drawable.info_share_icon_weixin)
                .setTextId(R.string.info_wx_friend);
        ShareInfoAdapter.ShareInfoBean bean1 = new ShareInfoAdapter.ShareInfoBean();
        bean1.setPictureId(R.drawable.info_share_icon_pyq)
                .setTextId(R.string.info_wx_friends_circle);
        ShareInfoAdapter.ShareInfoBean bean2 = new ShareInfoAdapter.ShareInfoBean();
        bean2.setPictureId(R.drawable.info_share_icon_qq)
                .setTextId(R.string.info_qq);
        ShareInfoAdapter.ShareInfoBean bean3 = new ShareInfoAdapter.ShareInfoBean();
        bean3.setPictureId(R.drawable.info_share_icon_sina)
                .setTextId(R.string.info_xinlang);
        // List order fixes each grid position: the weixin icon is at 0, pyq at 1, qq at 2 and sina
        // at 3, and the switch below depends on this order.
        List<ShareInfoAdapter.ShareInfoBean> dataBeans = new ArrayList<>(4);
        dataBeans.add(bean);
        dataBeans.add(bean1);
        dataBeans.add(bean2);
        dataBeans.add(bean3);
        mAdapter.setNewData(dataBeans);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.d("shareUlr=" + shareUrl);
                // Only positions 0 and 1 send anything: 0 targets a chat session and 1 the
                // timeline, while 2 and 3 reach the default branch and return without action.
                switch (position) {
                    case 0:
                        //分享微信好友
                        shareToWX(false);
                        break;
                    case 1:
                        //分享朋友圈
                        shareToWX(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_share_info;
    }

    /**
     * 设置分享相关信息，必须调用，否则默认无数据
     *
     * @param shareTitle    title
     * @param shareUrl      url  用于微信等唤醒链接
     * @param shareImageUrl 分享显示图片地址
     * @param shareDes      描述
     */
    public void setShareInfo(String shareTitle, String shareUrl, String shareImageUrl, String shareDes) {
        this.shareTitle = shareTitle;
        this.shareDes = shareDes;
        this.shareUrl = shareUrl;
        this.shareImageUrl = shareImageUrl;

    }

    /**
     * 分享至微信
     *
     * @param isFriends true为朋友圈  false为好友
     */
    private void shareToWX(final boolean isFriends) {
        // The page URL is the message object; title and description travel as text fields of the
        // same message.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareTitle;
        msg.description = shareDes;
        //保证只发送一次
        final boolean[] canShare = {true};
        if (!TextUtils.isEmpty(shareImageUrl)) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(shareImageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The thumbnail is forced to 150 by 150 pixels with filtering whatever
                            // the source size, so a 600 by 400 image is squeezed to 150 by 150.
                            Bitmap thumb = Bitmap.createScaledBitmap(resource, 150, 150, true);
                            msg.thumbData = CommonUtils.bmpToByteArray(thumb, false);
                            if (canShare[0]) {
                                sendWXMsg(isFriends, msg);
                                canShare[0] = false;
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            LogUtils.d("onLoadFailed");
                            if (canShare[0]) {
                                sendWXMsg(isFriends, msg);
                                canShare[0] = false;
                            }
                        }
                    });
        } else {
            // With no image URL the thumbnail is never set and the request goes out immediately on
            // this call.
            sendWXMsg(isFriends, msg);
        }

    }

    private void sendWXMsg(boolean isFriends, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags each request with the type and the current time in milliseconds.
        req.transaction = buildTransaction("webPage");
        req.message = msg;
        // true selects WXSceneTimeline and false selects WXSceneSession.
        if (isFriends) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        mWXApi.sendReq(req);
        // Dismissing here means every share path, including both Glide callbacks, ends with the
        // popup closed.
        ShareInfoPop.this.dismiss();
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count; otherwise the type is prefixed, so at
        // 12345 ms "webPage" becomes "webPage12345". Two calls in the same millisecond give the
        // same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
