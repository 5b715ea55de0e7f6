/*
 * Shows one channel's details, taken from the "channelId" extra, and lets the user enter that
 * channel or dial its listed phone number. initData asks the presenter for the details, and the
 * presenter reports back through onChannelInfoBack, which fills the header and, when a merchant
 * name is present, the merchant block. Entering a channel updates the current channel in
 * PreferenceService and posts MSAction events on the "MS_ACTION" bus so other screens switch
 * channel and page. The same bus is observed here for refresh requests, from initView until
 * onDestroy.
 */
package com.dorsavia.sevenword.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.PublicChannelPresenter;
import com.dorsavia.sevenword.activity.view.PublicChannelView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.entity.EnterGroupBean;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.ArrayList;

public class PublicChannelActivity
        extends BaseMvpActivity<PublicChannelPresenter>
        implements PublicChannelView {

    @BindView(R.id.rl_title_bar)
    TitleLayout mTitleLayout;
    @BindView(R.id.tv_channel_name)
    TextView mTvChannelName;
    @BindView(R.id.tv_current_online_num)
    TextView mTvOnlineNum;
    @BindView(R.id.tv_channel_introduce)
    TextView mTvChannelIntroduce;
    @BindView(R.id.tv_enter_channel)
    TextView mTvEnterChannel;
    @BindView(R.id.cl_nerchants_info)
    ConstraintLayout mClNerchantsInfo;
    @BindView(R.id.tv_name)
    TextView mSname;
    @BindView(R.id.tv_location)
    TextView mSaddress;
    @BindView(R.id.tv_tel)
    TextView mSphone;
    @BindView(R.id.iv_zzz)
    ImageView mProve;
    @BindView(R.id.iv_admin)
    ImageView mAdmin;
    @BindView(R.id.iv_tsg)
    ImageView mTsg;
    @BindView(R.id.tv_time)
    TextView mTime;

    /**
     * Id of the shown channel, read from the intent in initData. The enter button, the refresh
     * observer and both requests use it.
     */
    private String channelId;

    @Override
    protected PublicChannelPresenter createPresenter() {
        return new PublicChannelPresenter();
    }

    @Override
    protected void initView() {
        mTitleLayout.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                onBackPressed();
            }
        });

        // Only TYPE_REFRESH_CUSTOM actions are acted on, in mMsAction. The observer is removed
        // again in onDestroy.
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observeSticky(this, mMsAction);
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    @Override
    protected void initData(Bundle bundle) {
        // Without an intent no request is made, so channelId stays null and the layout keeps its
        // defaults.
        if (null != getIntent()) {
            channelId = getIntent().getStringExtra("channelId");
            // The first load sends the logged-in user's id, while refreshes from mMsAction send an
            // empty string.
            String currentUserId = PreferenceService.getInstance().getUserId();
            if (null != mPresenter) {
                mPresenter.getChannelInfo(currentUserId, channelId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tv_enter_channel, R.id.tv_tel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_enter_channel) {
            // During a voice call the tap is ignored and nothing changes.
            if (MsgInteractiveManager.getInstance().isVoiceCalling()) {
                return;
            }

            // If this is already the current channel, the user is sent back to MainActivity with a
            // page change. No request is made and the channel is not switched.
            if (channelId.equals(PreferenceService.getInstance().getCurrentChannel())) {
                ActivityUtils.finishToActivity(MainActivity.class, false);
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                return;
            }

            // Looks the channel up in the app-wide list. Only a match whose enter flag is exactly
            // "0" needs a server call. A match with any other or empty flag breaks out, and no
            // match runs off the end; both reach the direct switch below.
            for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                if (channelType.getChannelId().equals(channelId)) {
                    if (!TextUtils.isEmpty(channelType.getEnter()) && channelType.getEnter().equals("0")) {
                        final String uid = PreferenceService.getInstance().getUserId();
                        // The channel id picks the API: non-private ids go through
                        // enterPublicChannel, private ones through enterChannel with an empty
                        // string as its third argument.
                        if (!CommonUtils.isPrivate(channelId)) {
                            CtrlApiChannel.enterPublicChannel(PublicChannelActivity.this, channelId, uid,
                                    new RequestCallback<BaseResponse<EnterGroupBean>>() {
                                        @Override
                                        public void onSuccess(BaseResponse<EnterGroupBean> response) {
                                            LogUtils.e("enterPublicChannel", response.getCode());
                                            if (response.isSuccess()) {
                                                // Once the cached entry is marked "1", the next tap
                                                // on this channel skips the server call and takes
                                                // the direct switch path.
                                                channelType.setEnter("1");
                                                // The old channel is read before setCurrentChannel
                                                // overwrites it, so the event carries both ends.
                                                // Moving from "A" to "B" posts origin "A" and
                                                // destination "B".
                                                String originChannelId = PreferenceService.getInstance().getCurrentChannel();
                                                PreferenceService.getInstance().setCurrentChannel(channelId);
                                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                                                        new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(originChannelId, channelId));
                                                // Closes the activities above MainActivity, leaving
                                                // it open, before the page change is posted.
                                                ActivityUtils.finishToActivity(MainActivity.class, false);
                                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });
                        } else {
                            // Same bookkeeping as the public branch, but this path posts the page
                            // change without closing any activity itself.
                            CtrlApiChannel.enterChannel(PublicChannelActivity.this, uid, "", channelId,
                                    new RequestCallback<BaseResponse<EnterGroupBean>>() {
                                        @Override
                                        public void onSuccess(BaseResponse<EnterGroupBean> response) {
                                            LogUtils.d("enterChannel", response.getCode());
                                            if (response.isSuccess()) {
                                                channelType.setEnter("1");
                                                String originChannelId = PreferenceService.getInstance().getCurrentChannel();
                                                PreferenceService.getInstance().setCurrentChannel(channelId);
                                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                                                        new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(originChannelId, channelId));
                                                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });
                        }
                        // Once a request is sent the method returns, so the switch happens only in
                        // the callback and only after the server reports success.
                        return;
                    }
                    break;
                }
            }
            // The event is built from the still-unchanged current channel. It must be posted
            // before setCurrentChannel on the next line, or the origin and the destination would
            // be the same id.
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(
                    new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(), channelId));
            PreferenceService.getInstance().setCurrentChannel(channelId);
            this.finish();
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
        } else if (view.getId() == R.id.tv_tel) {
            // Dials whatever onChannelInfoBack put into the phone text. The DIAL action opens the
            // dialer with the number filled in and does not place the call.
            String phone = mSphone.getText().toString().trim();
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_public_channel;
    }

    @Override
    public void onChannelInfoBack(ChannelEntity channelInfo) {
        // A null result is only logged and leaves the screen as it was.
        if (channelInfo == null) {
            LogUtils.e("onChannelInfoBack is null");
            return;
        }
        mTitleLayout.setMiddleTitle(channelInfo.channelId);
        mTvChannelName.setText(channelInfo.channelName);
        // Adding an empty string turns the count into text. Without it, the int overload of
        // setText would treat the count as a string resource id.
        mTvOnlineNum.setText("" + channelInfo.peoples);
        mTvChannelIntroduce.setText(channelInfo.introduce);

        //商户信息
        if (!TextUtils.isEmpty(channelInfo.sname)) {
            // The merchant block is shown only when the merchant name is non-empty. Otherwise it
            // is hidden and none of its images load.
            mClNerchantsInfo.setVisibility(View.VISIBLE);
            mSname.setText(channelInfo.sname);
            mSaddress.setText(channelInfo.saddress);
            mSphone.setText(channelInfo.sphone);
            mTime.setText(channelInfo.worktime);
            // The proof image loads at full size, or the placeholder loads when its URL is empty.
            // The real aspect ratio can then set the view's height.
            Glide.with(this)
                    .asBitmap()
                    .load(!TextUtils.isEmpty(channelInfo.prove) ? channelInfo.prove : R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int bitW = resource.getWidth();
                            int bitH = resource.getHeight();
                            int imW = mProve.getWidth();
                            // The view's width is scaled by the bitmap's aspect ratio, and the two
                            // 0.1 factors cancel. A 1000x500 bitmap in a 300-wide view gives 30 /
                            // 100 = 0.3, and 500 * 0.3 = 150.
                            int imgHeightNew = (int) (bitH * ((float) (imW * 0.1) / (float) (bitW * 0.1)));

                            ViewGroup.LayoutParams params = mProve.getLayoutParams();
                            params.height = imgHeightNew;
                            mProve.setLayoutParams(params);

                            mProve.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
            ImageUtil.loadUrlCircle(this, CommonUtils.getAvatarHeader() + channelInfo.ownerPhoto, R.drawable.defaultavatar, mAdmin);
            ImageUtil.loadUrlCircle(this, CommonUtils.getAvatarHeader() + channelInfo.anchorPhoto, R.drawable.defaultavatar, mTsg);
            // The single proof URL is wrapped in a list because LookImageActivity receives images
            // as a string array list under "image".
            ArrayList<String> strings = new ArrayList<>();
            strings.add(channelInfo.prove);
            mProve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublicChannelActivity.this, LookImageActivity.class);
                    intent.putStringArrayListExtra("image", strings);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(PublicChannelActivity.this, mProve, "shareNames").toBundle());
                }
            });
        } else {
            mClNerchantsInfo.setVisibility(View.GONE);
        }
    }


    @Override
    public void onError(CtrlError error) {
        showToast(error.getErrorMessage(), 2000L);
    }

    private Observer<com.dorsavia.sevenword.entity.event.MSAction> mMsAction = new Observer<MSAction>() {
        @Override
        public void onChanged(MSAction msAction) {
            if (msAction == null) {
                return;
            }
            switch (msAction.getType()) {
                case MSAction.TYPE_REFRESH_CUSTOM:
                    // Refreshes send an empty user id, unlike the first load in initData.
                    mPresenter.getChannelInfo("", channelId);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(mMsAction);
    }
}
