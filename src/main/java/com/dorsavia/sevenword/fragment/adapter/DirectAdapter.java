/*
 * Binds a chat-style list of voice messages plus time-divider rows, and plays one message at a
 * time. A tap on a message's audio bar stores its position and path and starts a shared
 * CustomDirectTimer. The timer's onStart, onProgress and onFinish callbacks write the played
 * seconds into the entity, refresh the duration text, run one shared frame animator and update the
 * row's MessageGridView. convert uses the stored path to decide which row shows its live time. A
 * scroll listener records the visible range, so progress only animates the playing row while it is
 * on screen, and stopping clears the state and rebinds the row.
 */
package com.dorsavia.sevenword.fragment.adapter;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.db.DirectEntity;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.CustomDirectTimer;
import com.dorsavia.sevenword.utils.ImageUtil;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.MessageGridView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 直播对讲适配器
 */
public class DirectAdapter extends BaseMultiItemQuickAdapter<DirectEntity, BaseViewHolder>
        implements OnItemChildClickListener, CustomDirectTimer.ICountDownListener, UpFetchModule {
    /**
     * Play icon the frame animator currently draws into; null while nothing animates, and the
     * update listener then does nothing.
     */
    private ImageView mPlayView;
    private SimpleDateFormat simpleDateFormat;

    //标识当前正在播放的 下标，点击其他条目或播放完成后要重置此标识
    public int mLastIndex = -1;
    /**
     * Shared countdown for the single playing item; this adapter is both its constructor argument
     * and its listener, receiving onStart, onProgress and onFinish.
     */
    private final CustomDirectTimer mTimer;

    //存储当前播放音频的id
    private String mPlayItemId;
    /**
     * Created lazily by getAnimator and reused for every row, so only one play icon animates at a
     * time.
     */
    private ValueAnimator mPlayAnimator;
    /**
     * Logged-in user's id, read once at construction and compared with a message's speakUserId so
     * that tapping your own avatar does nothing.
     */
    private final String userId;

    /**
     * View types: convert branches on entity.type with these values, and the constructor maps each
     * one to its layout.
     */
    public static final int TYPE_DIRECT_FROM = 0;
    public static final int TYPE_DIRECT_RECEIVER = 1;
    public static final int TYPE_DIRECT_LINE = 2;

    public DirectAdapter(List<DirectEntity> data) {
        super(data);
        addItemType(TYPE_DIRECT_FROM, R.layout.item_message_send);
        addItemType(TYPE_DIRECT_RECEIVER, R.layout.item_message_receive);
        addItemType(TYPE_DIRECT_LINE, R.layout.item_direct_line);

        userId = PreferenceService.getInstance().getUserId();

        mTimer = new CustomDirectTimer(this);
        setOnItemChildClickListener(this);
        mTimer.setListener(this);

        // Child views whose taps are routed to onItemChildClick.
        addChildClickViewIds(R.id.v_audio_background, R.id.iv_user_icon);
    }

    @Override
    protected void convert(BaseViewHolder holder, DirectEntity entity) {
        // Message rows, sent or received, get the full binding; divider rows only get their time
        // text.
        if (entity.type == TYPE_DIRECT_FROM || entity.type == TYPE_DIRECT_RECEIVER) {
            // The speaker name is shown only when isOpenName is exactly "1" and a name exists;
            // otherwise the view is hidden.
            if (!TextUtils.isEmpty(entity.isOpenName)
                    && entity.isOpenName.equals("1")) {
                if (!TextUtils.isEmpty(entity.speakName)) {
                    holder.setGone(R.id.tv_userName, false);
                    holder.setText(R.id.tv_userName, entity.speakName);
                } else {
                    holder.setGone(R.id.tv_userName, true);
                }
            } else {
                holder.setGone(R.id.tv_userName, true);
            }
            holder.setText(R.id.tv_time, TimeUtils.millis2String(entity.getCreateTime(), getFormat()));
            holder.setText(R.id.tv_audio_length, CommonUtils.formatAudio(entity.getConvertAudioLength(), "1"));


            //设置不同的音频时长自适应背景条宽度
            View backgroundView = holder.getView(R.id.v_audio_background);
            ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
            int audioLength = CommonUtils.formatInt(entity.getConvertAudioLength());

            //这里减去两个时间段，一个是固定时长2s，另一个是余数时长
            float duration = audioLength % 60 - 2.0f;
            // A remainder of 0 or 1 second would go negative, so it is clamped and the bar keeps
            // its base width.
            if (duration < 0) {
                duration = 0;
            }
            if (duration <= 28) {
                layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_249)
                        + getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_193) * (duration / 29));
            } else {
                layoutParams.width = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_249)
                        + getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_193)
                        + getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_128) * ((duration - 28) / 29));
            }
            backgroundView.setLayoutParams(layoutParams);


            //设置播放时长，若实时改变在mTimer内监听，同时只有一个item在变化
            String currentTime = entity.getConvertAudioLength();
            // Only the row whose path matches the playing id shows the timer's current second; any
            // other row shows its full length. Binding such a row cancels the shared animator,
            // which onProgress restarts on its next tick while the playing row is visible.
            if (!TextUtils.isEmpty(entity.path) && entity.path.equals(mPlayItemId)) {
                currentTime = "" + entity.getCurrentTime();
            } else {
                currentTime = entity.getConvertAudioLength();
                if (getAnimator().isRunning())
                    getAnimator().cancel();
            }
            holder.setText(R.id.tv_audio_length, CommonUtils.formatAudio(currentTime, "1"));

            ((MessageGridView) holder.getView(R.id.grid_view)).setGridNumber(audioLength / 60, true);

            //设置语音条背景
            View backgroundView1 = holder.getView(R.id.v_audio_background);
            backgroundView1.setBackgroundResource(R.drawable.bg_stroke_8d);
            backgroundView1.setEnabled(true);
            //设置时间文字颜色
            holder.setTextColor(R.id.tv_time, getContext().getResources().getColor(R.color.color_bg_8d));
            holder.setTextColor(R.id.tv_audio_length, getContext().getResources().getColor(R.color.color_bg_8d));

            //设置播放时长是否显示
            holder.setGone(R.id.tv_audio_length, false);
            //设置发送或者接收语音播放的取消发送按钮
            holder.getView(R.id.iv_error_record).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_error_record).setVisibility(View.GONE);
            holder.setImageResource(R.id.iv_play_animator, R.drawable.home_voice4);

            //设置头像
            if (!TextUtils.isEmpty(entity.avatar) && entity.avatar.endsWith("defaultavatar.png")) {
                ImageUtil.loadUrlCircle(getContext(), "", R.drawable.defaultavatar, ((ImageView) holder.getView(R.id.iv_user_icon)));
            } else {
                if (!TextUtils.isEmpty(entity.avatar) && entity.avatar.startsWith("http")) {
                    ImageUtil.loadUrlCircle(getContext(), entity.avatar, R.drawable.defaultavatar, ((ImageView) holder.getView(R.id.iv_user_icon)));
                } else {
                    ImageUtil.loadUrlCircle(getContext(),
                            CommonUtils.getAvatarHeader() + entity.avatar,
                            R.drawable.defaultavatar, ((ImageView) holder.getView(R.id.iv_user_icon)));

                }
            }
            holder.setText(R.id.tv_call_sign, entity.speakCcon);
        } else if (entity.type == TYPE_DIRECT_LINE) {
            // Divider rows format their time field with the same pattern as message timestamps.
            holder.setText(R.id.time_line, getFormat().format(entity.time));
        }

    }

    /**
     * Built on first use and reused for every bind; the pattern follows the device locale.
     */
    private SimpleDateFormat getFormat() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        }
        return simpleDateFormat;
    }

    /**
     * Inflates anim_play_btn once and attaches the frame listener; later calls return the same
     * instance.
     */
    private ValueAnimator getAnimator() {
        if (mPlayAnimator == null) {
            mPlayAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(BaseApplication.getInstance(),
                    R.animator.anim_play_btn);
            mPlayAnimator.addUpdateListener(getAnimatorListener());
        }
        return mPlayAnimator;
    }


    private ValueAnimator.AnimatorUpdateListener getAnimatorListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value must be an Integer. 0, 1 and 2 pick the first three voice
                // frames, and any other value picks the last, which is also the idle icon set in
                // convert.
                int value = (int) animation.getAnimatedValue();
                if (mPlayView == null) return;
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
        };
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 说话受限判断
        if (PreferenceService.getInstance().closeSpeak(false))
            return;
        // Taps are ignored while someone else is speaking, before any other state changes.
        if (MsgInteractiveManager.getInstance().isOtherSpeaking())
            return;
        LogUtils.d("onItemChildClick", position);
        DirectEntity item = getData().get(position);
        // The tapped item is handed to the timer before the switch, so avatar taps set it too.
        mTimer.setData(item);
        switch (view.getId()) {
            case R.id.iv_user_icon:
                long currentClickTime= TimeUtils.getNowMills();
                long time = currentClickTime - lastClickTime;
                // Debounce: with a previous accepted tap at 1000 ms, a tap at 1300 ms gives 300
                // and is dropped. lastClickTime is only updated for accepted taps, so the window
                // counts from the last accepted one.
                if(lastClickTime != 0 && time <500){//设置一个连续点击事件的规则
                    return;
                }
                lastClickTime = TimeUtils.getNowMills();

                DirectEntity en = (DirectEntity) adapter.getData().get(position);
                String speakId = en.speakUserId;
                if (speakId.equals(userId)) {
                    return;
                }
                // Playback and animation stop before the request, which is only sent when no voice
                // call is active and goes through the top activity, which must be a BaseActivity.
                stopPlayAnim();
                stopPlay();
                if (!MsgInteractiveManager.getInstance().isVoiceCalling()) {
                    ((BaseActivity) ActivityUtils.getTopActivity()).directRequest(speakId, true);
                }
                break;
            case R.id.v_audio_background:
                // Tapping the playing bar again only stops it; tapping another bar stops the
                // current one first, then captures this row's play icon and starts.
                if (clickNPlaySame(position)) {
                    stopPlay();
                    break;
                }
                stopPlay();
                mPlayView = (ImageView) getViewByPosition(position, R.id.iv_play_animator);
                startPlay(position);
                break;
            case R.id.v_audio_receiverBackground:
                if (clickNPlaySame(position)) {
                    stopPlay();
                    break;
                }
                stopPlay();
                mPlayView = (ImageView) getViewByPosition(position, R.id.iv_play_receiverAnimator);
                startPlay(position);

                break;
        }
    }

    public void stopPlay() {
        stopPlay(mLastIndex);
    }

    /**
     * Records the path that convert matches against and the index the timer callbacks use, then
     * starts the timer; callers set mPlayView beforehand.
     */
    private void startPlay(int position) {
        mPlayItemId = getData().get(position).path;
        mLastIndex = position;
        mTimer.startTimer();
    }

    private void stopPlay(int position) {
        // Cleared before the guard, so convert stops treating any row as playing even when no
        // index is set.
        mPlayItemId = "";
        if (position < 0 || mTimer == null) return;
        mTimer.cancelTimer();
        // Resets the stored current time to -1, then clears the index and the animation.
        // notifyItemChanged rebinds the row, which now shows its full length because its path no
        // longer matches.
        changeItemState(position);
        mLastIndex = -1;
        stopPlayAnim();
        notifyItemChanged(position);
    }

    //记录已经播放秒数
    private void changeItemState(int position, int currentPlayTime) {
        // Out-of-range positions are ignored, so an index that no longer fits the list does
        // nothing here.
        if (position >= 0 && position < getData().size()) {
            DirectEntity bean = getData().get(position);
            // setCurrentTime returns the entity, which is written back into the same slot.
            bean = bean.setCurrentTime(currentPlayTime);
            getData().set(position, bean);

        }
    }

    /**
     * Cancels the shared animator and drops the icon reference, so a late update frame draws
     * nothing.
     */
    public void stopPlayAnim() {
        getAnimator().cancel();
        mPlayView = null;
    }

    /**
     * Time of the last accepted avatar tap in milliseconds; 0 means none yet, which skips the
     * debounce check.
     */
    long lastClickTime = 0L;

    private void changeItemState(int position) {
        // -1 marks the item as not in progress.
        changeItemState(position, -1);
    }


    private void startPlayAnim() {
        getAnimator().start();
    }

    @Override
    public void onStart() {

        // Clears any leftover progress on the playing item when the timer starts.
        changeItemState(mLastIndex);
    }

    @Override
    public void onProgress(int progress) {
        // Runs only while an item is playing; mLastIndex is -1 otherwise.
        if (mLastIndex >= 0) {
            DirectEntity bean = getData().get(mLastIndex);
            // Kept so the scroll listener can set the grid of a playing row that scrolls back into
            // view.
            timeProgress = progress;
            changeItemState(mLastIndex, progress);
            TextView time = (TextView) getViewByPosition(mLastIndex, R.id.tv_audio_length);
            if (time != null)
                time.setText(CommonUtils.formatAudio("" + progress, "0"));
            // The visible range comes from the scroll listener. When the playing row is off
            // screen, the animation stops and no grid is touched.
            if (mLastIndex >= mRecyclerFirst && mLastIndex <= mRecyclerLast) {
                ImageView tempPlayView = (ImageView) getViewByPosition(mLastIndex, R.id.iv_play_animator);
                if (!getAnimator().isRunning() && tempPlayView != null) {
                    mPlayView = tempPlayView;
                    startPlayAnim();
                }
                MessageGridView gridView = (MessageGridView) getViewByPosition(mLastIndex, R.id.grid_view);
                if (gridView != null) {
                    // At each full minute after the start, such as progress 120, a grid that
                    // already has a change number is set to 120/60 - 1 = 1. Otherwise a grid
                    // without one gets progress/60, so 75 gives 1.
                    if (progress != 0 && progress % 60 == 0 && gridView.hasChangeNum()) {
                        gridView.setChangeNum(progress / 60 - 1);
                    } else {
                        if (!gridView.hasChangeNum()) {
                            gridView.setChangeNum(progress / 60);
                        }
                    }

                }
            } else {
                stopPlayAnim();
            }
        }
    }

    @Override
    public void onFinish() {
        if (mLastIndex >= 0) {
            // Restores the full length text on the finished row if it is bound, before stopPlay
            // clears the index.
            TextView time = (TextView) getViewByPosition(mLastIndex, R.id.tv_audio_length);
            if (time != null)
                time.setText(CommonUtils.formatAudio(getData().get(mLastIndex).getConvertAudioLength(), "0"));
        }
        stopPlay(mLastIndex);
    }

    /**
     * First and last visible positions from the last scroll, or -1 when the layout manager is not
     * linear; both are 0 before any scroll.
     */
    private double mRecyclerFirst;
    private double mRecyclerLast;

    /**
     * True when the tapped position is the one already playing.
     */
    private boolean clickNPlaySame(int position) {
        return mLastIndex == position;
    }

    private int timeProgress;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstPosition = -1;
                int lastPosition = -1;
                // GridLayoutManager extends LinearLayoutManager, so a grid matches both checks and
                // the second check gives the same positions.
                if (layoutManager instanceof GridLayoutManager) {
                    firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                mRecyclerFirst = firstPosition;
                mRecyclerLast = lastPosition;

                // A playing row that scrolls into view, and whose grid has no change number, gets
                // the whole minutes of the last progress; 130 gives 2.
                if (mLastIndex >= mRecyclerFirst && mLastIndex <= mRecyclerLast) {
                    MessageGridView gridView = (MessageGridView) getViewByPosition(mLastIndex, R.id.grid_view);
                    if (gridView != null && !gridView.hasChangeNum()) {
                        gridView.setChangeNum(timeProgress / 60);
                    }

                }

            }
        });

    }

}
