/*
 * Holds what the user has entered for one ordered goods row while commenting: text, score and
 * pictures, in both address and uploaded form. Page code writes each edit in through the setters
 * and reads the current state back through the getters.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Form state of one ordered goods row on the comment page.
 */
public class GoodsCommentAddCommentModel implements Serializable {
    private String orderGoodId = "";
    private String goodId = "";
    private String content = "";
    /**
     * Defaults to the top score "5.0", so an untouched row keeps a full rating.
     */
    private String score = "5.0";
    /**
     * Getters return the live lists, so adding to them changes this model; the setters replace the
     * list reference instead of copying.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private List<UserUploadImgInfo> userUploadImgInfos = new ArrayList<>();

    public GoodsCommentAddCommentModel() {
    }

    public void setOrderGoodId(String orderGoodId) {
        this.orderGoodId = orderGoodId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public List<UserUploadImgInfo> getUserUploadImgInfos() {
        return userUploadImgInfos;
    }

    public void setUserUploadImgInfos(List<UserUploadImgInfo> userUploadImgInfos) {
        this.userUploadImgInfos = userUploadImgInfos;
    }
}
