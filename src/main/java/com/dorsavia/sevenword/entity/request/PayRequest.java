/*
 * Holds the payment details for an order string that the caller sets, so getOrder returns null
 * until setOrder runs. Every value is a plain string that passes through unchanged. Fields uid and
 * pay can each be written by two different setters.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class PayRequest implements IBaseRequest {
    private String order;
    private String uid;
    private String amount;  //交易金额
    private String itemId;  //商品id
    private String pay;     //支付方式
    private String price;   //价格

    public String getAmount() {
        return amount;
    }

    public PayRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
    public String getPrice() {
        return price;
    }

    public PayRequest setPrice(String price){this.price=price; return this;}

    public String getUid() {
        return uid;
    }

    /**
     * Writes the same uid field as setUid, but returns this so it can sit in a setter chain.
     */
    public PayRequest setUserId(String uid) {
        this.uid = uid;
        return this;
    }

    public String getItemId() {
        return itemId;
    }

    public PayRequest setItemId(String itemId){this.itemId=itemId; return this;}


    public String getPayType() {
        return pay;
    }

    /**
     * Shares the pay field with setPay, and getPayType reads the same field as getPay, so the last
     * write from either setter wins.
     */
    public PayRequest setPayType(String payType){this.pay=payType; return this;}

    public PayRequest setOrder(String order){this.order=order; return this;}

    @Override
    public String getOrder() {
        return order;
    }
}
