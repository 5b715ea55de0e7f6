/*
 * Event value pairing a short type code with a ResultData from the HTTP library. isSuccess folds
 * in the null case, so an event with no data counts as failed.
 */
package com.dorsavia.sevenword.entity.event;

import com.velmero.httplib.entity.ResultData;

public class MSEvent {
    private short mType;
    private ResultData mData;

    public boolean isSuccess() {
        // The null check runs first, so an event without data returns false instead of throwing.
        return null != mData && mData.isSuccess();
    }

    public short getType() {
        return mType;
    }

    public MSEvent setType(short type) {
        this.mType = type;
        return this;
    }

    public ResultData getData() {
        return mData;
    }

    public MSEvent setData(ResultData data) {
        this.mData = data;
        return this;
    }

    @Override
    public String toString() {
        return "MSEvent{" +
                "mType=" + mType +
                ", mData=" + mData +
                '}';
    }
}
