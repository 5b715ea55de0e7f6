/*
 * Keeps a local database copy of information items in step with the server and pages it out to an
 * InformationView. getInfoList pulls changes from the server, writes them through DBManager, and
 * then hands the view the first 20 stored rows. dealSocketInfo applies pushed adds, deletes and
 * refresh signals. getInformation(start, count, isNew) and searchInformation page through stored
 * rows and keep their offsets in fields that a call with start 0 resets, so paging must begin at 0
 * and continue in order. The unread count is cached after its first database query.
 */
package com.dorsavia.sevenword.fragment.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DBManager;
import com.dorsavia.sevenword.db.InformationEntity;
import com.dorsavia.sevenword.db.impl.ITransmissionListener;
import com.dorsavia.sevenword.entity.CommonNull;
import com.dorsavia.sevenword.entity.Information;
import com.dorsavia.sevenword.entity.InformationList;
import com.dorsavia.sevenword.entity.SocketInformation;
import com.dorsavia.sevenword.fragment.view.InformationView;
import com.dorsavia.sevenword.net.CtrlServerConfig;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiOther;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.net.base.CtrlError;
import com.dorsavia.sevenword.utils.PreferenceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class InformationPresenter extends BasePresenter<InformationView> {

    /**
     * Per-search counters: the total number of keyword-matching and non-matching top items, and
     * how many of each have been returned so far.
     */
    private int topKeyMax;
    private int topKeyCount;
    private int topNoKeyMax;
    private int topNoKeyCount;

    /**
     * lastStart is the offset into non-top rows for getInformation. lastKeyStart is the offset
     * into keyword-matching non-top search rows.
     */
    private int lastStart;
    private int lastKeyStart;
    /**
     * Counts the top items returned by getInformation since its last call with start 0.
     */
    public int lastTopPos;
    /**
     * Offset into non-matching non-top search rows, advanced by each page's shortfall.
     */
    private int searchKeyOffset = 0;
    private int unreadCount = -1;  // 未读信息的个数
    private int fetchCount = 0;

    public void getInfoList(final String count, final boolean isNew) {
        getView().onShowDialog();
        String update;
        // Only the first call sends "0" as the update argument, whatever count is. fetchCount is
        // incremented only that once, so every later call sends count.
        if (fetchCount == 0) {
            fetchCount++;
            update = "0";
        } else {
            update = count;
        }
        final String finalUpdate = update;
        CtrlApiOther.getInfoList(this, update, new RequestCallback<BaseResponse<InformationList>>() {
            @Override
            public void onSuccess(final BaseResponse<InformationList> response) {
                // If no view is attached, the callback returns without dismissing the dialog or
                // writing to the database.
                if (getView() == null) {
                    return;
                }
                if (response == null) {
                    getView().onDismissDialog();
                    return;
                }
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // Resetting to -1 makes the next getUnreadCount query the database again.
                        unreadCount = -1;
                        PreferenceService.getInstance().setInfoUpdateTime(response.getData().getCtm());
                        // The view's first page is read from the database only after
                        // updateInformationList reports success.
                        updateInformation(response.getData().getInfoList(), response.getData().getValidList(), isNew, finalUpdate);
                    } else {
                        // A successful response without data still serves the first 20 stored
                        // rows.
                        getView().onInfoBack(getInformation(0, 20, isNew));
                    }
                } else {
                    getView().onInfoError(response.getErrorMsg());
                }
                getView().onDismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onDismissDialog();
                    // A network failure shows a message built from a fixed CtrlError code.
                    getView().onInfoError(new CtrlError("9527").getErrorMessage());
                }
            }
        });
    }

    public void updateReadTimes(String code) {
        // The request runs on the io scheduler. Its result is ignored and errors are only logged.
        CtrlApiOther.readInfo(this, code, "0", "1", null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<BaseResponse<CommonNull>>() {
            @Override
            public void onError(Throwable e) {
                LogUtils.e(e);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseResponse<CommonNull> value) {

            }
        });
    }

    /**
     * Writes the server lists through DBManager. The view is refreshed with the first 20 rows only
     * when the write succeeds.
     */
    public void updateInformation(final List<Information> infoList, final List<Information> validList, final boolean isNew, final String count) {
        DBManager.updateInformationList(count, infoList, validList, new ITransmissionListener() {
            @Override
            public void onSuccess() {
                if (getView() != null)
                    getView().onInfoBack(getInformation(0, 20, isNew));
            }

            @Override
            public void onDataBack(Object data) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    public void dealSocketInfo(SocketInformation socketInfo) {
        int act = socketInfo.getAct();
        final List<Information> infoList = socketInfo.getData();
        // Act 1 stores a pushed item, act 3 deletes the pushed items, and act 4 only asks the view
        // to refresh. Any other act value is ignored.
        switch (act) {
            case 1:
                // Only the first element is stored, even if more were pushed.
                if (infoList != null && infoList.size() > 0) {
                    Information information = infoList.get(0);
                    addInformation(information);
                    infoList.clear();
                }
                if (getView() != null)
                    getView().updateInfo();
                break;
            case 3:
                if (infoList != null && infoList.size() > 0) {
                    for (int i = 0; i < infoList.size(); i++) {
                        // Stored notifications for each deleted item are removed before the
                        // database delete starts.
                        PreferenceService.getInstance().removeNotifyByInfoId(infoList.get(i).getId());
                    }
                    updateInformation(infoList, true);
                }
                break;
            case 4:
                if (getView() != null)
                    getView().updateInfo();
                break;
        }
    }

    /**
     * Upserts by id. An existing row is overwritten field by field; otherwise a new entity is
     * filled. The view gets onInfoAdd after the save.
     */
    private void addInformation(final Information information) {
        InformationEntity entity = DBManager.getInformation(information.getId());
        if (entity == null) {
            entity = new InformationEntity();
        }
        entity.id = information.getId();
        entity.title = information.getTitle();
        entity.from = information.getSrc();
        entity.content = information.getDtl();
        entity.url = information.getUrl();
        entity.description = information.getBriefs();
        entity.author = information.getCtr();
        entity.portrait = information.getAvatar();
        entity.imageUrl = information.getImg();
        entity.time = information.getTm();
        entity.type = information.getTp();
        entity.read = information.isRead();
        entity.top = information.getTopping();
        entity.category = information.getCal();
        entity.live_id = information.getLive_id();

        final InformationEntity finalEntity = entity;
        finalEntity.save();
        if (getView() != null) {
            getView().onInfoAdd(information);
        }
    }

    /**
     * When isDel is true, every listed item is deleted and the view is then notified item by item.
     * When false, only the first item is updated, and only if it is already stored.
     */
    private void updateInformation(final List<Information> infoList, final boolean isDel) {
        if (isDel) {
            DBManager.deleteInformationList(infoList, new ITransmissionListener() {
                @Override
                public void onSuccess() {
                    for (int i = 0; i < infoList.size(); i++) {
                        if (getView() != null)
                            getView().updateInfo(infoList.get(i), true);
                    }
                    // The list is cleared only after the view has been told about every deleted
                    // item.
                    infoList.clear();
                }

                @Override
                public void onDataBack(Object data) {
                }

                @Override
                public void onError(String msg) {
                }
            });
        } else {
            InformationEntity entity = DBManager.getInformation(infoList.get(0).getId());
            Information information = infoList.get(0);
            if (entity != null) {
                entity.id = information.getId();
                entity.title = information.getTitle();
                entity.from = information.getSrc();
                entity.content = information.getDtl();
                entity.url = information.getUrl();
                entity.description = information.getBriefs();
                entity.author = information.getCtr();
                entity.portrait = information.getAvatar();
                entity.imageUrl = information.getImg();
                entity.time = information.getTm();
                entity.type = information.getTp();
                entity.read = information.isRead();
                entity.top = information.getTopping();
                entity.category = information.getCal();
                entity.live_id = information.getLive_id();
                InformationEntity finalEntity = entity;
                finalEntity.save();
                if (getView() != null)
                    getView().updateInfo(information, false);
                infoList.clear();
            } else {
                // An update for an item that is not stored locally is logged and dropped.
                LogUtils.e("update error ,not find");
            }
        }
    }

    public void updateInfoReadStatus(String infoId, boolean isRead) {
        DBManager.updateInfoReadStatus(infoId, isRead);
    }

    /**
     * Returns null when no stored row has that id.
     */
    public Information getInformation(String infoId) {
        InformationEntity entity = DBManager.getInformation(infoId);
        if (entity != null) {
            return new Information(entity);
        } else {
            return null;
        }
    }

    public int getInformationCount() {
        return DBManager.getInformationCount();
    }

    /**
     * Top rows come first, and non-top rows fill the rest of count. start goes only to the top
     * query; the non-top query continues from the lastStart field, which a start of 0 resets.
     */
    public List<Information> getInformation(int start, int count, boolean isNew) {
        List<InformationEntity> topList = DBManager.getTopInformation(start, count, isNew);
        List<Information> list = new ArrayList<>();
        if (start == 0) {
            lastTopPos = 0;
        }
        if (topList.size() > 0) {
            for (int i = 0; i < topList.size(); i++) {
                lastTopPos++;
                list.add(new Information(topList.get(i)));
            }
            // Twenty or more top rows make a full page on their own, whatever count was asked for.
            if (topList.size() >= 20) {
                return list;
            }
        }
        int lastStart = this.lastStart;
        if (start == 0) {
            lastStart = 0;
            this.lastStart = 0;
        }
        // For example, with count 20 and 5 top rows, this asks for 15 non-top rows starting at
        // lastStart.
        List<InformationEntity> noTopList = DBManager.getNoTopInformation(lastStart, count - topList.size(), isNew);
        for (int i = 0; i < noTopList.size(); i++) {
            //控制权限，隐藏
            if (CtrlServerConfig.getInstance().live || !noTopList.get(i).type.equals("2")) {
                list.add(new Information(noTopList.get(i)));
            }
        }
        // For example, 15 rows fetched from offset 0 leave lastStart at 15 for the next call, even
        // if some of those rows were hidden.
        lastStart += noTopList.size();
        this.lastStart = lastStart;
        return list;
    }

    /**
     * -1 means not loaded. The first call queries the database, and later calls return the cached
     * value.
     */
    public int getUnreadCount() {
        if (unreadCount < 0) {
            unreadCount = DBManager.getUnreadInformationCount();
        }
        return unreadCount;
    }

    /**
     * Adjusts the cached value in memory only; nothing is written to the database.
     */
    public int addUnreadCount(int count) {
        unreadCount += count;
        return unreadCount;
    }

    /**
     * Builds one page of at most 20 results in four stages: keyword-matching top items,
     * keyword-matching non-top items, non-matching top items, then non-matching non-top items.
     * start is a page index; 0 begins a new search and resets every counter.
     */
    public List<Information> searchInformation(String key, int start, boolean isNew, CtrlError error) {

        // 查找结果至多20个,由于直接从数据库取，因此需要考虑top infomation和no top infomation
        List<Information> list = new ArrayList<>(20);
        List<InformationEntity> topList = null;

        // The keyword top stage runs on page 0 and again on later pages until every
        // keyword-matching top item has been returned.
        if (start == 0 || topKeyCount < topKeyMax) {
            topList = DBManager.getAllTopInformation(isNew);
            if (start == 0) {
                // The split of top items into keyword and non-keyword totals is fixed at page 0
                // for the rest of the search.
                topKeyMax = DBManager.getKeyTopInfoCount(key);
                topNoKeyMax = topList.size() - topKeyMax;
                topKeyCount = topNoKeyCount = lastKeyStart = searchKeyOffset = 0;
            }
            // 取含关键字置顶资讯，直到不足20个或者全部取完
            int keySeen = 0;
            for (int i = 0; i < topList.size(); i++) {
                InformationEntity item = topList.get(i);
                if (item.title.contains(key)) {
                    // Items delivered on earlier pages are skipped by counting matches up to
                    // topKeyCount, so the top list must keep the same order between pages.
                    if (keySeen++ < topKeyCount)
                        continue;
                    // A full page returns at once; the remaining matches are picked up on the next
                    // page.
                    if (list.size() == 20)
                        return list;
                    list.add(new Information(item));
                    topKeyCount++;
                }
            }
        }

        // 取含关键字非置顶资讯，直到不足20个或者全部取完
        List<InformationEntity> noKeyList = DBManager.searchKeyNoTopInformation(key, lastKeyStart, 20 - list.size(), isNew);
        for (int i = 0; i < noKeyList.size(); i++) {
            list.add(new Information(noKeyList.get(i)));
        }
        // lastKeyStart advances by the number of rows fetched, so the next page asks the database
        // for the rows that follow.
        lastKeyStart += noKeyList.size();
        // The error code is set only when the keyword stages yield nothing on this page, before
        // any non-keyword rows are added.
        if (error != null && list.size() <= 0) {
            error.setErrorCode("10086");
        }
        if (list.size() == 20)
            return list;

        // 取无关键字置顶资讯，直到不足20个或者全部取完
        if (topNoKeyCount < topNoKeyMax) {
            // topList is loaded here only if the keyword top stage was skipped on this page.
            if (topList == null)
                topList = DBManager.getAllTopInformation(isNew);
            int noKeySeen = 0;
            for (int i = 0; i < topList.size(); i++) {
                InformationEntity item = topList.get(i);
                if (!item.title.contains(key)) {
                    // As above, non-matching top items already returned are skipped by counting
                    // them against topNoKeyCount.
                    if (noKeySeen++ < topNoKeyCount)
                        continue;
                    if (list.size() == 20)
                        return list;
                    list.add(new Information(item));
                    topNoKeyCount++;
                }
            }
        }


        // 取无关键字资讯，直到不足20个或者全部取完
        int count = topKeyMax + topNoKeyMax + DBManager.getKeyNoTopInfoCount(key);
        // count totals every row that comes before the non-matching non-top rows, and count / 20
        // is the page on which those earlier rows run out. For example, with count 45 and full
        // pages 0 and 1, page 2 holds 5 earlier rows, takes 15 rows from offset 0 and sets
        // searchKeyOffset to 15. Page 3 then takes 20 rows from offset 15 and moves
        // searchKeyOffset to 35.
        int diff = 20 - list.size();
        int noKeyOffset;
        if (start == count / 20) {
            noKeyOffset = 0;
            searchKeyOffset = diff;
        } else {
            noKeyOffset = searchKeyOffset;
            searchKeyOffset += diff;
        }
        List<InformationEntity> noTopList = DBManager.searchNoKeyNoTopInfo(key, noKeyOffset, diff, isNew);
        for (int i = 0; i < noTopList.size(); i++) {
            InformationEntity item = noTopList.get(i);
            list.add(new Information(item));
        }

        return list;
    }
}
