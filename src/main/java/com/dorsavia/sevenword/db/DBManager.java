/*
 * Keeps a local SQLite cache, through DBFlow, of users, channel locations, channels and channel
 * groups, direct voice records, messages, information items, one authorised Bluetooth device and
 * wallet rows. Server beans are copied field by field into entity rows and reconciled with what is
 * stored: matching rows are updated, new ones inserted, and channels the server omits are deleted,
 * as are information items when the message type is "0". The user, location, channel,
 * direct-record, message and information list updaters do their work inside an RxJava Observable
 * on the io scheduler and report through ITransmissionListener or DbBack on the Android main
 * thread. The other lookups and writes run synchronously on the caller's thread or as DBFlow async
 * transactions; the async single-row getters hand back an empty entity instead of null.
 */
package com.dorsavia.sevenword.db;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.ChannelGroup;
import com.dorsavia.sevenword.entity.ChannelUserList;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.entity.LocationInfo;
import com.dorsavia.sevenword.entity.LocationList;
import com.dorsavia.sevenword.entity.NewChannelList;
import com.dorsavia.sevenword.entity.RecordList;
import com.dorsavia.sevenword.entity.WalletBean;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.PinyinBiao;
import com.raizlabs.android.dbflow.annotation.Collate;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据库管理类
 */

public class DBManager {

    /**
     * Loads every MessageEntity row of the channel and returns the list size. Unlike getMessage,
     * it does not exclude rows whose audioSize is the empty string, so the count includes rows
     * that paging never returns.
     */
    public static int getMessageCount(String userId, String channelId) {
        List<MessageEntity> list = SQLite.select()
                .from(MessageEntity.class)
                .where(MessageEntity_Table.channelId.eq(channelId))
                .queryList();
        return list.size();
    }

    /**
     * Pages of 20 rows, newest first by createTime, skipping rows whose audioSize equals the empty
     * string. page is zero-based: page 0 returns rows 1 to 20 and page 2 skips 40 rows and returns
     * rows 41 to 60.
     */
    public static List<MessageEntity> getMessage(String userId, String channelId, int page) {

        List<MessageEntity> list = SQLite.select()
                .from(MessageEntity.class)
                .where(MessageEntity_Table.channelId.eq(channelId))
                .and(MessageEntity_Table.audioSize.notEq(""))
                .orderBy(MessageEntity_Table.createTime, false)
                .limit(20)
                .offset(20 * page)
                .queryList();

        return list;
    }

