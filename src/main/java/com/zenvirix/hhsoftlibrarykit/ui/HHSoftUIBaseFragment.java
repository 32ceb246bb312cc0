/*
 * Builds a top bar over a FrameLayout container once per fragment instance and returns that same
 * root from every onCreateView. Subclass content goes in through the one-time onCreate() hook, so
 * it survives the fragment's view being destroyed and recreated.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;

/**
 * 带顶部View和内容容器的Fragment，页面只创建一次
 */
public abstract class HHSoftUIBaseFragment extends HHSoftBaseFragment {
    private LinearLayout mRootLayout;
    private HHSoftDefaultTopViewManager mTopViewManager;
    private FrameLayout mContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the layout and runs onCreate(); later calls reuse it.
        if (null == mRootLayout) {
            mRootLayout = new LinearLayout(getPageContext());
            mRootLayout.setOrientation(LinearLayout.VERTICAL);
            mTopViewManager = new HHSoftDefaultTopViewManager(getPageContext());
            mRootLayout.addView(mTopViewManager.topView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContainerView = new FrameLayout(getPageContext());
            // Height 0 with weight 1: the container fills what the top bar leaves.
            mRootLayout.addView(mContainerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            onCreate();
        } else if (mRootLayout.getParent() instanceof ViewGroup) {
            // 页面重建视图时复用已有内容
            ((ViewGroup) mRootLayout.getParent()).removeView(mRootLayout);
        }
        // A view that still has a parent can't be added to another, so the reused root is detached
        // from its old parent before it is returned.
        return mRootLayout;
    }

    /**
     * 页面内容初始化，每个实例只调用一次
     */
    protected abstract void onCreate();

    public HHSoftDefaultTopViewManager topViewManager() {
        return mTopViewManager;
    }

    public FrameLayout containerView() {
        return mContainerView;
    }
}
