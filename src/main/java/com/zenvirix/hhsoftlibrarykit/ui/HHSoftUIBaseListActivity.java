/*
 * Turns an activity into a paged list page: onCreate places an HHSoftPageList in the container and
 * forwards its hooks to this class's abstract methods. The load view manager's reload calls
 * onPageLoad, which runs mPageList.load(), and the page list's next-page request comes back
 * through onPageLoad as well.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;

import java.util.List;

/**
 * 分页列表Activity，分页规则见HHSoftPageList
 */
public abstract class HHSoftUIBaseListActivity<T> extends HHSoftUIBaseLoadActivity {
    private HHSoftPageList<T> mPageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate first creates the container and the load view manager that the page list
        // uses.
        super.onCreate(savedInstanceState);
        mPageList = new HHSoftPageList<T>(this, containerView()) {
            @Override
            void getListData(HHSoftCallBack callBack) {
                HHSoftUIBaseListActivity.this.getListData(callBack);
            }

            @Override
            BaseAdapter instanceAdapter(List<T> list) {
                return HHSoftUIBaseListActivity.this.instanceAdapter(list);
            }

            @Override
            void itemClickListener(int position) {
                HHSoftUIBaseListActivity.this.itemClickListener(position);
            }

            @Override
            int getPageSize() {
                return HHSoftUIBaseListActivity.this.getPageSize();
            }

            @Override
            HHSoftLoadViewManager loadViewManager() {
                return HHSoftUIBaseListActivity.this.loadViewManager();
            }

            @Override
            void pageLoad() {
                // Goes through onPageLoad rather than calling load() directly, so an override of
                // onPageLoad also sees next-page requests.
                onPageLoad();
            }
        };
    }

    @Override
    protected void onPageLoad() {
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
     * Returns the same list object that the page list fills and hands to instanceAdapter.
     */
    public List<T> getPageListData() {
        return mPageList.mPageListData;
    }

    public int getPageIndex() {
        return mPageList.mPageIndex;
    }

    /**
     * Setting 1 before onPageLoad makes the next result replace the data as a fresh first page.
     */
    public void setPageIndex(int pageIndex) {
        mPageList.mPageIndex = pageIndex;
    }
}
