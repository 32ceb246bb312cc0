/*
 * Holds one option's id and display name, filled through the two setters; until a setter has run,
 * the matching getter returns null.
 */
package com.zenvirix.util.dialog;

/**
 * One option of a selection dialog.
 */
public class HHBaseSelectInfo implements HHBaseTextImp {
    private String selectID;
    private String selectName;

    public void setSelectID(String selectID) {
        this.selectID = selectID;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    @Override
    public String getName() {
        return selectName;
    }

    @Override
    public String getId() {
        return selectID;
    }
}
