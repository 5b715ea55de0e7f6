/*
 * Holds one value in field tm, read and written through the update-time accessors, for the fixed
 * order "getInfoList". The setter returns this for chaining.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class GetInformationRequest implements IBaseRequest {
    private String tm;

    public String getUpdateTime(){return tm;}
    public GetInformationRequest setUpdateTime(String updateTime){this.tm=updateTime; return this;}

    @Override
    public String getOrder() {
        return "getInfoList";
    }
}
