/*
 * Runs the subclass's style setup and then stores the load mode the subclass returns in
 * HHSoftLoadViewManager. Both happen in onCreate, so they are in place before any page builds its
 * top bar or load view.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.Application;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * 应用基类：启动时初始化顶部View样式和加载模式
 */
public abstract class HHSoftApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initAppTopViewInfo();
        HHSoftLoadViewManager.mLoadMode = initAppLoadMode();
    }

    /**
     * 修改HHSoftDefaultTopViewManager.mTopViewInfo和HHSoftLoadViewManager.mLoadViewConfig
     */
    protected abstract void initAppTopViewInfo();

    protected abstract HHSoftLoadViewManager.LoadMode initAppLoadMode();
}
