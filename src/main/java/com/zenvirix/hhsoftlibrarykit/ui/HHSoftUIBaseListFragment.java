/*
 * Fragment form of the paged list: the one-time onCreate() places an HHSoftPageList in the
 * container and forwards its hooks to this class's abstract methods. onPageLoad runs
 * mPageList.load(), and both the load view manager's reload and the page list's next-page request
 * arrive through it.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;

import java.util.List;

/**
 * 分页列表Fragment，分页规则见HHSoftPageList
 */
public abstract class HHSoftUIBaseListFragment<T> extends HHSoftUIBaseLoadFragment {
    private HHSoftPageList<T> mPageList;

    @Override
    protected void onCreate() {
        // Runs once per instance from onCreateView, after the container exists, so the list
        // survives view recreation.
        mPageList = new HHSoftPageList<T>(getPageContext(), containerView()) {
            @Override
            void getListData(HHSoftCallBack callBack) {
                HHSoftUIBaseListFragment.this.getListData(callBack);
            }

            @Override
            BaseAdapter instanceAdapter(List<T> list) {
                return HHSoftUIBaseListFragment.this.instanceAdapter(list);
            }

            @Override
            void itemClickListener(int position) {
                HHSoftUIBaseListFragment.this.itemClickListener(position);
            }

            @Override
            int getPageSize() {
                return HHSoftUIBaseListFragment.this.getPageSize();
            }

            @Override
            HHSoftLoadViewManager loadViewManager() {
                return HHSoftUIBaseListFragment.this.loadViewManager();
            }

            @Override
            void pageLoad() {
                onPageLoad();
            }
        };
    }

    @Override
    protected void onPageLoad() {
        // mPageList stays null until onCreate() has run, so loading must not start before the view
        // is first built.
        mPageList.load();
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
        return mPageList.mListView;
    }

    /**
     * Same list object handed to instanceAdapter and filled by each page.
     */
    public List<T> getPageListData() {
        return mPageList.mPageListData;
    }

    public int getPageIndex() {
        return mPageList.mPageIndex;
    }

    /**
     * Setting 1 makes the next result replace the data as a first page.
     */
    public void setPageIndex(int pageIndex) {
        mPageList.mPageIndex = pageIndex;
    }
}
