/*
 * Shows a paged list of stores from which the user picks one. getListData requests a page for the
 * current user, and the response object is a StoreInfo wrapper whose getStoreList supplies the
 * rows that StoreInfoAdapter binds. A tap returns the store's name, ID and two payment flags to
 * the caller with RESULT_OK and closes the page.
 */
package com.ralnodor.changdian.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.adapter.store.StoreInfoAdapter;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.StoreInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表
 */
public class StoreListActivity extends HHSoftUIBaseListActivity<StoreInfo> {
	/**
	 * Wrapper from the latest successful response, replaced on each page load; only its store list
	 * is passed to the callback.
	 */
	private StoreInfo storeInfo;
	private StoreInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.store_list);
		topViewManager().lineView().setVisibility(View.GONE);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {
		// Code 100 unwraps the store list and 101 gives an empty list. Other codes and request
		// errors give null, which keeps an empty result separate from a failure.
		addRequestCallToMap("storeList", OrderDataManager.storeList(getPageIndex() + "", getPageSize() + "", UserInfoUtils.getUserID(getApplicationContext()),
				(call, response) -> {
					if (response.code == 100) {
						storeInfo = (StoreInfo) response.object;
						callBack.callBack(storeInfo.getStoreList());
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
	protected BaseAdapter instanceAdapter(List<StoreInfo> list) {
		adapter = new StoreInfoAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected void itemClickListener(int position) {
		// The caller reads the result extras under the keys storeName, storeID, isAlipay and
		// isBankCard. Taken from the tapped row, they are only useful if this page was started for
		// a result.
		Intent intent = new Intent();
		intent.putExtra("storeName", getPageListData().get(position).getStoreName());
		intent.putExtra("storeID", getPageListData().get(position).getStoreID());
		intent.putExtra("isAlipay", getPageListData().get(position).getIsAlipay());
		intent.putExtra("isBankCard", getPageListData().get(position).getIsBankCard());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getPageSize() {
		// Each request asks for 15 stores.
		return 15;
	}
}
