/*
 * Carries one system message with id, type, logo id, title, content, time, info address and read
 * flag. Only isRead has a setter, so it is the one field client code can change after the instance
 * is filled.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * System message; isRead "0" unread / "1" read.
 */
public class SystemInfo implements Serializable {
    private String infoID = "";
    private String type = "";
    private String logoID = "";
    private String title = "";
    private String content = "";
    private String addTime = "";
    private String infoUrl = "";
    /**
     * Defaults to "", which is neither documented value until setIsRead or filling from outside
     * sets one.
     */
    private String isRead = "";

    public SystemInfo() {
    }

    public String getInfoID() {
        return infoID;
    }

    public String getType() {
        return type;
    }

    public String getLogoID() {
        return logoID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
