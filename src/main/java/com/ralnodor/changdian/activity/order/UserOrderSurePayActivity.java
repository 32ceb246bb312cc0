/*
 * Places an order from the extras handed over by a settlement screen, shows the resulting amount,
 * payee and order number, and starts a WeChat payment when the pay button is tapped. onPageLoad
 * picks one of two order calls depending on which of goodsList and shopCartIDStr is non-empty.
 * Both calls store the returned OrderInfo in orderInfo, which setValues, surePay and the
 * payment-event handler read afterwards. The payment result comes back through EventBus as a
 * ThirdPayEvent, so the activity registers in onCreate and unregisters in onDestroy. surePay and
 * the event handler expect orderInfo to have been set by a successful order call.
 */
package com.ralnodor.changdian.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 确认支付界面
 */
public class UserOrderSurePayActivity extends HHSoftUIBaseLoadActivity implements
		View.OnClickListener {
	private TextView moneyTextView;
	private TextView payeeTextView;
	private TextView orderIdTextView;
	private TextView payCompleteTextView;
	/**
	 * Order returned by either order call; null until one of them answers with code 100.
	 */
	private OrderInfo orderInfo;
	private String goodsList;
	private String remarks;
	private String payType;
	private String shopCartIDStr;
	private String uesrID;
	private String storeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(getString(R.string.sure_pay));
		// The check keeps a second register call on the same instance from throwing, since
		// EventBus rejects duplicate registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
		initListence();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops payment events from reaching a destroyed activity and drops the
		// reference the bus holds to it.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_sure_pay,
				null);
		moneyTextView = getViewByID(view, R.id.tv_sure_pay_money);
		payeeTextView = getViewByID(view, R.id.tv_sure_pay_payee);
		orderIdTextView = getViewByID(view, R.id.tv_sure_pay_order_id);
		payCompleteTextView = getViewByID(view, R.id.tv_sure_pay_pay_complete);
		containerView().addView(view);
	}

	private void initListence() {
		payCompleteTextView.setOnClickListener(this);
	}

	@Override
	protected void onPageLoad() {
		// Both goodsList and shopCartIDStr must be present as extras, because isEmpty is called on
		// them directly; the two settlement screens pass the unused one as an empty string.
		goodsList = getIntent().getStringExtra("goodsList");
		remarks = getIntent().getStringExtra("remarks");
		payType = getIntent().getStringExtra("payType");
		shopCartIDStr = getIntent().getStringExtra("shopCartIDStr");
		uesrID = UserInfoUtils.getUserID(getPageContext());
		storeID = getIntent().getStringExtra("storeID");
		// Exactly one of the two must be non-empty: only cart IDs go to the cart order call, and
		// only a goods list goes to the goods order call. Both empty or both filled shows the
		// failed state.
		if (goodsList.isEmpty() && !shopCartIDStr.isEmpty()) {
			shopCarSurePay(uesrID, payType, shopCartIDStr, remarks, storeID);

		} else if (!goodsList.isEmpty() && shopCartIDStr.isEmpty()) {
			goodsCarSurePay(uesrID, payType, goodsList, remarks, storeID);

		} else {
			loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
		}
	}

	/**
	 * 调用商品下单接口
	 *
	 * @param userid
	 * @param payType
	 * @param goodsList
	 * @param remarks
	 * @param storeID
	 */
	private void goodsCarSurePay(String userid, String payType,
								 String goodsList, String remarks, String storeID) {
		// Code 100 fills the views and toasts the server message; 101 shows the no-data state; 103
		// shows it with the server message as hint; any other code or a transport failure shows
		// the failed state.
		OrderDataManager.orderadd(goodsList, storeID, remarks, payType,
				userid, (call, response) -> {
					if (100 == response.code) {
						orderInfo = (OrderInfo) response.object;
						setValues();
						HHSoftTipUtils.getInstance().showToast(getPageContext(),
								response.msg);
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else if (103 == response.code) {
						loadViewManager().changeLoadStateWithHint(
								HHSoftLoadStatus.NODATA, response.msg);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
	}

	/**
	 * 调用购物车购物
	 *
	 * @param userid
	 * @param payType
	 * @param shopCartIDStr
	 * @param remarks
	 * @param storeID
	 */
	private void shopCarSurePay(String userid, String payType,
			String shopCartIDStr, String remarks, String storeID) {
		// Same handling as the goods call, except that success shows no toast and 103 gets no
		// special case, so it ends in the failed state.
		OrderDataManager.orderAddByUserShop(shopCartIDStr, storeID, remarks,
				payType, userid, (call, response) -> {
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
	 * 设置控件值
	 */
	private void setValues() {
		// 金额数值
		SpannableStringBuilder moneyBuilder = new SpannableStringBuilder(
				getString(R.string.rmb));
		// len marks where the amount starts, so the enlarged span skips the currency prefix.
		int len = moneyBuilder.length();
		moneyBuilder.append(orderInfo.getTotalFess());
		// The span stops three characters before the end, so a two-decimal amount keeps its point
		// and decimals at normal size: for "12.50" only "12" is enlarged. An amount shorter than
		// three characters puts the end before the start, which setSpan rejects.
		moneyBuilder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(
				getPageContext(), 30)), len, moneyBuilder.length() - 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		moneyTextView.setText(moneyBuilder);
		// 收款方
		payeeTextView.setText(orderInfo.getStoreName());
		// 订单号
		orderIdTextView.setText(orderInfo.getOrderSN());
	}

	/**
	 * 确认支付，完成之后回调方法
	 */
	private void surePay() {
		// The dialog is shown before the cashier call and is dismissed first thing in its success
		// callback.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.waiting, false);
		// Sends the number of the placed order. Code 100 carries a WeChat pay object that is
		// passed to the WeChat tools; -1 and 100001 show the hh_net_error text; other codes toast
		// the server message.
		OrderDataManager.hybridPayCashier(orderInfo.getOrderSN(), "3", "", "1",
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (100 == response.code) {
						HHSoftWeChatPayInfo payInfo = (HHSoftWeChatPayInfo) response.object;
						// 去调用微信支付
						HHSoftWeChatTools.getInstance().pay(payInfo);
					} else if (-1 == response.code
							|| 100001 == response.code) {
						HHSoftTipUtils.getInstance().showToast(getPageContext(),
								R.string.hh_net_error);
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(),
								response.msg);
					}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call, t));
	}

	/**
	 * Runs for each ThirdPayEvent posted while registered. Result 1 opens the order detail for
	 * this order's ID and closes this screen; 3 shows the recharge_cancel_tip text; any other
	 * value shows recharge_failed_tip.
	 */
	@Subscribe
	public void onEventMainThread(Event.ThirdPayEvent payEvent) {
		if (1 == payEvent.getPayResult()) {
			Intent intent = new Intent(getPageContext(),
					UserOrderDetailActivity.class);
			intent.putExtra("orderId", orderInfo.getOrderID());
			startActivity(intent);
			finish();
		} else if (3 == payEvent.getPayResult()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.recharge_cancel_tip);
		} else {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.recharge_failed_tip);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sure_pay_pay_complete:
				surePay();
				break;
		}
	}
}
