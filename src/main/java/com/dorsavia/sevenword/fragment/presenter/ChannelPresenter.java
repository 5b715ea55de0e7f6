/*
 * Keeps the user's channel list consistent across the server, the local ChannelEntity table and
 * the static caches BaseApplication.allChannelList and BaseApplication.groupList, and reports
 * results to the attached ChannelView. getChannelList(String, boolean) fetches from the server,
 * rebuilds both caches, saves to the database and then calls getChannelList(String, int). That
 * overload rebuilds the display list from the database on an io thread and hands it to the view on
 * the main thread. Most mutating methods edit a database row and the matching cache entry, then
 * call the int overload to redraw. The throttle field time is instance state, while both caches
 * are static and shared with the rest of the app.
 */
package com.dorsavia.sevenword.fragment.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseApplication;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.ChannelEntity;
import com.dorsavia.sevenword.db.ChannelEntity_Table;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.UserEntity;
import com.dorsavia.sevenword.db.UserEntity_Table;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.AddChannel;
import com.dorsavia.sevenword.entity.Channel;
import com.dorsavia.sevenword.entity.ChannelGroup;
import com.dorsavia.sevenword.entity.CommonSome;
import com.dorsavia.sevenword.entity.LikeSearchChannel;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.SearchUserStatusResult;
import com.dorsavia.sevenword.entity.TopChannel;
import com.dorsavia.sevenword.entity.UpdateUser;
import com.dorsavia.sevenword.entity.event.ChannelAction;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.fragment.view.ChannelView;
import com.dorsavia.sevenword.net.CtrlRequestClient;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiChannel;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PinyinBiao;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a ChannelView. Most callbacks check getView() for null before reporting, because
 * the view may be gone when a network, Rx or database callback fires. Mutations here write to the
 * static caches directly, so edits made through this class are visible to every other reader of
 * those lists.
 */
public class ChannelPresenter extends BasePresenter<ChannelView> {
    /**
     * Millisecond timestamp of the last server list request that went through, read and written
     * only by getChannelList(String, boolean). Zero means no request has been made yet; the first
     * call stamps it and still sends its request.
     */
    long time = 0 ;

