package com.ralnodor.changdian.imp;

/**
 * Confirmation of the goods specification popup.
 */
public interface OnGoodsChooseOkListener {
    /**
     * @param type              "1" add to cart, "2" buy now
     * @param goodBuyNumberStr  quantity
     * @param specificationID   chosen specification id
     * @param desc              text for the "selected" label
     */
    void onChooseOk(String type, String goodBuyNumberStr, String specificationID, String desc);
}
