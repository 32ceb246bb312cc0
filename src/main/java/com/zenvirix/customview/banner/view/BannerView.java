/*
 * Banner pager that builds one page per data item with indicator dots and optional looping. The
 * constructor adds a ViewPager and a dot row, and a page-change listener repaints the dots.
 * setPages makes a holder per item, keeps the views in mPageViews for an adapter that reuses them,
 * and builds one dot per page. start and pause drive a self-reposting runnable on a main-thread
 * Handler; mRunning remembers the wish to loop so attaching to a window resumes it and detaching
 * only removes the pending post.
 */
package com.zenvirix.customview.banner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banner pages with indicator dots; start() scrolls through the pages in a loop.
 */
public class BannerView extends RelativeLayout {
    /**
     * Milliseconds between automatic page turns, and also the wait before the first one after
     * start.
     */
    private static final long SCROLL_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private final List<View> mPageViews = new ArrayList<>();
    private BannerPageClickListener mClickListener;
    private IndicatorAlign mIndicatorAlign = IndicatorAlign.CENTER;
    private int mIndicatorUnselectedRes;
    private int mIndicatorSelectedRes;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPageViews.size() > 1) {
                // Advances by one and wraps: with 3 pages, from page 2 it goes to (2 + 1) % 3 = 0;
                // with one page or none it does not move.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPageViews.size(), true);
            }
            // The runnable always reposts itself, so the loop keeps running until pause or
            // detaching removes it.
            mHandler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicatorLayout, indicatorParams());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one page per data item: a new holder each, createView then onBind.
     */
    @SuppressWarnings("unchecked")
    public void setPages(List<?> list, BannerHolderCreator creator) {
        // Old page views are dropped; every call rebuilds all pages from the new list.
        mPageViews.clear();
        for (int i = 0; i < list.size(); i++) {
            BannerViewHolder holder = creator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), i, list.get(i));
            // The loop index is copied so each page's click reports its own data position.
            final int index = i;
            view.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onPageClick(v, index);
                }
            });
            mPageViews.add(view);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the stored views rather than new ones, so a view still attached from a
                // previous adapter is detached first.
                View view = mPageViews.get(position);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only removed from the pager; it stays in mPageViews and is added
                // again when that position returns.
                container.removeView((View) object);
            }
        });
        // Resetting to page 0 before building the dots makes updateIndicator highlight the first
        // dot.
        mViewPager.setCurrentItem(0);
        buildIndicator();
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.mClickListener = listener;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorAlign(IndicatorAlign align) {
        this.mIndicatorAlign = align;
        // Alignment rules live in the layout params, so new params are built and applied.
        mIndicatorLayout.setLayoutParams(indicatorParams());
    }

    public void setIndicatorRes(int unselectedRes, int selectedRes) {
        this.mIndicatorUnselectedRes = unselectedRes;
        this.mIndicatorSelectedRes = selectedRes;
        // Dot images are only set when this runs or the page changes; until this is called both
        // resource ids are 0.
        updateIndicator();
    }

    /**
     * Starts scrolling to the next page every few seconds, wrapping round after the last.
     */
    public void start() {
        // Clearing any pending post first keeps repeated start calls from running two loops at
        // once.
        pause();
        mRunning = true;
        mHandler.postDelayed(mLoopRunnable, SCROLL_DELAY);
    }

    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching after a detach reposts with a full delay, but only if looping was started
        // and not paused.
        if (mRunning) {
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, SCROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // mRunning is left as it is so onAttachedToWindow can resume the loop.
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private LayoutParams indicatorParams() {
        // Dots sit 10dp above the bottom, and 10dp from the side when aligned left or right.
        int margin = dp(10);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = margin;
        if (mIndicatorAlign == IndicatorAlign.LEFT) {
            params.addRule(ALIGN_PARENT_LEFT);
            params.leftMargin = margin;
        } else if (mIndicatorAlign == IndicatorAlign.RIGHT) {
            params.addRule(ALIGN_PARENT_RIGHT);
            params.rightMargin = margin;
        } else {
            params.addRule(CENTER_HORIZONTAL);
        }
        return params;
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < mPageViews.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mIndicatorLayout.addView(new ImageView(getContext()), params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        // The ViewPager's current item decides which dot gets the selected image.
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i))
                    .setImageResource(i == current ? mIndicatorSelectedRes : mIndicatorUnselectedRes);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: 10dp at density 2.75 gives 27.5 + 0.5 = 28 after
        // truncation.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public enum IndicatorAlign {
        LEFT, CENTER, RIGHT
    }
}
