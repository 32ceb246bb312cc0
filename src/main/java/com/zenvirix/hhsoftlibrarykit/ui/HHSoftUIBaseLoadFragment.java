/*
 * Creates the HHSoftLoadViewManager lazily on the first loadViewManager() call, with onPageLoad as
 * its reload action.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * 带加载状态的Fragment，切换到LOADING时调用onPageLoad
 */
public abstract class HHSoftUIBaseLoadFragment extends HHSoftUIBaseFragment {
    private HHSoftLoadViewManager mLoadViewManager;

    public HHSoftLoadViewManager loadViewManager() {
        // Needs containerView(), so the first call must come after onCreateView has built the
        // layout.
        if (null == mLoadViewManager) {
            mLoadViewManager = new HHSoftLoadViewManager(getPageContext(), containerView(), () -> onPageLoad());
        }
        return mLoadViewManager;
    }

    /**
     * 加载页面数据
     */
    protected abstract void onPageLoad();
}
