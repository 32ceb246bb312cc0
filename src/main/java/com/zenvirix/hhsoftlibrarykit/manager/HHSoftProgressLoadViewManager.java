/*
 * Shows a full-size overlay inside a FrameLayout parent for the loading, failed and no-data
 * states, and takes it out again on success. changeLoadState and changeLoadStateWithHint first set
 * the click listeners for the new state in bindListener. changeTipViewInfo then sets the text and
 * icon and adds the overlay if it is not attached. Listeners saved per state in mStateListenerMap
 * take the place of the default FAILED retry listener, which calls changeLoadState(LOADING) and so
 * runs IPageLoad again.
 */
package com.zenvirix.hhsoftlibrarykit.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.R;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewConfig;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftLoadViewStateRecord;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadViewInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行加载的加载框
 *
 */
public class HHSoftProgressLoadViewManager implements HHSoftLoadViewInterface {
    /**
     * Must be a FrameLayout, because changeLoadState and changeTipViewInfo cast it to one when
     * adding or removing the overlay.
     */
    private View mParentView;
    private View mLoadingView;
    private TextView mLoadingTextView;
    private ImageView mLoadingImageView;
    private Context mContext;
    /**
     * Called each time the LOADING state is entered, including after a retry tap. It may be null.
     */
    private HHSoftLoadViewManager.IPageLoad mPageLoadInterface;

    /**
     * Per-state click records written by loadingViewClickListener. LOADING and SUCCESS are never
     * stored here.
     */
    private Map<HHSoftLoadStatus, HHSoftLoadViewStateRecord> mStateListenerMap = new HashMap<>();
    /**
     * Per-state message overrides read by changeTipViewInfo. An entry here wins over both the hint
     * and the default string.
     */
    private Map<HHSoftLoadStatus, HHSoftLoadViewInfo> mLoadViewInfoMap = new HashMap<>();

    /**
     * Saved by startLoadingAnim so that stopLoaddingAnim can stop the same animation later. It
     * stays null until a LOADING state finds an AnimationDrawable background.
     */
    private AnimationDrawable mAnimationDrawable;

    public HHSoftProgressLoadViewManager(Context context, View mParentView, HHSoftLoadViewManager.IPageLoad mPageLoadInterface) {
        this.mParentView = mParentView;
        this.mContext = context;
        this.mPageLoadInterface = mPageLoadInterface;
        // Inflated once with no parent. The same instance is added to and removed from mParentView
        // on each state change.
        mLoadingView = View.inflate(context, R.layout.hhsoft_include_load_view_progress, null);
        mLoadingImageView = mLoadingView.findViewById(R.id.zenvirix_iv_loading_second);
        mLoadingTextView = mLoadingView.findViewById(R.id.zenvirix_tv_loading_second);
    }

    /**
     * 业务类自定义参数初始化
     *
     * @param config
     */
    @Override
    public void init(HHSoftLoadViewConfig config) {
        // Color.parseColor accepts strings like the default "#323232" and throws
        // IllegalArgumentException for a value it cannot parse.
        mLoadingView.setBackgroundColor(Color.parseColor(config.loadViewBgColor));
    }

    /**
     * 页面状态的切换
     *
     * @param state
     */
    @Override
    public void changeLoadState(HHSoftLoadStatus state) {
        // Listeners are rebound before the view changes, so a retry handler from an earlier FAILED
        // state is not left active while loading.
        bindListener(state);
        switch (state) {
            case LOADING:
                // changeTipViewInfo stops any running animation, so startLoadingAnim must come
                // after it.
                changeTipViewInfo(state, null);
                startLoadingAnim();
                if (mPageLoadInterface != null) {
                    mPageLoadInterface.onPageLoad();
                }
                break;
            case SUCCESS:
                // indexOfChild returns -1 when the overlay is not attached, so a repeated SUCCESS
                // call removes nothing.
                FrameLayout layout = (FrameLayout) mParentView;
                int index = layout.indexOfChild(mLoadingView);
                if (-1 != index) {
                    layout.removeViewAt(index);
                }
                stopLoaddingAnim();
                break;
            case FAILED:
            case NODATA:
                // Only the text and icon change here, and no animation is started.
                changeTipViewInfo(state, null);
                break;
        }
    }

    /**
     * Follows the same flow as changeLoadState. A non-empty hint replaces the default string for
     * LOADING, FAILED and NODATA, but an entry in mLoadViewInfoMap still takes priority over the
     * hint.
     */
    @Override
    public void changeLoadStateWithHint(HHSoftLoadStatus state, String hint) {
        bindListener(state);
        switch (state) {
            case LOADING:
                changeTipViewInfo(state, hint);
                startLoadingAnim();
                if (mPageLoadInterface != null) {
                    mPageLoadInterface.onPageLoad();
                }
                break;
            case SUCCESS:
                FrameLayout layout = (FrameLayout) mParentView;
                int index = layout.indexOfChild(mLoadingView);
                if (-1 != index) {
                    layout.removeViewAt(index);
                }
                stopLoaddingAnim();
                break;
            case FAILED:
            case NODATA:
                changeTipViewInfo(state, hint);
                break;
        }
    }

