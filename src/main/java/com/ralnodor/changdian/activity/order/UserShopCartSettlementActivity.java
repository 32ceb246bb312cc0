/*
 * Shows a settlement preview for the shopping-cart entries named by the shopCartIDStr extra, lets
 * the user pick a store, and then passes the cart IDs on to UserOrderSurePayActivity to place the
 * order. onPageLoad fetches the preview for the current user into orderInfo, and setValues renders
 * it. A store picked through StoreListActivity sets storeID and triggers a freight request built
 * from the preview's goods IDs. The total is then recomputed from the new freight and the goods
 * amount. Placing the order is refused until a store has been chosen.
 */
package com.ralnodor.changdian.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.store.StoreListActivity;
import com.ralnodor.changdian.adapter.order.UserOrderListGoodsAdapter;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.FreightInfo;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 描述: 购物车选中以后跳转到这个界面
 */

public class UserShopCartSettlementActivity extends HHSoftUIBaseLoadActivity
		implements View.OnClickListener {
	private LinearLayout storeLinearLayout;

	private TextView storeTextView;

	private HHAtMostListView goodsListView;

	private EditText remarksEditText;

	private TextView goodsPriceTextView;

	private TextView freightTextView;

	private TextView shouldPayTextView;
	private TextView goPayTextView;
	/**
	 * Latest freight text, taken from the preview or from the per-store freight call.
	 */
	private String freight;
	/**
	 * Displayed total; the preview value first, recomputed after each store change.
	 */
	private String shouldPay;

	private OrderInfo orderInfo;
	/**
	 * Kept so orderNow can forward the same cart IDs.
	 */
	private String shopCartIDStr;

	/**
	 * Request code matched in onActivityResult for the store picker.
	 */
	private final static int SELECT_STORE = 1;
	/**
	 * Null until the picker returns a store; orderNow checks it before ordering.
	 */
	private String storeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.settlement);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		initView();
		initlistener();
	}

	/**
	 * 初始化大部分的view
	 */
	private void initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_settlement, null);
		storeLinearLayout = getViewByID(view, R.id.ll_settlement_store_name);
		storeTextView = getViewByID(view, R.id.tv_settlement_store_name);
		goodsListView = getViewByID(view, R.id.lv_settlement_goods_list);
		remarksEditText = getViewByID(view, R.id.et_settlement_input_remarks);
		goodsPriceTextView = getViewByID(view, R.id.tv_settlement_goods_tatol_price);
		freightTextView = getViewByID(view, R.id.tv_settlement_freight_price);
		shouldPayTextView = getViewByID(view, R.id.tv_settlement_should_pay);
		goPayTextView = getViewByID(view, R.id.tv_settlement_go_pay);
		containerView().addView(view);
	}

	/**
	 * 添加监听器
	 */
	private void initlistener() {
		storeLinearLayout.setOnClickListener(this);
		goPayTextView.setOnClickListener(this);

	}

	@Override
	protected void onPageLoad() {
		shopCartIDStr = getIntent().getStringExtra("shopCartIDStr");
		// The current user's ID is sent along with the cart IDs. Code 100 stores and renders the
		// preview; 101 shows the no-data state; any other code or a transport failure shows the
		// failed state.
		OrderDataManager.userShopCartSettlement(
				UserInfoUtils.getUserID(getApplicationContext()), shopCartIDStr, (call, response) -> {
					if (100 == response.code) {
						orderInfo = (OrderInfo) response.object;
						setValues();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
	}

	/**
	 * 设置界面控件的值
	 */
	private void setValues() {
		goodsListView.setAdapter(new UserOrderListGoodsAdapter(
				getPageContext(), orderInfo.getGoodsList()));
		// The order_total string is formatted with the order count and followed by the styled
		// goods amount.
		SpannableStringBuilder builder = new SpannableStringBuilder(
				String.format(getString(R.string.order_total),
						orderInfo.getOrderCount()));
		goodsPriceTextView.setText(setMoney(builder,
				orderInfo.getTotalAmount()));

		// 计算运费与合计
		freight = orderInfo.getTotalGoodsFreight();

		SpannableStringBuilder freightBuilder = new SpannableStringBuilder(
				getString(R.string.freight));
		freightTextView.setText(setMoney(freightBuilder, freight));

		// The initial total is taken from the preview as it is, not summed here.
		shouldPay = orderInfo.getTotalOrderFess();

		SpannableStringBuilder shouldPayBuilder = new SpannableStringBuilder(
				getString(R.string.rmb));
		shouldPayTextView.setText(setMoney(shouldPayBuilder, shouldPay));

	}

	/**
	 * 项目需求设置的方法，就是一般的format。如：$123.00,只是像针对format中的数据需要定制样式。
	 *
	 * @param builder 前缀文字
	 * @param money   金额
	 * @return 设置样式后的文字
	 */
	private SpannableStringBuilder setMoney(SpannableStringBuilder builder,
			String money) {
		// Enlarges the appended amount up to two characters before the end, so "20.00" enlarges
		// "20." and leaves "00". The builder passed in is modified and returned. An amount under
		// two characters puts the end before the start, which setSpan rejects.
		int len = builder.length();
		builder.append(money);
		builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(
				getPageContext(), 17)), len, builder.length() - 2,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_settlement_store_name:
			// 进入到选择门店界面
			Intent storeIntent = new Intent(getPageContext(),
					StoreListActivity.class);
			startActivityForResult(storeIntent, SELECT_STORE);
			break;

		case R.id.tv_settlement_go_pay:
			orderNow();
			break;
		}

	}

	/**
	 * 确定下单
	 */
	private void orderNow() {
		// A store is required before ordering, since the order call needs storeID.
		if (TextUtils.isEmpty(storeID)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_choose_store);
			return;
		}
		Intent ordersureIntent = new Intent(getPageContext(),
				UserOrderSurePayActivity.class);
		// 传递购物车ID
		ordersureIntent.putExtra("goodsList", "");
		// With goodsList empty and cart IDs filled, UserOrderSurePayActivity takes the cart order
		// branch; an empty shopCartIDStr would make it show the failed state.
		ordersureIntent.putExtra("shopCartIDStr", shopCartIDStr);
		ordersureIntent.putExtra("remarks", remarksEditText.getText().toString());
		ordersureIntent.putExtra("storeID", storeID);
		ordersureIntent.putExtra("payType", "3");
		// 跳转界面,finish本页面
		startActivity(ordersureIntent);
		// Closing this screen means going back from the pay screen skips it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful store pick is handled. The picker must return an intent with storeName
		// and storeID, because data is read without a null check.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_STORE:
				storeTextView.setText(data.getStringExtra("storeName"));
				storeID = data.getStringExtra("storeID");
				getFreightBystore(storeID);
				break;
			}
		}
	}

	/**
	 * 获取运费
	 *
	 * @param storeID 门店ID
	 */
	private void getFreightBystore(String storeID) {
		// Joins the preview's goods IDs with commas, so IDs 7, 9 and 12 give "7,9,12", and an
		// empty goods list sends an empty string. This reads orderInfo, so it relies on the
		// preview having loaded before a store is picked.
		String goodsIds = "";
		for (OrderInfo bean : orderInfo.getGoodsList()) {
			if (TextUtils.isEmpty(goodsIds)) {
				goodsIds = bean.getGoodsID();
			} else {
				goodsIds = goodsIds + "," + bean.getGoodsID();
			}
		}

		// Code 100 updates freight and total; any other code or a failure sets freight to a fixed
		// value and toasts the message or exception text, leaving the shown freight and total
		// unchanged.
		OrderDataManager.goodsFreightByStoreid(storeID, goodsIds,
				(call, response) -> {
					if (response.code == 100) {

						FreightInfo freightInfo = (FreightInfo) response.object;

						freight = freightInfo.getTotalGoodsFreight();

						SpannableStringBuilder freightBuilder = new SpannableStringBuilder(
								getString(R.string.freight));
						freightTextView.setText(setMoney(freightBuilder, freight));

						// The total is the freight plus the goods amount, added exactly and shown with
						// two decimals. For example, 5 and 20 give "25.00". Both values must be
						// numbers, or BigDecimal throws.
						shouldPay = new BigDecimal(freight).add(new BigDecimal(orderInfo.getTotalAmount()))
								.setScale(2, RoundingMode.HALF_UP).toPlainString();

						SpannableStringBuilder shouldPayBuilder = new SpannableStringBuilder(
								getString(R.string.rmb));
						shouldPayTextView.setText(setMoney(shouldPayBuilder,
								shouldPay));

					} else {
						freight = "1000000";
						HHSoftTipUtils.getInstance().showToast(
								getApplicationContext(), response.msg);
					}
				}, (call, t) -> {
					freight = "1000000";
					HHSoftTipUtils.getInstance().showToast(getApplicationContext(),
							t.toString());
				});

	}

}
