/*
 * Holds grp, ulst and ctr for the fixed order "deleteMembers". Every setter returns this for
 * chaining.
 */
package com.dorsavia.sevenword.entity.request.channel;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class DeleteMemberRequest  implements IBaseRequest {
    private String grp;
    private String ulst;
    private String ctr;

    public String getUlst(){ return ulst;}
    /**
     * setUserIds writes ulst, and setGroupId below writes grp, so these setters are named
     * differently from the getters that read the same fields.
     */
    public DeleteMemberRequest setUserIds(String userIds){this.ulst=userIds; return this;}

    public String getGrp(){return grp;}
    public DeleteMemberRequest setGroupId(String gid){this.grp=gid; return this;}

    public String getCtr(){return ctr;}
    public DeleteMemberRequest setCtr(String ctr){this.ctr=ctr; return this;}

    @Override
    public String getOrder() {
        return "deleteMembers";
    }
}