    /**
     * 获取频道列表
     */
    public void getChannelList(String userName, boolean isRefresh){
        //如果五秒钟内 不再次请求
        if(time == 0)
            time = TimeUtils.getNowMills();
        else {
            // Throttle on the shared field time: the first call only stamps the time, and later
            // calls within 5000 ms of that stamp return without a request. The stamp is
            // refreshed on every call that goes through, so each request opens a new window.
            if(TimeUtils.getNowMills() - time < 5000){
                // Returning here also skips cancelRequest below, so any request started by the
                // earlier call keeps running and its callback still updates the caches.
                return;
            }
            // Worked example: a request stamped at 10000; a call at 13000 is 3000 ms later and
            // returns above; a call at 16000 is 6000 ms later, so it restamps time to 16000 and
            // sends a request.
            time = TimeUtils.getNowMills();
        }
        //取消之前的请求
        CtrlRequestClient.getInstance().cancelRequest(this);
        // Passes this presenter as the request owner, the same object given to cancelRequest just
        // above.
        CtrlApiChannel.getChannelList(this, userName, new RequestCallback<BaseResponse<NewChannelList>>() {
            @Override
            public void onSuccess(BaseResponse<NewChannelList> response) {
                // A live view and a non-null response are both required. Otherwise the response is
                // only logged, and neither the caches nor the database change.
                if (getView() != null && response != null){
                    if (response.isSuccess() && response.getData() != null){
                        List<NewChannelList.PublicChannel> pub = response.getData().getPub();
                        List<NewChannelList.PrivateChannel> self = response.getData().getSelf();
                        // Public channels are added first and private ones after, and this merged
                        // order is what goes into the cache and the database.
                        List<NewChannelList.ChannelType> channelTypeList = new ArrayList<>();
                        if (pub != null) channelTypeList.addAll(pub);
                        if (self != null) channelTypeList.addAll(self);
                        // Copies each old cached entry's refresh value onto the new entry with the
                        // same channel id, so the value survives a reload. The inner break stops
                        // at the first match, so if the new list repeats an id, only its first
                        // copy gets the value. Old ids are dereferenced, so cached entries need a
                        // non-null id.
                        if (BaseApplication.allChannelList.size() > 0){
                            for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                                NewChannelList.ChannelType old = BaseApplication.allChannelList.get(i);
                                for (int j = 0; j < channelTypeList.size(); j++) {
                                    NewChannelList.ChannelType now = channelTypeList.get(j);
                                    if(old.getChannelId().equals(now.getChannelId())){
                                        now.setRefresh(old.getRefresh());
                                        break;
                                    }
                                }
                            }
                        }
                        // Both caches are cleared and refilled in place rather than replaced. Code
                        // holding a reference to these list objects sees the new contents.
                        BaseApplication.allChannelList.clear();
                        BaseApplication.groupList.clear();
                        BaseApplication.allChannelList.addAll(channelTypeList);
                        // A response without a group list leaves the group cache empty.
                        if (response.getData().getGlist() != null)
                            BaseApplication.groupList.addAll(response.getData().getGlist());
                        // Only calls with isRefresh true announce TYPE_CHANGE_CHANNEL on the
                        // "MS_ACTION" bus. The caches are already updated at this point, so
                        // listeners read the new list.
                        if (isRefresh){
                            LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_CHANGE_CHANNEL));
                        }
                        // Whether the save succeeds or fails, the dialog is dismissed and the
                        // display list is rebuilt from the database through the int overload.
                        // After a failed save, the view therefore shows whatever rows were already
                        // stored.
                        DBManager.saveChannelList(userName, channelTypeList, response.getData().getGlist(), new ITransmissionListener() {
                            @Override
                            public void onSuccess() {
                                getView().onDismissDialog();
                                getChannelList(userName,0);
                            }

                            @Override
                            public void onError(String error) {
                                LogUtils.e("saveChannelList", error);
                                getView().onDismissDialog();
                                getChannelList(userName,0);
                            }

                            @Override
                            public void onDataBack(Object data) {

                            }
                        });
                    }else {
                        // The server answered but reported failure. The caches are left untouched,
                        // and the server's own error is passed to the view.
                        getView().onDismissDialog();
                        getView().onError(response.getError());
                    }
                }else {
                    LogUtils.e("getChannelList getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable t) {
                // Transport failure: the view gets a fixed CtrlError code instead of a server
                // message, and the caches stay as they were.
                if (getView() != null){
                    getView().onDismissDialog();
                    getView().onError(new CtrlError("9527"));
                }
                LogUtils.e("getChannelList,onError");
            }
        });
    }

    /**
     * 删除频道
     * @param channelId 被删除频道id
     */
    public void deleteChannel(String channelId, String groupId, boolean isCurrent) {
        // Seven-character ids are tested against the row whose id is their first five characters.
        // For "1234567" the lookup is "12345". If that row is missing, the channel row is deleted.
        // If it exists, the current channel is only marked in the cache, and any other channel is
        // deleted. Every other length goes straight to deletion.
        if (channelId.length() == 7){
            String substring = channelId.substring(0, 5);
            // Synchronous query on the calling thread, unlike the callback-based DBManager lookups
            // used for the deletes.
            ChannelEntity query = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(substring)).querySingle();
            if (query == null){
                DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
                    @Override
                    public void onBack(ChannelEntity channelEntity) {
                        if(channelEntity != null){
                            channelEntity.delete();
                            // Each deletion is followed by a rebuild of the display list. Nothing
                            // happens when no row has that id.
                            getChannelList("",0);
                        }
                    }
                });
            }
            else {
                //是否是删除的当前频道
                if (isCurrent){
                    // The current channel keeps its database row and display entry; only each
                    // cached entry with this id gets enter set to "0", and no rebuild is
                    // triggered.
                    for (int i = 0 ; i < BaseApplication.allChannelList.size() ; i ++){
                        NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                        if (channelType.getChannelId().equals(channelId)){
                            channelType.setEnter("0");
                        }
                    }
                }else {
                    //删除频道
                    DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
                        @Override
                        public void onBack(ChannelEntity channelEntity) {
                            if(channelEntity != null){
                                channelEntity.delete();
                                getChannelList("",0);
                            }
                        }
                    });
                }


            }
        }else {
            //删除频道
            DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
                @Override
                public void onBack(ChannelEntity channelEntity) {
                    if(channelEntity != null){
                        channelEntity.delete();
                        getChannelList("",0);
                    }
                }
            });
        }
        //删除以该频道id开头的所有频道后重新获取频道列表
        if (channelId.length() == 5){
            // For five-character ids this runs in addition to the deletion above, so the display
            // list can be rebuilt twice. The LIKE pattern matches the id itself and every longer
            // id that starts with it: "12345%" matches "12345" and "1234567".
            SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.like(channelId+"%")).async().queryListResultCallback(new QueryTransaction.QueryResultListCallback<ChannelEntity>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, List<ChannelEntity> tResult) {
                    if(tResult!=null && tResult.size() > 0){
                        for (int i = 0; i < tResult.size(); i++) {
                            ChannelEntity channelEntity = tResult.get(i);
                            channelEntity.delete();
                        }
                    }
                    // Indices are gathered first and removed afterwards, because removing inside
                    // the scan would shift later entries under the loop.
                    ArrayList<Integer> index = new ArrayList<>();
                    for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                        NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                        if(channelType.getChannelId().startsWith(channelId) || channelType.getChannelId().equals(channelId)){
                            index.add(i);
                        }
                    }
                    //从后往前删除，避免下标错位
                    for (int i = index.size() - 1; i >= 0; i--) {
                        int i1 = index.get(i);
                        // The bounds check skips any recorded index that is no longer inside the
                        // list.
                        if(i1 < BaseApplication.allChannelList.size()){
                            // i1 is a primitive int, so this resolves to List.remove(int) and
                            // removes by position. Passing the Integer from index.get(i) directly
                            // would call remove(Object) and look for an equal element instead.
                            BaseApplication.allChannelList.remove(i1);
                        }
                    }
                    // The rebuild runs even when the query found no rows, so the cache removals
                    // above still reach the view.
                    getChannelList("",0);
                }
            }).execute();
        }
    }

    /**
     * Builds the node list for one group off the main thread and delivers it to backGroupChannel
     * on the main thread. The value "-1" selects the user's private channels, shown as a tree; any
     * other value selects that group's channels as a flat list.
     */
    public void getGroupChannel(String groupId) {
        Observable.create (new ObservableOnSubscribe<List<BaseNode>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BaseNode>> emitter) throws Exception {
                List<BaseNode> channels = new ArrayList<>();
                if ("-1".equals(groupId)){
                    //我的频道分组
                    String userId = PreferenceService.getInstance().getUserId();
                    // Private channels owned by the current user come first, then private channels
                    // owned by others; each query is ordered by the same raw ORDER BY fragment.
                    // Rows with userId "-1" are excluded in both queries, and addChannel uses that
                    // value for group placeholder rows.
                    List<ChannelEntity> list = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.isPublic.eq(false)).and(ChannelEntity_Table.ownerId.eq(userId)).and(ChannelEntity_Table.userId.notEq("-1"))
                            .orderBy(OrderBy.fromString("cast(channelId as '99999')")).queryList();
                    list.addAll(SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.isPublic.eq(false)).and(ChannelEntity_Table.ownerId.notEq(userId)).and(ChannelEntity_Table.userId.notEq("-1"))
                            .orderBy(OrderBy.fromString("cast(channelId as '99999')")).queryList());
                    List<String> chidList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ChannelEntity channelEntity = list.get(i);
                        Channel channel = new Channel(channelEntity);
                        channel.setChannel(true);
                        channels.add(channel);
                        // Channels with ids shorter than seven characters are treated as possible
                        // parents for the grouping below.
                        if(channel.getRealId().length() < 7){
                            chidList.add(channel.getRealId());
                        }
                    }
                    // For each parent id s, every other channel whose id contains s becomes its
                    // child. For parent "12345", child "1234567" matches. Because the test is
                    // contains rather than startsWith, "9912345" would match as well.
                    for (int i = 0; i < chidList.size(); i++) {
                        String s = chidList.get(i);
                        //找到该频道下的子频道
                        List<BaseNode> chidTemp = new ArrayList<>();
                        for (int j = 0; j < channels.size(); j++) {
                            Channel channel = (Channel) channels.get(j);
                            if(!channel.getRealId().equals(s) && channel.getRealId().contains(s))
                                chidTemp.add(channel);
                        }
                        for (int j = 0; j < channels.size(); j++) {
                            Channel channel = (Channel) channels.get(j);
                            // The parent gets the collected children, even an empty list, and
                            // starts collapsed.
                            if(channel.getRealId().equals(s)){
                                channel.setChidList(chidTemp);
                                channel.setExpanded(false);
                            }
                        }
                        //从列表中移除已归入子列表的频道
                        for (int j = 0; j < chidTemp.size(); j++) {
                            Channel channel = (Channel) chidTemp.get(j);
                            for (int k = 0; k < channels.size(); k++) {
                                Channel channel2 = (Channel) channels.get(k);
                                if(channel2.getRealId().equals(channel.getRealId()))
                                    channels.remove(channel2);
                            }
                        }
                    }
                }else {
                    // Channels of one group, with placeholder rows excluded. The false flag makes
                    // peoples descending, so the most populated channels come first; the raw id
                    // fragment breaks ties.
                    List<ChannelEntity> list = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.groupId.eq(groupId)).and(ChannelEntity_Table.userId.notEq("-1"))
                            .orderBy(ChannelEntity_Table.peoples,false)
                            .orderBy(OrderBy.fromString("cast(channelId as '99999')")).queryList();
                    for (int i = 0; i < list.size(); i++) {
                        ChannelEntity channelEntity = list.get(i);
                        Channel channel = new Channel(channelEntity);
                        channel.setChannel(true);
                        channels.add(channel);
                    }
                }
                // Emits a single list. The consumer below hands it to the view on the main thread
                // only if a view is still attached.
                emitter.onNext(channels);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BaseNode>>() {
            @Override
            public void accept(List<BaseNode> channels) throws Exception {
                if (getView() != null)
                    getView().backGroupChannel(channels);
            }
        });
    }

    /**
     * Count comes straight from DBManager for the given group id, with no caching here.
     */
    public int getChannelCount(String groupId) {
        return DBManager.getChannelCount(groupId);
    }

    /**
     * Rebuilds the display list from the database only. userId and type are not read in this body.
     * A ChannelAction with code 5 is posted before the query starts. The result is topped
     * channels, then the most populated public channels, then the private-group entry, then one
     * header per group.
     */
    public void getChannelList(String userId,int type){
        LiveEventBus.get().with("channel.action", ChannelAction.class).postValue(new ChannelAction(5));
        Observable.create (new ObservableOnSubscribe<List<Channel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Channel>> emitter) throws Exception {
                List<Channel> channels = new ArrayList<>();
                // groupBy returns one row per distinct groupId, and those rows serve as group
                // headers sorted by pinyin. The comparison with "0" is done on text values.
                List<ChannelEntity> groupList = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.groupId.greaterThan("0")).groupBy(ChannelEntity_Table.groupId).orderBy(ChannelEntity_Table.groupNamePY,true).queryList();
                // Channels with topping at least 1 come first in ascending id order. Non-topped
                // public channels follow, sorted by peoples in descending order.
                List<ChannelEntity> list = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.topping.greaterThanOrEq(1)).orderBy(ChannelEntity_Table.channelId,true).queryList();
                list.addAll(SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.isPublic.eq(true)).and(ChannelEntity_Table.topping.lessThan(1)).orderBy(ChannelEntity_Table.peoples,false).queryList());
                // Worked example: 3 topped and 12 public rows give 15; only the first 10 are kept
                // (3 topped plus 7 public). subList returns a view, and the add below writes
                // through it into the backing list.
                if (list.size() > 10) list = list.subList(0,10);
                // The private-group entry is built in memory and never saved. Its groupId "-1" is
                // the value getGroupChannel expects for this group.
                ChannelEntity myGroup = new ChannelEntity();
                myGroup.groupId = "-1";
                myGroup.groupName = "我的私有频段";
                myGroup.groupIcon = "channel_icon_group_my.png";
                list.add(myGroup);
                for (int i = 0; i < list.size(); i++) {
                    ChannelEntity channelEntity = list.get(i);
                    Channel channel;
                    // Any entry whose groupId is "-1" becomes a group node, not only the synthetic
                    // one. That includes stored channels with that groupId, as written by
                    // updatePrivateChannel.
                    if ("-1".equals(channelEntity.groupId)) {
                        channel = new Channel(list.get(i));
                        channel.setChannel(false);
                        channels.add(channel);
                    } else {
                        channel = new Channel(list.get(i));
                        channel.setChannel(true);
                        channels.add(channel);
                    }
                }
                for (int i = 0; i < groupList.size(); i++) {
                    ChannelEntity channelEntity = groupList.get(i);
                    Channel channel;
                    // Group headers are appended after the channels as non-channel nodes.
                    if (!"0".equals(channelEntity.groupId)) {
                        channel = new Channel(groupList.get(i));
                        channel.setChannel(false);
                        channels.add(channel);
                    }
                }
                emitter.onNext(channels);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Channel>>() {
            @Override
            public void accept(List<Channel> channels) throws Exception {
                // The list is dropped when no view is attached; nothing retries the delivery
                // later.
                if(channels != null && getView() != null){
                    getView().onChannelListBack(channels);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Query errors are only logged; the view is not told, so it keeps its previous
                // list.
                LogUtils.e("getChannelList", throwable);
            }
        });
    }

    public void searchCallSign(String callSign) {
        // getView() is used here without a null check, so this must only be called while a view is
        // attached.
        getView().onShowDialog();
        // The fixed "2" is passed through as given. The dialog is dismissed on any non-null
        // response, but only a successful response with data reaches the view.
        CtrlApiUser.searchUserStatus(this, "2", callSign, new RequestCallback<BaseResponse<SearchUserStatusResult>>() {
            @Override
            public void onSuccess(BaseResponse<SearchUserStatusResult> response) {
                if (getView() != null && response != null){
                    getView().onDismissDialog();
                    if (response.isSuccess() && response.getData() != null) {
                        getView().onSearchCallSignBack(callSign,response.getData());
                    }
                }else {
                    LogUtils.e("searchCallSign getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable t) {
                if (getView() != null){
                    getView().onDismissDialog();
                }
                LogUtils.e("searchCallSign,onError");
            }
        });
    }

    public void searchChannel(String channelId) {
        // Reports the searched id when a local row exists and an empty string otherwise, so the
        // view can tell the two cases apart without a null.
        DBManager.getChannel(channelId, new DBManager.DbBack<ChannelEntity>() {
            @Override
            public void onBack(ChannelEntity channelEntity) {
                if (getView() != null){
                    if(channelEntity != null)
                        getView().onSearchChannelIdBack(channelId);
                    else getView().onSearchChannelIdBack("");
                }
            }
        });
    }

    public void canCreateChannel(String channelId) {
        // Success passes the response data to the view, which may be null. A server failure passes
        // the server's error, and a transport failure passes the fixed CtrlError code.
        CtrlApiChannel.createChannel(this, channelId, new RequestCallback<BaseResponse<CommonSome>>() {
            @Override
            public void onSuccess(BaseResponse<CommonSome> response) {
                if (getView() != null && response != null){
                    if (response.isSuccess()){
                        getView().onCreateChannelSuccess(response.getData());
                    }else {
                        getView().onError(response.getError());
                    }
                }else {
                    LogUtils.e("createChannel getView is null or failed");
                }
            }

            @Override
            public void onError(Throwable t) {
                if (getView() != null){
                    getView().onError(new CtrlError("9527"));
                }
                LogUtils.e("createChannel,onError");
            }
        });
    }

    public void changeChannelPeoples(String channelId, int peoples) {
        // Synchronous lookup. When no local row exists, nothing is updated, including the cache,
        // and no rebuild happens.
        ChannelEntity channelEntity = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(channelId)).querySingle();
        if(channelEntity!=null){
            channelEntity.peoples = peoples;
            channelEntity.save();
            // Only the first cached entry with this id is updated, which matches the single row
            // saved above.
            for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                if (channelType.getChannelId().equals(channelId)){
                    channelType.setPeoples(peoples);
                    break;
                }
            }
            getChannelList("",0);
        }
    }

    /**
     * Merges server matches with the caller's local channels into one ordered result. Server
     * results come first, then local id matches, then local name matches not already listed, then
     * named local channels matching neither. If nothing matches at all, an error is shown instead.
     */
    public void searchContent(String content, String userId, List<Channel> channels) {
        CtrlApiUser.searchChannel(this, content, userId, new RequestCallback<BaseResponse<LikeSearchChannel>>() {
            @Override
            public void onSuccess(BaseResponse<LikeSearchChannel> response) {
                if (getView() != null && response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        List<LikeSearchChannel.List1Bean> list1 = response.getData().getList1();
                        List<Channel> channelsList = new ArrayList<>();
                        List<Channel> searchChannels = new ArrayList<>();
                        // Shallow copy: the Channel objects are shared, so setting isCurrent below
                        // also changes the caller's instances.
                        searchChannels.addAll(channels);
                        String currentChannel = PreferenceService.getInstance().getCurrentChannel();
                        //处理服务器数据
                        if (!list1.isEmpty() && list1.size() > 0) {
                            for (int i = 0; i < list1.size(); i++) {
                                Channel channel = new Channel(list1.get(i));
                                //处理人数
                                if (BaseApplication.allChannelList != null) {
                                    // Peoples comes from the first cache entry with the same id.
                                    // Server results with no cached match keep whatever the
                                    // Channel constructor set.
                                    for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                                        NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                                        if (channel.getRealId().equals(channelType.getChannelId())) {
                                            channel.setPeoples(channelType.getPeoples());
                                            break;
                                        }
                                    }
                                }

                                channelsList.add(channel);
                            }
                        }
                        //处理本地数据
                        List<Channel> likePrefix = new ArrayList<>();
                        List<Channel> likeString = new ArrayList<>();
                        List<Channel> temp = new ArrayList<>();
                        int count = 0;
                        // The id test is a substring test: content "23" matches id "12345". Only
                        // entries with isChannel set are considered, so group headers are never
                        // search results.
                        for (int i = 0; i < searchChannels.size(); i++) {
                            Channel channel = searchChannels.get(i);
                            //如果是频道
                            if (channel.isChannel()) {
                                //判断编号是否匹配
                                if (channel.getId().contains(content))
                                    likePrefix.add(channel);
                                //判断当前频道
                                if (channel.getRealId().equals(currentChannel))
                                    channel.isCurrent = true;
                            }
                        }
                        //判断名称是否匹配
                        for (int i = 0; i < searchChannels.size(); i++) {
                            Channel channel = searchChannels.get(i);
                            if (channel.isChannel()) {
                                if (!TextUtils.isEmpty(channel.getName()) && channel.getName().contains(content)) {
                                    likeString.add(channel);
                                }
                            }
                        }
                        //去除编号已匹配的频道
                        for (int i = 0; i < likePrefix.size(); i++) {
                            Channel channel = likePrefix.get(i);
                            if (channel.isChannel()) {
                                if (likeString.contains(channel))
                                    likeString.remove(channel);
                            }
                        }
                        //判断是否都不包含
                        for (int i = 0; i < searchChannels.size(); i++) {
                            Channel channel = searchChannels.get(i);
                            if (channel.isChannel()) {
                                count++;
                                if (!TextUtils.isEmpty(channel.getName())) {
                                    if (!channel.getName().contains(content) && !channel.getId().contains(content)) {
                                        temp.add(channel);
                                    }
                                }
                            }

                        }
                        channelsList.addAll(likePrefix);
                        channelsList.addAll(likeString);
                        channelsList.addAll(temp);
                        // The error needs temp.size() == count, so every local channel must be
                        // named and non-matching. Example: 4 channels with one unnamed non-match
                        // gives temp 3 and count 4, so the view receives the 3 even though nothing
                        // matched.
                        if (temp.size() == count) {
                            if (list1.isEmpty()) {
                                // The error carries the localized no-results string and returns
                                // before onSearchChannelBack, so the view never gets an empty list
                                // here.
                                getView().onError(new CtrlError("10086").setErrorMessage(BaseApplication.getInstance().getString(R.string.no_search_any_channel)));
                                return;
                            }
                        }
                        // The view gets a new list object, so later changes to channelsList are
                        // not seen by the view.
                        getView().onSearchChannelBack(new ArrayList<>(channelsList));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (getView() != null) {
                    getView().onDismissDialog();
                }
            }
        });
    }

    /**
     * Type 1 inserts a new row built from channel, and type 2 updates an existing row and may add
     * a group placeholder. Any other type does nothing, and neither path triggers a display
     * rebuild.
     */
    public void addChannel(AddChannel channel, int type) {
        if(channel == null) return;
        List<ChannelEntity> channelEntities;
        String userId = PreferenceService.getInstance().getUserId();
        switch (type){
            case 1:
                // Owner and anchor avatars come from locally stored users. If either user is
                // missing, the matching photo field is left unset.
                UserEntity ownerEntity = SQLite.select().from(UserEntity.class).where(UserEntity_Table.userId.eq(channel.getOwer())).querySingle();
                UserEntity anchorEntity = SQLite.select().from(UserEntity.class).where(UserEntity_Table.userId.eq(channel.getPst())).querySingle();
                ChannelEntity alone = new ChannelEntity();
                alone.channelId = channel.getId();
                alone.channelName = channel.getName();
                alone.colors = channel.getColors();
                alone.logo = channel.getLogo();
                alone.topping = channel.getTopping();
                alone.groupId = channel.getGroupId();
                alone.groupName = channel.getGroupName();
                alone.ownerId = channel.getOwer();
                alone.anchor = channel.getPst();
                alone.groupNamePY = PinyinBiao.getPinyin(channel.getGroupName());
                alone.groupIcon = channel.getPickName();
                alone.introduce = channel.getDtl();
                // Visibility is derived from the id through CommonUtils.isPrivate rather than
                // taken from channel.
                alone.isPublic = !CommonUtils.isPrivate(channel.getId());
                alone.userId = PreferenceService.getInstance().getUserId();
                if(ownerEntity!=null)alone.ownerPhoto = ownerEntity.avatar;
                if(anchorEntity!=null)alone.anchorPhoto = anchorEntity.avatar;
                alone.limit = channel.getLimit();
                NewChannelList.ChannelType alonePublicChannel = new NewChannelList.PublicChannel(alone);
                alonePublicChannel.setEnter("0");
                // The cache is appended to only when it already holds entries. Before the first
                // list load, the new channel exists only in the database until the next server
                // refresh.
                if(BaseApplication.allChannelList != null && !BaseApplication.allChannelList.isEmpty()){
                    BaseApplication.allChannelList.add(alonePublicChannel);
                }
                alone.save();
                break;
            case 2:
                channelEntities = DBManager.getAllChannelList(userId);
                //添加组
                if (!TextUtils.isEmpty(channel.getGroupId())){
                    //组是否已经添加
                    int size = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.groupId.eq(channel.getGroupId())).queryList().size();
                    if(size == 1){
                        ChannelEntity groupEntity = new ChannelEntity();
                        // Long plus String is string concatenation, so group "7" gives id
                        // "10000000000007". Placeholder ids are therefore longer than ten
                        // characters, which is how deleteGroup tells them apart from real
                        // channels. userId "-1" keeps them out of getGroupChannel.
                        groupEntity.channelId = 1000000000000L + channel.getGroupId() + "";
                        groupEntity.userId = "-1";
                        groupEntity.groupId = channel.getGroupId();
                        groupEntity.groupName = channel.getGroupName();
                        groupEntity.groupNamePY = PinyinBiao.getPinyin(channel.getGroupName());
                        groupEntity.groupIcon = channel.getPickName();
                        groupEntity.save();
                        ChannelGroup newGroup = new ChannelGroup(groupEntity);
                        BaseApplication.groupList.add(newGroup);
                    }
                }
                //更新频道信息
                if (channelEntities!=null && channelEntities.size()>0){
                    for (int i = 0; i < channelEntities.size(); i++) {
                        ChannelEntity channelEntity = channelEntities.get(i);
                        if(channelEntity.channelId.equals(channel.getId())){
                            channelEntity.channelName = channel.getName();
                            channelEntity.ownerId = channel.getOwer();
                            channelEntity.anchor = channel.getPst();
                            channelEntity.introduce = channel.getDtl();
                            channelEntity.limit = channel.getLimit();
                            if(!CommonUtils.isPrivate(channel.getId())){
                                channelEntity.colors = channel.getColors();
                                channelEntity.logo = channel.getLogo();
                                channelEntity.topping = channel.getTopping();
                                channelEntity.groupId = channel.getGroupId();
                                channelEntity.groupName = channel.getGroupName();
                                channelEntity.groupNamePY = PinyinBiao.getPinyin(channel.getGroupName());
                                channelEntity.groupIcon = channel.getPickName();
                                channelEntity.userId = PreferenceService.getInstance().getUserId();
                            }
                            channelEntity.save();
                            break;
                        }
                    }
                }
                //修改搜索频道的显示
                for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                    if (channelType.getChannelId().equals(channel.getId())){
                        channelType.setName(channel.getName());
                        channelType.setColors(channel.getColors());
                        channelType.setLogo(channel.getLogo());
                        channelType.setTopping(channel.getTopping());
                        channelType.setGroupId(channel.getGroupId());
                        channelType.setGroupName(channel.getGroupName());
                        channelType.setOwer(channel.getOwer());
                        channelType.setPst(channel.getPst());
                        channelType.setPicname(channel.getPickName());
                        channelType.setDtl(channel.getDtl());
                        break;
                    }
                }
                break;
        }
    }

    public void updateUser(UpdateUser update) {
        // Null updates are ignored. Nothing changes unless the user id is non-empty.
        if (update == null) return;
        if(update.getData() == null) return;
        if(!TextUtils.isEmpty(update.getData().getId())) {
            DBManager.updateUserByUserid(update.getData().getId(),update.getData().getAvatar(),update.getData().getIsopen(),update.getData().getName(),update.getData().getStat());
            // TYPE_UPDATE_IMG is posted from the message-update callback, so it fires only after
            // that step reports back, with any Boolean value.
            DBManager.updateMessageByUserid(update.getData().getId(),update.getData().getAvatar(),update.getData().getIsopen(),update.getData().getName(), new DBManager.DbBack<Boolean>() {
                @Override
                public void onBack(Boolean aBoolean) {
                    LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(MSAction.TYPE_UPDATE_IMG));
                }
            });
        }
    }

    public void changeTopping(TopChannel topChannel) {
        if (topChannel == null) return;
        // The topping change goes to the database first, and the display list is rebuilt in its
        // callback so it reflects the new order.
        DBManager.changeChannelTop(topChannel.getId(), topChannel.getTopping(), new DBManager.DbBack<Boolean>() {
            @Override
            public void onBack(Boolean aBoolean) {
                getChannelList("",0);
            }
        });
    }

    public void deleteGroup(List<String> groupIds) {
        if(groupIds == null) return;
        for (int i = 0; i < groupIds.size(); i++) {
            String s = groupIds.get(i);
            // One asynchronous query per group id. Placeholder rows, with ids over ten characters
            // as created in addChannel, are deleted. Real channels stay, with all four group
            // fields blanked. The display is rebuilt once per group.
            SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.groupId.eq(s)).async().queryListResultCallback(new QueryTransaction.QueryResultListCallback<ChannelEntity>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, List<ChannelEntity> tResult) {
                    for (int j = 0; j < tResult.size(); j++) {
                        ChannelEntity channelEntity = tResult.get(j);
                        if(channelEntity.channelId.length() > 10){
                            channelEntity.delete();
                        }else {
                            channelEntity.groupIcon = "";
                            channelEntity.groupId = "";
                            channelEntity.groupName = "";
                            channelEntity.groupNamePY = "";
                            channelEntity.save();
                        }
                    }
                    getChannelList("",0);
                }
            }).execute();
            // These cache edits run right away, before the asynchronous query above finishes. A
            // cached entry's getGroupId() must not be null, because it is dereferenced.
            for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                if (channelType.getGroupId().equals(s)){
                    channelType.setGroupId("");
                    channelType.setGroupName("");
                    channelType.setPicname("");
                }
            }
            for (int j = 0; j < BaseApplication.groupList.size(); j++) {
                ChannelGroup channelGroup = BaseApplication.groupList.get(j);
                // Removes only the first group in the cache with this id, because of the break.
                if(s.equals(channelGroup.getId())){
                    BaseApplication.groupList.remove(channelGroup);
                    break;
                }
            }
        }
    }

    /**
     * Inserts or updates a private channel in both the database and the cache. For updates, a
     * field is overwritten only when its argument is non-empty, except dtl, which only needs to be
     * non-null so an empty string can clear the introduction. An empty id does nothing.
     */
    public void updatePrivateChannel(String owner, String pst, String limit, String name, String dtl, String id, String pwd, String ctime) {
        if(!TextUtils.isEmpty(id)){
            ChannelEntity channelEntity = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(id)).querySingle();
            LogUtils.d("updatePrivateChannel",channelEntity==null?"null":channelEntity.toString());
            if(channelEntity == null || TextUtils.isEmpty(channelEntity.channelId)){
                //私有化
                //验证是否存在是否有合法性
                if(id.length() < 7)return;
                String tInfo = id.substring(0, 5);
                ChannelEntity channelEntityT = SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(tInfo)).querySingle();
                if (channelEntityT!=null){
                    ChannelEntity channelEntity1 = new ChannelEntity();
                    NewChannelList.ChannelType privateChannel = new NewChannelList.PrivateChannel();
                    String userId = PreferenceService.getInstance().getUserId();
                    privateChannel.setEnter("0");
                    if(!TextUtils.isEmpty(id)){
                        channelEntity1.channelId = id;
                        privateChannel.setId(id);
                    }
                    if(!TextUtils.isEmpty(owner)){
                        //如果owner跟我的userId一致，enter置为1
                        if(userId.equals(owner)){
                            privateChannel.setEnter("1");
                        }
                        channelEntity1.ownerId = owner;
                        privateChannel.setOwer(owner);
                    }
                    if(!TextUtils.isEmpty(pst)){  channelEntity1.anchor = pst; privateChannel.setPst(pst); }
                    if(!TextUtils.isEmpty(limit)){ channelEntity1.limit = limit ;privateChannel.setLim(limit);}
                    if(!TextUtils.isEmpty(name)){channelEntity1.channelName = name ;privateChannel.setName(name);}
                    if(dtl != null){channelEntity1.introduce = dtl; privateChannel.setDtl(dtl);}
                    if(!TextUtils.isEmpty(pwd)){ channelEntity1.password = pwd; privateChannel.setPwd(pwd);}
                    if(!TextUtils.isEmpty(ctime)) {channelEntity1.createTime = ctime; privateChannel.setCtime(ctime);}
                    // Unlike addChannel type 1, the cache is appended unconditionally, even before
                    // the first list load.
                    BaseApplication.allChannelList.add(privateChannel);
                    // The new row goes into group "-1" with peoples 1 and isPublic false, which
                    // puts it under getGroupChannel's private branch.
                    channelEntity1.groupId = "-1";
                    channelEntity1.userId = PreferenceService.getInstance().getUserId();
                    channelEntity1.groupName =  "我的频道";
                    channelEntity1.groupNamePY = PinyinBiao.getPinyin("我的频道");
                    channelEntity1.peoples =  1;
                    channelEntity1.isPublic =  false ;
                    channelEntity1.save();
                }

            }else {
                if(!TextUtils.isEmpty(owner))
                    channelEntity.ownerId = owner;
                if(!TextUtils.isEmpty(pst))
                    channelEntity.anchor = pst;
                if(!TextUtils.isEmpty(limit))
                    channelEntity.limit = limit;
                if(!TextUtils.isEmpty(name))
                    channelEntity.channelName = name;
                if(dtl != null)
                    channelEntity.introduce = dtl;
                if(!TextUtils.isEmpty(pwd))
                    channelEntity.password = pwd;
                if(!TextUtils.isEmpty(ctime))
                    channelEntity.createTime = ctime;
                channelEntity.save();
                // Only the first cached entry with this id is updated. No display rebuild is
                // triggered by either branch.
                for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                    if (channelType.getChannelId().equals(id)){
                        if(!TextUtils.isEmpty(name))  channelType.setName(name);
                        if(!TextUtils.isEmpty(owner))  channelType.setOwer(owner);
                        if(!TextUtils.isEmpty(pst))  channelType.setPst(pst);
                        if(dtl != null) channelType.setDtl(dtl);
                        if(!TextUtils.isEmpty(limit)) channelType.setLim(limit);
                        if(!TextUtils.isEmpty(pwd)) channelType.setPwd(pwd);
                        if(!TextUtils.isEmpty(ctime)) channelType.setCtime(ctime);
                        break;
                    }
                }
            }
        }
    }

    public void updateServiceProviders(String id, String name, String chId, String address, String phone, String time, String pic) {
        if(!TextUtils.isEmpty(chId)){
            // The database change happens in the callback, but the cache loop below runs right
            // away. The cache can be updated even when no row exists locally.
            DBManager.getChannel(chId, new DBManager.DbBack<ChannelEntity>() {
                @Override
                public void onBack(ChannelEntity channelEntity) {
                    // A channel that is not stored locally is skipped.
                    if(channelEntity == null) return;
                    // Each field is written only when its argument is non-empty, so an empty
                    // argument keeps the stored value rather than clearing it.
                    if(!TextUtils.isEmpty(name)) channelEntity.sname = name;
                    if(!TextUtils.isEmpty(address)) channelEntity.saddress = address;
                    if(!TextUtils.isEmpty(phone)) channelEntity.sphone = phone;
                    if(!TextUtils.isEmpty(time)) channelEntity.worktime = time;
                    if(!TextUtils.isEmpty(pic)) channelEntity.prove = pic;
                    channelEntity.save();
                }
            });
            for (int i = 0; i < BaseApplication.allChannelList.size(); i++) {
                NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(i);
                if (channelType.getChannelId().equals(chId)){
                    if(!TextUtils.isEmpty(name)) channelType.setSname(name);
                    if(!TextUtils.isEmpty(address)) channelType.setSaddress(address);
                    if(!TextUtils.isEmpty(phone)) channelType.setSphone(phone);
                    if(!TextUtils.isEmpty(time)) channelType.setWorktime(time);
                    if(!TextUtils.isEmpty(pic)) channelType.setProve(pic);
                    break;
                }
            }
        }
    }


    /**
     * For each id, the five service fields are blanked in the database row and in the first
     * matching cache entry. Ids without a local row still have their cache entry blanked.
     */
    public void deleteServiceProviders(List<String> chId) {
        if(chId!=null){
            for (int i = 0; i < chId.size(); i++) {
                String s = chId.get(i);
                DBManager.getChannel(s, new DBManager.DbBack<ChannelEntity>() {
                    @Override
                    public void onBack(ChannelEntity channelEntity) {
                        if(channelEntity == null) return;
                        channelEntity.sphone = "";
                        channelEntity.sname = "";
                        channelEntity.saddress = "";
                        channelEntity.prove = "";
                        channelEntity.worktime = "";
                        channelEntity.save();
                    }
                });
                for (int j = 0; j < BaseApplication.allChannelList.size(); j++) {
                    NewChannelList.ChannelType channelType = BaseApplication.allChannelList.get(j);
                    if (channelType.getChannelId().equals(s)){
                        channelType.setSname("");
                        channelType.setSaddress("");
                        channelType.setSphone("");
                        channelType.setWorktime("");
                        channelType.setProve("");
                        break;
                    }
                }
            }
        }
    }

    public void updateGroup(String id,String name,String icon) {
        // Asynchronous rename of every row in the group, with name and icon written as given, even
        // when empty. The caches are not touched here. The display is rebuilt only when the query
        // result is non-null.
        SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.groupId.eq(id)).async().queryListResultCallback(new QueryTransaction.QueryResultListCallback<ChannelEntity>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, List<ChannelEntity> tResult) {
                if(tResult != null) {
                    for (int i = 0; i < tResult.size(); i++) {
                        ChannelEntity channelEntity = tResult.get(i);
                        channelEntity.groupName = name;
                        channelEntity.groupIcon = icon;
                        channelEntity.save();
                    }
                    getChannelList("", 0);
                }
            }
        }).execute();

    }

}
