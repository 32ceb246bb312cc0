/*
 * Contract a shopping-cart screen implements so that whatever drives it can show progress, toasts,
 * load status and the cart page. The same calls report the checked goods' count and total, switch
 * between normal and edit mode, and select or clear all goods at once.
 */
package com.ralnodor.changdian.module.shopscart.view;

import android.support.annotation.IntDef;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import retrofit2.Call;

public interface IShopsCartView {
	/**
	 * IntDef checks NORMAl and EDIT at compile time wherever vChangeShopsCartState is called;
	 * SOURCE retention leaves no trace at runtime.
	 */
	@IntDef({ShopsCartState.NORMAl, ShopsCartState.EDIT})
	@Retention(RetentionPolicy.SOURCE)
	@interface ShopsCartState {
		int NORMAl = 0;// 正常状态
		int EDIT = 1;// 编辑
	}

	/**
	 * CHECK and UNCHECK guard the argument of vChangeShopsCartAllGoodsState in the same way.
	 */
	@IntDef({ShopsCartAllGoodsState.CHECK, ShopsCartAllGoodsState.UNCHECK})
	@Retention(RetentionPolicy.SOURCE)
	@interface ShopsCartAllGoodsState {
		int CHECK = 0;// 全选
		int UNCHECK = 1;// 全不选
	}

	/**
	 * 跳转到商品详情
	 * @param goodsID
	 */
	void vJumpToGoodsInfo(String goodsID);

	/**
	 * Receives each Retrofit call together with the ID of its request.
	 */
	void vAddRequestCallToMap(String requestID, Call<String> call);

	void vShowProgressDialog(int appResource);

	void vDismissProgressDialog();

	void vShowToast(String msg);

	void vShowToast(int appResource);

	void vChangeLoadState(HHSoftLoadStatus loadStatus);

	void vSetPageInfo(ArrayList<GoodsShoppingCartInfo> pageList);

	/**
	 * 设置已选择的商品数和金额
	 *
	 * @param statistics String[2],0:数量,1:总价
	 */
	void vSetShopsCartCheckGoodsNumAndMoney(String[] statistics);

	/**
	 * 改变购物车状态
	 *
	 * @param shopsCartState 编辑或完成
	 */
	void vChangeShopsCartState(@ShopsCartState int shopsCartState);

	/**
	 * 将全部商品的状态改变为全选或全不选
	 *
	 * @param shopsCartAllGoodsState 全选或全不选
	 */
	void vChangeShopsCartAllGoodsState(@ShopsCartAllGoodsState int shopsCartAllGoodsState);

	void vSureOrder(String orderID);

	void vSetNoDataHint(String noDataHint);

	void vDefaultFailureCallBack(Call<String> call, Throwable t);

	/**
	 * 更新数据
	 */
	void vRefreshAdapter();
}
