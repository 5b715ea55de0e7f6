/*
 * Presents a channel's details, member list and membership actions to a PrivateChannelView,
 * drawing on three sources: the local channel database through DBManager callbacks, the WanCache
 * key-value cache, and CtrlApiChannel network requests. The member list is shown first from the
 * cache and is then replaced by the server list only when the two differ. After that the cache is
 * rewritten and the users are stored in the database. Edits such as a rename change the shared
 * BaseApplication.allChannelList entries in place as well as the stored ChannelEntity, so any
 * reader of that list sees the new values. Most network callbacks check getView() for null before
 * use, because the view can detach while a request is pending.
 */
package com.dorsavia.sevenword.activity.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.activity.view.PrivateChannelView;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelUserEntity_Table;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.EnterGroupBean;
import com.dorsavia.sevenword.entity.FastChannel;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.net.CacheListener;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.WanCache;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.net.okrx.SimpleListener;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

public class PrivateChannelPresenter extends BasePresenter<PrivateChannelView> {
    /**
     * Reads the stored channel by id and wraps it in a Channel for the view; a missing row is
     * reported as a CtrlError with code "-1".
     */
    public void getChannelInfo(String channelId) {
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                if (entity != null) {
                    Channel channel = new Channel(entity);
                    getView().onChannelInfoBack(channel);
                } else {
                    getView().onError(new CtrlError("-1"));
                }
            }
        });
    }

    /**
     * Shows the member list in two phases, the cached copy and then the server copy. The loading
     * dialog can be closed by either the cache callback or the network callback, whichever
     * finishes.
     */
    public void getChannelUserList(final String channelId) {
        getView().onShowDialog();
        WanCache.getInstance().getBean(WanCache.CacheKey.CHANNEL_USER_LIST(channelId), ChannelUserList.class, new CacheListener<ChannelUserList>() {
            @Override
            public void onSuccess(int key, ChannelUserList obj) {

                // The cached list goes through the same sortUser ordering as the server list, so
                // the order does not jump when the fresh data replaces it.
                final List<ChannelUserList.ChannelUser> channelUserList = sortUser(obj.getUserList());
                if (channelUserList == null) {
                    return;
                }
                LogUtils.d("getChannelUserList",obj.toString());
                getView().onChannelUserBack(channelUserList);
                getView().onDismissDialog();
            }

            @Override
            public void onFailed() {
                getView().onDismissDialog();
            }
        });

        // The request starts right after the cache lookup is issued and does not wait for it, so
        // the two callbacks can arrive in either order.
        CtrlApiChannel.getChannelUserList(this, channelId, new RequestCallback<BaseResponse<ChannelUserList>>() {
            @Override
            public void onSuccess(final BaseResponse<ChannelUserList> response) {
                // The branch is taken when the view or the response is null, so it only logs.
                if (getView() == null || response == null) {
                    LogUtils.e("getChannelUserList getView is null or failed");
                } else {
                    if (response.isSuccess() && response.getData() != null) {
                        // an empty server list leaves the cached list in place
                        if (response.getData().getUserList() == null || response.getData().getUserList().isEmpty()) {
                            return;
                        }
                        // The cache is read again so the fresh response can be compared with it;
                        // only a differing list reaches the view and is written back, and
                        // identical data causes no redraw.
                        WanCache.getInstance().getBean(WanCache.CacheKey.CHANNEL_USER_LIST(channelId), ChannelUserList.class, new CacheListener<ChannelUserList>() {
                            @Override
                            public void onSuccess(int key, ChannelUserList obj) {
                                if (!WanCache.getInstance().isSame(obj, response.getData())) {
                                    List<ChannelUserList.ChannelUser> channelUserList = sortUser(response.getData().getUserList());
                                    if (channelUserList == null) {
                                        return;
                                    }
                                    getView().onChannelUserBack(channelUserList);
                                    // The save runs inside remove's completion callback, so the
                                    // new value is written only after the old entry has been
                                    // removed.
                                    WanCache.getInstance().remove(WanCache.CacheKey.CHANNEL_USER_LIST(channelId), new SimpleListener() {
                                        @Override
                                        public void onResult() {
                                            WanCache.getInstance().save(WanCache.CacheKey.CHANNEL_USER_LIST(channelId), response.getData());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailed() {
                                // When there is no cached entry or the read fails, the server list
                                // is shown and saved directly without any comparison.
                                List<ChannelUserList.ChannelUser> channelUserList = sortUser(response.getData().getUserList());
                                getView().onChannelUserBack(channelUserList);
                                WanCache.getInstance().save(WanCache.CacheKey.CHANNEL_USER_LIST(channelId), response.getData());
                            }
                        });
                        // The users are stored in the database whether or not the cached list
                        // matched. A successful save needs no action, and only a failure is
                        // logged.
                        DBManager.saveUserList(channelId, response.getData().getUserList(), new ITransmissionListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtils.e("保存当前频道用户失败");
                            }

                            @Override
                            public void onDataBack(Object obj) {
                            }
                        });
                    }
                }
                // The dialog is closed only while the view is still attached.
                if (getView() != null) {
                    getView().onDismissDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure closes the dialog and reports the error code "9527" to the
                // view.
                if (getView() != null) {
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                }
            }
        });
    }

    /**
     * Splits users into three groups and keeps each group in its input order: online users whose
     * ccno is "s" or "S" followed by a digit, then the other online users, then every offline
     * user. For example, [a(off), s1(on), b(on), S9(on)] becomes [s1, S9, b, a].
     */
    private List<ChannelUserList.ChannelUser> sortUser(List<ChannelUserList.ChannelUser> obj) {
        List<ChannelUserList.ChannelUser> offLineList = new ArrayList<>();
        List<ChannelUserList.ChannelUser> onLineList = new ArrayList<>();
        List<ChannelUserList.ChannelUser> result = new ArrayList<>();
        List<ChannelUserList.ChannelUser> userList = new ArrayList<>();
        for (int i = 0; i < obj.size(); i++) {
            ChannelUserList.ChannelUser channelUser = obj.get(i);
            if (channelUser.isOnline()) {
                onLineList.add(channelUser);
            } else {
                offLineList.add(channelUser);
            }

        }
        for (int i = 0; i < onLineList.size(); i++) {
            ChannelUserList.ChannelUser channelUser = onLineList.get(i);
            // A ccno that starts with "s" or "S" must have at least two characters here, because
            // charAt(1) is read.
            if (channelUser.getCcno().startsWith("s") || channelUser.getCcno().startsWith("S")) {
                char secondChar = channelUser.getCcno().charAt(1);
                // 48 to 57 are the character codes of '0' through '9'.
                if (secondChar >= 48 && secondChar <= 57) {
                    result.add(channelUser);
                } else {
                    userList.add(channelUser);
                }
            } else {
                userList.add(channelUser);
            }

        }
        result.addAll(userList);
        result.addAll(offLineList);
        return result;
    }

    /**
     * Asks the server to remove delID from the channel. On success the returned data goes to the
     * view, a server failure passes the server's error, and a network failure passes "9527".
     */
    public void deleteChannelUser(String channelId, String delID, String creatorId) {
        CtrlApiChannel.deleteChannelUser(this, channelId, delID, creatorId, new RequestCallback<BaseResponse<CommonSome>>() {
            @Override
            public void onSuccess(BaseResponse<CommonSome> response) {
                if (getView() == null || response == null) {
                    LogUtils.e("getChannelUserList getView is null or failed");
                } else {
                    if (response.isSuccess() && response.getData() != null) {
                        getView().onDeleteChannelUserSuccess(response.getData());
                    } else {
                        getView().onError(response.getError());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onError(new CtrlError("9527"));
                }
                LogUtils.e("getChannelUserList,onError");
            }
        });
    }

    /**
     * Finds the channel in the in-memory list of all channels and reports whether userId equals
     * its owner field. If the channel is not in the list, the callback is never invoked.
     */
    public void isChannelOwner(String userId, String channelId, DBManager.DbBack<Boolean> back) {
        List<NewChannelList.ChannelType> list = BaseApplication.allChannelList;
        for (int position = 0; position < list.size(); position++) {
            NewChannelList.ChannelType channelType = list.get(position);
            if (channelId.equals(channelType.getChannelId())) {
                back.onBack(userId.equals(channelType.getOwer()));
                return;
            }
        }
    }

    /**
     * Deletes the stored channel, then clears the first quick-access slot whose id matches; the
     * break stops after that first match.
     */
    public void deleteChannel(final String channelId) {
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                DBManager.deleteChannel(entity, false);
                List<FastChannel> list = CommonUtils.getAllFastChannel();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && channelId.equals(list.get(i).getId())) {
                        // The position i in the list is passed as the slot index, and null is
                        // written into that slot.
                        PreferenceService.getInstance().setFastChannel(i, null);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends the new name and detail to the server with the fixed value 1. On success the local
     * copies are updated first, and then the view gets the result carrying tip. A null data body
     * is replaced with an empty CommonNull so that setTip has an object to act on.
     */
    public void updateChannel(final String account, final String id, final String name, final String dtl, final String tip) {
        CtrlApiChannel.updateChannelInfo(this, account, id, name, dtl, 1, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() == null || response == null) {
                    LogUtils.e("updateChannel getView is null or failed");
                } else {
                    if (response.isSuccess()) {
                        updateChannelIntroduce(account, id, dtl, name);
                        if (response.getData() == null) {
                            response.setData(new CommonNull());
                        }
                        getView().onUpdateChannelSuccess(response.getData().setTip(tip));
                    } else {
                        getView().onError(response.getError());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onError(new CtrlError("9527"));
                }
                LogUtils.e("updateChannel,onError");
            }
        });
    }

    /**
     * Writes the password onto the stored channel row; a missing row or an empty pwd leaves the
     * row unchanged.
     */
    public void updateChannelPwd(String id, final String pwd) {
        DBManager.getChannel(id, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                if (entity != null && !TextUtils.isEmpty(pwd)) {
                    entity.password = pwd;
                    DBManager.saveChannel(entity);
                }
            }
        });
    }

    /**
     * Updates the first shared-list entry whose id equals channelId or "P" + channelId, so
     * channelId "12" also matches "P12". Name and dtl are set there only when they are non-empty.
     * The stored entity, by contrast, receives both values even when they are empty.
     */
    public void updateChannelIntroduce(String userId, String channelId, final String dtl, final String name) {
        for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
            NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
            if (channelId.equals(channelType.getChannelId()) || channelType.getChannelId().equals("P" + channelId)) {
                if (!TextUtils.isEmpty(name)) {
                    channelType.setName(name);
                }
                if (!TextUtils.isEmpty(dtl)) {
                    channelType.setDtl(dtl);
                }
                break;
            }
        }
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity entity) {
                if (entity != null) {
                    entity.introduce = dtl;
                    entity.channelName = name;
                    entity.save();
                }
            }
        });
    }

    /**
     * On success the view receives the same three ids to act on. A network failure produces no
     * call to the view.
     */
    public void quitChannel(String userId, String channelId, final String ownerId) {
        CtrlApiChannel.quitChannel(this, userId, channelId, ownerId, new RequestCallback<BaseResponse<CommonNull>>() {
            @Override
            public void onSuccess(BaseResponse<CommonNull> response) {
                if (getView() == null || response == null) {
                    LogUtils.e("updateChannel getView is null or failed");
                } else {
                    if (response.isSuccess()) {
                        getView().onExitChannel(userId, channelId, ownerId);
                    } else {
                        getView().onError(response.getError());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Asynchronously loads every stored channel whose channelId starts with masterId (LIKE
     * masterId%), which includes masterId itself, and deletes each row that comes back.
     */
    public void deleteChildChannel(String masterId) {
        SQLite.select()
                .from(ChannelEntity.class)
                .where(ChannelUserEntity_Table.channelId.like(masterId + "%")).async().queryListResultCallback(new QueryTransaction.QueryResultListCallback<ChannelEntity>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, List<ChannelEntity> tResult) {
                if (tResult != null) {
                    for (int i = 0; i < tResult.size(); i++) {
                        tResult.get(i).delete();
                    }
                }
            }
        }).execute();
    }

    /**
     * Logs the response code and tells the view the channel was entered only when the call
     * succeeded and the view is still attached.
     */
    public void enterPublicChannel(final String channelId, String userId) {
        CtrlApiChannel.enterPublicChannel(this, channelId, userId, new RequestCallback<BaseResponse<EnterGroupBean>>() {
            @Override
            public void onSuccess(BaseResponse<EnterGroupBean> response) {
                if (response == null) {
                    return;
                }
                LogUtils.e("enterPublicChannel", response.getCode());
                if (response.isSuccess() && getView() != null) {
                    getView().enterSuccess(channelId);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Sends the enter request with an empty string as its second argument and, on success, passes
     * the channel id to the view.
     */
    public void enterPrivateChannel(final String channelId, String userId) {
        CtrlApiChannel.enterChannel(this, userId, "", channelId, new RequestCallback<BaseResponse<EnterGroupBean>>() {
            @Override
            public void onSuccess(BaseResponse<EnterGroupBean> response) {
                LogUtils.d("enterChannel", response.getCode());
                if (response.isSuccess()) {
                    getView().enterSuccess(channelId);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
