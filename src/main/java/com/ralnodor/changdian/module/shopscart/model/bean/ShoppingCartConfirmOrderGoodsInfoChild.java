package com.ralnodor.changdian.module.shopscart.model.bean;

import java.io.Serializable;

/**
 * Goods row of a settlement goods type.
 */
public class ShoppingCartConfirmOrderGoodsInfoChild implements Serializable {

    /**
     * Public no-argument constructor, so the bean can be built without arguments.
     */
    public ShoppingCartConfirmOrderGoodsInfoChild() {
    }
}
