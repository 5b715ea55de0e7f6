/*
 * Carries one purchasable item's id, title and three amounts as strings, with getter names that
 * differ from the setter names.
 */
package com.dorsavia.sevenword.entity;

import android.text.TextUtils;

public class GoodsPayInfo {
    private String id;
    private String title;
    private String pr;//价格
    private String dist;//优惠
    private String sa_pr;//销售价格

    public GoodsPayInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so an unset price, discount or
     * sale price each reads as "0.00". A set value such as "12.5" is returned unchanged, without
     * reformatting.
     */
    public String getPrice() {
        return TextUtils.isEmpty(pr) ? "0.00" : pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public String getDiscounts() {
        return TextUtils.isEmpty(dist) ? "0.00" : dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getSalePrice() {
        return TextUtils.isEmpty(sa_pr) ? "0.00" : sa_pr;
    }

    public void setSa_pr(String sa_pr) {
        this.sa_pr = sa_pr;
    }
}
