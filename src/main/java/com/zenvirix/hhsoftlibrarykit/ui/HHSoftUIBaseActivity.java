/*
 * Builds the page as a vertical stack, with a top bar from HHSoftDefaultTopViewManager above a
 * FrameLayout container, and makes the top bar's back text finish the activity. Subclasses add
 * their content to containerView() after super.onCreate.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;

/**
 * 带顶部View和内容容器的Activity
 */
public class HHSoftUIBaseActivity extends HHSoftBaseActivity {
    private HHSoftDefaultTopViewManager mTopViewManager;
    private FrameLayout mContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        mTopViewManager = new HHSoftDefaultTopViewManager(this);
        rootLayout.addView(mTopViewManager.topView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainerView = new FrameLayout(this);
        // Height 0 with weight 1 lets the container take all the height the top bar leaves.
        rootLayout.addView(mContainerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootLayout);
        mTopViewManager.backTextView().setOnClickListener(v -> finish());
    }

    /**
     * Both getters return null until onCreate has run.
     */
    public HHSoftDefaultTopViewManager topViewManager() {
        return mTopViewManager;
    }

    public FrameLayout containerView() {
        return mContainerView;
    }
}
