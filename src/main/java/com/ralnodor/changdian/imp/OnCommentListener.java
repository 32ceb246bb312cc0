package com.ralnodor.changdian.imp;

import android.view.View;

/**
 * Edits on one goods row of the comment page.
 */
public interface OnCommentListener {
    /**
     * The full comment text after every edit.
     */
    void explain(String content);

    /**
     * The delete icon of a picture was tapped.
     */
    void onItemDelClick(int imgPosition);

    /**
     * The trailing "add" cell was tapped.
     */
    void onGridItemClick(int imgPosition, View view);

    /**
     * The score, "1.0".."5.0".
     */
    void setScore(String score);
}
