/*
 * Drives a paged ListView. load() asks the owner's getListData for page mPageIndex, and onListData
 * replaces the data for page 1 or appends it for later pages. Page 1 results set the owner's load
 * state, while later pages show loading or failure only in a footer text that can be tapped.
 * Reaching the last row bumps the index and calls the owner's pageLoad, which must lead back to
 * load().
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.R;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表（HHSoftUIBaseListActivity与HHSoftUIBaseListFragment共用）：第一页决定页面状态，滑到底部且上一页已满时加载下一页
 */
abstract class HHSoftPageList<T> {
    final ListView mListView;
    private final TextView mFooterTextView;
    private BaseAdapter mAdapter;
    final List<T> mPageListData = new ArrayList<>();
    int mPageIndex = 1;
    private boolean mIsLoading;
    /**
     * Stays false until a full page arrives, so no next page loads before the first result.
     */
    private boolean mHasMore;

    HHSoftPageList(Context context, FrameLayout container) {
        mListView = new ListView(context);
        // The empty, unselectable header shifts rows by one, so the click handler subtracts
        // getHeaderViewsCount.
        mListView.addHeaderView(new View(context), null, false);
        // 10dp rounded to pixels, e.g. density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout footerLayout = new FrameLayout(context);
        mFooterTextView = new TextView(context);
        mFooterTextView.setGravity(Gravity.CENTER);
        mFooterTextView.setPadding(padding, padding, padding, padding);
        mFooterTextView.setVisibility(View.GONE);
        // 下一页加载失败时点击重试
        mFooterTextView.setOnClickListener(v -> loadNextPage());
        footerLayout.addView(mFooterTextView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.addFooterView(footerLayout, null, false);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            int index = position - mListView.getHeaderViewsCount();
            // Rejects the header and the footer: position 1 is index 0, and a position past the
            // data fails the getCount check.
            if (mAdapter != null && index >= 0 && index < mAdapter.getCount()) {
                itemClickListener(index);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback while the last row is visible; the flags in
                // loadNextPage stop repeat requests.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        container.addView(mListView);
    }

    abstract void getListData(HHSoftCallBack callBack);

    abstract BaseAdapter instanceAdapter(List<T> list);

    abstract void itemClickListener(int position);

    abstract int getPageSize();

    abstract HHSoftLoadViewManager loadViewManager();

    /** The owner's onPageLoad(). */
    abstract void pageLoad();

    private void loadNextPage() {
        // mIsLoading is set in load(), which this method reaches through pageLoad.
        if (mIsLoading || !mHasMore || mAdapter == null) {
            return;
        }
        // Incremented before the request so getListData sees the new page; onListData steps it
        // back on failure.
        mPageIndex++;
        mFooterTextView.setText(R.string.zenvirix_load_state_loading);
        mFooterTextView.setVisibility(View.VISIBLE);
        pageLoad();
    }

    void load() {
        mIsLoading = true;
        getListData(this::onListData);
    }

    @SuppressWarnings("unchecked")
    private void onListData(Object object) {
        mIsLoading = false;
        List<T> list = object instanceof List ? (List<T>) object : null;
        // On page 1 a null result leaves the data untouched and shows FAILED; an empty list
        // creates no adapter and shows NODATA.
        if (1 == mPageIndex) {
            mFooterTextView.setVisibility(View.GONE);
            if (null == list) {
                mHasMore = false;
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                return;
            }
            mPageListData.clear();
            mPageListData.addAll(list);
            if (null == mAdapter) {
                if (!list.isEmpty()) {
                    mAdapter = instanceAdapter(mPageListData);
                    mListView.setAdapter(mAdapter);
                }
            } else {
                mAdapter.notifyDataSetChanged();
            }
            loadViewManager().changeLoadState(list.isEmpty() ? HHSoftLoadStatus.NODATA : HHSoftLoadStatus.SUCCESS);
        } else {
            if (null == list) {
                // Undoing the increment makes the footer retry request the same page again;
                // mHasMore keeps its earlier true value.
                mPageIndex--;
                mFooterTextView.setText(R.string.zenvirix_load_state_failed);
                mFooterTextView.setVisibility(View.VISIBLE);
                return;
            }
            mFooterTextView.setVisibility(View.GONE);
            if (!list.isEmpty()) {
                mPageListData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
        // With page size 10, a page of 10 items allows another load, and a page of 4 items ends
        // paging.
        mHasMore = list.size() >= getPageSize();
    }
}
