/*
 * Holds uid, id and liveId for the fixed order "vefifyUserIfBuys". The setters return this for
 * chaining.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class IsBuyRequest  implements IBaseRequest {
    private String uid;
    private String id;
    private String liveId;

    public String getId(){return id;}
    public IsBuyRequest setId(String id){this.id=id; return this;}

    public String getUid(){return uid;}
    public IsBuyRequest setUid(String uid){this.uid=uid; return this;}

    public String getLiveId(){return liveId;}
    /**
     * The parameter is named id, but it is written to liveId, not to the id field, so the two ids
     * stay separate.
     */
    public IsBuyRequest setLiveId(String id){this.liveId=id;return this;}

    @Override
    public String getOrder() {
        return "vefifyUserIfBuys";
    }
}
