/*
 * Serves stored messages, channel users, user search results and live status to a HomeView.
 * Messages for the current user and channel are read from DBManager in pages inside
 * SimpleTaskThread runnables. getNewestMessage resets the page state in mCurrentPage and
 * mTotalPage, and getMoreMessage continues from it, so getNewestMessage has to run first. The
 * channel user list is fetched from the server and written both to WanCache and to the database.
 * searchUser and getLive forward successful server results to the view.
 */
package com.dorsavia.sevenword.fragment.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.MessageEntity;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelInfoList;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.MessageBean;
import com.dorsavia.sevenword.entity.SearchUserInfoResult;
import com.dorsavia.sevenword.entity.WaitOrRunningBean;
import com.dorsavia.sevenword.fragment.view.HomeView;
import com.dorsavia.sevenword.net.CacheListener;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.WanCache;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.api.SimpleTaskThread;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.okrx.SimpleListener;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomePresenter extends BasePresenter<HomeView> {


    /**
     * Both are read and written inside SimpleTaskThread runnables. mCurrentPage is the next page
     * index to load, and mTotalPage is the highest page index allowed.
     */
    private AtomicInteger mCurrentPage = new AtomicInteger(0);
    private AtomicInteger mTotalPage = new AtomicInteger(0);
    private String mUserId;

    /**
     * Requests channel info. When both chlist and pchlist are present, it posts each channel that
     * matches the current channel on the "channel.people.num" LiveEventBus key.
     */
    private void getChannelInfo(String userId,String channelId,boolean isSubscribe) {
        CtrlApiChannel.getChannelInfo(HomePresenter.this, userId, channelId, "", new RequestCallback<BaseResponse<ChannelInfoList>>() {
            @Override
            public void onSuccess(final BaseResponse<ChannelInfoList> response) {
                if (response != null) {
                    // A response with no data or a failed status goes to the view's onError. A
                    // null response is ignored.
                    if (response.getData() == null || !response.isSuccess()) {
                        LogUtils.e("getChannelList getView is null or failed");
                        getView().onError(response.getError());
                    } else {
                        if (response.getData().getChlist() != null && response.getData().getPchlist() != null){
                            // pchlist is appended to chlist in place, so the loop below sees both
                            // lists. A channel matches when its id equals the current channel id
                            // or that id prefixed with "P"; for example, current "12" matches both
                            // "12" and "P12".
                            response.getData().getChlist().addAll(response.getData().getPchlist());
                            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                            for (int i = 0; i < response.getData().getChlist().size(); i ++){
                                Channel channel = response.getData().getChlist().get(i);
                                if (channel.getId().equals(currentChannel) || channel.getId().equals("P"+currentChannel)){
                                    // 发布专区频道，当前频道，观看人数
                                    LiveEventBus.get().with("channel.people.num", Channel.class).postValue(channel);
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("getChannelList,onError");
            }
        });
    }

    /**
     * Caches the user id from PreferenceService on first use. While the stored value is null or
     * empty, it is read again on every call.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = PreferenceService.getInstance().getUserId();
        }
        return mUserId;
    }

    /**
     * Not cached, so each query picks up a channel change right away.
     */
    public static String getChannelId() {
        return PreferenceService.getInstance().getCurrentChannel();
    }

    public void getNewestMessage() {
        SimpleTaskThread.exec(new Runnable() {
            @Override
            public void run() {
                mCurrentPage.set(0);
                // The highest page index is the message count divided by 20, rounded down. For
                // example, 45 messages give 2, so getMoreMessage accepts page indexes 0 through 2.
                mTotalPage.set(DBManager.getMessageCount(getUserId(), getChannelId()) / 20);
                List<MessageEntity> messageEntityList = DBManager.getMessage(getUserId(), getChannelId(), mCurrentPage.get());
                LogUtils.d("getNewestMessage", messageEntityList.toString());
                if (!messageEntityList.isEmpty()) {
                    // The page advances only on a non-empty result. After page 0 loads, the next
                    // getMoreMessage asks for page 1; if nothing was stored, it asks for page 0
                    // again.
                    mCurrentPage.set(mCurrentPage.get() + 1);
                }
                getView().onQueryData(convertData(messageEntityList));
            }
        });
    }

    private List<MessageBean> convertData(List<MessageEntity> toConvert) {
        List<MessageBean> list = new ArrayList<>();
        for (MessageEntity entity : toConvert) {
            // Type 0 marks messages whose userId equals the current user's id, and type 1 marks
            // all others.
            list.add(new MessageBean(entity).setType(entity.userId.equals(getUserId()) ? 0 : 1));
        }
        return list;
    }

    public void getMoreMessage() {
        SimpleTaskThread.exec(new Runnable() {
            @Override
            public void run() {
                // Once the page index passes mTotalPage, the view gets an empty list and the
                // database is not queried.
                if (mCurrentPage.get() <= mTotalPage.get()) {
                    List<MessageEntity> messageEntityList = DBManager.getMessage(getUserId(), getChannelId(), mCurrentPage.get());
                    // An empty page does not advance the page; the view still gets the empty list.
                    if (!messageEntityList.isEmpty()) {
                        mCurrentPage.set(mCurrentPage.get() + 1);
                    }
                    getView().onQueryMore(convertData(messageEntityList));
                } else {
                    getView().onQueryMore(new ArrayList<>());
                }
            }
        });
    }


    long curr = 0;

    public void getCurrentChannelUser() {
        // Both callbacks of this cache read are empty; the real work happens in the request below.
        WanCache.getInstance().getBean(WanCache.CacheKey.CHANNEL_USER_LIST(getChannelId()), ChannelUserList.class, new CacheListener<ChannelUserList>() {
            @Override
            public void onSuccess(int code, ChannelUserList bean) {
            }

            @Override
            public void onFailed() {

            }
        });

        CtrlApiChannel.getChannelUserList(HomePresenter.this, getChannelId(), new RequestCallback<BaseResponse<ChannelUserList>>() {
            @Override
            public void onSuccess(final BaseResponse<ChannelUserList> response) {
                // Only a successful response with data is processed. Failed statuses and network
                // errors produce no callback to the view.
                if (response.isSuccess() && response.getData() != null) {
                    // The check passes for a null or a non-empty user list. Only an empty list
                    // skips both the cache update and the database save.
                    if (response.getData().getUserList() == null || !response.getData().getUserList().isEmpty()) {
                        WanCache.getInstance().getBean(WanCache.CacheKey.CHANNEL_USER_LIST(getChannelId()), ChannelUserList.class, new CacheListener<ChannelUserList>() {
                            @Override
                            public void onSuccess(int code, ChannelUserList oldBean) {
                                // The cache is rewritten only when the new list differs from the
                                // stored one. The save runs inside the remove callback, so it
                                // happens after the old entry has been removed.
                                if (!WanCache.getInstance().isSame(oldBean, response.getData())) {
                                    WanCache.getInstance().remove(WanCache.CacheKey.CHANNEL_USER_LIST(getChannelId()), new SimpleListener() {
                                        @Override
                                        public void onResult() {
                                            WanCache.getInstance().save(WanCache.CacheKey.CHANNEL_USER_LIST(getChannelId()), response.getData());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailed() {
                                // If no cached entry can be read, the new list is saved directly.
                                WanCache.getInstance().save(WanCache.CacheKey.CHANNEL_USER_LIST(getChannelId()), response.getData());
                            }
                        });

                        // The database save is issued right after the cache lookup and does not
                        // depend on its result. A failure is only logged.
                        DBManager.saveUserList(getChannelId(), response.getData().getUserList(), new ITransmissionListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onDataBack(Object data) {

                            }

                            @Override
                            public void onError(String message) {
                                LogUtils.e("保存当前频道用户失败");
                            }
                        });

                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * 根据friendCode查找用户信息
     *
     * @param friendCode
     */
    public void searchUser(String friendCode) {
        // Only a successful response with data reaches onSearchResult. Failures give the view no
        // callback.
        CtrlApiUser.searchUser(this, "1", friendCode, new RequestCallback<BaseResponse<SearchUserInfoResult>>() {
            @Override
            public void onSuccess(BaseResponse<SearchUserInfoResult> response) {
                if (response.isSuccess() && response.getData() != null) {
                    getView().onSearchResult(response.getData());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    public void getLive() {
        // Does nothing unless CtrlServerConfig's live flag is true.
        if (CtrlServerConfig.getInstance().live) {
            // The dialog is shown before the private-channel check, so a private channel dismisses
            // it before returning early.
            getView().onShowDialog();
            String currentChannel = PreferenceService.getInstance().getCurrentChannel();
            if (CommonUtils.isPrivate(currentChannel)) {
                getView().onDismissDialog();
                return;
            }
            CtrlApiChannel.getLiveWaitOrRunning(this, currentChannel, new RequestCallback<BaseResponse<WaitOrRunningBean>>() {
                @Override
                public void onSuccess(BaseResponse<WaitOrRunningBean> response) {
                    if (response != null && response.isSuccess()) {
                        // A null payload is passed on as is and the dialog is dismissed before returning.
                        if (response.getData() == null) {
                            getView().onWaitOrRunningBack(response.getData());
                            getView().onDismissDialog();
                            return;
                        }
                        // The response id is parsed as a decimal long and stored as the payload's
                        // time before the view receives it.
                        response.getData().setTime(Long.parseLong(response.getId()));
                        getView().onWaitOrRunningBack(response.getData());
                    }
                    // Reached for successful responses with data and for null or failed responses,
                    // so the dialog is dismissed on every response path.
                    getView().onDismissDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // Network errors only dismiss the dialog; the view gets no result.
                    getView().onDismissDialog();
                }
            });
        }
    }

}
