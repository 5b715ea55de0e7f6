/*
 * Shows a list of DirectEntity records in a RecyclerView and keeps that list current. The
 * presenter fetches the records in initData and again whenever getDirectRecord is called. The
 * result comes back through onRecordBack, which swaps the adapter's data on the main thread. Two
 * observers on LiveEventBus are registered in initView and removed in onDestroy. The "MS_ACTION"
 * observer redraws, reloads or stops playback. The "MS_EVENT" observer patches user profile
 * changes into the rows already loaded. Playback in the adapter is stopped by the back icon, by
 * onStop and by one action type.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.activity.presenter.DirectRecordPresenter;
import com.dorsavia.sevenword.activity.view.DirectRecordView;
import com.dorsavia.sevenword.base.BaseMvpActivity;
import com.dorsavia.sevenword.db.DirectEntity;
import com.dorsavia.sevenword.entity.UpdateUser;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.fragment.adapter.DirectAdapter;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class DirectRecordActivity extends BaseMvpActivity<DirectRecordPresenter> implements DirectRecordView {

    @BindView(R.id.tv_base)
    ImageView tv_base;
    @BindView(R.id.mDataRv)
    RecyclerView mDataRv;
    private DirectAdapter directAdapter;

    /**
     * Dispatches on MSAction type. TYPE_OPEN_SHOW_NAME redraws the rows. TYPE_UPDATE_IMG asks the
     * presenter for fresh records. TYPE_NO_PLAY_MESSAGE stops playback. Any other type is ignored,
     * and a null action does nothing.
     */
    private Observer<MSAction> mMsAction = new Observer<MSAction>() {
        @Override
        public void onChanged(MSAction msAction) {
            if (msAction != null) {
                int type = msAction.getType();
                switch (type) {
                    case MSAction.TYPE_OPEN_SHOW_NAME: {
                        if (directAdapter != null) {
                            directAdapter.notifyDataSetChanged();
                        }
                    }
                    // falls through: type 8 also reloads the records
                    case MSAction.TYPE_UPDATE_IMG: {
                        // The reload runs only once the adapter exists, because initView creates
                        // the adapter before it registers this observer.
                        if (directAdapter != null) {
                            mPresenter.getDirectRecord();
                        }
                    }
                    break;
                    case MSAction.TYPE_NO_PLAY_MESSAGE: {
                        stopPlay();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void initView() {
        // The adapter starts with an empty list; real rows arrive later through onRecordBack.
        directAdapter = new DirectAdapter(new ArrayList<>());
        View view = LayoutInflater.from(this).inflate(R.layout.item_space_foot, null, false);
        // The item_space_foot layout is inflated without a parent and added as the adapter's
        // footer, below the last record.
        directAdapter.setFooterView(view);
        mDataRv.setLayoutManager(new LinearLayoutManager(this));
        directAdapter.onAttachedToRecyclerView(mDataRv);
        mDataRv.setAdapter(directAdapter);
        // Both observers are registered here and unregistered only in onDestroy. If either
        // registration is removed or renamed, the matching removal in onDestroy must change with
        // it.
        LiveEventBus
                .get()
                .with("MS_ACTION",
                        MSAction.class)
                .observerForever(mMsAction);
        LiveEventBus
                .get()
                .with("MS_EVENT",
                        MSEvent.class)
                .observerForever(channelObser);

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_direct_record;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.getDirectRecord();
    }

    @Override
    protected void dimissPopo() {
        super.dimissPopo();
    }

    /**
     * The back icon stops the adapter's playback before finishing, so the two steps happen in that
     * order.
     */
    @OnClick(R.id.tv_base)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_base:
                stopPlay();
                finish();
                break;
        }
    }

    @Override
    public void getDirectRecord() {
        super.getDirectRecord();
        mPresenter.getDirectRecord();
    }

    @Override
    protected DirectRecordPresenter createPresenter() {
        return new DirectRecordPresenter();
    }


    /**
     * This needs initView to have run, because directAdapter is only assigned there.
     */
    public void stopPlay() {
        directAdapter.stopPlay();
    }

    /**
     * Handles only MSEvent type 13 whose data has infoType 1. The info content is parsed as
     * UpdateUser JSON. Each loaded row whose fromUser or receiverUser equals the updated user's id
     * gets that side's avatar, isopen and nickName replaced. Each field is replaced only when the
     * new value is non-empty, and the avatar is prefixed with CommonUtils.getAvatarHeader(). For
     * example, an update carrying only a new name changes just nickName. Any exception, such as
     * malformed JSON, is logged and skips the redraw.
     */
    Observer<MSEvent> channelObser = new Observer<MSEvent>() {
        @Override
        public void onChanged(MSEvent msEvent) {
            if (msEvent == null) {
                LogUtils.e("msEvent is null");
                return;
            }
            if (msEvent.getType() == 13) {
                try {
                    if (msEvent.getData().getInfoType() == 1) {
                        LogUtils.d("content=" + msEvent.getData().getInfoContent() + "**type=" + msEvent.getData().getInfoType());
                        // The presenter check gates only the patching loop. notifyDataSetChanged
                        // below still runs when mPresenter is null.
                        if (mPresenter != null) {
                            UpdateUser updateUser = GsonUtils.fromJson(msEvent.getData().getInfoContent(), UpdateUser.class);
                            // The rows are changed in place in the adapter's own list, so no new
                            // list is set. The redraw below is what makes the edits visible.
                            List<DirectEntity> newList = directAdapter.getData();
                            for (int i = 0; i < newList.size(); i++) {
                                DirectEntity entity = newList.get(i);
                                if (!TextUtils.isEmpty(entity.fromUser)) {
                                    // A row where the same user is both sender and receiver gets
                                    // both of its user entities updated.
                                    if (entity.fromUser.equals(updateUser.getData().getId())) {
                                        if (!TextUtils.isEmpty(updateUser.getData().getAvatar())) {
                                            entity.getFromUsetEntity().avatar = CommonUtils.getAvatarHeader() +
                                                    updateUser.getData().getAvatar();
                                        }
                                        if (!TextUtils.isEmpty(updateUser.getData().getIsopen())) {
                                            entity.getFromUsetEntity().isopen = updateUser.getData().getIsopen();
                                        }
                                        if (!TextUtils.isEmpty(updateUser.getData().getName())) {
                                            entity.getFromUsetEntity().nickName = updateUser.getData().getName();
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(entity.receiverUser)) {
                                    if (entity.receiverUser.equals(updateUser.getData().getId())) {
                                        if (!TextUtils.isEmpty(updateUser.getData().getAvatar())) {
                                            entity.getReceiverUsetEntity().avatar = CommonUtils.getAvatarHeader() +
                                                    updateUser.getData().getAvatar();
                                        }
                                        if (!TextUtils.isEmpty(updateUser.getData().getIsopen())) {
                                            entity.getReceiverUsetEntity().isopen = updateUser.getData().getIsopen();
                                        }
                                        if (!TextUtils.isEmpty(updateUser.getData().getName())) {
                                            entity.getReceiverUsetEntity().nickName = updateUser.getData().getName();
                                        }
                                    }
                                }
                            }

                        }
                        directAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.e("Exception =" + e);
                }
            }
        }
    };

    @Override
    public void onRecordBack(List<DirectEntity> data) {
        // onRecordBack may be called from a worker thread. runOnUiThread moves the adapter and
        // RecyclerView changes onto the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DirectRecordActivity.this.directAdapter.setNewData(data);
                // Scrolls to the last item of the new data, so the list opens at its end.
                DirectRecordActivity.this.mDataRv.scrollToPosition(DirectRecordActivity.this.directAdapter.getData().size() - 1);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (directAdapter != null) {
            directAdapter.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both observers registered in initView, so the bus stops delivering events to a
        // destroyed activity.
        LiveEventBus
                .get()
                .with("MS_EVENT",
                        MSEvent.class)
                .removerObserver(channelObser);
        LiveEventBus
                .get()
                .with("MS_ACTION",
                        MSAction.class)
                .removerObserver(mMsAction);
    }
}
