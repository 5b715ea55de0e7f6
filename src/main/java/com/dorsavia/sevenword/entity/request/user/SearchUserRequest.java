/*
 * Describes a user search by user id, query type and search term, with an order name the caller
 * supplies; setters return this for chaining.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class SearchUserRequest  implements IBaseRequest{
    private String uid;
    private String tp;
    private String cnd;
    private String order;

    /**
     * The user id can only be set; no getter reads it back through this class.
     */
    public SearchUserRequest setUserId(String userId) {
        this.uid = userId;
        return this;
    }

    public SearchUserRequest setOrder(String order) {
        this.order = order;
        return this;
    }

    /**
     * 查询方式
     * @return
     */
    public String getType() {
        return tp == null ? "" : tp;
    }

    public SearchUserRequest setType(String type) {
        this.tp = type;
        return this;
    }
    /**
     * 搜索词
     * @return
     */
    public String getCommand() {
        return cnd == null ? "" : cnd;
    }

    public SearchUserRequest setCommand(String command) {
        this.cnd = command;
        return this;
    }

    /**
     * Returns null unless setOrder was called.
     */
    @Override
    public String getOrder() {
        return order;
    }
}
