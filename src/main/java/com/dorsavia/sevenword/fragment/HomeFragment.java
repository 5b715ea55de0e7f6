/*
 * Shows the current channel's message timeline, its header (name, formatted id, online count,
 * level, optional custom colour and logo), a playable channel intro audio with a frame-animated
 * icon, and a banner for an upcoming or running live broadcast. Data arrives through presenter
 * callbacks (onQueryData, onQueryMore, onWaitOrRunningBack, onSearchResult) and through two bus
 * observers, for "MS_ACTION" and "MS_EVENT", that initData registers and onDestroyView removes.
 * Live state is kept in three places that the handlers update together: the entries of
 * BaseApplication.allChannelList, ChannelEntity rows and LiveEntity rows, where live_status 0
 * means preparing, 1 running and 2 ended. The static fields data, live_id, aId and isPay carry the
 * current channel's live information between onWaitOrRunningBack, setJbInfo, saveLiveState, the
 * push handlers and the banner click.
 */
package com.dorsavia.sevenword.fragment;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.listener.OnUpFetchListener;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.MainActivity;
import com.dorsavia.sevenword.activity.adapter.MessageAdapter;
import com.dorsavia.sevenword.activity.adapter.XLinearLayoutManager;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseFragment;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.LiveEntity;
import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.db.MessageEntity_Table;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.db.UserEntity_Table;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.IsBuyBean;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.entity.Vips;
import com.dorsavia.sevenword.entity.WaitOrRunningBean;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.adapter.CustomDefaultItemAnimator;
import com.dorsavia.sevenword.fragment.presenter.HomePresenter;
import com.dorsavia.sevenword.fragment.view.HomeView;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.router.PageRouter;
import com.dorsavia.sevenword.utils.AudioPlayTimer;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.NumberFormatUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.CenterTextPop;
import com.dorsavia.sevenword.view.CustomTextView;
import com.dorsavia.sevenword.view.TextViewAlphaChange;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeView, AudioPlayTimer.ICountDownListener {
    public static final int MSG = 1;
    private static final int mFilterTime = 1000;
    /**
     * Latest live record from the presenter, or null when the current channel has none. It is
     * static, so every instance shares it, and setJbInfo, saveLiveState, the act 10 push handler
     * and the banner click all read it.
     */
    public static WaitOrRunningBean data;
    /**
     * Live id copied from data in onWaitOrRunningBack and reset to "" when there is no live.
     * saveLiveState uses it as the id of the LiveData it builds for state 0.
     */
    public static String live_id;
    public static String aId;
    /**
     * Whether the user may watch the current live. It becomes true when the user's id is in a vip
     * list, when onWaitOrRunningBack finds no live, or by copying LiveEntity.free in
     * saveLiveState. A channel change resets it to false.
     */
    public static boolean isPay;
    @BindView(R.id.mChanneId)
    TextView mChanneId;
    @BindView(R.id.mChannelType)
    public TextView mChannelType;
    @BindView(R.id.mChannelId)
    public TextView mChannelId;
    @BindView(R.id.mOnlineText)
    public TextView mOnlineText;
    @BindView(R.id.mLevelText)
    public TextView mLevelText;
    @BindView(R.id.ll_audio_animator)
    public ImageView mAudioAnimator;
    /**
     * Colour string of the current channel's custom header, or "" when the channel has none.
     * setCotomStyle stores it, and the posted status-bar runnables parse it later, so it must hold
     * a valid colour whenever one of those runnables runs.
     */
    String colors = "";
    @BindView(R.id.title_right)
    CustomTextView title_right;
    @BindView(R.id.costom)
    ConstraintLayout costom;
    @BindView(R.id.title)
    RelativeLayout title;
    /**
     * Intro popup, rebuilt on every tap of the channel icon.
     */
    public BasePopupView centerPop;
    @BindView(R.id.mIvBg)
    ImageView mIvBg;
    @BindView(R.id.mIvIcon)
    ImageView mIvIcon;
    @BindView(R.id.mQrBtn)
    ImageView mQrBtn;
    /**
     * Host activity, set in onActivityCreated. The status-bar runnables and setCotomStyle need it,
     * and onResume checks it before loading the channel.
     */
    MainActivity activity;
    @BindView(R.id.mDataRv)
    public RecyclerView mDataRv;
    @BindView(R.id.ll_level)
    LinearLayout ll_level;
    @BindView(R.id.ll_online)
    LinearLayout ll_online;
    @BindView(R.id.cl_sv)
    ConstraintLayout cl_sv;
    @BindView(R.id.tv_live_left)
    TextView tv_live_left;
    @BindView(R.id.tv_live_right)
    TextViewAlphaChange tv_live_right;
    private MessageAdapter mDataAdapter;
    /**
     * Backing list that onQueryData hands to the adapter with setNewInstance. Clearing it also
     * empties what the adapter holds.
     */
    private List<MessageBean> mDataList = new ArrayList<>();
    /**
     * mPlayAnimator steps through the three "playing" frames while the intro plays. mPlayAnimator2
     * alternates the not-played icon with an empty frame to prompt the user while the intro is
     * unheard.
     */
    private ValueAnimator mPlayAnimator, mPlayAnimator2;
    /**
     * mCurrentAudioName is the current channel's intro audio name, set by updateAudioStatus.
     * mCurrentChannel is captured once in onLazyLoad and is read only by event type 11.
     */
    private String mCurrentAudioName, mCurrentChannel;
    private String userId;
    /**
     * Handles local app actions posted under "MS_ACTION": channel switches, list refreshes and
     * single new messages that must be inserted in time order.
     */
    private Observer<MSAction> mMsAction = new Observer<MSAction>() {
        @Override
        public void onChanged(MSAction msAction) {
            if (msAction == null) {
                return;
            }
            switch (msAction.getType()) {
                case MSAction.TYPE_CHANGE_CHANNEL:
                    // While a voice call is active a channel change is ignored completely, so the
                    // old channel's list and banner stay on screen.
                    if (MsgInteractiveManager.getInstance().isVoiceCalling()) {
                        return;
                    }
                    // Resets everything tied to the old channel before refetching. It stops
                    // message playback, clears the paid flag and the list, rebuilds the header,
                    // then asks the presenter for the newest messages and the live state.
                    stopPlay();
                    isPay = false;
                    if (mDataAdapter != null) {
                        mDataList.clear();
                        mDataAdapter.setNewData(new ArrayList<MessageBean>());
                    }
                    setCostomData();
                    mPresenter.getNewestMessage();
                    mPresenter.getLive();
                    // Cancels the old channel's pre-start timer and hides its banner, so a
                    // countdown from the previous channel cannot fire or stay visible.
                    if (preCountDown != null)
                        preCountDown.cancel();
                    if (tv_live_right != null)
                        tv_live_right.removeMessage();
                    if (cl_sv != null) {
                        cl_sv.setVisibility(View.GONE);
                    }
                    tv_live_right.stopChange();
                    break;
                case MSAction.TYPE_DIRECTLY_END_REQUEST:
                    if (mPresenter != null) {
                        mPresenter.getNewestMessage();
                    }
                    break;
                case MSAction.TYPE_NO_PLAY_MESSAGE:
                    stopPlay();
                    break;
                // When an adapter exists this case clears the list and requests messages, then
                // falls into TYPE_UPDATE_IMG, which clears and requests again. So getNewestMessage
                // is called twice on that path.
                case MSAction.TYPE_OPEN_SHOW_NAME:
                    if (mDataAdapter != null) {
                        LogUtils.d("TYPE_OPEN_SHOW_NAME");
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        mPresenter.getNewestMessage();
                    }
                    //继续执行下面的刷新
                case MSAction.TYPE_UPDATE_IMG:
                    LogUtils.d("TYPE_UPDATE_IMG");
                    if (mDataList != null) {
                        mDataList.clear();
                    }
                    mPresenter.getNewestMessage();
                    break;
                // Inserts one message so the list stays ordered by createTime. It scans from the
                // newest end to the first older entry and inserts after it. Example: times
                // [10,20,30] with a new 25: index 2 (30) is not older, index 1 (20) is, so it
                // inserts at 2, giving [10,20,25,30]. A new 40 appends. An entry with the same
                // time and name ends the handler without inserting. A message older than every
                // entry is not inserted, and an empty list simply appends without scrolling.
                case MSAction.TYPE_SPEAK_MESSAGE:
                    if (mPresenter != null) {
                        MessageEntity messageEntity = msAction.getMessageEntity();
                        if (messageEntity != null) {
                            // Reads the adapter's data directly. This case has no null check on
                            // mDataAdapter, so it relies on initData having already run.
                            List<MessageBean> beans = mDataAdapter.getData();
                            MessageBean messageBean = new MessageBean(messageEntity);
                            messageBean.setType(msAction.getMessageEntityType());
                            if (beans != null && beans.size() > 0) {
                                for (int i = beans.size() - 1; i >= 0; i--) {
                                    MessageBean messageBean1 = beans.get(i);
                                    if (messageBean1.getCreateTime() == messageBean.getCreateTime() && messageBean1.getMessageName().equals(messageBean.getMessageName())) {
                                        return;
                                    }
                                    if (messageBean1.getCreateTime() < messageBean.getCreateTime()) {
                                        if (i == beans.size() - 1) {
                                            mDataAdapter.addData(messageBean);
                                        } else {
                                            mDataAdapter.addData(i + 1, messageBean);
                                        }
                                        // Only the insert inside the loop scrolls to the last row;
                                        // the empty-list branch below does not.
                                        mDataRv.smoothScrollToPosition(mDataAdapter.getData().size() - 1);
                                        return;
                                    }
                                }
                            } else {
                                mDataAdapter.addData(messageBean);
                            }
                        }
                    }
                    break;
                case MSAction.TYPE_REFRESH_CUSTOM:
                    setCostomData();
                    break;
                default:
            }
        }
    };
    private AudioPlayTimer playTimer;
    private boolean isHomeResume;
    /**
     * Handles server events posted under "MS_EVENT", switching on numeric type codes. Types 6 and
     * 15 refresh the channel's users, 10 records the user's own finished speech, 27 and 13 update
     * messages, online counts and live state, and 11 checks the live entry.
     */
    private Observer<MSEvent> mMsEventObserver = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent event) {
            if (event == null) {
                return;
            }
            switch (event.getType()) {
                case 6:
                case 15:
                    mPresenter.getCurrentChannelUser();
                    break;
                case 10://语音说话结束
                    // A speech record is built only when no voice call is active and the
                    // listen-burn preference is off. Otherwise nothing is stored.
                    boolean isOpenMic = PreferenceService.getInstance().isListenBurn();
                    if (!MsgInteractiveManager.getInstance().isVoiceCalling() && !isOpenMic) {
                        String userId = PreferenceService.getInstance().getUserId();
                        String channelId = PreferenceService.getInstance().getCurrentChannel();
                        String audioPath = CommonUtils.getOtherAudioPath(userId + "", event.getData().getStartTime(), 1, channelId);
                        long fileLength = FileUtils.getFileLength(audioPath);
                        LogUtils.d("TYPE_END_TALK_RESPONSE", !MsgInteractiveManager.getInstance().isVoiceCalling(), event.toString(), audioPath, userId, fileLength);
                        // Audio files of 189 bytes or less, including missing files, produce no
                        // message.
                        if (fileLength <= 189) {
                            return;
                        }
                        // The callback reads the file's duration by preparing a MediaPlayer and
                        // releases it right away. It then builds a MessageEntity whose messageId
                        // and audioName are the same derived name. The row is saved and announced
                        // only if no row with that messageId exists yet, so a repeated end event
                        // does not make duplicates. The post goes back through mMsAction as
                        // TYPE_SPEAK_MESSAGE, which inserts it into the list in time order.
                        DBManager.getUser(userId + "", new DBManager.DbBack<UserEntity>() {
                            @Override
                            public void onBack(UserEntity userEntity) {
                                if (!TextUtils.isEmpty(userEntity.userId)) {
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    try {
                                        //得到音频文件的地址
                                        mediaPlayer.setDataSource(audioPath);
                                        mediaPlayer.prepare();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    long duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                    LogUtils.d("getUserId", event.getData().getEndTime());
                                    MessageEntity entity = new MessageEntity();
                                    entity.messageId = CommonUtils.getOtherAudioName(userId, event.getData().getStartTime(), 1, channelId);
                                    entity.audioName = CommonUtils.getOtherAudioName(userId, event.getData().getStartTime(), 1, channelId);
                                    MessageEntity querySingle = SQLite.select().from(MessageEntity.class).where(MessageEntity_Table.messageId.eq(entity.messageId)).querySingle();
                                    entity.userId = userId;
                                    entity.channelId = channelId;
                                    entity.audioLength = duration + "";
                                    entity.createTime = event.getData().getStartTime() + "";
                                    // The remote path is an eight-digit yyyyMMdd folder for the
                                    // speech start time, then "/" and the same derived audio name.
                                    entity.remoteFilePath = TimeUtils.millis2String(CommonUtils.formatLong(event.getData().getStartTime() + ""), new SimpleDateFormat("yyyyMMdd", Locale.getDefault())) + "/" + CommonUtils.getOtherAudioName(userId + "", event.getData().getStartTime(), 1, channelId);
                                    entity.speakName = userEntity.nickName;
                                    entity.speakCcon = userEntity.callNumber;
                                    entity.isOpenName = userEntity.isopen;
                                    entity.audioSize = fileLength + "";
                                    entity.avatar = userEntity.avatar;
                                    LogUtils.d("自己结束发言", entity.toString(), querySingle != null ? "1111" : "");
                                    if (querySingle == null) {
                                        entity.save();
                                        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_SPEAK_MESSAGE).setMessageEntity(entity).setMessageEntityType(0));
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 27:
                    // Refetches the newest messages only when the event's direct status is
                    // non-zero.
                    if (event.getData().getDirectStatus() != 0 && mPresenter != null) {
                        mPresenter.getNewestMessage();
                    }
                    break;
                case 13:
                    if ((event.getData().getInfoType() == 8)) {
                        //频道在线人数
                        try {
                            JSONObject jsonObject = new JSONObject(event.getData().getInfoContent());
                            // Only act 2 and act 20 carry online counts; other acts are ignored.
                            int act = jsonObject.optInt("act");
                            if (act != 2 && act != 20) {
                                return;
                            }
                            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                            JSONArray jsonObject2 = jsonObject.optJSONArray("data");
                            if (jsonObject2.length() > 0) {
                                // Updates the label for the entry whose chid equals the current
                                // channel. A JSONException from a missing "chid" or "nums" is
                                // caught below and stops processing the remaining entries.
                                for (int i = 0; i < jsonObject2.length(); i++) {
                                    JSONObject jsonObject1 = jsonObject2.getJSONObject(i);
                                    String chid = jsonObject1.getString("chid");
                                    String nums = jsonObject1.getString("nums");
                                    if (nums != null) {
                                        int peopleNum = Integer.valueOf(nums);
                                        if (chid.equals(currentChannel)) {
                                            mOnlineText.setText(NumberFormatUtils.formatNum(peopleNum, false));
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ((event.getData().getInfoType() == 7)) {
                        //直播推送
                        try {
                            // Live pushes are ignored entirely while the live feature is switched
                            // off in CtrlServerConfig.
                            if (!CtrlServerConfig.getInstance().live) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(event.getData().getInfoContent());
                            int act = jsonObject.optInt("act");
                            JSONObject data1 = jsonObject.getJSONObject("data");
                            String id, liveId, channelId, title, host, guest, admin;
                            long btm, etm;
                            int prt;
                            // act 1 announces a live that is preparing. It marks isPay when the
                            // user is listed in "vips" and upserts the LiveEntity keyed by "id".
                            // For the current channel it shows the dark banner with a countdown of
                            // prt minutes. It also records status 0 in the in-memory channel list
                            // and in ChannelEntity, then posts ChannelAction(1).
                            switch (act) {
                                case 1:
                                    id = data1.optString("id");
                                    liveId = data1.optString("liveId");
                                    btm = data1.optLong("btm");
                                    title = data1.optString("title");
                                    channelId = data1.optString("cid");
                                    prt = data1.optInt("prt");
                                    admin = data1.optString("admin");
                                    host = data1.optString("host");
                                    guest = data1.optString("guest");
                                    etm = data1.optLong("etm");
                                    JSONArray vips = data1.optJSONArray("vips");
                                    if (vips != null) {
                                        String[] vipList = new String[vips.length()];
                                        for (int i = 0; i < vips.length(); i++) {
                                            vipList[i] = vips.getString(i);
                                            if (vips.getString(i).equals(PreferenceService.getInstance().getUserId())) {
                                                // isPay is only ever raised here and never cleared,
                                                // so a user listed in one push stays paid until
                                                // something else resets it.
                                                isPay = true;
                                            }
                                        }
                                    }
                                    // A callback entity with an empty taskId counts as "not
                                    // stored", so a new row keyed by the push id is created
                                    // instead.
                                    DBManager.getChannelLive("", id, new DBManager.DbBack<LiveEntity>() {
                                        @Override
                                        public void onBack(LiveEntity liveEntity) {
                                            if (!TextUtils.isEmpty(liveEntity.taskId)) {
                                                liveEntity.bgTime = btm;
                                                liveEntity.title = title;
                                                liveEntity.prepareTime = prt;
                                                liveEntity.edTime = etm;
                                                liveEntity.admin = admin;
                                                liveEntity.host = host;
                                                liveEntity.guest = guest;
                                                if (isPay)
                                                    liveEntity.free = true;
                                                liveEntity.save();
                                            } else {
                                                LiveEntity liveEntity1 = new LiveEntity();
                                                liveEntity1.taskId = id;
                                                liveEntity1.bgTime = btm;
                                                liveEntity1.title = title;
                                                liveEntity1.prepareTime = prt;
                                                liveEntity1.edTime = etm;
                                                liveEntity1.admin = admin;
                                                liveEntity1.host = host;
                                                liveEntity1.guest = guest;
                                                if (isPay)
                                                    liveEntity1.free = true;
                                                liveEntity1.save();
                                            }
                                        }
                                    });
                                    String currentChannel1 = PreferenceService.getInstance().getCurrentChannel();

                                    LogUtils.d("直播准备", id, liveId, btm, title, channelId, prt, currentChannel1, isPay);
                                    if (currentChannel1.equals(channelId)) {
                                        cl_sv.setVisibility(View.VISIBLE);
                                        cl_sv.setBackgroundColor(getActivity().getResources().getColor(R.color.color_text_2b));
                                        cl_sv.setAlpha(0.8f);
                                        tv_live_left.setText(title);
                                        // prt is in minutes; for example prt = 5 gives 5 * 60 *
                                        // 1000 = 300000 ms of countdown.
                                        tv_live_right.setCountDownContent("了解详情>", prt * 60 * 1000);
                                        tv_live_right.startChange();
                                    }
                                    int index = 0;
                                    // Stops at the first public channel whose id matches and
                                    // replaces its live with a fresh status 0 LiveData. The cast
                                    // to PublicChannel relies on every non-private entry being
                                    // one.
                                    while (index < BaseApplication.allChannelList.size()) {
                                        NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(index);
                                        if (CommonUtils.isPrivate(channelType.getChannelId()) || !channelType.getChannelId().equals(channelId)) {
                                            index++;
                                            continue;
                                        }
                                        NewChannelList.PublicChannel publicChannel = ((NewChannelList.PublicChannel) channelType);
                                        Channel.LiveData live = new Channel.LiveData();
                                        live.setId(id);
                                        live.setAdmin(admin);
                                        live.setGuest(guest);
                                        live.setHost(host);
                                        live.setLive_status(0);
                                        publicChannel.setLive(live);
                                        break;
                                    }
                                    DBManager.getChannel(channelId + "", new DBManager.DbBack<ChannelEntity>() {
                                        @Override
                                        public void onBack(ChannelEntity channelEntity) {
                                            channelEntity.live_status = 0;
                                            channelEntity.liveId = id;
                                            channelEntity.save();
                                            LiveEventBus.get().with("channel.action", ChannelAction.class).postValue(new ChannelAction(1));
                                        }
                                    });
                                    break;
                                // act 8 means the live has started. For the current channel it
                                // refetches live details when a LiveEntity already exists and
                                // switches the banner to the running style. The banner then counts
                                // from now to now plus tlng minutes; for example tlng = 90 gives
                                // an end 5,400,000 ms ahead.
                                case 8:
                                    id = data1.optString("id");
                                    liveId = data1.optString("liveId");
                                    int tlng = data1.optInt("tlng");
                                    channelId = data1.optString("cid");
                                    String currentChannel2 = PreferenceService.getInstance().getCurrentChannel();
                                    if (currentChannel2.equals(channelId)) {
                                        DBManager.getChannelLive(channelId, id, new DBManager.DbBack<LiveEntity>() {
                                            @Override
                                            public void onBack(LiveEntity liveEntity) {
                                                LogUtils.d("直播开始推送", liveEntity.toString());
                                                if (liveEntity != null && !TextUtils.isEmpty(liveEntity.taskId)) {
                                                    mPresenter.getLive();
                                                }
                                            }
                                        });
                                        LogUtils.d("直播开始", id, channelId, tlng, currentChannel2);
                                        cl_sv.setVisibility(View.VISIBLE);
                                        cl_sv.setBackgroundColor(getActivity().getResources().getColor(R.color.color_bg_02));
                                        cl_sv.setAlpha(0.8f);
                                        long currentTimeMillis = TimeUtils.getNowMills();
                                        tv_live_right.setPositiveContent("正在直播", currentTimeMillis, currentTimeMillis + tlng * 60 * 1000, currentTimeMillis);
                                        tv_live_right.startChange();
                                    }
                                    // Marks the in-memory live as running only when its id equals
                                    // the pushed id. The loop stops at the first matching public
                                    // channel whether or not it updated it.
                                    for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                                        NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                                        if (CommonUtils.isPrivate(channelType.getChannelId()) || !channelType.getChannelId().equals(channelId)) {
                                            continue;
                                        }
                                        NewChannelList.PublicChannel publicChannel = ((NewChannelList.PublicChannel) channelType);
                                        Channel.LiveData live = publicChannel.getLive();
                                        if (live != null && !TextUtils.isEmpty(live.getId())) {
                                            if (live.getId().equals(id)) {
                                                live.setLive_status(1);
                                                publicChannel.setLive(live);
                                            }
                                        }
                                        break;
                                    }
                                    DBManager.getChannel(channelId + "", new DBManager.DbBack<ChannelEntity>() {
                                        @Override
                                        public void onBack(ChannelEntity channelEntity) {
                                            // Unlike act 1, this leaves ChannelEntity.liveId as it
                                            // was and changes only the status.
                                            channelEntity.live_status = 1;
                                            channelEntity.save();
                                            LiveEventBus.get().with("channel.action", ChannelAction.class).postValue(new ChannelAction(1));
                                        }
                                    });
                                    break;
                                // act 6 means the live has ended. For the current channel, a
                                // stored LiveEntity is deleted and the banner hidden; without one,
                                // the live state is refetched from the server. The in-memory live
                                // is cleared and ChannelEntity gets an empty liveId and status 2.
                                case 6:
                                    id = data1.optString("id");
                                    liveId = data1.optString("liveId");
                                    channelId = data1.optString("cid");
                                    String currentChannel3 = PreferenceService.getInstance().getCurrentChannel();
                                    if (currentChannel3.equals(channelId)) {
                                        DBManager.getChannelLive(channelId, id, new DBManager.DbBack<LiveEntity>() {
                                            @Override
                                            public void onBack(LiveEntity liveEntity) {
                                                LogUtils.d("直播结束", liveEntity.toString());
                                                if (liveEntity != null && !TextUtils.isEmpty(liveEntity.taskId)) {
                                                    liveEntity.delete();
                                                    if (cl_sv != null) {
                                                        cl_sv.setVisibility(View.GONE);
                                                        tv_live_right.removeMessage();
                                                    }
                                                    return;
                                                } else {
                                                    mPresenter.getLive();
                                                }
                                            }
                                        });
                                    }
                                    for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                                        NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                                        if (CommonUtils.isPrivate(channelType.getChannelId()) || !channelType.getChannelId().equals(channelId)) {
                                            continue;
                                        }
                                        NewChannelList.PublicChannel publicChannel = ((NewChannelList.PublicChannel) channelType);
                                        if (publicChannel.getLive() != null) {
                                            publicChannel.setLive(null);
                                        }
                                        break;
                                    }
                                    DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
                                        @Override
                                        public void onBack(ChannelEntity channelEntity) {
                                            channelEntity.liveId = "";
                                            channelEntity.live_status = 2;
                                            channelEntity.save();
                                            LiveEventBus.get().with("channel.action", ChannelAction.class).postValue(new ChannelAction(1));
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                            // act 10 carries a vip list. The whole payload is parsed again with
                            // Gson into Vips, and pushes without a tid are ignored.
                            if (act == 10) {
                                //解析获取的内容
                                Vips vips = new Gson().fromJson(event.getData().getInfoContent(), Vips.class);
                                if (vips == null || vips.getData() == null || TextUtils.isEmpty(vips.getData().getTid())) {
                                    return;
                                }
                                DBManager.getChannelLive("", vips.getData().getTid(), new DBManager.DbBack<LiveEntity>() {
                                    @Override
                                    public void onBack(LiveEntity liveEntity) {
                                        String currentChannel = PreferenceService.getInstance().getCurrentChannel();

                                        if (!TextUtils.isEmpty(vips.getData().getTid()) && vips.getData().getCid().equals(currentChannel)) {
                                            // isPay is raised here only while the banner is
                                            // visible and data's id equals the pushed cid.
                                            if (cl_sv.getVisibility() == View.VISIBLE && data != null) {
                                                if (data.getId().equals(vips.getData().getCid()))
                                                    isPay = true;
                                            }
                                        }
                                        String userId = PreferenceService.getInstance().getUserId();
                                        LogUtils.d("存在直播存在直播存在直播", liveEntity.toString());
                                        List<String> vipList = vips.getData().getVips();
                                        if (vipList != null && vipList.size() > 0) {
                                            // For each vip entry equal to the current user, the
                                            // LiveEntity for the tid is marked free, and it is
                                            // created with just taskId and free set if it does not
                                            // exist.
                                            for (int i = 0; i < vipList.size(); i++) {
                                                if (userId.equals(vipList.get(i))) {
                                                    if (!TextUtils.isEmpty(liveEntity.taskId)) {
                                                        liveEntity.free = true;
                                                        liveEntity.save();
                                                        LogUtils.d("存在直播  免费", liveEntity.toString());
                                                    } else {
                                                        LiveEntity liveEntity1 = new LiveEntity();
                                                        liveEntity1.taskId = vips.getData().getTid();
                                                        liveEntity1.free = true;
                                                        liveEntity1.save();
                                                        LogUtils.d("不存在直播 免费", liveEntity1.toString());
                                                    }
                                                } else {
                                                    LogUtils.d("直播Vips 没有该用户");
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 11:
                    // For the current public channel's live, the stored LiveEntity is looked up
                    // and a non-free one is only logged. Because mCurrentChannel is set once in
                    // onLazyLoad, this follows the channel that was current at that time.
                    if (CtrlServerConfig.getInstance().live) {
                        for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                            NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                            if (CommonUtils.isPrivate(mCurrentChannel) || !channelType.getChannelId().equals(mCurrentChannel)) {
                                continue;
                            }
                            NewChannelList.PublicChannel publicChannel = ((NewChannelList.PublicChannel) channelType);
                            if (publicChannel.getLive() != null) {
                                if (TextUtils.isEmpty(publicChannel.getLive().getId()))
                                    continue;
                                DBManager.getChannelLive("", publicChannel.getLive().getId(), new DBManager.DbBack<LiveEntity>() {
                                    @Override
                                    public void onBack(LiveEntity liveEntity) {
                                        if (!TextUtils.isEmpty(liveEntity.taskId) && !liveEntity.free) {
                                            LogUtils.d("直播", liveEntity.free, "用户结束发言  不生成记录");
                                        }

                                    }
                                });

                            }
                        }
                    }


                    if (event.getData().getSpeakStatus() == 1) {
                        LogUtils.d("结束发言1111", event.toString());
                        if (event.getData().getReceiverUser() == 0 && event.getData().getChannelId() == 0) {
                            return;
                        }
                    }
                    break;
                default:
            }
        }
    };
    public BasePopupView getCenterPop() {
        return centerPop;
    }

    /**
     * Returns null until initData has created the adapter.
     */
    public MessageAdapter getmDataAdapter() {
        return mDataAdapter;
    }

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the fragment is always hosted by MainActivity.
        activity = (MainActivity) getActivity();
    }

    /**
     * Refreshes the header from the channel row. It first resets the intro-audio icon, then loads
     * the ChannelEntity asynchronously. For channel ids of 7 or more characters with names of 9 or
     * more characters, the name label gets dp_px_90 of left padding; every other case has none. A
     * colour counts as valid when it starts with "#" and is longer than 6 characters, so "#1A2B3C"
     * is accepted and "#FFF" is not.
     */
    private void setCostomData() {
        String channelId = PreferenceService.getInstance().getCurrentChannel();
        updateAudioStatus();
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity channelEntity) {
                if (!TextUtils.isEmpty(channelEntity.channelId)) {
                    if (channelEntity.channelId.length() >= 7) {
                        if (channelEntity.channelName.length() >= 9) {
                            mChannelType.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_90), 0, 0, 0);
                        } else {
                            mChannelType.setPadding(0, 0, 0, 0);
                        }

                    } else {
                        mChannelType.setPadding(0, 0, 0, 0);
                    }
                }
                if (!TextUtils.isEmpty(channelEntity.channelName)) {
                    mChannelType.setText(channelEntity.channelName);
                }
                mOnlineText.setText(NumberFormatUtils.formatNum(channelEntity.peoples, false));
                String level = PreferenceService.getInstance().getLevel();
                mChannelId.setText(CommonUtils.formatChannelId(channelId));
                mLevelText.setText(level);
                // With no colour the plain title bar is shown and the activity's default
                // status-bar colour is restored after the current frame. A non-empty but invalid
                // colour leaves the header as it was.
                if (channelEntity == null || TextUtils.isEmpty(channelEntity.colors)) {
                    colors = "";
                    costom.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    mQrBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.setStatusBar(activity.getStatusBarColor());
                        }
                    });
                } else {
                    boolean validColor = channelEntity.colors.startsWith("#") && channelEntity.colors.length() > 6;
                    if (validColor) {
                        setCotomStyle(channelEntity, activity);
                    }
                    // The status bar is recoloured only for a valid colour while the pager shows
                    // item 2. Posting defers the change until after the current frame.
                    if (validColor && activity != null && activity.mContainer != null && activity.mContainer.getCurrentItem() == 2) {
                        mQrBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.setStatusBar(Color.parseColor(colors));
                            }
                        }, 0);


                    }
                }
            }
        });

    }

    /**
     * Applies a channel's custom header. It stores the colour in colors, shows the custom layout
     * instead of the title bar and tints the background image. Text is black on light colours and
     * white on dark ones, and the logo loads as a circle with ic_start as the placeholder.
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, so callers
     * check the "#" prefix and length first.
     */
    private void setCotomStyle(ChannelEntity channelEntity, BaseActivity activity) {
        colors = channelEntity.colors;
        costom.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        String chanelid = CommonUtils.formatChannelId(channelEntity.channelId);
        mChanneId.setText(chanelid);
        mIvBg.setColorFilter(Color.parseColor(channelEntity.colors));
        if (activity != null) {
            if (activity.isLightColor(Color.parseColor(channelEntity.colors))) {
                title_right.setText(channelEntity.channelName, "#000000");
                mChanneId.setTextColor(Color.BLACK);
            } else {
                title_right.setText(channelEntity.channelName, "#ffffff");
                mChanneId.setTextColor(Color.WHITE);
            }
        }
        LogUtils.d("setCotomStyle", channelEntity.logo);

        ImageUtil.loadUrlCircle(mContext, channelEntity.logo, R.mipmap.ic_start, mIvIcon);
    }

    /**
     * Called as the pager shows or hides this page. Hiding stops message playback and showing
     * rebuilds the header. isHomeResume records the visibility so that onResume does work only
     * while this page is the visible one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d("setUserVisibleHint", isVisibleToUser, isGetLiveData);
        isHomeResume = isVisibleToUser;
        if (!isVisibleToUser) {
            stopPlay();
        } else {
            setCostomData();
        }


    }

    /**
     * Makes onLazyLoad request the live state and capture the current channel only once per
     * fragment instance.
     */
    boolean isGetLiveData = false;

    @Override
    protected void onLazyLoad() {
        if (!isGetLiveData) {
            mPresenter.getLive();
            mCurrentChannel = PreferenceService.getInstance().getCurrentChannel();
            isGetLiveData = true;
        }
    }

    /**
     * Requests users and newest messages before the adapter exists. onQueryData therefore checks
     * mDataAdapter inside its UI runnable rather than assuming it. Up-fetch starts loading older
     * messages once scrolling reaches position 10 from the top; onQueryMore clears the fetching
     * flag.
     */
    @Override
    protected void initData() {
        mPresenter.getCurrentChannelUser();
        mPresenter.getNewestMessage();
        mDataAdapter = new MessageAdapter(mDataList);
        mDataAdapter.onAttachedToRecyclerView(mDataRv);
        mDataRv.setAdapter(mDataAdapter);
        mDataAdapter.getUpFetchModule().setUpFetchEnable(true);
        mDataAdapter.getUpFetchModule().setStartUpFetchPosition(10);
        mDataAdapter.getUpFetchModule().setOnUpFetchListener(new OnUpFetchListener() {
            @Override
            public void onUpFetch() {
                LogUtils.d("上拉了");
                onShowDialog();
                mDataAdapter.getUpFetchModule().setUpFetching(true);
                mPresenter.getMoreMessage();
            }
        });
        mDataRv.setItemAnimator(new CustomDefaultItemAnimator());
        mDataRv.setLayoutManager(new XLinearLayoutManager(getContext()));
        // Both observers are registered with observerForever, so they keep receiving events until
        // onDestroyView removes them.
        LiveEventBus.get().with("MS_ACTION", MSAction.class).observerForever(mMsAction);
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(mMsEventObserver);
        // countEnd fires when a preparation countdown runs out and positiveEnd when a running
        // live's time is up. positiveEnd also hides the banner. Both refetch the live state only
        // while isLoginSuccess is false.
        tv_live_right.setListener(new TextViewAlphaChange.CountEndListener() {
            @Override
            public void countEnd() {
                if (!MsgInteractiveManager.getInstance().isLoginSuccess)
                    mPresenter.getLive();
            }

            @Override
            public void positiveEnd() {
                if (cl_sv != null) {
                    cl_sv.setVisibility(View.GONE);
                    tv_live_right.removeMessage();
                }
                if (!MsgInteractiveManager.getInstance().isLoginSuccess)
                    mPresenter.getLive();
            }

        });

    }


    /**
     * Created lazily, once, from the shared anim_play_btn resource. The listener maps animated
     * values 0 and 1 to the first two playing frames and any other value to the third.
     */
    private ValueAnimator getAnimator() {


        if (mPlayAnimator == null) {
            mPlayAnimator = (ValueAnimator) AnimatorInflater
                    .loadAnimator(BaseApplication.getInstance(), R.animator.anim_play_btn);
            mPlayAnimator.addUpdateListener(getAnimatorListener());
        }

        return mPlayAnimator;
    }

    private ValueAnimator getAnimator2() {


        if (mPlayAnimator2 == null) {
            mPlayAnimator2 = (ValueAnimator) AnimatorInflater
                    .loadAnimator(BaseApplication.getInstance(), R.animator.anim_play_btn);
            mPlayAnimator2.addUpdateListener(getAnimatorListener2());
        }

        return mPlayAnimator2;
    }

    /**
     * Casts the animated value to int, so the anim_play_btn resource must animate integer values.
     */
    private ValueAnimator.AnimatorUpdateListener getAnimatorListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int frame = (int) valueAnimator.getAnimatedValue();
                if (mAudioAnimator != null) {
                    switch (frame) {
                        case 0:
                            mAudioAnimator.setImageResource(R.drawable.playing1_channel_profile_audio);
                            break;
                        case 1:
                            mAudioAnimator.setImageResource(R.drawable.playing2_channel_profile_audio);
                            break;
                        default:
                            mAudioAnimator.setImageResource(R.drawable.playing3_channel_profile_audio);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Maps value 0 to the not-played icon and anything else to its empty variant, which makes the
     * icon blink.
     */
    private ValueAnimator.AnimatorUpdateListener getAnimatorListener2() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int frame = (int) valueAnimator.getAnimatedValue();
                if (mAudioAnimator != null) {
                    switch (frame) {
                        case 0:
                            mAudioAnimator.setImageResource(R.drawable.notplayed_channel_profile_audio);
                            break;
                        default:
                            mAudioAnimator.setImageResource(R.drawable.notplayed_channel_profile_audio_empty);
                            break;
                    }
                }
            }
        };
    }

    /**
     * The blink is cancelled first so that its listener does not keep overwriting the playing
     * frames.
     */
    private void startAudioAnimator() {
        getAnimator2().cancel();
        getAnimator().start();
    }

    /**
     * Cancels only the playing animator and shows the played icon. The blink animator is not
     * stopped here.
     */
    private void stopAudioAnimator() {
        getAnimator().cancel();
        mAudioAnimator.setImageResource(R.drawable.played_channel_profile_audio);
    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioFinish() {
        stopAudioAnimator();
    }

    /**
     * Stops any intro playback, then finds the current channel in allChannelList. With an intro
     * audio, the icon is shown. If the name stored as heard for this channel equals the audio, the
     * static played icon appears; otherwise the not-played icon blinks. Without audio the icon is
     * hidden. The local mCurrentChannel holds that stored name, not a channel id.
     */
    private void updateAudioStatus() {
        stopPlayAuidio();
        String mCurrentChannelId = PreferenceService.getInstance().getCurrentChannel();
        for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
            NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
            String audioName = channelType.getAudio();
            if (mCurrentChannelId != null && mCurrentChannelId.equals(channelType.getChannelId())) {

                if (audioName != null && !TextUtils.isEmpty(audioName)) {
                    mAudioAnimator.setVisibility(View.VISIBLE);
                    String mCurrentChannel = PreferenceService.getInstance().getHomeAudioName(mCurrentChannelId);
                    mCurrentAudioName = audioName;
                    if (audioName.equals(mCurrentChannel)) {
                        mAudioAnimator.setImageDrawable(getResources().getDrawable(R.drawable.played_channel_profile_audio));
                        getAnimator2().cancel();
                    } else {
                        mAudioAnimator.setImageDrawable(getResources().getDrawable(R.drawable.notplayed_channel_profile_audio));
                        getAnimator2().start();
                    }
                } else {
                    mAudioAnimator.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Stores mCurrentAudioName as heard for the current channel before playback starts, so the
     * next updateAudioStatus shows the played icon. The AudioPlayTimer is created once and reused,
     * and onAudioFinish resets the icon.
     */
    private void startPlayAuidio(String audioName) {

        if (playTimer == null) {
            playTimer = new AudioPlayTimer();
        }
        String mCurrentChannelId = PreferenceService.getInstance().getCurrentChannel();
        PreferenceService.getInstance().setHomeAudioName(mCurrentAudioName, mCurrentChannelId);
        startAudioAnimator();
        playTimer.setAudioName(audioName);
        playTimer.setListener(this);
        playTimer.startPlay();
    }

    private void stopPlayAuidio() {

        if (playTimer != null) {
            playTimer.stopPlay();
        }
        stopAudioAnimator();
    }

    /**
     * Dispatches header and banner taps.
     */
    @OnClick({R.id.mQrBtn, R.id.mIvIcon, R.id.ll_online, R.id.ll_level, R.id.ll_audio_animator, R.id.cl_sv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mIvIcon:
                // Loads the current channel and shows a new centred popup with its intro, logo and
                // name. The popup is shown only if it is not already showing.
                DBManager.getChannel(PreferenceService.getInstance().getCurrentChannel(), new DBManager.DbBack<ChannelEntity>() {
                    @Override
                    public void onBack(ChannelEntity channelEntity) {
                        centerPop = new XPopup.Builder(getActivity())
                                .autoDismiss(false)
                                .dismissOnTouchOutside(true)
                                .maxWidth(ScreenUtils.getScreenWidth())
                                .dismissOnBackPressed(true)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(new CenterTextPop(getActivity()).setText(channelEntity.introduce)
                                        .setImgUrl(channelEntity.logo).setChannelName(channelEntity.channelName));
                        if (centerPop != null && !centerPop.isShow()) {
                            centerPop.show();
                        }
                    }
                });
                break;
            case R.id.mQrBtn:
                showToast("该功能暂未开放",2000);
                break;
            case R.id.ll_audio_animator:
                // Toggles playback by whether the playing animator is running rather than by the
                // player's own state.
                if (mPlayAnimator != null && mPlayAnimator.isRunning()) {
                    stopPlayAuidio();

                } else {

                    startPlayAuidio(mCurrentAudioName);
                }
                break;
            case R.id.ll_level:
                String levelText = PreferenceService.getInstance().getLevel();
                showToast("您当前的用户等级为" + levelText, 1500);
                break;
            case R.id.ll_online:
                String mCurrentChannelId = PreferenceService.getInstance().getCurrentChannel();
                PageRouter.getInstance().build("ctrl://private.channel.manager")
                        .withString("channelId", mCurrentChannelId)
                        .navigation(getContext());
                break;
            case R.id.cl_sv:
                if (CtrlServerConfig.getInstance().live) {
                    // Reads data.getId(), so data must be non-null when the banner is tapped with
                    // the live feature on. The LiveEntity lookup result is not used; the callback
                    // only opens the pay page with that id.
                    DBManager.getChannelLive("", data.getId(), new DBManager.DbBack<LiveEntity>() {
                        @Override
                        public void onBack(LiveEntity liveEntity) {
                            PageRouter.getInstance().build("ctrl://zhibo.payintent")
                                    .withString("taskid", data.getId())
                                    .withString("tag", "chat")
                                    .navigation(getContext());
                        }
                    });


                }
                break;
            default:
        }
    }


    /**
     * Replaces the list with a fresh query result, keeping only records that have an audio length
     * and reversing them. Example: records [C,B,A] where B has no length give [C,A], which becomes
     * [A,C], and the view then scrolls to A's opposite end, the last row. The runnable runs on the
     * UI thread because the presenter may call back from another.
     */
    @Override
    public void onQueryData(List<MessageBean> records) {
        List<MessageBean> recordListA = new ArrayList<>();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mDataAdapter != null) {
                    mDataList.clear();
                    for (int i = 0; i < records.size(); i++) {
                        if (!TextUtils.isEmpty(records.get(i).getAudioLength())) {
                            recordListA.add(records.get(i));
                        }
                    }


                    mDataList.addAll(recordListA);
                    Collections.reverse(mDataList);
                    // The adapter is given mDataList itself, so later clears of mDataList empty
                    // the adapter's data too.
                    mDataAdapter.setNewInstance(mDataList);
                    mDataAdapter.notifyDataSetChanged();
                    if (!mDataList.isEmpty()) {
                        mDataRv.scrollToPosition(mDataList.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Prepends older messages. While the RecyclerView is computing layout, changing the adapter is
     * not allowed, so the call retries every 100 ms until layout finishes.
     */
    @Override
    public void onQueryMore(List<MessageBean> records) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDataRv.isComputingLayout()) {
                    mDataRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onQueryMore(records);
                        }
                    }, 100);
                    return;
                }
                onDismissDialog();
                if (mDataAdapter != null) {
                    mDataAdapter.getUpFetchModule().setUpFetching(false);
                    if (!records.isEmpty()) {
                        List<MessageBean> mDataList = mDataAdapter.getData();
                        if (!mDataList.isEmpty()) {
                            // Removes from the incoming records any message whose name is already
                            // shown, so a page overlapping the visible list adds no duplicates.
                            // The caller's list is changed in place.
                            for (int i = 0; i < mDataList.size(); i++) {
                                MessageBean mesA = mDataList.get(i);
                                for (int k = 0; k < records.size(); k++) {
                                    MessageBean mes = records.get(k);
                                    if (mes.getMessageName().equals(mesA.getMessageName())) {
                                        records.remove(mes);
                                    }
                                }

                            }
                        }
                        // Records are reversed before inserting at position 0, so they end up
                        // above the current first row in time order.
                        Collections.reverse(records);
                        mDataAdapter.addData(0, records);

                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing unless setUserVisibleHint last marked this page visible.
        if (!isHomeResume) {
            return;
        }
        // The live state is refetched only when a live record already exists.
        if (data != null)
            mPresenter.getLive();
        if(activity !=null){
            DBManager.getChannel(PreferenceService.getInstance().getCurrentChannel(), new DBManager.DbBack<ChannelEntity>() {
                @Override
                public void onBack(ChannelEntity channelEntity) {
                    if (channelEntity == null || TextUtils.isEmpty(channelEntity.colors)) {
                        colors = "";
                        costom.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        // Posting with no delay lets the status-bar change run after the current
                        // message, once the view and activity are ready.
                        mChanneId.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.setStatusBar(activity.getStatusBarColor());
                            }
                        }, 0);
                    } else {
                        if (channelEntity.colors.startsWith("#") && channelEntity.colors.length() > 6) {
                            mChanneId.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setCotomStyle(channelEntity, activity);
                                    activity.setStatusBar(Color.parseColor(colors));
                                }
                            }, 0);
                        }
                    }
                }
            });
        }else{
            mChanneId.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.setStatusBar(activity.getStatusBarColor());
                }
            }, 0);
        }



    }

    /**
     * Decides the banner state from the server time currm. If the start is later than currm by
     * more than prt minutes, a timer fires at the start of the preparation window to refetch.
     * Inside the window the dark banner counts down to the start. Strictly between start and end
     * the running banner shows. Any other case, including currm equal to the start, is treated as
     * ended. Example: prt = 10 gives a 600,000 ms window, and a start 1,800,000 ms ahead schedules
     * a timer of 1,200,000 ms.
     */
    private void setJbInfo(Activity v, long currm) {
        // The previous timer is cancelled before the null check, so a fresh call always clears an
        // old schedule.
        if (preCountDown != null)
            preCountDown.cancel();
        if (data == null) return;
        tv_live_left.setText(data.getTitle());
        Date start = null, end = null;
        try {
            // A trailing "Z" becomes " UTC" so the "Z" zone pattern can parse it, e.g. "…00.000Z"
            // becomes "…00.000 UTC". A ParseException is printed and ends the method.
            String beginTime = data.getBegin_time().replace("Z", " UTC");
            String endTime = data.getEnd_time().replace("Z", " UTC");
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            start = formatter.parse(beginTime);
            end = formatter.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        int prt = data.getPrepare_duration();
        long startTime = start.getTime();
        long endT = end.getTime();
        String channelId = PreferenceService.getInstance().getCurrentChannel();
        LogUtils.e("startTime" + startTime, "currm" + currm);

        if (startTime > currm) {
            long camt = startTime - currm;
            long caat = prt * 60 * 1000;
            if (camt > caat) {
                preCountDown(currm, startTime - caat);
            } else {
                cl_sv.setVisibility(View.VISIBLE);
                cl_sv.setBackgroundColor(v.getResources().getColor(R.color.color_text_2b));
                cl_sv.setAlpha(0.8f);
                saveLiveState(channelId, data.getId(), 0, startTime, endT);
                LogUtils.d("startTime - currm", camt);
                tv_live_right.setCountDownContent("了解详情>", camt);
                tv_live_right.startChange();
                // Posts an MS_EVENT of type 5 for other listeners; this fragment's own observer
                // has no case for it.
                LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(new MSEvent()
                        .setType((short) 5));
            }
        } else if (startTime < currm && currm < endT) {
            cl_sv.setVisibility(View.VISIBLE);
            cl_sv.setBackgroundColor(v.getResources().getColor(R.color.color_bg_02));
            cl_sv.setAlpha(0.8f);
            LogUtils.d("startTime > currm", startTime, currm, endT);
            // The running banner receives the live's start and end together with the server time,
            // not the device clock.
            tv_live_right.setPositiveContent("正在直播", startTime, endT, data.getTime());
            tv_live_right.startChange();
            saveLiveState(channelId, data.getId(), 1, 0, 0);
            LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(new MSEvent()
                    .setType((short) 5));
        } else {
            cl_sv.setVisibility(View.GONE);
            tv_live_right.removeMessage();
            LogUtils.d("直播结束");
            tv_live_right.stopChange();
            saveLiveState(channelId, data.getId(), 2, 0, 0);
        }
    }

    /**
     * Records the live state for a channel. It first raises isPay when the user's id appears in
     * data's comma-separated vips, for example "12,34" with user "34". Then the first list entry
     * whose id matches is updated only if it already has a live: state 2 clears it, 1 marks it
     * running and 0 replaces it with a new LiveData built from live_id and data. The LiveEntity is
     * upserted, and an existing row's free flag overrides isPay.
     */
    public void saveLiveState(String channelId, String taskId, int liveState, long bgTime, long edTime) {

        if (!TextUtils.isEmpty(data.getVips())) {
            String[] vips;
            vips = data.getVips().split(",");
            String userId = PreferenceService.getInstance().getUserId();
            for (int i = 0; i < vips.length; i++) {
                if (userId.equals(vips[i])) {
                    LogUtils.d("LogUtils", vips[i]);
                    isPay = true;
                    break;
                }
            }
        }

        for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
            NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
            // Unlike the push handlers, this loop does not skip private channels before checking
            // the id.
            if (!channelType.getChannelId().equals(channelId)) continue;
            if (channelType.getLive() != null) {
                NewChannelList.PublicChannel publicChannel = ((NewChannelList.PublicChannel) channelType);
                if (liveState == 2) {
                    publicChannel.setLive(null);
                } else if (liveState == 1) {
                    Channel.LiveData live = publicChannel.getLive();
                    if (!TextUtils.isEmpty(live.getId())) {
                        live.setLive_status(1);
                    }
                } else if (liveState == 0) {
                    Channel.LiveData live = new Channel.LiveData();
                    live.setId(live_id);
                    live.setLive_status(0);
                    live.setHost(data.getHost());
                    live.setAdmin(data.getAdmin());
                    live.setGuest(data.getGuest());
                    live.setBgTime(bgTime);
                    live.setEndTime(edTime);
                    publicChannel.setLive(live);
                }
                DBManager.getChannelLive("", taskId, new DBManager.DbBack<LiveEntity>() {
                    @Override
                    public void onBack(LiveEntity liveEntity) {
                        LogUtils.d("saveLiveState", liveEntity.toString(), taskId, data.getTitle());
                        if (TextUtils.isEmpty(liveEntity.taskId)) {
                            LiveEntity liveEntity1 = new LiveEntity();
                            liveEntity1.taskId = taskId;
                            liveEntity1.title = data.getTitle();
                            liveEntity1.admin = data.getAdmin();
                            liveEntity1.host = data.getHost();
                            liveEntity1.guest = data.getGuest();
                            liveEntity1.prepareTime = data.getPrepare_duration();
                            liveEntity1.free = false;
                            liveEntity1.save();
                        } else {
                            liveEntity.title = data.getTitle();
                            liveEntity.admin = data.getAdmin();
                            liveEntity.host = data.getHost();
                            liveEntity.guest = data.getGuest();
                            liveEntity.prepareTime = data.getPrepare_duration();
                            liveEntity.save();
                            isPay = liveEntity.free;
                        }
                        LogUtils.d("saveLiveState", isPay);
                    }
                });
            }
            // The loop always stops at the first entry whose id matches, even when that entry has
            // no live.
            break;
        }
        // The ChannelEntity follows the state only for its own live id (1 or 2). State 0 applies
        // to a row with a different or empty liveId, and stores taskId as the new liveId. The row
        // is saved in every case.
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity channelEntity) {
                if (!TextUtils.isEmpty(channelEntity.liveId) && channelEntity.liveId.equals(taskId)) {
                    if (liveState == 2) {
                        channelEntity.live_status = 2;

                    } else if (liveState == 1) {
                        channelEntity.live_status = 1;
                    }

                } else if (liveState == 0) {
                    channelEntity.live_status = 0;
                    channelEntity.liveId = taskId;
                }
                channelEntity.save();
            }
        });


    }


    /**
     * Appends one message and scrolls smoothly to it; it does nothing before initData creates the
     * adapter.
     */
    private void addDataNScroll(MessageBean message) {
        if (mDataAdapter != null) {
            mDataAdapter.addData(message);
            mDataRv.smoothScrollToPosition(mDataAdapter.getData().size() - 1);
        }
    }

    /**
     * Upserts the searched user's profile into UserEntity, keyed by userId, with a query that runs
     * on the calling thread.
     */
    @Override
    public void onSearchResult(SearchUserInfoResult searchUserInfoResult) {
        UserEntity querySingle = SQLite.select().from(UserEntity.class).where(UserEntity_Table.userId.eq(searchUserInfoResult.getUserId())).querySingle();
        if (querySingle == null) {
            querySingle = new UserEntity();
            querySingle.userId = searchUserInfoResult.getUserId();
        }
        querySingle.avatar = searchUserInfoResult.getImg();
        querySingle.phoneNumber = searchUserInfoResult.getPhone();
        querySingle.nickName = searchUserInfoResult.getName();
        querySingle.level = searchUserInfoResult.getLv();
        querySingle.isopen = searchUserInfoResult.getOpenName();
        querySingle.callNumber = searchUserInfoResult.getCallNumber();
        querySingle.save();
    }

    /**
     * The parameter shadows the static field; this.data assigns the static one. With a live, the
     * ids are stored and setJbInfo runs with the server time from the record. Without one, the
     * pre-start timer is cancelled and the stored LiveEntity for the channel deleted. The current
     * channel's in-memory live is cleared, isPay is set to true and ChannelEntity is marked ended
     * with an empty liveId.
     */
    @Override
    public void onWaitOrRunningBack(WaitOrRunningBean data) {
        String channelId = PreferenceService.getInstance().getCurrentChannel();

        if (data != null) {
            live_id = data.getLive_id();
            aId = data.getaId();
            this.data = data;
            long time = data.getTime();
            setJbInfo(activity, time);
        } else {
            this.data = null;
            live_id = "";
            aId = "";
            if (preCountDown != null)
                preCountDown.cancel();
            LogUtils.d("没有直播");
            DBManager.getChannelLive(channelId, "", new DBManager.DbBack<LiveEntity>() {
                @Override
                public void onBack(LiveEntity liveEntity) {
                    if (liveEntity != null) {
                        liveEntity.delete();
                    }

                }
            });
            // This loop has no break, so every public entry matching the channel id is cleared.
            for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                if (CommonUtils.isPrivate(channelType.getChannelId()) || !channelId.equals(channelType.getChannelId())) {
                    continue;
                }
                NewChannelList.PublicChannel publicChannel = ((NewChannelList.PublicChannel) channelType);
                publicChannel.setLive(null);
            }
            isPay = true;
            DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
                @Override
                public void onBack(ChannelEntity channelEntity) {
                    channelEntity.liveId = "";
                    channelEntity.live_status = 2;
                    channelEntity.save();
                }
            });

        }

    }

    /**
     * At most one pending pre-start timer exists, because each scheduling method cancels the
     * previous one first.
     */
    CountDownTimer preCountDown;

    /**
     * Counts down finishInMillis ms. On finish it posts MS_EVENT type 5 and refetches the live
     * state with no login check.
     */
    private void preCountDown(long finishInMillis) {
        if (preCountDown != null)
            preCountDown.cancel();
        preCountDown = new CountDownTimer(finishInMillis, 1000) {
            @Override
            public void onTick(long l) {
                LogUtils.d("preCountDown", l);
            }

            @Override
            public void onFinish() {
                LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(new MSEvent().setType((short) 5));
                LogUtils.d("preCountDown");
                mPresenter.getLive();
            }
        };
        preCountDown.start();
    }

    /**
     * Runs for finishInMillis - startTime ms; for example 1,600,000 and 1,000,000 give 600,000 ms.
     * On finish it refetches the live state only while isLoginSuccess is false.
     */
    private void preCountDown(long startTime, long finishInMillis) {
        if (preCountDown != null)
            preCountDown.cancel();
        preCountDown = new CountDownTimer(finishInMillis - startTime, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (MsgInteractiveManager.getInstance().isLoginSuccess) return;
                mPresenter.getLive();
            }
        };
        preCountDown.start();
    }

    @Override
    public void onIsBuyLiveBack(IsBuyBean isBuyBean) {
        if (isBuyBean != null) {
            isBuyBean.isStatus();
        }

    }

    /**
     * Stops message playback inside the adapter; before initData creates it this does nothing.
     */
    public void stopPlay() {
        if (mDataAdapter != null) {
            mDataAdapter.stopPlay();
        }
    }

    /**
     * Removes the two observers that initData registered forever; without this they would keep
     * calling into this fragment's destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(mMsEventObserver);
        LiveEventBus.get().with("MS_ACTION", MSAction.class).removerObserver(mMsAction);
    }


}
