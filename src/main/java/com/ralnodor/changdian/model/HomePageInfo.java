/*
 * Bundles one home page load: the goods count as a string, the banner list, the first-level class
 * list and one page of goods. All three lists start empty instead of null, and this class offers
 * getters only.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Home page data: goods count, banners, first-level classes and one page of goods.
 */
public class HomePageInfo implements Serializable {
    private String goodsCount = "";
    private List<AdvertInfo> advertList = new ArrayList<>();
    private List<GoodsClassInfo> goodsClassList = new ArrayList<>();
    private List<GoodsInfo> goodsList = new ArrayList<>();

    public HomePageInfo() {
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public List<AdvertInfo> getAdvertList() {
        return advertList;
    }

    public List<GoodsClassInfo> getGoodsClassList() {
        return goodsClassList;
    }

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }
}
