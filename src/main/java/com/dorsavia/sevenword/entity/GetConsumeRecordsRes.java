package com.dorsavia.sevenword.entity;

import java.util.List;

/**
 * Reply of getUserConsumeRecords: one page of records.
 */
public class GetConsumeRecordsRes {
    private List<ConsumeRecord> lst;

    /**
     * Null when the reply has no lst key, since nothing here sets a default.
     */
    public List<ConsumeRecord> getLst() {
        return lst;
    }
}
