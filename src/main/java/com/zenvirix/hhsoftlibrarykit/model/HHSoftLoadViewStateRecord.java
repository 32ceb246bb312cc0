/*
 * Holds one click listener and the view it targets, as read by
 * HHSoftProgressLoadViewManager.bindChildListener.
 */
package com.zenvirix.hhsoftlibrarykit.model;

import android.view.View;

/**
 * @description:加载页点击监听器的临时记录
 */
public class HHSoftLoadViewStateRecord {

    private View.OnClickListener mListener;
    /**
     * When true, the listener is put on the image view only; when false, it is put on the whole
     * overlay.
     */
    private boolean mJustImageView;

    public View.OnClickListener getOnClickListener() {
        return mListener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public boolean isJustImageView() {
        return mJustImageView;
    }

    public void setJustImageView(boolean justImageView) {
        this.mJustImageView = justImageView;
    }

    public HHSoftLoadViewStateRecord(View.OnClickListener listener, boolean justImageView) {
        this.mListener = listener;
        this.mJustImageView = justImageView;
    }
}
