/*
 * Holds a user id, a version and a name for the fixed order "upgrade". The getters return the raw
 * fields, so unset values stay null.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class UpdateAppRequest  implements IBaseRequest {
    private String uid;
    private String sver;
    private String name;

    public String getUserId(){return uid;}
    public UpdateAppRequest setUserId(String uid){this.uid=uid; return this;}

    /**
     * The version accessors are backed by field sver.
     */
    public String getVersion(){return sver;}
    public UpdateAppRequest setVersion(String version){this.sver=version; return this;}

    public String getName(){return name;}
    public UpdateAppRequest setName(String name){this.name=name; return this;}
    @Override
    public String getOrder() {
        return "upgrade";
    }
}
