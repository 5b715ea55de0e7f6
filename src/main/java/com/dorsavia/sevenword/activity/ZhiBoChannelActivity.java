/*
 * Shows the details of one channel, whose id arrives as the "channelId" intent extra, and lets the
 * user switch to it. initView starts the presenter request, and the answer arrives in
 * onLiveChannelInfoBack. That callback fills the name, introduction and online count from the
 * local database, and the live guest card and trailer list from the response. It then fills the
 * merchant block by matching the id against BaseApplication.allChannelList. Tapping the enter
 * button returns to MainActivity if the channel is already current; otherwise it posts change
 * events on LiveEventBus, stores the new channel as current and closes.
 */
package com.dorsavia.sevenword.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.LiveTrailerAdapter;
import com.dorsavia.sevenword.activity.presenter.ZhiBoChannelPresenter;
import com.dorsavia.sevenword.activity.view.ZhiBoChannelView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.LiveChannelInfo;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class ZhiBoChannelActivity extends BaseMvpActivity<ZhiBoChannelPresenter> implements ZhiBoChannelView {
    /**
     * Set in initView from the intent. It is the key for the presenter request, the database
     * lookup, the channel-list search and the switch on tap.
     */
    private String channelID;
    @BindView(R.id.rl_title_bar)
    TitleLayout rlTitleBar;
    @BindView(R.id.et_channel_name)
    EditText etChannelName;
    @BindView(R.id.et_channel_introduce)
    TextView etChannelIntroduce;
    @BindView(R.id.tv_current_online_num)
    TextView tvCurrentOnlineNum;
    @BindView(R.id.tv_channel_manager)
    TextView tvChannelManager;
    @BindView(R.id.mTvName)
    TextView mTvName;
    @BindView(R.id.mTvJob)
    TextView mTvJob;
    @BindView(R.id.mTvEducation)
    TextView mTvEducation;
    @BindView(R.id.mTvLastJob)
    TextView mTvLastJob;

    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.mTvanswerQ)
    TextView mTvanswerQ;
    @BindView(R.id.mTvIntroduced)
    TextView mTvIntroduced;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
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
    @BindView(R.id.mIvJBIcon)
    RoundedImageView mIvJBIcon;
    @BindView(R.id.tv_enter_channel)
    TextView tv_enter_channel;
    /**
     * Holds the live trailer items shown in recyclerView. It is created empty in initAdapter and
     * filled only when a response with a guest carries a non-empty lives list.
     */
    private LiveTrailerAdapter mTraileAdapter;
    @BindView(R.id.tv_zhiboyugao)
    TextView tv_zhiboyugao;
    @BindView(R.id.view_line9)
    View view_line9;

    @BindView(R.id.ll_zhibo)
    LinearLayout ll_zhibo;

    @Override
    protected int bindLayout() {
        return R.layout.activity_zhi_bo_channel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Without an intent, channelID stays null.
        if (intent != null) {
            channelID = intent.getStringExtra("channelId");
        }
        // The adapter is set up before the request because the response callback calls setNewData
        // on it.
        initAdapter();
        mPresenter.getChannelInfoWithLive(channelID);
        initListener();
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    /**
     * Scans the shared channel list in order and passes the first entry whose id equals channelID
     * to onChannelInfoBack. With no match nothing is called, and the merchant block stays as the
     * layout declares it.
     */
    private void getGoodsInfo(){
        List<NewChannelList.ChannelType> allChannelList = BaseApplication.allChannelList;
        for (int i = 0; i < allChannelList.size(); i++) {
            NewChannelList.ChannelType channelType = allChannelList.get(i);
            if(channelType.getChannelId().equals(channelID)){
                onChannelInfoBack(channelType);
                break;
            }
        }

    }

    private void initListener() {
        rlTitleBar.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                finish();
            }
        });
    }

    private void initAdapter() {
        // Starts with no items; data arrives later through setNewData.
        mTraileAdapter = new LiveTrailerAdapter(null);
        recyclerView.setAdapter(mTraileAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mTraileAdapter.onAttachedToRecyclerView(recyclerView);
    }


    @OnClick({R.id.tv_enter_channel})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_enter_channel) {
            // While a voice call is in progress, the tap is ignored.
            if (MsgInteractiveManager.getInstance().isVoiceCalling()){
                return;
            }
            // Already in this channel: activities above MainActivity are closed, MainActivity
            // itself is kept, and only a page-change event is posted, with no channel events.
            if (channelID.equals(PreferenceService.getInstance().getCurrentChannel())) {
                ActivityUtils.finishToActivity(MainActivity.class, false);
                LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
                return;
            }
            // 发布取消订阅旧频道频道事件，发布切换频道前消息事件和切换频道后消息事件
            LiveEventBus.get().with("channel.action", ChannelAction.class).postValue(new ChannelAction(3)
                    .setOldChannel(PreferenceService.getInstance().getCurrentChannel()).setNewChannel(channelID));
            // Like the ChannelAction above, this reads the current channel as the old id, so it
            // must be built before setCurrentChannel runs.
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(
                    PreferenceService.getInstance().getCurrentChannel(), channelID));
            // Must stay after the two posts above. If the id were stored first, both events would
            // see the same old and new channel.
            PreferenceService.getInstance().setCurrentChannel(channelID);
            finish();
            // The same page-change event as in the same-channel branch, sent after this screen has
            // been asked to finish.
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_PAGE));
        }
    }

    @Override
    protected ZhiBoChannelPresenter createPresenter() {
        return new ZhiBoChannelPresenter();
    }

    @Override
    public void onLiveChannelInfoBack(LiveChannelInfo info) {
        // The three text fields and the title come from the stored ChannelEntity, not from info.
        // The title bar shows the channel id, and the online count becomes text by concatenation
        // with "".
        DBManager.getChannel(channelID, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity channel) {
                etChannelName.setText(channel.channelName);
                etChannelIntroduce.setText(channel.introduce);
                tvCurrentOnlineNum.setText("" + channel.peoples);
                rlTitleBar.setMiddleTitle(channel.channelId);
            }
        });

        LiveChannelInfo.LiveGuestBean bean = info.getLiveGuest();
        // No guest at all: the guest card, trailer header, list and divider are all hidden,
        // whatever lives contains.
        if (bean != null) {
            // showData uses Context.getColor(int), which exists from API 23 (M). Below that, the
            // guest card texts are left unfilled, but the trailer list is still handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showData(bean);
            }
            // With a guest but no trailers, only the trailer header, list and divider are hidden,
            // and the guest card stays.
            if(!info.getLives().isEmpty()){
                recyclerView.setVisibility(View.VISIBLE);
                mTraileAdapter.setNewData(info.getLives());
            } else {
                tv_zhiboyugao.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                view_line9.setVisibility(View.GONE);
            }
        } else {
            ll_zhibo.setVisibility(View.GONE);
            tv_zhiboyugao.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            view_line9.setVisibility(View.GONE);
        }

        // Runs on every response, with or without a guest, so the merchant block is filled after
        // the live data each time.
        getGoodsInfo();

    }

    private void showData(LiveChannelInfo.LiveGuestBean bean) {

        // The card is shown only when the guest id is non-empty. The texts below are set either
        // way.
        if (!TextUtils.isEmpty(bean.getId())) {
            ll_zhibo.setVisibility(View.VISIBLE);
        } else {
            ll_zhibo.setVisibility(View.GONE);
        }
        mTvName.setText(bean.getGuest_name());
        mTvJob.setText(bean.getGuest_professional());
        mTvLastJob.setText(bean.getGuest_unit());
        mTvEducation.setText(bean.getGuest_degree());

        SpannableString Intruduced = new SpannableString(bean.getResume_key() + "：" + bean.getGuest_resume());
        SpannableString question = new SpannableString(bean.getTitle_key() + "：" + bean.getTitle());
        // Bold and colour cover indices 0 to 4 of each string. For example, a key "ABCD" gives
        // "ABCD：…", so exactly the key and the full-width colon are styled; a longer key is only
        // partly styled.
        Intruduced.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        question.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Intruduced.setSpan(new ForegroundColorSpan(getColor(R.color.text_color_title)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        question.setSpan(new ForegroundColorSpan(getColor(R.color.text_color_title)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvanswerQ.setText(question);
        mTvIntroduced.setText(Intruduced);
        // The avatar URL is the common avatar prefix plus the guest's avatar path. It is shown as
        // a circle, with the default avatar as placeholder.
        ImageUtil.loadUrlCircle(this, CommonUtils.getAvatarHeader() + bean.getGuestAvatar(), R.drawable.defaultavatar, mIvJBIcon);
    }

    /**
     * Fills the merchant block from one channel-list entry. A null entry is only logged, and an
     * empty Sname hides the block.
     */
    public void onChannelInfoBack(NewChannelList.ChannelType channelInfo) {
          if(channelInfo == null){
              LogUtils.e("onChannelInfoBack is null");
              return;
          }
        if (!TextUtils.isEmpty(channelInfo.getSname())) {
            mClNerchantsInfo.setVisibility(View.VISIBLE);
            mSname.setText(channelInfo.getSname());
            mSaddress.setText(channelInfo.getSaddress());
            mSphone.setText(channelInfo.getSphone());
            mTime.setText(channelInfo.getWorktime());
            // Loads the proof image at its original size rather than the view's size, so its real
            // dimensions can drive the height set below.
            Glide.with(this).asBitmap()
                    .load(channelInfo.getProve())
                    .placeholder(R.drawable.image_placeholder)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int w = resource.getWidth();
                            // The scale is view width over bitmap width, since the two 0.1 factors
                            // cancel. For example, a 540 px wide view and a 1080x720 bitmap give
                            // 0.5, so the view is set 360 px tall, keeping the image's aspect
                            // ratio.
                            float probili = (float) (mProve.getWidth() * 0.1) / (float) (w * 0.1);
                            int mHeight = (int) (resource.getHeight() * probili);
                            ViewGroup.LayoutParams params = mProve.getLayoutParams();
                            params.height = mHeight;
                            mProve.setLayoutParams(params);
                            mProve.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
            ImageUtil.loadUrlCircle(this, CommonUtils.getAvatarHeader() + channelInfo.getA_avatar(), R.drawable.defaultavatar, mAdmin);
            ImageUtil.loadUrlCircle(this, CommonUtils.getAvatarHeader() + channelInfo.getP_avatar(), R.drawable.defaultavatar, mTsg);
            // This single-element list is what the image viewer receives under the "image" extra.
            ArrayList<String> strings = new ArrayList<>();
            strings.add(channelInfo.getProve());
            mProve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhiBoChannelActivity.this, LookImageActivity.class);
                    intent.putStringArrayListExtra("image", strings);
                    // The shared-element transition animates mProve into LookImageActivity under
                    // the name "shareNames". The platform pairs shared views by that transition
                    // name.
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                            ZhiBoChannelActivity.this, mProve, "shareNames").toBundle());
                }
            });
        } else {
            // Without a merchant name, the whole merchant block is hidden and no images are
            // loaded.
            mClNerchantsInfo.setVisibility(View.GONE);
        }
    }

}
