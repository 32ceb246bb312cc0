/*
 * Contract shared by the load-view manager and its concrete implementations: configure them,
 * switch the state shown with or without a custom hint, and attach a click listener to one state's
 * view.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

import android.view.View;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewConfig;

/**
 * 加载页的统一接口
 */
public interface HHSoftLoadViewInterface {
    void init(HHSoftLoadViewConfig config);

    void changeLoadState(HHSoftLoadStatus state);

    void changeLoadStateWithHint(HHSoftLoadStatus state, String hint);

    void setOnClickListener(HHSoftLoadStatus state, View.OnClickListener listener);
}
