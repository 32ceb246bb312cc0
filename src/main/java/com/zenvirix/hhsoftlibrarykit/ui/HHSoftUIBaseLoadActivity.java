/*
 * Adds an HHSoftLoadViewManager over the container and makes onPageLoad its reload action. The
 * manager is created after super.onCreate so that containerView() exists.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.os.Bundle;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * 带加载状态的Activity，切换到LOADING时调用onPageLoad
 */
public abstract class HHSoftUIBaseLoadActivity extends HHSoftUIBaseActivity {
    private HHSoftLoadViewManager mLoadViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lambda calls onPageLoad only when the manager asks for a load, not during
        // construction.
        mLoadViewManager = new HHSoftLoadViewManager(this, containerView(), () -> onPageLoad());
    }

    public HHSoftLoadViewManager loadViewManager() {
        return mLoadViewManager;
    }

    /**
     * 加载页面数据
     */
    protected abstract void onPageLoad();
}
