/*
 * Passes the load-view interface on to one concrete implementation that the constructor picks from
 * the static mLoadMode. PROGRESS is the only mode, and the default branch also falls back to the
 * progress implementation. The new delegate is initialized at once with the shared static
 * mLoadViewConfig, so both statics must be set before a page builds its manager. Every interface
 * call goes straight to the delegate.
 */
package com.zenvirix.hhsoftlibrarykit.manager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewConfig;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadViewInterface;

/**
 * 页面加载状态管理，按应用设置的加载模式交给具体实现
 */
public class HHSoftLoadViewManager implements HHSoftLoadViewInterface {
    public static HHSoftLoadViewConfig mLoadViewConfig = new HHSoftLoadViewConfig();
    /**
     * 加载模式，由HHSoftApplication在启动时设置
     */
    public static LoadMode mLoadMode = LoadMode.PROGRESS;

    /**
     * Assigned by every branch of the constructor's switch, so it is set before any method runs.
     */
    private HHSoftLoadViewInterface mLoadView;

    public enum LoadMode {
        PROGRESS
    }

    /**
     * Handed to the concrete implementation unchanged.
     */
    public interface IPageLoad {
        void onPageLoad();
    }

    public HHSoftLoadViewManager(Context context, FrameLayout parent, IPageLoad pageLoad) {
        switch (mLoadMode) {
            case PROGRESS:
            default:
                mLoadView = new HHSoftProgressLoadViewManager(context, parent, pageLoad);
                break;
        }
        mLoadView.init(mLoadViewConfig);
    }

    @Override
    public void init(HHSoftLoadViewConfig config) {
        // Lets a page restyle its own view with a config other than the shared one.
        mLoadView.init(config);
    }

    @Override
    public void changeLoadState(HHSoftLoadStatus state) {
        mLoadView.changeLoadState(state);
    }

    @Override
    public void changeLoadStateWithHint(HHSoftLoadStatus state, String hint) {
        mLoadView.changeLoadStateWithHint(state, hint);
    }

    @Override
    public void setOnClickListener(HHSoftLoadStatus state, View.OnClickListener listener) {
        mLoadView.setOnClickListener(state, listener);
    }
}
