/*
 * Mutable holder for the seven fields of a pay request, filled one at a time through setters. Each
 * field is kept as a String, timestamp included, and stays null until its setter is called.
 */
package com.zenvirix.hhsoftlibrarykit.third.wechat;

/**
 * The fields of a WeChat pay request, as the server hands them out.
 */
public class HHSoftWeChatPayInfo {
    private String appid;
    private String noncestr;
    private String packageValue;
    private String partnerid;
    private String prepayid;
    private String sign;
    /**
     * Kept as text as it was handed out, not parsed into a number.
     */
    private String timestamp;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
