/*
 * Shows every store for the current user under a title bar with the back text hidden and no
 * divider line. getListData fetches all stores in one request. It passes the list to the callback
 * on code 100, or null on any other code or failure. instanceAdapter builds an AllStoreCityAdapter
 * from whatever list comes back.
 */
package com.ralnodor.changdian.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.adapter.store.AllStoreCityAdapter;
import com.ralnodor.changdian.adapter.store.StoreInfoAdapter;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.StoreInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.List;

public class StoreAllFragment extends HHSoftUIBaseListFragment {

    private List<StoreInfo> list;

    private StoreInfoAdapter adapter;

    private StoreInfo storeInfo;

    private TextView cityNumTextView;

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    private void initView() {
        // INVISIBLE keeps the back text's space in the bar while hiding it.
        topViewManager().backTextView().setVisibility(View.INVISIBLE);
        topViewManager().lineView().setVisibility(View.GONE);
        topViewManager().titleTextView().setText(getString(R.string.store_list));
    }

    @Override
    protected void getListData(HHSoftCallBack back) {
        // Stored under "storeList" in the request map; the user ID comes from saved user info.
        addRequestCallToMap("storeList", OrderDataManager.storeAllList(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (response.code == 100) {
                        // Unchecked cast: response.object is taken to be a list of stores.
                        List<StoreInfo> list = (List<StoreInfo>) response.object;
                        back.callBack(list);
                        // Only the code-100 branch sets the load state here, after handing the
                        // list to the callback.
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }else {
                        back.callBack(null);
                    }
        },
                (call, t) -> {
            back.callBack(null);
        }));
    }

    @Override
    protected BaseAdapter instanceAdapter(List list) {
        return new AllStoreCityAdapter(getPageContext(), list);
    }

    /**
     * All stores come in one answer, so the list never asks for a next page.
     */
    @Override
    protected int getPageSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected void itemClickListener(int position) {

    }
}
