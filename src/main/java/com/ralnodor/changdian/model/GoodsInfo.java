/*
 * One type stands for several shapes of goods data: a detail or list row, a gallery picture
 * identified by galleryID plus the inherited image addresses, a comment row and a specification
 * choice. It extends WebImageInfo, so each instance can also be shown as a picture whose
 * thumbnail, big and source addresses fall back on one another. The three nested lists hold
 * gallery, comment and specification entries of this same type, and each starts empty.
 */
package com.ralnodor.changdian.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods (detail or list row), gallery picture, comment row or specification item.
 */
public class GoodsInfo extends WebImageInfo {
    private String goodsID = "";
    private String goodsName = "";
    private String goodsImg = "";
    private String goodsPrice = "";
    private String goodsScore = "";
    private String goodsSaleNum = "";
    private String goodsStock = "";
    private String addTime = "";
    private String goodsDetailUrl = "";
    /**
     * isCollect, isShopCart and userShopCartCount default to "0" rather than "", so an instance
     * never filled in reads as not collected, not in the cart and zero in the cart.
     */
    private String isCollect = "0";
    private String isShopCart = "0";
    private String userShopCartCount = "0";
    private List<GoodsInfo> goodsGalleryList = new ArrayList<>();
    private List<GoodsInfo> goodsCommentList = new ArrayList<>();
    private List<GoodsInfo> goodsSpecificationList = new ArrayList<>();
    /**
     * Defaults to false; nothing in this class writes it, so it reads false unless set from
     * outside.
     */
    private boolean isSelect;
    private String specificationID = "";
    private String specificationName = "";
    private String specificationPrice = "";
    /**
     * Defaults to "0", so a specification with no stock value reads as zero stock when parsed.
     */
    private String specificationStock = "0";
    private String galleryID = "";
    private String headImg = "";
    private String nickName = "";
    private String commentContent = "";
    private String commentTime = "";
    private String userGoodsScore = "0";

    public GoodsInfo() {
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsScore() {
        return goodsScore;
    }

    public String getGoodsSaleNum() {
        return goodsSaleNum;
    }

    public String getGoodsStock() {
        return goodsStock;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getGoodsDetailUrl() {
        return goodsDetailUrl;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsShopCart() {
        return isShopCart;
    }

    public String getUserShopCartCount() {
        return userShopCartCount;
    }

    public List<GoodsInfo> getGoodsGalleryList() {
        return goodsGalleryList;
    }

    public List<GoodsInfo> getGoodsCommentList() {
        return goodsCommentList;
    }

    public List<GoodsInfo> getGoodsSpecificationList() {
        return goodsSpecificationList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getSpecificationID() {
        return specificationID;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getSpecificationPrice() {
        return specificationPrice;
    }

    public String getSpecificationStock() {
        return specificationStock;
    }

    public void setGalleryID(String galleryID) {
        this.galleryID = galleryID;
    }

    /**
     * Writes the inherited bigImg; bigImage(), isGif() and widthAndHeight() follow it, and
     * thumbImage() and sourceImage() fall back to it while thumbImg or sourceImg is empty.
     */
    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getUserGoodsScore() {
        return userGoodsScore;
    }
}
