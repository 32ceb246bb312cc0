/*
 * Lists the current user's favourited goods in a two-column grid, 20 per page. getListData
 * requests one page for the user ID, page index and page size, and hands the result to the base
 * class callback. instanceAdapter wraps a TwoColumnsAdapter in a multi-item row adapter, and a tap
 * on an item opens that goods item's detail page.
 */
package com.ralnodor.changdian.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.adapter.TwoColumnsAdapter;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.GoodsInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 */
public class UserCollectedListActivity extends HHSoftUIBaseListActivity<GoodsInfo> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.my_collection);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {
		// Code 100 passes the server list and 101 passes an empty list. Other codes and request
		// errors pass null, so an empty result stays distinct from a failure.
		addRequestCallToMap("getMycollected", UserDataManager.getMycollected(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "", getPageSize() + "",
				(call, response) -> {
					if (100 == response.code) {
						callBack.callBack(response.object);
					} else if (101 == response.code) {
						callBack.callBack(new ArrayList<>());
					} else {
						callBack.callBack(null);
					}
				}, (call, e) -> {
			callBack.callBack(null);
		}));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GoodsInfo> list) {
		TwoColumnsAdapter twoColumnsAdapter = new TwoColumnsAdapter(getPageContext(),list);
		// Taps are handled by this callback rather than itemClickListener, which is left empty.
		// The position is used directly as an index into getPageListData to find the goods ID sent
		// to GoodsInfoActivity.
		return new HHMultiItemRowListAdapter(getPageContext(),twoColumnsAdapter,2, HHSoftDensityUtils.dip2px(getPageContext(),15), (parent, view, position, id) -> {
			Intent intent = new Intent(getPageContext(), GoodsInfoActivity.class);
			intent.putExtra("goodsId",getPageListData().get(position).getGoodsID());
			startActivity(intent);
		});
	}

	@Override
	protected void itemClickListener(int position) {

	}

	@Override
	protected int getPageSize() {
		// Each request asks for 20 items.
		return 20;
	}

}