    /**
     * LOADING and SUCCESS clear both views, so taps do nothing. FAILED uses a saved record if one
     * exists, otherwise a LoadClickListener on both views that starts loading again. NODATA uses a
     * saved record or no listener.
     */
    private void bindListener(HHSoftLoadStatus state) {
        switch (state) {
            case LOADING:
            case SUCCESS://只有异常的时候才需要绑定点击事件
                mLoadingView.setOnClickListener(null);
                mLoadingImageView.setOnClickListener(null);
                break;
            case FAILED:
                if (!bindChildListener(state)) {
                    LoadClickListener loadClickListener = new LoadClickListener();
                    mLoadingView.setOnClickListener(loadClickListener);
                    mLoadingImageView.setOnClickListener(loadClickListener);
                }
                break;
            case NODATA:
                if (!bindChildListener(state)) {
                    mLoadingImageView.setOnClickListener(null);
                    mLoadingView.setOnClickListener(null);
                }
                break;
        }
    }

    /**
     * Puts the saved listener on one view only and clears the other: the image when justImageView
     * is true, otherwise the whole overlay. It returns false when the state has no record, so
     * bindListener falls back to its defaults.
     */
    private boolean bindChildListener(HHSoftLoadStatus state) {
        if (null != mStateListenerMap
                && null != mStateListenerMap.get(state)) {
            HHSoftLoadViewStateRecord record = mStateListenerMap.get(state);
            if (record.isJustImageView()) {
                mLoadingImageView.setOnClickListener(record.getOnClickListener());
                mLoadingView.setOnClickListener(null);
            } else {
                mLoadingImageView.setOnClickListener(null);
                mLoadingView.setOnClickListener(record.getOnClickListener());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置该状态下的点击监听
     *
     * @param listener
     */
    @Override
    public void setOnClickListener(HHSoftLoadStatus state, View.OnClickListener listener) {
        // Registers the listener on the whole overlay rather than only the image.
        loadingViewClickListener(state, listener, false);
    }

    /**
     * 记录该状态下的点击监听，LOADING和SUCCESS状态不记录
     */
    public void loadingViewClickListener(HHSoftLoadStatus state, View.OnClickListener listener, boolean justImageView) {
        // Records for LOADING and SUCCESS are dropped, because bindListener clears both views in
        // those states.
        if (state != HHSoftLoadStatus.LOADING && state != HHSoftLoadStatus.SUCCESS) {
            HHSoftLoadViewStateRecord record = mStateListenerMap.get(state);
            if (null == record) {
                record = new HHSoftLoadViewStateRecord(listener, justImageView);
                mStateListenerMap.put(state, record);
            } else {
                // An existing record is updated in place, so the last call for a state wins.
                record.setJustImageView(justImageView);
                record.setOnClickListener(listener);
            }
        }
    }

    /**
     * 修改信息
     *
     * @param msg
     */
    private void changeTipViewInfo(HHSoftLoadStatus state, String msg) {
        stopLoaddingAnim();
        String info;
        // The text is chosen in this order: stored info, then a non-empty msg, then a string
        // resource. For example, FAILED with a null msg and no stored info shows
        // zenvirix_load_state_failed.
        HHSoftLoadViewInfo loadViewInfo = mLoadViewInfoMap.get(state);
        if (null != loadViewInfo) {
            info = loadViewInfo.getMsgInfo();
        } else {
            switch (state) {
                case LOADING:
                    if (TextUtils.isEmpty(msg)) {
                        info = getString(R.string.zenvirix_load_state_loading);
                    } else {
                        info = msg;
                    }
                    break;
                case FAILED:
                    if (TextUtils.isEmpty(msg)) {
                        info = getString(R.string.zenvirix_load_state_failed);
                    } else {
                        info = msg;
                    }
                    break;
                case NODATA:
                    if (TextUtils.isEmpty(msg)) {
                        info = getString(R.string.zenvirix_load_state_no_data);
                    } else {
                        info = msg;
                    }
                    break;
                default:
                    // The change methods call this only for LOADING, FAILED and NODATA, so SUCCESS
                    // does not reach this branch from them.
                    info = "";
                    break;
            }
        }
        // The spinner image is visible only in the LOADING state.
        if (HHSoftLoadStatus.LOADING == state) {
            mLoadingImageView.setVisibility(View.VISIBLE);
        } else {
            mLoadingImageView.setVisibility(View.GONE);
        }
        //判断是否需要加到Layout
        mLoadingTextView.setText(info);
        FrameLayout layout = (FrameLayout) mParentView;
        int index = layout.indexOfChild(mLoadingView);
        if (-1 == index) {
            // Index -1 appends the overlay, so it draws above the parent's other children and
            // fills the parent. The index check avoids adding a view that already has a parent,
            // which addView rejects with IllegalStateException.
            layout.addView(mLoadingView, -1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void startLoadingAnim() {
        // When the background is not an AnimationDrawable, nothing starts and mAnimationDrawable
        // keeps its previous value.
        if (mLoadingImageView.getBackground() instanceof AnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) mLoadingImageView.getBackground();
            // The start is posted to the view's queue, so it runs after the current call has added
            // the overlay.
            mLoadingImageView.post(new Runnable() {
                @Override
                public void run() {
                    mAnimationDrawable.start();
                }
            });
        }
    }

    private void stopLoaddingAnim() {
        // Null until a LOADING state has saved an animation. The isRunning check skips stop calls
        // on an animation that is already stopped.
        if (mAnimationDrawable != null
                && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }

    /**
     * Default retry handler, used only for FAILED when no record is saved for that state.
     */
    private class LoadClickListener implements View.OnClickListener {

        public LoadClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Entering LOADING again clears the listeners, shows the spinner and calls onPageLoad.
            changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    /**
     * Default texts are resolved through the Context passed to the constructor.
     */
    private String getString(int resId) {
        return mContext.getString(resId);
    }
}
