/*
 * Plain holder for the server's version-check answer: every field is a String, including the
 * must-update flag and the version number, so this class does no parsing or comparing.
 */
package com.zenvirix.util.version;

/**
 * The latest app version as the server reports it.
 */
public class CheckVersionModel {
    /**
     * updateTime and versionName have setters only, so nothing here ever reads them back.
     */
    private String updateTime;
    /**
     * Stored and returned exactly as received; which value means a forced update is not decided in
     * this class.
     */
    private String isMustUpdate;
    private String itunesUrl;
    private String updateContent;
    private String versionNum;
    private String versionName;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
