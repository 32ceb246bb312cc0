/*
 * One type serves three levels of a goods comment page: the page itself with its counts and
 * goodsCommentList, each row in that list with author, score, text, time and
 * goodsCommentGalleryList, and each picture in a row's gallery through sourceImg. Fields that do
 * not apply to a level keep their defaults.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Comment page of a goods (counts and rows), a comment row, or a comment picture.
 */
public class GoodsAllCommentInfo implements Serializable {
    /**
     * The four counts are strings, not numbers; parse them before any arithmetic and expect ""
     * when none was given.
     */
    private String favorableCount = "";
    private String middleCount = "";
    private String negativeCount = "";
    private String haveImgCount = "";
    /**
     * Both lists start empty rather than null, so a fresh instance can be iterated without a null
     * check.
     */
    private List<GoodsAllCommentInfo> goodsCommentList = new ArrayList<>();
    private String headImg = "";
    private String nickName = "";
    private String goodsScore = "";
    private String commentContent = "";
    private String addTime = "";
    private List<GoodsAllCommentInfo> goodsCommentGalleryList = new ArrayList<>();
    private String sourceImg = "";

    public GoodsAllCommentInfo() {
    }

    public String getFavorableCount() {
        return favorableCount;
    }

    public String getMiddleCount() {
        return middleCount;
    }

    public String getNegativeCount() {
        return negativeCount;
    }

    public String getHaveImgCount() {
        return haveImgCount;
    }

    public List<GoodsAllCommentInfo> getGoodsCommentList() {
        return goodsCommentList;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGoodsScore() {
        return goodsScore;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getAddTime() {
        return addTime;
    }

    public List<GoodsAllCommentInfo> getGoodsCommentGalleryList() {
        return goodsCommentGalleryList;
    }

    public String getSourceImg() {
        return sourceImg;
    }
}