    /**
     * 获取用户信息
     */
    public static void getUser(String userId, DbBack<UserEntity> back) {
        // The query runs as a DBFlow async transaction. When no row matches, the callback
        // substitutes a new UserEntity, so back never receives null; callers must inspect its
        // fields to tell a miss from a hit.
        SQLite.select().from(UserEntity.class).where(UserEntity_Table.userId.eq(userId)).async().querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<UserEntity>() {
            @Override
            public void onSingleQueryResult(QueryTransaction transaction, @io.reactivex.annotations.Nullable UserEntity userEntity) {
                if (userEntity == null) {
                    userEntity = new UserEntity();
                }
                back.onBack(userEntity);
            }
        }).execute();
    }

    /**
     * 通过手机号码本地查找用户
     */
    public static UserEntity getUserByPhone(String phoneNumber) {
        // Returns null when no user has this phoneNumber; with several matches, querySingle yields
        // the first row SQLite returns.
        return SQLite.select().from(UserEntity.class).where(UserEntity_Table.phoneNumber.eq(phoneNumber)).querySingle();
    }

    public static UserEntity getUserByCallSign(String callSign) {
        // SQLite's NOCASE collation makes the callNumber match ignore ASCII letter case, so "ab12"
        // finds a stored "AB12"; non-ASCII letters are still compared exactly.
        return SQLite.select().from(UserEntity.class).where(UserEntity_Table.callNumber.eq(callSign).collate(Collate.NOCASE)).
                querySingle();
    }

    /**
     * Returns DBFlow's save result, which inserts or updates the row by the entity's primary key
     * on the calling thread.
     */
    public static boolean saveUser(UserEntity entity) {
        return entity.save();
    }

    /**
     * Time in milliseconds of the last accepted saveUserList call, where zero means no call yet.
     * It is static, so every caller shares one window whatever the channel.
     */
    static long saveUserTime = 0;

    //保存用户列表
    public static void saveUserList(String channelId, List<ChannelUserList.ChannelUser> users, ITransmissionListener listener) {

        // Throttle: a call within 1500 ms of the last accepted one returns at once without saving
        // or calling listener. With calls at t=0, t=1000 and t=1600, only the calls at 0 and 1600
        // save, because a dropped call does not move the timestamp.
        if (saveUserTime != 0) {
            long nowTime = System.currentTimeMillis();
            long delta = nowTime - saveUserTime;
            if (delta < 1500) {
                return;
            } else {
                saveUserTime = System.currentTimeMillis();
            }
        } else {
            saveUserTime = System.currentTimeMillis();
        }
        // Each server user is mapped to a new UserEntity and saved on the io scheduler. A single
        // true is emitted after the whole loop, which moves the listener callback onto the main
        // thread. Entity fields not assigned below are saved with whatever a new instance holds.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                for (ChannelUserList.ChannelUser user : users) {
                    UserEntity userEntity = new UserEntity();
                    userEntity.userId = user.getUid();
                    userEntity.nickName = user.getName();
                    userEntity.phoneNumber = user.getMp();
                    userEntity.callNumber = user.getCcno();
                    // The stored avatar is the prefix from CommonUtils.getAvatarHeader() joined
                    // directly to the server's img value.
                    userEntity.avatar = CommonUtils.getAvatarHeader() + user.getImg();
                    userEntity.level = user.getLv();
                    userEntity.isopen = user.getOpen_name();
                    userEntity.freq = user.getFrequency();
                    userEntity.lop = user.isOpenLocation();
                    userEntity.is1v1 = user.getIs1V1();
                    userEntity.stat = user.getStat();

                    userEntity.save();
                }
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // listener may be null, in which case the save still runs with no
                        // notification.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }

    //更新用户位置
    public static void saveUsersLocation(String channelId, LocationList users, ITransmissionListener listener) {

        // A null LocationList only logs an error; listener is not called.
        if (users == null) {
            LogUtils.e("saveUsersLocation, data is null");
            return;
        }

        // Three passes run against one snapshot of the channel's stored locations. The first
        // updates rows of sharing users that have a usable position, the second saves every
        // sharing user again, and the third marks stored rows of users in the closed list as not
        // sharing.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                // The snapshot is loaded once before any save. The later passes read these
                // in-memory objects, including any fields changed in the first pass, and do not
                // re-query.
                List<LocationEntity> locEntities = getLocation(channelId);
                // 先更新本地已有的同意定位用户位置，再保存所有同意定位的用户

                if (users.getPosLst() != null && users.getPosLst().size() > 0) {

                    // For each sharing user, every stored row with the same userId is updated and
                    // saved only when hasPosition passes. A user reported at "0","0" leaves the
                    // stored row untouched in this pass.
                    for (LocationInfo location : users.getPosLst()) {
                        for (int i = 0; i < locEntities.size(); i++) {
                            LocationEntity locationDb = locEntities.get(i);
                            if (locationDb.userId.equals(location.getUid())) {

                                if (hasPosition(location)) {
                                    locationDb.latitude = location.getLat();
                                    locationDb.longitude = location.getLng();
                                    locationDb.angle = location.getAng();
                                    locationDb.speed = location.getSp();
                                    locationDb.canShare = true;
                                    locationDb.save();
                                }
                            }
                        }

                    }
                }

                // Every user in the sharing list is then saved again as a new entity with canShare
                // true; coordinates failing the zero check above keep the stored position.
                if (users.getPosLst() != null && users.getPosLst().size() > 0) {

                    for (LocationInfo user : users.getPosLst()) {
                        LocationEntity entity = new LocationEntity();
                        entity.userId = user.getUid();
                        entity.channelId = channelId;
                        entity.canShare = true;
                        entity.angle = user.getAng();
                        entity.speed = user.getSp();
                        entity.latitude = user.getLat();
                        entity.longitude = user.getLng();
                        // The fallback takes the position from the last stored row with this
                        // userId, because the loop does not break. With no stored row, the new
                        // entity keeps the incoming empty or zero values.
                        if (!hasPosition(user)) {
                            for (int i = 0; i < locEntities.size(); i++) {
                                LocationEntity locationDb = locEntities.get(i);
                                if (locationDb.userId.equals(user.getUid())) {
                                    entity.latitude = locationDb.latitude;
                                    entity.longitude = locationDb.longitude;
                                    entity.angle = locationDb.angle;
                                    entity.speed = locationDb.speed;
                                }
                            }
                        }
                        entity.save();
                    }
                }

                // Users in the closed list only change rows already stored: canShare becomes false
                // and the position is refreshed when valid. A closed user with no stored row gets
                // no new row.
                if (users.getClsLst() != null && users.getClsLst().size() > 0) {

                    for (LocationInfo loc : users.getClsLst()) {
                        for (int i = 0; i < locEntities.size(); i++) {
                            LocationEntity locationDb = locEntities.get(i);
                            if (locationDb.userId.equals(loc.getUid())) {
                                locationDb.canShare = false;
                                if (hasPosition(loc)) {
                                    locationDb.latitude = loc.getLat();
                                    locationDb.longitude = loc.getLng();
                                    locationDb.angle = loc.getAng();
                                    locationDb.speed = loc.getSp();
                                    locationDb.save();
                                } else {
                                    // The row is still saved without a usable position so that
                                    // canShare=false is persisted.
                                    locationDb.save();
                                }
                            }
                        }
                    }
                }
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });

    }

    /**
     * A position counts only when both strings are non-empty and neither is exactly "0" or "0.0".
     * The check is textual, so lat "0.0" fails while "0.00" or "-0" pass.
     */
    private static boolean hasPosition(LocationInfo loc) {
        return !TextUtils.isEmpty(loc.getLat())
                && !TextUtils.isEmpty(loc.getLng())
                && !"0".equals(loc.getLat())
                && !"0.0".equals(loc.getLat())
                && !"0".equals(loc.getLng())
                && !"0.0".equals(loc.getLng());
    }

    // 获取频道的定位列表
    public static List<LocationEntity> getLocation(String channelId) {
        // Returns all location rows of the channel in no requested order, or an empty list when
        // there are none.
        return SQLite.select().from(LocationEntity.class)
                .where(LocationEntity_Table.channelId.eq(channelId))
                .queryList();
    }

    public static LocationEntity getUserLocation(String userId) {
        // Filters by userId alone, across channels. If the user has rows in several channels,
        // querySingle returns the first one SQLite yields; it returns null when there are none.
        return SQLite.select().from(LocationEntity.class)
                .where(LocationEntity_Table.userId.eq(userId)).
                        querySingle();
    }

    public static boolean deleteLocation(LocationEntity entity) {
        // The delete is queued on DBFlow's async transaction, so the returned value is produced
        // before the delete has run.
        return  entity.async().delete();
    }

    public static void saveChannel(ChannelEntity entity) {
        // The save is queued asynchronously, so a read right after this call may not see the row
        // yet.
        entity.async().save();
    }

    public static void getChannelLive(String userId, String liveId, DbBack<LiveEntity> back) {
        // liveId is matched against the taskId column. A miss yields a new empty LiveEntity, so
        // back never gets null.
        SQLite.select().from(LiveEntity.class).where(LiveEntity_Table.taskId.eq(liveId)).
                async().querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<LiveEntity>() {
            @Override
            public void onSingleQueryResult(QueryTransaction transaction, @io.reactivex.annotations.Nullable LiveEntity liveEntity) {
                if (liveEntity == null) {
                    liveEntity = new LiveEntity();
                }
                back.onBack(liveEntity);
            }
        }).execute();
    }

    // 保存频道列表
    public static void saveChannelList(String userId, List<NewChannelList.ChannelType> channelTypes, List<ChannelGroup> channelGroups, ITransmissionListener listener) {
        // Returns without calling listener when userId is empty or channelTypes is null. A null
        // channelGroups only skips rebuilding the group rows.
        if (TextUtils.isEmpty(userId) || channelTypes == null) {
            return;
        }
        // The copy means later changes to the caller's channelTypes list do not reach the
        // background work.
        List<NewChannelList.ChannelType> dataSources = new ArrayList<>(channelTypes);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                // 更新本地已有的频道
                List<ChannelEntity> allChannelList = getAllChannelList(userId);
                // serverList gathers every server channelId for the delete pass. localList records
                // the ids that matched a stored row, so the insert pass skips them.
                List<String> serverList = new ArrayList<>(dataSources.size());
                List<String> localList = new ArrayList<>();


                // Update pass: for each server channel, the first stored row with the same
                // channelId, whatever its userId, is overwritten from the bean and saved. The row
                // is then reassigned to userId, and isPublic is derived from the id through
                // CommonUtils.isPrivate rather than read from the bean.
                for (NewChannelList.ChannelType type : dataSources) {
                    for (int i = 0; i < allChannelList.size(); i++) {
                        ChannelEntity channelDB = allChannelList.get(i);
                        if (channelDB.channelId.equals(type.getChannelId())) {
                            channelDB.channelName = type.getName();
                            channelDB.cnt = type.getCnt();
                            channelDB.isPublic = !CommonUtils.isPrivate(type.getChannelId());
                            channelDB.logo = type.getLogo();
                            channelDB.userId = userId;
                            channelDB.ownerPhoto = CommonUtils.getAvatarHeader() + type.getA_avatar();
                            channelDB.anchorPhoto = CommonUtils.getAvatarHeader() + type.getP_avatar();
                            channelDB.ownerId = type.getOwer();
                            channelDB.colors = type.getColors();

                            channelDB.groupId = type.getGroupId();
                            channelDB.groupName = type.getGroupName();
                            channelDB.groupIcon = type.getPicname();
                            channelDB.groupNamePY = PinyinBiao.getPinyin(type.getGroupName());
                            channelDB.topping = type.getTopping();
                            channelDB.peoples = type.getPeoples();
                            channelDB.anchor = type.getPst();
                            channelDB.createTime = type.getCtime();
                            channelDB.introduce = type.getDtl();
                            channelDB.password = type.getPwd();
                            channelDB.limit = type.getLim();

                            channelDB.ownerCallSign = type.getOwnerCallSign();
                            channelDB.sname = type.getSname();
                            channelDB.saddress = type.getSaddress();
                            channelDB.sphone = type.getSphone();
                            channelDB.prove = type.getProve();
                            channelDB.worktime = type.getWorktime();
                            // Live fields change only when the server sends a live object;
                            // otherwise the stored liveId and live_status stay as they were.
                            if(type.getLive() != null){
                                channelDB.liveId = type.getLive().getId();
                                channelDB.live_status = type.getLive().getLive_status();
                            }

                            channelDB.save();
                            localList.add(channelDB.channelId);
                            break;
                        }
                    }
                    // Every server channel is added here, whether or not it matched a stored row.
                    serverList.add(type.getChannelId());
                }

                // 新加入的频道，本地没有
                for (NewChannelList.ChannelType type : dataSources) {
                    // Insert pass: server channels that matched no stored row become new rows
                    // owned by userId, with the same field mapping as the update pass.
                    if (!localList.contains(type.getChannelId())) {
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.channelId = type.getChannelId();
                        channelEntity.isPublic = !CommonUtils.isPrivate(type.getChannelId());

                        channelEntity.channelName = type.getName();
                        channelEntity.userId = userId;
                        channelEntity.ownerId = type.getOwer();
                        channelEntity.ownerPhoto = CommonUtils.getAvatarHeader() + type.getA_avatar();
                        channelEntity.anchorPhoto = CommonUtils.getAvatarHeader() + type.getP_avatar();
                        channelEntity.cnt = type.getCnt();
                        channelEntity.logo = type.getLogo();
                        channelEntity.colors = type.getColors();

                        channelEntity.groupId = type.getGroupId();
                        channelEntity.groupName = type.getGroupName();
                        channelEntity.groupIcon = type.getPicname();
                        channelEntity.groupNamePY = PinyinBiao.getPinyin(type.getGroupName());

                        channelEntity.topping = type.getTopping();
                        channelEntity.peoples = type.getPeoples();
                        channelEntity.anchor = type.getPst();
                        channelEntity.createTime = type.getCtime();
                        channelEntity.introduce = type.getDtl();
                        channelEntity.password = type.getPwd();

                        channelEntity.limit = type.getLim();
                        channelEntity.ownerCallSign = type.getOwnerCallSign();
                        channelEntity.sname = type.getSname();
                        channelEntity.saddress = type.getSaddress();
                        channelEntity.sphone = type.getSphone();
                        channelEntity.prove = type.getProve();
                        channelEntity.worktime = type.getWorktime();
                        // Without a live object, a new channel keeps the entity's default liveId
                        // and live_status.
                        if(type.getLive() != null){
                            channelEntity.liveId = type.getLive().getId();
                            channelEntity.live_status = type.getLive().getLive_status();
                        }
                        channelEntity.save();
                    }
                }

                // 已经被删掉的频道，数据库需要删除
                for (int i = 0; i < allChannelList.size(); i++) {
                    ChannelEntity item = allChannelList.get(i);
                    if (!serverList.contains(item.channelId)) {
                        deleteChannel(item, false);
                    }
                }

                // step 2，插入按频道组的数据

                List<ChannelEntity> result = SQLite.select().from(ChannelEntity.class)
                        .where(ChannelEntity_Table.userId.eq("-1"))
                        .queryList();

                // Every remaining group row, stored under userId "-1", is deleted before the
                // groups are rebuilt.
                for (int i = 0; i < result.size(); i++) {
                    ChannelEntity item = result.get(i);
                    deleteChannel(item, false);
                }

                LogUtils.d("频道组", String.valueOf(channelGroups));

                // Each group becomes a ChannelEntity with userId "-1" and a channelId made of the
                // fixed prefix plus the list index, so index 3 gives "10000000000003" and index 12
                // gives "100000000000012". Only the group fields are set, so a group's id follows
                // its position in channelGroups.
                if (channelGroups != null && !channelGroups.isEmpty()) {
                    for (int i = 0; i < channelGroups.size(); i++) {
                        ChannelGroup cgItem = channelGroups.get(i);
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.channelId = "1000000000000" + i;
                        channelEntity.userId = "-1";

                        channelEntity.groupId = cgItem.getId();
                        channelEntity.groupName = cgItem.getName();
                        channelEntity.groupNamePY = PinyinBiao.getPinyin(cgItem.getName());

                        channelEntity.groupIcon = cgItem.getIcon();

                        channelEntity.save();
                    }
                }

                localList.clear();
                serverList.clear();

                // Emitted once, after all passes, to trigger listener.onSuccess on the main
                // thread.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }

    /**
     * With async true, the delete is queued and the return value comes before it runs. With false,
     * it runs on the calling thread and returns DBFlow's result; saveChannelList uses false
     * because it already runs on the io scheduler.
     */
    public static boolean deleteChannel(ChannelEntity entity, boolean async) {
        if (async) {
            return entity.async().delete();
        }
        return entity.delete();
    }

    public static void getChannel(String channelId, DbBack<ChannelEntity> back) {
        // A miss yields a new empty ChannelEntity, so back never receives null.
        SQLite.select().from(ChannelEntity.class).where(ChannelEntity_Table.channelId.eq(channelId))
                .async().querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<ChannelEntity>() {
            @Override
            public void onSingleQueryResult(QueryTransaction transaction, @io.reactivex.annotations.Nullable ChannelEntity channelEntity) {
                if (channelEntity == null) {
                    channelEntity = new ChannelEntity();
                }
                back.onBack(channelEntity);
            }
        }).execute();

    }

    /**
     * Replaces cached direct records with the server list. Null data returns without notifying
     * anyone. Otherwise listener must be non-null, because onSuccess is called on it without a
     * check.
     */
    public static void updateDirectRecord(List<RecordList.RecordListBean> data, ITransmissionListener listener) {
        if (data == null)
            return;

        Observable.create(new ObservableOnSubscribe<List<DirectEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DirectEntity>> e) throws Exception {

                // 移除本地缓存记录，时长为 "0" 的保留
                List<DirectEntity> entities = SQLite.select().from(DirectEntity.class).queryList();
                for (int i = 0; i < entities.size(); i++) {
                    DirectEntity item = entities.get(i);

                    // Rows whose audioTime is exactly "0" survive; all other stored records are
                    // deleted before the server records are inserted. Every stored row needs a
                    // non-null audioTime, since equals is called on it.
                    if (!item.audioTime.equals("0")) {
                        item.delete();
                    }
                }

                for (int i = 0; i < data.size(); i++) {
                    RecordList.RecordListBean item = data.get(i);
                    DirectEntity direct = new DirectEntity();
                    direct.audioTime = item.getDur();
                    direct.speakUserId = item.getUid();
                    // Appending "000" multiplies tm by 1000 as text, so tm "12" becomes 12000 ms.
                    // A null tm turns into "null000", parseLong throws and onNext is never
                    // emitted.
                    direct.time = Long.parseLong(item.getTm() + "000");
                    // timeTag is the calendar day of time formatted as yyyy/MM/dd, using the
                    // device's default locale and time zone.
                    direct.timeTag = TimeUtils.millis2String(direct.time, new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()));
                    direct.path = item.getUrl();
                    direct.speakCcon = item.getSpeakCcon();
                    direct.speakName = item.getSpeakName();
                    direct.isOpenName = item.getIsOpenName();
                    direct.avatar = CommonUtils.getAvatarHeader() + item.getAvatar();
                    direct.save();
                }

                // The emitted list is the snapshot taken before deletion; the subscriber ignores
                // it and only calls onSuccess.
                e.onNext(entities);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DirectEntity>>() {
                    @Override
                    public void accept(List<DirectEntity> entities) throws Exception {
                        listener.onSuccess();
                    }
                });
    }

    /**
     * Copies changed profile values into the stored MessageEntity rows and DirectEntity rows of
     * userId. Only the branch where all three values are set emits onNext, from the message
     * update's callback, so back.onBack(true) runs only in that case. The other branches queue
     * their updates and never call back.
     */
    public static void updateMessageByUserid(String userId, String avatar, String isOpen, String nickname, DbBack<Boolean> back) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                Update<MessageEntity> update = SQLite.update(MessageEntity.class);
                final Update<DirectEntity> updateDirect = SQLite.update(DirectEntity.class);

                if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(isOpen) && !TextUtils.isEmpty(nickname)) {
                    updateDirect.set(DirectEntity_Table.avatar.eq(avatar),
                            DirectEntity_Table.isOpenName.eq(isOpen),
                            DirectEntity_Table.speakName.eq(nickname)
                    ).where(DirectEntity_Table.speakUserId.is(userId)).async().execute();

                    // The message UPDATE is run through an async list-query callback. Its result
                    // list is ignored, and the callback only signals that the update has finished.
                    update.set(
                            MessageEntity_Table.avatar.eq(avatar),
                            MessageEntity_Table.isOpenName.eq(isOpen),
                            MessageEntity_Table.speakName.eq(nickname))
                            .where(MessageEntity_Table.userId.is(userId))
                            .async()
                            .queryListResultCallback(new QueryTransaction.QueryResultListCallback<MessageEntity>() {
                                @Override
                                public void onListQueryResult(QueryTransaction transaction, @io.reactivex.annotations.Nullable List<MessageEntity> tResult) {
                                    e.onNext(true);
                                }
                            }).execute();
                } else if (!TextUtils.isEmpty(isOpen)) {
                    // When not all three values are set, exactly one field is updated, chosen in
                    // the order isOpen, nickname, avatar. For example, with isOpen "1" and
                    // nickname "Bo" but no avatar, only isOpenName changes.
                    update.set(MessageEntity_Table.isOpenName.eq(isOpen))
                            .where(MessageEntity_Table.userId.is(userId)).async().execute();

                    updateDirect.set(DirectEntity_Table.isOpenName.eq(isOpen))
                            .where(DirectEntity_Table.speakUserId.is(userId)).async().execute();

                } else if (!TextUtils.isEmpty(nickname)) {
                    update.set(
                            MessageEntity_Table.speakName.eq(nickname))
                            .where(MessageEntity_Table.userId.is(userId))
                            .async()
                            .execute();

                    updateDirect.set(DirectEntity_Table.speakName.eq(nickname))
                            .where(DirectEntity_Table.speakUserId.is(userId)).async().execute();

                } else if (!TextUtils.isEmpty(avatar)) {
                    update.set(
                            MessageEntity_Table.avatar.eq(avatar))
                            .where(MessageEntity_Table.userId.is(userId))
                            .async()
                            .execute();
                    updateDirect.set(DirectEntity_Table.avatar.eq(avatar))
                            .where(DirectEntity_Table.speakUserId.is(userId)).async().execute();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        back.onBack(aBoolean);
                    }
                });

    }

    /**
     * Each non-empty argument queues its own async UPDATE on the rows with this userId, and empty
     * arguments leave their column unchanged. Passing only stat therefore changes only stat.
     */
    public static void updateUserByUserid(String userId, String avatar, String isOpen, String nickname, String stat) {
        Update<UserEntity> update = SQLite.update(UserEntity.class);
        if (!TextUtils.isEmpty(avatar)) {
            update.set(UserEntity_Table.avatar.eq(avatar)).where(UserEntity_Table.userId.is(userId)).async().execute();
        }
        if (!TextUtils.isEmpty(isOpen)) {
            update.set(UserEntity_Table.isopen.eq(isOpen)).where(UserEntity_Table.userId.is(userId)).async().execute();
        }
        if (!TextUtils.isEmpty(nickname)) {
            update.set(UserEntity_Table.nickName.eq(nickname)).where(UserEntity_Table.userId.is(userId)).async().execute();
        }
        if (!TextUtils.isEmpty(stat)) {
            update.set(UserEntity_Table.stat.eq(stat)).where(UserEntity_Table.userId.is(userId)).async().execute();
        }
    }

    /**
     * Returns every ChannelEntity row regardless of userId, including the group rows that
     * saveChannelList stores under userId "-1".
     */
    public static List<ChannelEntity> getAllChannelList(String userId) {

        List<ChannelEntity> allChannelList = SQLite.select().from(ChannelEntity.class).queryList();

        return allChannelList;
    }

    public static void changeChannelTop(String channelId, int flag, DbBack<Boolean> back) {
        // The UPDATE runs as an async single-result query. The callback ignores the result and
        // reports true whenever it fires.
        SQLite.update(ChannelEntity.class)
                .set(ChannelEntity_Table.topping.eq(flag))
                .where(ChannelEntity_Table.channelId.eq(channelId))
                .async()
                .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<ChannelEntity>() {
                    @Override
                    public void onSingleQueryResult(QueryTransaction transaction, @io.reactivex.annotations.Nullable ChannelEntity channelEntity) {

                        back.onBack(true);
                    }
                })
                .execute();
    }

    /**
     * Returns private channels (isPublic false) owned by userId, sorted by channelId, ascending
     * when isAsc is true.
     */
    public static List<ChannelEntity> getOwnerChannelList(String userId, boolean isAsc) {
        List<ChannelEntity> allChannelList = SQLite.select().from(ChannelEntity.class)
                .where(ChannelEntity_Table.isPublic.eq(false))
                .and(ChannelEntity_Table.ownerId.eq(userId))
                .orderBy(ChannelEntity_Table.channelId, isAsc)
                .queryList();
        return allChannelList;
    }

    /**
     * Counts only rows stored under this userId, so for a real user the group rows kept under "-1"
     * are not counted.
     */
    public static int getChannelCount(String userId) {
        List<ChannelEntity> channelList = SQLite.select().from(ChannelEntity.class)
                .where(ChannelEntity_Table.userId.eq(userId))
                .queryList();

        return channelList.size();
    }

    // 消息
    public static void updateInformationList(String fixedMsgType, List<Information> data, List<Information> deleteData, ITransmissionListener listener) {
        // Reconciles cached information items on the io scheduler in this order: update items
        // whose id matches, delete unmatched local items when fixedMsgType is "0", insert new ids,
        // then delete the ids in deleteData. listener gets onSuccess on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<InformationEntity> localList = getAllInformation();
                List<String> localInfoTitle = new ArrayList<>();
                // 更新或插入服务器返回的数据
                if (data != null) {
                    for (Information info : data) {
                        // 本地已经存在的消息

                        for (int i = 0; i < localList.size(); i++) {
                            InformationEntity item = localList.get(i);
                            // The update copies server fields but never touches read, so an item
                            // already marked read locally stays read. Its id goes into
                            // localInfoTitle so the insert pass skips it.
                            if (item.id.equals(info.getId())) {
                                item.title = info.getTitle();
                                item.from = info.getSrc();
                                item.content = info.getDtl();
                                item.description = info.getBriefs();
                                item.url = info.getUrl();
                                item.author = info.getCtr();
                                item.portrait = info.getAvatar();
                                item.imageUrl = info.getImg();
                                item.time = info.getTm();
                                item.type = info.getTp();
                                item.top = info.getTopping();
                                item.category = info.getCal();
                                item.live_id = info.getLive_id();
                                item.save();
                                localInfoTitle.add(item.id);
                                break;
                            }
                        }
                    }
                    // 服务器已经删除的数据，本地缓存也应该删除
                    if ("0".equals(fixedMsgType)) {
                        // Only with fixedMsgType "0" is data treated as the complete set, and
                        // every local item whose id is absent from it is deleted. Items updated
                        // just above are in data and therefore survive.
                        for (int i = 0; i < localList.size(); i++) {
                            InformationEntity serverLocalItem = localList.get(i);
                            boolean find = false;
                            for (Information serverItem : data) {
                                if (serverLocalItem.id.equals(serverItem.getId())) {
                                    find = true;
                                    break;
                                }
                            }

                            if (!find) {
                                serverLocalItem.delete();
                            }
                        }
                    }

                    // 插入本地已缓存数据不存在的数据
                    for (Information inf : data) {
                        // Items not updated above are inserted, and only these new rows take their
                        // read flag from the server bean.
                        if (!localInfoTitle.contains(inf.getId())) {
                            InformationEntity entity = new InformationEntity();
                            entity.id = inf.getId();
                            entity.title = inf.getTitle();
                            entity.from = inf.getSrc();
                            entity.content = inf.getDtl();
                            entity.description = inf.getBriefs();
                            entity.url = inf.getUrl();
                            entity.author = inf.getCtr();
                            entity.portrait = inf.getAvatar();
                            entity.imageUrl = inf.getImg();
                            entity.time = inf.getTm();
                            entity.type = inf.getTp();
                            entity.read = inf.isRead();
                            entity.top = inf.getTopping();
                            entity.category = inf.getCal();
                            entity.live_id = inf.getLive_id();
                            entity.save();
                        }
                    }
                    // The caller's data list is emptied after use, so callers must not rely on its
                    // contents once this has run.
                    data.clear();
                }

                // 已经删除的数据
                localList = getAllInformation();
                // localList is reloaded before this step so deletion also sees rows inserted
                // above. Each id in deleteData removes the matching local row, even one inserted
                // from data moments earlier.
                if (deleteData != null) {

                    for (int i = 0; i < localList.size(); i++) {
                        InformationEntity item = localList.get(i);
                        boolean isDelete = false;
                        for (Information info : deleteData) {
                            if (item.id.equals(info.getId())) {
                                isDelete = true;
                                break;
                            }
                        }
                        if (isDelete) {
                            item.delete();

                        }
                    }
                }
                localInfoTitle.clear();

                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }

    /**
     * Runs on the calling thread, unlike updateInformationList. Each stored item whose id appears
     * in data is deleted, and listener, if set, is called even when data is null.
     */
    public static void deleteInformationList(List<Information> data, ITransmissionListener listener) {
        // 数据库中删除已经被删除的数据
        if (data != null) {
            List<InformationEntity> localList = getAllInformation();
            for (Information info : data) {
                for (int i = 0; i < localList.size(); i++) {
                    InformationEntity item = localList.get(i);
                    if (item.id.equals(info.getId())) {
                        item.delete();
                    }
                }
            }
        }

        if (listener != null)
            listener.onSuccess();
    }

    public static int getInformationCount() {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class).queryList();
        return list.size();
    }

    /**
     * key is wrapped in % for a contains match, so % or _ inside key act as LIKE wildcards, and
     * SQLite's LIKE ignores ASCII case. Rows whose top is NULL satisfy neither this notEq nor the
     * eq in getKeyTopInfoCount, so they are counted by neither.
     */
    public static int getKeyNoTopInfoCount(String key) {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.title.like("%" + key + "%"))
                .and(InformationEntity_Table.top.notEq("1"))
                .queryList();

        return list.size();
    }

    public static int getKeyTopInfoCount(String key) {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.title.like("%" + key + "%"))
                .and(InformationEntity_Table.top.eq("1"))
                .queryList();

        return list.size();
    }

    public static List<InformationEntity> getAllInformation() {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class).queryList();
        return list;
    }

    /**
     * An item counts as unread when its read column is false.
     */
    public static int getUnreadInformationCount() {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.read.eq(false))
                .queryList();
        return list.size();
    }

    public static InformationEntity getInformation(String id) {
        return SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.id.eq(id))
                .querySingle();
    }

    public static List<InformationEntity> getAllTopInformation(boolean isAsc) {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.top.eq("1"))
                .orderBy(InformationEntity_Table.time, isAsc)
                .queryList();
        return list;
    }

    /**
     * start is the row offset and offset is the page size. For example, start 20 with offset 10
     * returns rows 21 to 30 of the items sorted by time.
     */
    public static List<InformationEntity> getTopInformation(int start, int offset, boolean isAsc) {
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.top.eq("1"))
                .orderBy(InformationEntity_Table.time, isAsc)
                .limit(offset)
                .offset(start)
                .queryList();
        return list;
    }

    public static List<InformationEntity> getNoTopInformation(int start, int offset, boolean isAsc) {
        // Uses the same paging as getTopInformation, over items whose top is not "1"; rows with a
        // NULL top fail the notEq test and are excluded.
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.top.notEq("1"))
                .orderBy(InformationEntity_Table.time, isAsc)
                .limit(offset)
                .offset(start)
                .queryList();
        return list;
    }

    public static List<InformationEntity> searchKeyNoTopInformation(String key, int start, int offset, boolean isAsc) {
        // Pages non-top items whose title contains key, using the same start and offset meaning as
        // getTopInformation. key characters % and _ act as wildcards.
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.title.like("%" + key + "%"))
                .and(InformationEntity_Table.top.notEq("1"))
                .orderBy(InformationEntity_Table.time, isAsc)
                .limit(offset)
                .offset(start)
                .queryList();

        return list;
    }

    public static List<InformationEntity> searchNoKeyNoTopInfo(String key, int start, int offset, boolean isAsc) {
        // Returns non-top items whose title does not contain key, paged like getTopInformation. A
        // NULL title matches neither LIKE nor NOT LIKE, so such rows are left out.
        List<InformationEntity> list = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.title.notLike("%" + key + "%"))
                .and(InformationEntity_Table.top.notEq("1"))
                .orderBy(InformationEntity_Table.time, isAsc)
                .limit(offset)
                .offset(start)
                .queryList();
        return list;
    }

    /**
     * Reads the row and saves it back. A missing id is ignored without any signal.
     */
    public static void updateInfoReadStatus(String id, boolean isRead) {
        InformationEntity entity = SQLite.select().from(InformationEntity.class)
                .where(InformationEntity_Table.id.eq(id))
                .querySingle();
        if (entity != null) {
            entity.read = isRead;
            entity.save();
        }
    }

    /**
     * Single-method callback for async results. getUser, getChannelLive and getChannel never pass
     * null, and updateMessageByUserid and changeChannelTop pass true.
     */
    public interface DbBack<T> {
        void onBack(T o);
    }


    // -------------------------------------------ble---------------------------------------------

    /**
     * 返回已授权的蓝牙
     */
    public static LocalBleEntity getAuthBle() {
        // Returns one LocalBleEntity row, or null when none is stored; saveAuthBle always writes
        // with id 1.
        LocalBleEntity ble = SQLite.select().from(LocalBleEntity.class).querySingle();
        return ble;
    }

    public static boolean isBleAuth(String mac) {
        LocalBleEntity ble = SQLite.select().from(LocalBleEntity.class)
                .where(LocalBleEntity_Table.mac.eq(mac))
                .querySingle();

        // True when a stored device has a mac equal to the given text.
        return ble != null;
    }

    public static boolean saveAuthBle(LocalBleEntity entity) {

        // id is fixed to 1 on every save, so each authorised device is saved under the same id as
        // the previous one.
        entity.id = 1L;
        boolean bOk = entity.save();

        return bOk;
    }

    /**
     * Runs synchronously on the calling thread, unlike the Rx-based list savers, and rewrites only
     * the rows tagged with the given isuse value.
     */
    public static void saveWallet(List<WalletBean.DataBean> list, String isuse){
        if(list == null || list.isEmpty()){
            return;
        }

        // An empty or null list leaves the existing wallet rows; otherwise the rows of this isuse
        // value are deleted and replaced, so the other list stays for offline use.
        SQLite.delete(WalletEntity.class).where(WalletEntity_Table.isuse.eq(isuse)).execute();

        // Each bean becomes a new WalletEntity tagged with isuse. The rows are saved one by one
        // after the delete, so a reader between the two steps can find that isuse group empty.
        for (int i = 0; i < list.size(); i++){
            WalletBean.DataBean item = list.get(i);
            WalletEntity walletEntity = new WalletEntity();
            walletEntity.live_id = item.getLive_id();
            walletEntity.amount = item.getAmount();
            walletEntity.begin_time = item.getBegin_time();
            walletEntity.end_time = item.getEnd_time();
            walletEntity.live_guest = item.getLive_guest();
            walletEntity.guest_name = item.getGuest_name();
            walletEntity.title = item.getTitle();
            walletEntity.price = item.getPrice();
            walletEntity.isuse = isuse;
            walletEntity.save();
        }
    }



}
