/*
 * Holds one settlement's total freight as a string, "" until filled in from outside this class.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Freight of a settlement.
 */
public class FreightInfo implements Serializable {
    private String totalGoodsFreight = "";

    public FreightInfo() {
    }

    public String getTotalGoodsFreight() {
        return totalGoodsFreight;
    }
}
