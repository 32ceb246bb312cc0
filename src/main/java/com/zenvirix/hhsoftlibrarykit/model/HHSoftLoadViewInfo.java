/*
 * Holds one hint message, set in the constructor and readable but not changeable afterwards.
 */
package com.zenvirix.hhsoftlibrarykit.model;

/**
 * 加载页某一状态下的固定提示信息
 */
public class HHSoftLoadViewInfo {
    private String msgInfo;

    public HHSoftLoadViewInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getMsgInfo() {
        return msgInfo;
    }
}
