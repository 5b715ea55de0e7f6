/*
 * Binds a chat list of sent and received voice messages into two row layouts, and plays one
 * message at a time. Tapping a row's audio area calls startPlay, which records the row in
 * mLastIndex and mPlayItemId and starts mTimer. The timer callbacks onStart, onProgress and
 * onFinish write the elapsed seconds into the item, refresh that row's length text, grid view and
 * icon animation, and end in stopPlay. A scroll listener keeps the visible position range, so
 * progress updates only touch on-screen rows. mLastIndex is the shared state: -1 means nothing is
 * playing, and insertions at the head shift it so it keeps pointing at the same message.
 */
package com.dorsavia.sevenword.activity.adapter;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.heytap.mcssdk.utils.LogUtil;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.CustomTimer;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.MessageGridView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> implements OnItemChildClickListener, CustomTimer.ICountDownListener, UpFetchModule {

    /**
     * Created lazily by getFormat and reused for every bound row's timestamp.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * One animator shared by all rows; it drives whichever ImageView mPlayView holds at the
     * moment, and getAnimator creates it lazily.
     */
    private ValueAnimator mPlayAnimator;

    /**
     * itemType TYPE_SEND ：发送的消息
     */
    public static final int TYPE_SEND = 0;
    /**
     * itemType TYPE_RECEIVE ：接收到的消息
     */
    public static final int TYPE_RECEIVE = 1;
    /**
     * 上次播放项
     */
    public int mLastIndex = -1;
    /**
     * 当前播放项Id
     */
    private String mPlayItemId;
    /**
     * 播放的时长（秒）
     */
    private int timeProgress;
    /**
     * 播放动画
     */
    private ImageView mPlayView;
    /**
     * 第一个可见的view的下标
     */
    private int mRecyclerFirst;
    /**
     * 最后一个可见的view的下标
     */
    private int mRecyclerLast;
    /**
     * 计时器
     */
    private CustomTimer mTimer;
    /**
     * Time of the last accepted avatar tap in milliseconds; 0 means no tap yet, which lets the
     * first tap pass the 500 ms check.
     */
    long lastClickTime = 0;

    /**
     * Registers the adapter both as the child-click listener and as the timer's listener, so taps
     * and timer ticks all land here; only the audio area and the avatar are made clickable.
     */
    public MessageAdapter(List<MessageBean> data) {
        super(data);
        addItemType(TYPE_SEND, R.layout.item_message_send);
        addItemType(TYPE_RECEIVE, R.layout.item_message_receive);
        setOnItemChildClickListener(this);
        // Read once here; avatar taps on messages from this user id are ignored.
        userId = PreferenceService.getInstance().getUserId();
        mTimer = new CustomTimer(this);
        mTimer.setListener(this);
        //点击头像或空白处
        addChildClickViewIds(R.id.v_audio_background, R.id.iv_user_icon);
    }

    /**
     * Until the first scroll event, mRecyclerFirst and mRecyclerLast both stay 0, so only position
     * 0 counts as visible.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = -1;
                int last = -1;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so for a grid both checks pass
                // and give the same positions; any other layout manager leaves both at -1.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager2 = (GridLayoutManager) layoutManager;
                    first = layoutManager2.findFirstVisibleItemPosition();
                    last = layoutManager2.findLastVisibleItemPosition();
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
                    first = layoutManager1.findFirstVisibleItemPosition();
                    last = layoutManager1.findLastVisibleItemPosition();
                }
                mRecyclerFirst = first;
                mRecyclerLast = last;
                // When the playing row is in view and its grid has no change count yet, it gets
                // the whole minutes elapsed, e.g. timeProgress 130 gives 2.
                if (mLastIndex >= mRecyclerFirst && mLastIndex <= mRecyclerLast) {
                    MessageGridView view1 = (MessageGridView) getViewByPosition(mLastIndex, R.id.grid_view);
                    if (view1 != null && !view1.hasChangeNum()) {
                        view1.setChangeNum(timeProgress / 60);
                    }
                }
            }
        });
    }

    @Override
    public void addData(int index, @NonNull Collection<? extends MessageBean> newData) {
        super.addData(index, newData);
        // 在头部插入数据时，播放项下标随之后移
        if (index == 0 && mLastIndex >= 0) {
            mLastIndex += newData.size();
        }
    }

    /**
     * A message whose remote file path matches a non-empty path already in the list is not added
     * again. If its audio length differs, the stored item takes the new length and only that row
     * is rebound. Only the first match counts, and a message with an empty path is always
     * appended.
     */
    @Override
    public void addData(@NonNull MessageBean data) {
        LogUtil.d(data.toString());
        boolean isExists = false;
        for (int i = 0; i < getData().size(); i++) {
            MessageBean messageBean = getData().get(i);
            if (!TextUtils.isEmpty(messageBean.getRemoteFilePath()) && messageBean.getRemoteFilePath().equals(data.getRemoteFilePath())) {
                isExists = true;
                if (!messageBean.getAudioLength().equals(data.getAudioLength())) {
                    messageBean.setAudioLength(data.getAudioLength());
                    getData().set(i, messageBean);
                    notifyItemChanged(i);
                }
                break;
            }
        }
        if (!isExists) {
            super.addData(data);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageBean item) {
        boolean effectiveRecord;
        // Only a sent message whose formatInt(audio length) is negative counts as a failed
        // recording; received messages are always styled as playable.
        if (item.getItemType() == TYPE_SEND && CommonUtils.formatInt(item.getAudioLength()) < 0) {
            effectiveRecord = false;
        } else {
            effectiveRecord = true;
        }
        View mAudioView = holder.getView(R.id.v_audio_background);
        TextView mCallSign = holder.getView(R.id.tv_call_sign);
        TextView mTimeText = holder.getView(R.id.tv_time);
        TextView mAudioLengthTxt = holder.getView(R.id.tv_audio_length);
        MessageGridView mMessageGridView = holder.getView(R.id.grid_view);
        // The name label shows only when openName is "1" and the name is non-empty.
        if ("1".equals(item.getOpenName())) {
            if (!TextUtils.isEmpty(item.getName())) {
                holder.setGone(R.id.tv_userName, false);
                holder.setText(R.id.tv_userName, item.getName());
            } else {
                holder.setGone(R.id.tv_userName, true);
            }
        } else {
            holder.setGone(R.id.tv_userName, true);
        }
        mCallSign.setText(item.getName() == null ? "" : item.getCcon());
        ViewGroup.LayoutParams layoutParams = mAudioView.getLayoutParams();
        int audioLength = CommonUtils.formatInt(item.getConvertAudioLength());
        // Width grows with the seconds within the current minute, minus 2 and floored at 0. Up to
        // v 28 it adds a share of dp_px_193 to dp_px_249; above that it adds all of dp_px_193 plus
        // a share of dp_px_128. E.g. 17 s gives v 15 and width dp_px_249 + dp_px_193 × 15/29; 75 s
        // gives the same, since only audioLength % 60 counts.
        float v = ((float) (audioLength % 60)) - 2f;
        if (v < 0) {
            v = 0;
        }
        if (v <= 28) {
            layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_249) + getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_193) * (v / 29));
        } else {
            layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_249) + getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_193) + getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_128) * ((v - 28) / 29));
        }
        mAudioView.setLayoutParams(layoutParams);
        mTimeText.setText(TimeUtils.millis2String(item.getCreateTime(), getFormat()));
        String audioLength1;
        // Only the playing row shows its live current time; every other row shows its full length.
        // Binding any other row cancels the shared animator, which onProgress starts again on its
        // next tick while the playing row is visible.
        if (!TextUtils.isEmpty(item.getMessageId()) && item.getMessageId().equals(mPlayItemId)) {
            audioLength1 = item.getCurrentTime() + "";
        } else {
            audioLength1 = item.getConvertAudioLength();
            if (getAnimator().isRunning()) {
                getAnimator().cancel();
            }
        }
        mAudioLengthTxt.setText(CommonUtils.formatAudio(audioLength1, "1"));
        // Whole minutes of audio, e.g. 125 s gives 2.
        mMessageGridView.setGridNumber(audioLength / 60, effectiveRecord);
        if (!effectiveRecord) {
            mAudioView.setBackgroundResource(R.drawable.bg_stroke_c3);
            mAudioView.setEnabled(false);
            mTimeText.setTextColor(getContext().getResources().getColor(R.color.color_bg_c3));
            mAudioLengthTxt.setVisibility(View.GONE);
            holder.getView(R.id.iv_error_record).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_play_animator, R.drawable.home_voice_grey);
        } else {
            mAudioView.setBackgroundResource(R.drawable.bg_stroke_8d);
            mAudioView.setEnabled(true);
            mTimeText.setTextColor(getContext().getResources().getColor(R.color.color_bg_8d));
            mAudioLengthTxt.setTextColor(getContext().getResources().getColor(R.color.color_bg_8d));
            mAudioLengthTxt.setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_error_record).setVisibility(View.GONE);
            holder.setImageResource(R.id.iv_play_animator, R.drawable.home_voice4);
        }
        // An avatar ending in defaultavatar.png loads the bundled default, and an http URL loads
        // as given. Any other value gets CommonUtils.getAvatarHeader() prepended, and a null
        // avatar loads an empty URL with the default placeholder.
        if (item.getAvatar() != null && item.getAvatar().endsWith("defaultavatar.png")) {
            ImageUtil.loadUrlCircle(getContext(), "", R.drawable.defaultavatar, holder.getView(R.id.iv_user_icon));
        } else if (item.getAvatar() != null && item.getAvatar().startsWith("http")) {

            ImageUtil.loadUrlCircle(getContext(), item.getAvatar() != null ? item.getAvatar() : "", R.drawable.defaultavatar, holder.getView(R.id.iv_user_icon));
        } else {
            ImageUtil.loadUrlCircle(getContext(), item.getAvatar() != null ? CommonUtils.getAvatarHeader() + item.getAvatar() : "", R.drawable.defaultavatar, holder.getView(R.id.iv_user_icon));
        }
    }


    /**
     * 获取动画
     */
    private ValueAnimator getAnimator() {
        // Inflated once, on first use, with the application context and given the frame listener;
        // later calls return the same instance.
        if (mPlayAnimator == null) {
            mPlayAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(BaseApplication.getInstance(), R.animator.anim_play_btn);
            mPlayAnimator.addUpdateListener(getAnimatorListener());
        }
        return mPlayAnimator;
    }

    /**
     * 播放动画监听器
     */
    private ValueAnimator.AnimatorUpdateListener getAnimatorListener() {
        // Maps the animator's integer value to a frame: 0, 1 and 2 pick the first three icons and
        // any other value picks the last; updates change nothing while mPlayView is null.
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (mPlayView != null) {
                    switch (value) {
                        case 0:
                            mPlayView.setImageResource(R.drawable.home_voice1);
                            break;
                        case 1:
                            mPlayView.setImageResource(R.drawable.home_voice2);
                            break;
                        case 2:
                            mPlayView.setImageResource(R.drawable.home_voice3);
                            break;
                        default:
                            mPlayView.setImageResource(R.drawable.home_voice4);
                            break;
                    }
                }
            }
        };
    }

    private final String userId;

    /**
     * 点击事件
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
            case R.id.iv_user_icon:
                // A tap within 500 ms of the last accepted one is dropped, e.g. last at 1000 ms
                // and now at 1400 ms.
                long nowMills = TimeUtils.getNowMills();
                if (lastClickTime != 0 && (nowMills - lastClickTime) < 500) {
                    // 500毫秒内按钮无效，这样可以防止重复点击，
                    return;
                }
                lastClickTime = TimeUtils.getNowMills();
                String fromOpenId = ((MessageBean) adapter.getData().get(position)).getUserId();
                // Taps on one's own messages do nothing. Otherwise playback and its animation stop
                // first, and then the top activity, cast to BaseActivity, gets directRequest
                // unless a voice call is in progress.
                if (fromOpenId.equals(userId)) {
                    return;
                }
                stopPlayAnim();
                stopPlay();
                if (!MsgInteractiveManager.getInstance().isVoiceCalling()) {
                    ((BaseActivity) ActivityUtils.getTopActivity()).directRequest(fromOpenId,true);
                }
                break;
            case R.id.v_audio_background:
                // Playback is refused when closeSpeak(false) returns true or when
                // isOtherSpeakingByHashMap reports another speaker.
                if (PreferenceService.getInstance().closeSpeak(false)) return;
                LogUtils.d("onItemChildClick", position, MsgInteractiveManager.getInstance().isOtherSpeakingByHashMap(), ((MessageBean) getData().get(position)).getLocalFilePath());
                if (MsgInteractiveManager.getInstance().isOtherSpeakingByHashMap()) {
                    return;
                }
                // The timer gets the tapped item before either branch. Tapping the row that is
                // playing only stops it; tapping another row stops the current one, takes the new
                // row's icon view for the animation and starts playing.
                mTimer.setData((MessageBean) getData().get(position));
                if (clickNPlaySame(position)) {
                    stopPlay();
                } else {
                    stopPlay();
                    mPlayView = (ImageView) getViewByPosition(position, R.id.iv_play_animator);
                    startPlay(position);
                    startPlayAnim();
                }
                break;
        }
    }

    /**
     * 是否播放相同
     *
     * @param position 点击的下标
     */
    private boolean clickNPlaySame(int position) {
        // True only for the row now playing; with nothing playing mLastIndex is -1, so every valid
        // position gives false.
        if (mLastIndex == position) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // With mLastIndex at -1 this only clears mPlayItemId.
        stopPlay(mLastIndex);
    }

    /**
     * 开始播放
     */
    private void startPlay(int position) {
        MessageBean item = getData().get(position);
        // convert compares each row's message id with mPlayItemId to decide whether to show live
        // progress, so both fields are set before the timer starts.
        mPlayItemId = item.getMessageId();
        mLastIndex = position;
        mTimer.startTimer();
    }

    /**
     * 停止播放
     */
    private void stopPlay(int position) {
        // mPlayItemId is cleared first, so the final rebind shows the full length. For a valid
        // position the timer is cancelled, the item's current time is reset to -1, mLastIndex is
        // cleared and the row is rebound.
        mPlayItemId = "";
        if (position >= 0 && mTimer != null) {
            mTimer.cancelTimer();
            changeItemState(position);
            mLastIndex = -1;
            stopPlayAnim();
            notifyItemChanged(position);
        }
    }

    /**
     * 改变item状态
     */
    private void changeItemState(int position) {
        changeItemState(position, -1);
    }

    /**
     * 停止播放动画
     */
    public void stopPlayAnim() {
        // Dropping the icon reference makes later updates touch no view; the icon keeps its last
        // frame until the row rebinds.
        getAnimator().cancel();
        mPlayView = null;
    }


    /**
     * 改变item状态
     */
    private void changeItemState(int position, int currentTime) {
        // Out-of-range positions, including -1, are ignored; the item that setCurrentTime returns
        // is stored back at the same index.
        if (position >= 0 && position < getData().size()) {
            MessageBean item = getData().get(position);
            item = item.setCurrentTime(currentTime);
            getData().set(position, item);
        }
    }

    @Override
    public void onFinish() {
        // The playing row's text returns to the full length formatted with flag "0"; this is
        // skipped when no view is found for the row, and stopPlay then rebinds it.
        if (mLastIndex >= 0) {
            TextView mAudioLengthTxt = (TextView) getViewByPosition(mLastIndex, R.id.tv_audio_length);
            if (mAudioLengthTxt != null)
                mAudioLengthTxt.setText(CommonUtils.formatAudio(getData().get(mLastIndex).getConvertAudioLength(), "0"));
        }
        stopPlay(mLastIndex);
    }

    @Override
    public void onStart() {
        // When the timer starts, the playing row's stored current time is reset to -1.
        changeItemState(mLastIndex);
    }

    /**
     * 开始播放动画
     */
    private void startPlayAnim() {
        getAnimator().start();
    }

    @Override
    public void onProgress(int time) {
        // Each tick stores the elapsed seconds in timeProgress and on the playing item and shows
        // them. Inside the visible range it restarts the animation on the row's icon if it had
        // stopped and updates the grid view; outside that range it stops the animation.
        if (mLastIndex >= 0) {
            timeProgress = time;
            changeItemState(mLastIndex, timeProgress);
            TextView mAudioLengthTxt = (TextView) getViewByPosition(mLastIndex, R.id.tv_audio_length);
            if (mAudioLengthTxt != null)
                mAudioLengthTxt.setText(CommonUtils.formatAudio(timeProgress + "", "0"));
            if (mLastIndex >= mRecyclerFirst && mLastIndex <= mRecyclerLast) {
                ImageView mImage = (ImageView) getViewByPosition(mLastIndex, R.id.iv_play_animator);
                if (!getAnimator().isRunning() && mImage != null) {
                    mPlayView = mImage;
                    getAnimator().start();
                }
                MessageGridView view1 = (MessageGridView) getViewByPosition(mLastIndex, R.id.grid_view);
                if (view1 != null) {
                    // On an exact minute boundary, with a change count already set, the count
                    // becomes the previous minute, e.g. time 120 gives 1. Otherwise an unset count
                    // gets the whole minutes elapsed, e.g. 75 gives 1.
                    if (time != 0 && time % 60 == 0 && view1.hasChangeNum()) {
                        view1.setChangeNum(timeProgress / 60 - 1);
                    } else if (!view1.hasChangeNum()) {
                        view1.setChangeNum(timeProgress / 60);
                    }
                }
            } else {
                stopPlayAnim();
            }
        }
    }


    /*************************************时间处理工具方法*****************************************/

    /**
     * 获取 yyyy/MM/dd HH:mm:ss 规则的时间工具
     */
    private SimpleDateFormat getFormat() {
        if (simpleDateFormat == null) {
            // Built with the device's default locale.
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        }
        return simpleDateFormat;
    }
}
