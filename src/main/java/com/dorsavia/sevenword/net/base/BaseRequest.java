package com.dorsavia.sevenword.net.base;

/**
 * JSON envelope of every POST: {"order":..,"token":..,"data":{fields of the request}}.
 * Gson writes data with the fields of its runtime class.
 */
public class BaseRequest {
    private String order;
    private String token;
    /**
     * Any IBaseRequest may be passed; its own fields, not the interface, become the data object.
     */
    private IBaseRequest data;

    public BaseRequest(String order, String token, IBaseRequest data) {
        this.order = order;
        this.token = token;
        this.data = data;
    }
}
