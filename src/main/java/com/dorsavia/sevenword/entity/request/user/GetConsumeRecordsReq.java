/*
 * Holds a user id, an offset and a row count for a request, and names the server operation
 * "getUserConsumeRecords" through getOrder.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class GetConsumeRecordsReq implements IBaseRequest {
    /**
     * All three default to 0 until set; each setter returns this so calls chain, e.g. new
     * GetConsumeRecordsReq().setUid(5).setOffset(20).setRows(10).
     */
    private int uid, offset, rows;

    public int getUid() {
        return uid;
    }

    public GetConsumeRecordsReq setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public GetConsumeRecordsReq setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getRows() {
        return rows;
    }

    public GetConsumeRecordsReq setRows(int rows) {
        this.rows = rows;
        return this;
    }

    @Override
    public String getOrder() {
        return "getUserConsumeRecords";
    }

    @Override
    public String toString() {
        return "GetConsumeRecordsReq{" +
                "uid=" + uid +
                ", offset=" + offset +
                ", rows=" + rows +
                '}';
    }
}
