/*
 * Shows the members of one private channel and lets the user remove members, leave the channel, or
 * tap a member's avatar. initData reads the channel id from the intent, builds the list adapter
 * and asks the presenter for members. The results arrive in onChannelUserBack, and the view
 * callbacks (onDeleteChannelUserSuccess, onExitChannel, onError) finish each action. Delete mode
 * is shared state kept by deleteState, selectedCount, lastIsSelectedAll and each row's selected
 * flag, and these must stay in step. Removing members or leaving also updates stored preferences,
 * the global channel list and LiveEventBus listeners.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.adapter.ChannelUserAdapter;
import com.dorsavia.sevenword.activity.presenter.PrivateChannelPresenter;
import com.dorsavia.sevenword.activity.view.PrivateChannelView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelEntity_Table;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.LocationAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.dorsavia.sevenword.view.ExitChannelPop;
import com.dorsavia.sevenword.view.TitleLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * @description 私密频道管理
 */
public class PrivateChannelManagerActivity extends BaseMvpActivity<PrivateChannelPresenter> implements PrivateChannelView {
    @BindView(R.id.rl_title_bar)
    TitleLayout mTitleLayout;
    @BindView(R.id.rv_person_list)
    RecyclerView mRvPersonList;
    @BindView(R.id.rl_delete_state_parent)
    RelativeLayout mRlDeleteParent;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.iv_choose_all)
    ImageView mIvChooseAll;
    @BindView(R.id.tv_choose_all)
    TextView mTvChooseAll;
    /**
     * Adapter for the member rows; the listeners in initView and the delete logic read its data
     * list directly.
     */
    private ChannelUserAdapter mPersonAdapter;
    /**
     * True while selection boxes and the bottom delete bar are shown; the back button and avatar
     * taps both check it.
     */
    private boolean deleteState;
    /**
     * Last state drawn on the select-all icon, so checkSelectAll only swaps the image when the
     * state changes.
     */
    private boolean lastIsSelectedAll;
    /**
     * Number of rows currently flagged selected; kept in step by each toggle and reset when delete
     * mode ends.
     */
    private int selectedCount = 0;
    private String channelId, channelType;
    /**
     * Uids of the members sent for removal; onDeleteChannelUserSuccess turns them into a
     * location-clear broadcast.
     */
    private List<String> deleteUser;
    private String userId;
    private BasePopupView exitPopup;
    List<ChannelUserList.ChannelUser> users;
    ChannelEntity channelEntity;

    @Override
    protected PrivateChannelPresenter createPresenter() {
        return new PrivateChannelPresenter();
    }

    /**
     * 定位消息状态监听，更新头像旁定位显示状态
     */
    Observer observer = new Observer<LocationAction>() {
        @Override
        public void onChanged(LocationAction locationAction) {
            if (mPersonAdapter != null) {
                // An action of 0 shows the location marker next to avatars; any other value hides
                // it.
                int action = locationAction.getAction();
                mPersonAdapter.setShowLocation(action == 0);
            }
        }
    };

    @Override
    protected void initView() {
        // This local shadows the field, so the avatar and quit handlers below compare against this
        // value, not the field.
        String userId = PreferenceService.getInstance().getUserId();
        mTitleLayout.setListener(new TitleLayout.ItemClickListener() {
            @Override
            public void onBackClicked() {
                if (deleteState) {
                    dealSelectAll(false);
                    changeDeleteState(false);
                } else {
                    onBackPressed();
                }
            }
        });
        // parseLong throws if channelId is null or not numeric, so channelId must already be set
        // from the intent.
        if (Long.parseLong(channelId) < 10000) {  //频道号小于10000时不能移除成员
            if (mPresenter != null)
                mPersonAdapter.setOnItemLongClickListener(null);
        } else {
            // Returning here skips the child-click listener and the location observer registration
            // below.
            if (mPresenter == null)
                return;
            mPersonAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {//群拥有者才可移除成员
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    if (mRlDeleteParent.getVisibility() != View.VISIBLE) {//删除中无效
                        final ChannelUserList.ChannelUser userInfo = (ChannelUserList.ChannelUser) mPersonAdapter.getItem(position);
                        // The ownership check is asynchronous; only an owner enters delete mode,
                        // with the pressed row already selected and counted.
                        mPresenter.isChannelOwner(PrivateChannelManagerActivity.this.userId, channelId, new DBManager.DbBack<Boolean>() {
                            @Override
                            public void onBack(Boolean entity) {
                                if (userInfo != null) {
                                    if (entity) {
                                        userInfo.setSelected(true);
                                        changeDeleteState(true);
                                        selectedCount++;
                                        checkSelectAll();
                                    }
                                    return;
                                }
                            }
                        });
                    }
                    // Returning true consumes the long press so no ordinary item click follows it.
                    return true;
                }
            });
        }
        mPersonAdapter.addChildClickViewIds(R.id.iv_select_box, R.id.iv_out,R.id.iv_person_portrait);
        mPersonAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ChannelUserList.ChannelUser userInfo = (ChannelUserList.ChannelUser) mPersonAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_out:
                        // A new popup is built on every tap; confirming in it calls quitChannel,
                        // and the result comes back in onExitChannel.
                        exitPopup = new XPopup.Builder(PrivateChannelManagerActivity.this).dismissOnTouchOutside(true).hasShadowBg(true).asCustom(new ExitChannelPop(PrivateChannelManagerActivity.this).setDbBack(new DBManager.DbBack() {
                            @Override
                            public void onBack(Object o) {
                                if (channelEntity != null) {
                                    mPresenter.quitChannel(userId, channelId, channelEntity.ownerId);
                                } else {
                                    // If the channel row was not loaded yet, it is read from the
                                    // local DBFlow table once and cached in channelEntity for
                                    // later taps.
                                    channelEntity = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(channelId)).querySingle();
                                    mPresenter.quitChannel(userId, channelId, channelEntity.ownerId);
                                }
                            }
                        }));
                        if (exitPopup != null) {
                            if (exitPopup.isShow()) {
                                exitPopup.dismiss();
                            } else {
                                exitPopup.show();
                            }
                        }

                        break;
                    case R.id.iv_select_box:
                        if (null != userInfo) {
                            // Each toggle moves selectedCount by one so it always matches the
                            // number of selected rows, e.g. 2 selected plus one tap gives 3.
                            if (userInfo.isSelected()) {
                                userInfo.setSelected(false);
                                selectedCount--;
                            } else {
                                selectedCount++;
                                userInfo.setSelected(true);
                            }
                            // Only the tapped row is redrawn; checkSelectAll then syncs the
                            // select-all icon.
                            mPersonAdapter.notifyItemChanged(position);
                            checkSelectAll();
                        }
                        break;
                    case R.id.iv_person_portrait:
                        // Avatar taps do nothing in delete mode, on the user's own avatar, or
                        // while a voice call is active.
                        if (!deleteState) {
                            if (userInfo.getUid().equals(userId)) {
                                return;
                            }
                            if (!MsgInteractiveManager.getInstance().isVoiceCalling()) {
                                directRequest(userInfo.getUid(), true);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        });
        // observerForever is not tied to the lifecycle, so onDestroy must remove this observer.
        LiveEventBus.get().with("location.action", LocationAction.class).observerForever(observer);
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
        // The exit popup is not closed by the base class, so it is dismissed here as well.
        if (exitPopup != null) {
            exitPopup.dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = PreferenceService.getInstance().getUserId();
        // Starts with an empty ChannelEntity; onChannelUserBack replaces it with the stored
        // channel before the rows are set.
        mPersonAdapter = new ChannelUserAdapter(userId, new ChannelEntity());
        mRvPersonList.setAdapter(mPersonAdapter);
        // All animations are zeroed and change animations disabled, so selection toggles redraw at
        // once without flicker.
        mRvPersonList.getItemAnimator().setAddDuration(0);
        mRvPersonList.getItemAnimator().setChangeDuration(0);
        mRvPersonList.getItemAnimator().setMoveDuration(0);
        mRvPersonList.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRvPersonList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvPersonList.setLayoutManager(linearLayoutManager);
        if (getIntent() != null) {
            // The channel id comes only from the "channelId" extra; the member list request
            // answers in onChannelUserBack.
            channelId = getIntent().getStringExtra("channelId");
            mTitleLayout.setMiddleTitle(CommonUtils.formatChannelId(channelId));
            if (mPresenter != null)
                mPresenter.getChannelUserList(channelId);
        }
    }

    private void changeDeleteState(boolean isDelete) {
        deleteState = isDelete;
        // Full refresh because every row shows or hides its select box.
        mPersonAdapter.displaySelectBox(deleteState);
        mPersonAdapter.notifyDataSetChanged();
        if (!isDelete) {
            // Leaving delete mode clears the count, but each row's selected flag is left as it is;
            // callers clear flags first via dealSelectAll(false).
            selectedCount = 0;
        }
        //adjust the bottom bar
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvPersonList.getLayoutParams();
        if (deleteState) {
            // The bottom margin keeps the last rows above the delete bar while it is visible.
            lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_px_168);
            mRlDeleteParent.setVisibility(View.VISIBLE);
            mTitleLayout.setBackBtnRes(R.drawable.nav_btn_close);

        } else {
            lp.bottomMargin = 0;
            mRlDeleteParent.setVisibility(View.GONE);
            mTitleLayout.setBackBtnRes(R.drawable.nav_return_black);

        }
        mRvPersonList.setLayoutParams(lp);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_private_channel_manager;
    }

    @OnClick({R.id.tv_delete, R.id.tv_choose_all, R.id.iv_choose_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Once a request is sent, the button stays unclickable until onDeleteChannelUserSuccess
            // or onError re-enables it, so one request runs at a time.
            case R.id.tv_delete:
                dealDelete();
                break;
            case R.id.tv_choose_all:
            case R.id.iv_choose_all:
                // Toggles between select-all and select-none based on the icon state last drawn.
                dealSelectAll(!lastIsSelectedAll);
                break;
            default:
                break;
        }
    }

    /**
     * Two passes: the first counts selected rows, the second builds a comma-separated uid list and
     * records each uid in deleteUser.
     */
    private void dealDelete() {
        List<ChannelUserList.ChannelUser> data = mPersonAdapter.getData();
        StringBuilder sb = new StringBuilder();
        int deletePersonNum = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                deletePersonNum++;
            }
        }
        // With nothing selected no request is sent and the delete button stays clickable.
        if (deletePersonNum == 0) {
            return;
        }
        mTvDelete.setClickable(false);
        int curDealIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            ChannelUserList.ChannelUser channelUser = data.get(i);
            if (channelUser.isSelected()) {
                deleteUser.add(channelUser.getUid());
                sb.append(channelUser.getUid());
                curDealIndex++;
                // A comma follows every uid but the last; with 3 selected it yields "a,b,c", since
                // curDealIndex 1 and 2 differ from 3 but 3 does not.
                if (deletePersonNum > 1 && deletePersonNum != curDealIndex) {
                    sb.append(",");
                }
            }
        }
        if (mPresenter != null)
            mPresenter.deleteChannelUser(sb.toString(), channelId, userId);
    }

    /**
     * Selecting all also enters delete mode, while deselecting only refreshes the rows and leaves
     * the mode unchanged.
     */
    private void dealSelectAll(boolean isSelectAll) {
        List<ChannelUserList.ChannelUser> data = mPersonAdapter.getData();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(isSelectAll);
            }
        }
        if (isSelectAll) {
            selectedCount = data.size();
            changeDeleteState(true);
        } else {
            selectedCount = 0;
            mPersonAdapter.notifyDataSetChanged();
        }
        checkSelectAll();
    }

    private void checkSelectAll() {
        // Compares the count with the row total, e.g. 5 of 5 draws the checked icon and 4 of 5 the
        // unchecked one; an empty list with 0 selected counts as all selected.
        if (selectedCount == mPersonAdapter.getData().size()) {
            if (!lastIsSelectedAll) {
                mIvChooseAll.setImageResource(R.drawable.channel_private_checked_circle);
                lastIsSelectedAll = true;
            }
        } else {
            if (lastIsSelectedAll) {
                mIvChooseAll.setImageResource(R.drawable.channel_private_unchecked_circle);
                lastIsSelectedAll = false;
            }
        }
    }

    @Override
    public void enterSuccess(String s) {

    }

    @Override
    public void onChannelUserBack(final List<ChannelUserList.ChannelUser> data) {
        // Recreated for each member load, with capacity for the whole list.
        deleteUser = new ArrayList<>(data.size());
        users = data;
        // Rows are only set after the stored channel is loaded, so the adapter has the channel
        // entity when rows bind.
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                mPersonAdapter.setChannelEntity(entity);
                mPersonAdapter.setNewData(data);
            }
        });

    }

    @Override
    public void onChannelInfoBack(Channel channel) {

    }

    @Override
    public void onDeleteChannelUserSuccess(CommonSome o) {
        // With no rows there is nothing to remove.
        if (mPersonAdapter.getData().size() <= 0)
            return;
        // Removing through the ListIterator drops selected rows while iterating without a
        // ConcurrentModificationException.
        ListIterator<ChannelUserList.ChannelUser> iterator = mPersonAdapter.getData().listIterator();
        while (iterator.hasNext()){
            ChannelUserList.ChannelUser channelUser = iterator.next();
            if(channelUser.isSelected()){
                iterator.remove();
                if(userId.equals(channelUser.getUid())){//自己被移除：删除频道及子频道
                    if(mPresenter!=null) {
                        mPresenter.deleteChannel(channelId);
                        mPresenter.deleteChildChannel(channelId);
                    }
                    // Channel listeners are told the old channel is gone and the default channel
                    // is the new one.
                    LiveEventBus.get().with("channel.action", ChannelAction.class).postValue(new ChannelAction(3).setOldChannel(channelId).setNewChannel(PreferenceService.getInstance().getDefaultChannel()));
                    String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                    //如果是删除的是当前监听频道
                    if(!TextUtils.isEmpty(channelId)&&currentChannel.contains(channelId)){
                        LiveEventBus.get().with("MS_ACTION",MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(PreferenceService.getInstance().getCurrentChannel(),PreferenceService.getInstance().getDefaultChannel()));
                        PreferenceService.getInstance().setCurrentChannel(PreferenceService.getInstance().getDefaultChannel());
                    }
                    // Leaving the screen here skips the password update, the location broadcast
                    // and the delete-state reset below.
                    onBackPressed();
                    return;
                }
            }
        }
        if(mPresenter!=null&&o!=null)
           mPresenter.updateChannelPwd(channelId ,o.getPwd());
        // Each removed uid gets an otherwise empty LocationInfo, posted so location listeners can
        // clear those members.
        if (deleteUser != null && deleteUser.size() > 0) {
            List<LocationInfo> clsLst = new ArrayList<>(deleteUser.size());
            for (int l = 0; l < deleteUser.size(); l++) {
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setUid(deleteUser.get(l));
                clsLst.add(locationInfo);
            }
            LocationList locationList = new LocationList();
            locationList.setClsLst(clsLst);
            LiveEventBus.get().with("location.all.change", LocationList.class).postValue(locationList);
        }
        // Re-enables the delete button and leaves delete mode only after the list is updated.
        mTvDelete.setClickable(true);
        changeDeleteState(false);
    }

    @Override
    public void onUpdateChannelSuccess(CommonNull commonNull) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitPopup != null) {
            exitPopup.dismiss();
        }
        // Pairs with the observerForever call in initView.
        LiveEventBus.get().with("location.action", LocationAction.class).removerObserver(observer);
    }

    @Override
    public void onExitChannel(String userId, String channelId, String ownerId) {
        if(exitPopup!=null) {
            exitPopup.dismiss();
        }
        String currentChannel = PreferenceService.getInstance().getCurrentChannel();
        String defaultChannel = PreferenceService.getInstance().getDefaultChannel();
        //如果是退出的是当前监听频道
        if(currentChannel.equals(channelId)){
            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL).setDestinationChannel(currentChannel,defaultChannel));
        }else {
            LiveEventBus.get().with("MS_EVENT", MSEvent.class).postValue(new MSEvent().setType((short) 5));
        }
        List<FastChannel> allFastChannel = CommonUtils.getAllFastChannel();
        // Clears only the first fast-channel slot holding this id, then stops.
        for (int i = 0; i < allFastChannel.size(); i++) {
            if (allFastChannel.get(i) != null && channelId.equals(allFastChannel.get(i).getId())) {
                PreferenceService.getInstance().setFastChannel(i, null);
                break;
            }
        }
        List<Integer> deleteIndexes = new ArrayList<>();
        for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
            NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
            //子频道
            if (channelType.getChannelId().startsWith(channelId) || channelType.getChannelId().equals(channelId)) {
                deleteIndexes.add(i);
            }
        }
        //从后往前删除，避免下标错位
        for (int j = deleteIndexes.size() - 1; j >= 0; j--) {
            int index = deleteIndexes.get(j);
            // The bounds check skips any index no longer present in the global list.
            if (index < BaseApplication.allChannelList.size()) {
                BaseApplication.allChannelList.remove(index);
            }
        }
        //退群后退出
        finish();
    }

    @Override
    public void onError(CtrlError e) {
        // Shows the message for 2000 ms and re-enables the delete button so the user can retry.
        showToast(e.getErrorMessage(), 2 * 1000L);
        mTvDelete.setClickable(true);
    }
}
