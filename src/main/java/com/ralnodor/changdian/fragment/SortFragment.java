/*
 * Lists goods for the category IDs passed in the arguments, in a paged grid. getListData fetches
 * one page of home data for the current page index and size. It hands the callback the goods list,
 * an empty list for code 101, or null for other codes and failures. instanceAdapter wraps the
 * goods in a two-per-row adapter whose taps open the goods detail screen.
 */
package com.ralnodor.changdian.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.adapter.TwoColumnsAdapter;
import com.ralnodor.changdian.datamanager.HomeDataManager;
import com.ralnodor.changdian.model.GoodsInfo;
import com.ralnodor.changdian.model.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends HHSoftUIBaseListFragment<GoodsInfo> {
    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().setVisibility(View.GONE);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack back) {

        // Registered under "home"; a missing firstClassID or secondClassID argument is sent as
        // null, while "0" and "1" are fixed change and order types.
        addRequestCallToMap("home", HomeDataManager.home(getPageIndex() + "", getPageSize() + "", "", getArguments().getString("firstClassID"), getArguments().getString("secondClassID"), "0", "1", ((call, response) -> {
            if (100 == response.code) {
                HomePageInfo goodsList = (HomePageInfo) response.object;
                back.callBack(goodsList.getGoodsList());
            } else if (101 == response.code) {
                // An empty list, not null, separates "no matching goods" from a failed request.
                back.callBack(new ArrayList<>());
            } else {
                back.callBack(null);
            }
        }), ((call, t) -> back.callBack(null))));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GoodsInfo> list) {
        TwoColumnsAdapter adapter = new TwoColumnsAdapter(getPageContext(), list);
        return new HHMultiItemRowListAdapter(getPageContext(), adapter, 2, HHSoftDensityUtils.dip2px(getPageContext(), 15), (parent, view, position, id) -> {
            Intent intent = new Intent(getPageContext(), GoodsInfoActivity.class);
            // Looks up the tapped goods in the base class's page list data by position.
            intent.putExtra("goodsId", getPageListData().get(position).getGoodsID());
            startActivity(intent);
        });
    }

    @Override
    protected int getPageSize() {
        // Each request asks for twenty goods.
        return 20;
    }

    @Override
    protected void itemClickListener(int position) {

    }
}
