/*
 * Loads direct-call records from the local DBFlow table asynchronously, in time order, tags each
 * one for display, drops the unwanted rows and passes the rest to the view. getDirectRecord
 * delegates to getLocalDirectRecord. The tagging compares each speakUserId with the user id stored
 * in PreferenceService.
 */
package com.dorsavia.sevenword.activity.presenter;

import com.dorsavia.sevenword.activity.view.DirectRecordView;
import com.dorsavia.sevenword.base.BasePresenter;
import com.dorsavia.sevenword.db.DirectEntity;
import com.dorsavia.sevenword.db.DirectEntity_Table;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

public class DirectRecordPresenter extends BasePresenter<DirectRecordView> {

    public void getDirectRecord() {
        PreferenceService.getInstance().getUserId();
        getLocalDirectRecord();
    }

    public void getLocalDirectRecord() {
        SQLite.select()
                .from(DirectEntity.class)
                .orderBy(DirectEntity_Table.time,true)
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<DirectEntity>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, List<DirectEntity> tResult) {
                        List<DirectEntity> deleteEntityList = new ArrayList<>();
                        String myuserId = PreferenceService.getInstance().getUserId();
                        DirectEntity entity;
                        DirectEntity formerEntity = null;
                        for (int i = 0; i<tResult.size();i++){
                            entity = tResult.get(i);
                            // Rows whose speakUserId is "0" become type 2. Of two such rows in a
                            // row, the earlier one is dropped, and one at the very end is dropped
                            // too. For example, [own, "0", "0", other, "0"] keeps only the second
                            // "0" row.
                            if (entity.speakUserId.equals("0")){
                                entity.type = 2;
                                if (formerEntity != null && formerEntity.type == 2){
                                    deleteEntityList.add(formerEntity);
                                }
                                if (i==tResult.size()-1){
                                    deleteEntityList.add(entity);
                                }
                            }else {
                                // A speaker row with time 0 is dropped, though it still gets a
                                // type: 0 for the current user and 1 for anyone else.
                                if (entity.time == 0){
                                    deleteEntityList.add(entity);
                                }
                                if (entity.speakUserId.equals(myuserId)) {
                                    entity.type = 0;
                                } else {
                                    entity.type = 1;
                                }
                            }
                            formerEntity = entity;
                        }
                        // Removal waits until after the loop so that the index-based scan is not
                        // shifted; each remove(Object) deletes the first element equal to the
                        // collected entity.
                        for (int i = 0;i<deleteEntityList.size();i++){
                            tResult.remove(deleteEntityList.get(i));
                        }
                        getView().onRecordBack(tResult);
                    }
                })
                .execute();
    }
}
