package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Goods of an order comment.
 */
public class OrderAddCommentGoodsInfo implements Serializable {

    /**
     * Has no fields, so an instance carries no data.
     */
    public OrderAddCommentGoodsInfo() {
    }
}
