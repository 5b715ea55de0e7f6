package com.dorsavia.sevenword.entity;

import java.util.List;

/**
 * Reply of getUserPayRecords: one page of records.
 */
public class GetPayRecordsRes {
    private List<PayRecord> lst;

    /**
     * Null when the reply has no lst key, since nothing here sets a default.
     */
    public List<PayRecord> getLst() {
        return lst;
    }
}
