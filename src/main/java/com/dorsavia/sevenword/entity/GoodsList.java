package com.dorsavia.sevenword.entity;

import java.util.List;

/**
 * Reply of getProducts (productsList) and of getAdvPushInfo (avd: the advert URL, shopType "1"
 * opens it in the Taobao app).
 */
public class GoodsList {
    private List<Goods> productsList;
    /**
     * The two replies share this class, so any field a given reply lacks is left null.
     */
    private String avd;
    private String shopType;

    public List<Goods> getProductsList() {
        return productsList;
    }

    public String getAvd() {
        return avd;
    }

    public String getShopType() {
        return shopType;
    }
}
