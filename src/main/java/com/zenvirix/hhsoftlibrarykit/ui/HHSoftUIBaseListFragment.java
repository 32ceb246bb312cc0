package com.zenvirix.hhsoftlibrarykit.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.R;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表Fragment：第一页决定页面状态，滑到底部且上一页已满时加载下一页
 */
public abstract class HHSoftUIBaseListFragment<T> extends HHSoftUIBaseLoadFragment {
    private ListView mListView;
    private TextView mFooterTextView;
    private BaseAdapter mAdapter;
    private List<T> mPageListData;
    private int mPageIndex;
    private boolean mIsLoading;
    private boolean mHasMore;

    @Override
    protected void onCreate() {
        mPageIndex = 1;
        mPageListData = new ArrayList<>();
        mListView = new ListView(getPageContext());
        mListView.addHeaderView(new View(getPageContext()), null, false);
        int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout footerLayout = new FrameLayout(getPageContext());
        mFooterTextView = new TextView(getPageContext());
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
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        containerView().addView(mListView);
    }

    private void loadNextPage() {
        if (mIsLoading || !mHasMore || mAdapter == null) {
            return;
        }
        mPageIndex++;
        mFooterTextView.setText(R.string.zenvirix_load_state_loading);
        mFooterTextView.setVisibility(View.VISIBLE);
        onPageLoad();
    }

    @Override
    protected void onPageLoad() {
        mIsLoading = true;
        getListData(new HHSoftCallBack() {
            @Override
            public void callBack(Object object) {
                onListData(object);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onListData(Object object) {
        mIsLoading = false;
        List<T> list = object instanceof List ? (List<T>) object : null;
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
        mHasMore = list.size() >= getPageSize();
    }

    /**
     * 获取当前页的数据，结果通过callBack返回：List为数据，空List为没有数据，null为失败
     */
    protected abstract void getListData(HHSoftCallBack callBack);

    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * @param position 数据在getPageListData()中的位置
     */
    protected abstract void itemClickListener(int position);

    protected abstract int getPageSize();

    public ListView getPageListView() {
        return mListView;
    }

    public List<T> getPageListData() {
        return mPageListData;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }
}
