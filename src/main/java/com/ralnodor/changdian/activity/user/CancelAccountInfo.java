/*
 * Serializable holder of one text value that starts empty and is read and replaced through its
 * getter and setter.
 */
package com.ralnodor.changdian.activity.user;

import java.io.Serializable;

/**
 * Account cancellation note.
 */
public class CancelAccountInfo implements Serializable {
    private String setContent = "";

    public CancelAccountInfo() {
    }

    public String getSetContent() {
        return setContent;
    }

    public void setSetContent(String setContent) {
        this.setContent = setContent;
    }
}
