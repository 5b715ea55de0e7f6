package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

/**
 * Request for a user's pay (recharge) records, paged by offset and rows like
 * GetConsumeRecordsReq.
 */
public class GetPayRecordsReq implements IBaseRequest {
    /**
     * Primitive ints, so any of uid, offset or rows left unset stays 0.
     */
    private int uid, offset, rows;

    /**
     * Setters return this so a request is built in one chain.
     */
    public GetPayRecordsReq setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public GetPayRecordsReq setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public GetPayRecordsReq setRows(int rows) {
        this.rows = rows;
        return this;
    }

    @Override
    public String getOrder() {
        // Fixed command name; it must match the server's command for pay records.
        return "getUserPayRecords";
    }
}
