package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

/**
 * Request shared by the per-user switches (isopen: show the name, direct: show the direct-call
 * button, listn: listen to channels; "1" or "0") and by ifCanDirect, which names the user by uid,
 * phone or ccno. The order is set by the caller.
 */
public class UpdateShowName implements IBaseRequest {

    private String uid;
    /**
     * Switch values are "1" or "0"; fields left unset stay null.
     */
    private String isopen;
    private String direct;
    private String listn;
    private String phone;
    private String ccno;
    /**
     * No default, so getOrder returns null unless setOrder was called.
     */
    private String order;

    public UpdateShowName setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public UpdateShowName setIsopen(String isopen) {
        this.isopen = isopen;
        return this;
    }

    public UpdateShowName setDirect(String direct) {
        this.direct = direct;
        return this;
    }

    public UpdateShowName setListn(String listn) {
        this.listn = listn;
        return this;
    }

    public UpdateShowName setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UpdateShowName setCcno(String ccno) {
        this.ccno = ccno;
        return this;
    }

    public UpdateShowName setOrder(String order) {
        this.order = order;
        return this;
    }

    @Override
    public String getOrder() {
        return order;
    }
}
