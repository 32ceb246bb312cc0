/*
 * Shows one order fetched by the id passed in the Intent extra "orderId". onPageLoad asks
 * OrderDataManager for an OrderInfo, and setValues fills every view from it, switching on the
 * order-state string and the payment-type string. The single bottom button changes meaning with
 * the state: it can start a WeChat payment, confirm receipt and reload, or open the comment page.
 * The payment result comes back as an EventBus ThirdPayEvent, so the activity registers in
 * onCreate and unregisters in onDestroy, and a successful payment triggers a reload.
 */
package com.ralnodor.changdian.activity.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.adapter.order.UserOrderListGoodsAdapter;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.model.OrderInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Extends the loading base activity, so the page content is produced by overriding onPageLoad, and
 * success, no-data or failure is reported through loadViewManager().
 */
public class UserOrderDetailActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

	private TextView titleTextView;
	private LinearLayout tipLinearLayout;
	private TextView ordertip1TextView;
	private TextView ordertip2TextView;
	private TextView orderStoreNameTextView;
	private TextView orderStoreAddressTextView;
	// 联系人
	private TextView orderStoreContactsTextView;
	// 联系人电话
	private TextView orderStoreTelTextView;
	private HHAtMostListView goodsList;
	// 订单备注
	private TextView remarksTextView;
	private TextView numTotalTextView;
	private TextView priceTotalTextView;
	private TextView orderNumberTextView;
	// 复制
	private TextView orderCopyTextView;

	private TextView orderPayTimeTextView;
	private TextView orderPayTypeTextView;
	private TextView orderPayeeTextView;
	private TextView orderPayeeAccountTextView;

	// 确认付款时间
	private TextView orderSurePayTimeTextView;

	// 最底部按钮
	private TextView bottomTextView;

	/**
	 * Read once in onCreate, then used for every fetch and passed on to the comment page.
	 */
	private String orderId;
	/**
	 * Set only when a fetch returns code 100, and replaced on each reload; setValues and onClick
	 * both read it.
	 */
	private OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard matters because EventBus throws if the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		orderId = getIntent().getStringExtra("orderId");
		topViewManager().lineView().setVisibility(View.GONE);
		// 初始化视图
		initView();
		// 点击事件
		initListener();
		// Puts the page into the loading state before any order data has arrived.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so that pay events are no longer delivered to a
		// finishing activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	// 支付结果回调：1成功，3取消，其余失败
	@Subscribe
	public void onEventMainThread(Event.ThirdPayEvent event) {
		if (1 == event
				.getPayResult()) {
			// Hides the pay button at once, so it cannot be tapped again while the reload fetches
			// the new state.
			bottomTextView.setVisibility(View.GONE);
			onPageLoad();
		} else if (3 == event
				.getPayResult()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.recharge_cancel_tip);
		} else {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.recharge_failed_tip);
		}
	}


	@Override
	protected void onPageLoad() {
		// Response code 100 carries the OrderInfo in response.object, and 101 means no order. Any
		// other code, or a transport failure, shows the failed state.
		OrderDataManager.orderInfoGetModel(orderId, (call, response) -> {
			if (100 == response.code) {
				orderInfo = (OrderInfo) response.object;
				setValues();
				loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
			} else {
				if (101 == response.code) {
					loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
				} else {
					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				}
			}
		}, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
	}

	private void initView() {
		// Inflated without a parent and attached to the base container at the end of initView;
		// every getViewByID call searches this view.
		View view = View.inflate(getPageContext(), R.layout.activity_order_details, null);
		//标题
		titleTextView = getViewByID(view, R.id.tv_order_detail_title);

		// 线性状态布局
		tipLinearLayout = getViewByID(view, R.id.ll_order_detail_tip);
		//提示信息
		ordertip1TextView = getViewByID(view, R.id.tv_order_detail_tip1);
		//提示信息
		ordertip2TextView = getViewByID(view, R.id.tv_order_detail_tip2);
		// 店铺名
		orderStoreNameTextView = getViewByID(view, R.id.tv_order_detail_store_name);
		//店铺地址
		orderStoreAddressTextView = getViewByID(view, R.id.tv_order_detail_store_address);
		// 联系人
		orderStoreContactsTextView = getViewByID(view, R.id.tv_order_detail_recepter);
		// 联系人电话
		orderStoreTelTextView = getViewByID(view, R.id.tv_order_detail_recepter_tel);
		// 商品列表
		goodsList = getViewByID(view, R.id.lv_order_detail_goods_list);
		// 订单备注
		remarksTextView = getViewByID(view, R.id.tv_order_detail_remakes);
		// 次数
		numTotalTextView = getViewByID(view, R.id.tv_order_details_goods_number);
		// 总价
		priceTotalTextView = getViewByID(view, R.id.tv_order_details_goods_price);
		orderNumberTextView = getViewByID(view, R.id.tv_order_detail_order_number);
		// 复制
		orderCopyTextView = getViewByID(view, R.id.tv_order_detail_copy);
		// Starts hidden, and setValues does not change its visibility.
		orderCopyTextView.setVisibility(View.GONE);
		// 付款时间
		orderPayTimeTextView = getViewByID(view, R.id.tv_order_detail_order_buy_time);
		// 付款类型
		orderPayTypeTextView = getViewByID(view, R.id.tv_order_detail_order_pay_type);
		// 收款人
		orderPayeeTextView = getViewByID(view, R.id.tv_order_detail_order_payee);
		// 收款人账户
		orderPayeeAccountTextView =  getViewByID(view, R.id.tv_order_detail_order_payee_account);
		// 确认付款时间
		orderSurePayTimeTextView = getViewByID(view, R.id.tv_order_detail_order_sure_pay_time);
		// 底部操作按钮
		bottomTextView = getViewByID(view, R.id.tv_order_detail_bottom);
		containerView().addView(view);
	}



	private void setValues() {
		// Each known state sets the title, the tip block, the confirm-payment-time row and the
		// bottom button together. Only states "0", "3" and "4" leave the button visible, and
		// onClick maps those to pay, confirm receipt and comment. A state outside "0" to "6"
		// leaves these views as they were. getOrderState must not be null, because equals is
		// called on it.
		if (orderInfo.getOrderState().equals("0")) {
			titleTextView.setText(R.string.oreder_wait_pay);
			tipLinearLayout.setVisibility(View.GONE);
			orderSurePayTimeTextView.setVisibility(View.GONE);
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(R.string.go_pay);
		} else if (orderInfo.getOrderState().equals("1")) {
			titleTextView.setText(R.string.gol_order_state_3);
			tipLinearLayout.setVisibility(View.VISIBLE);
			ordertip1TextView.setVisibility(View.VISIBLE);
			ordertip2TextView.setVisibility(View.VISIBLE);
			ordertip1TextView.setText(R.string.order_detail_tip1);
			ordertip2TextView.setText(R.string.order_detail_tip2);
			orderSurePayTimeTextView.setVisibility(View.GONE);
			bottomTextView.setVisibility(View.GONE);
		} else if (orderInfo.getOrderState().equals("2")) {
			titleTextView.setText(R.string.wait_send);
			tipLinearLayout.setVisibility(View.VISIBLE);
			ordertip1TextView.setVisibility(View.GONE);
			ordertip2TextView.setVisibility(View.VISIBLE);
			// States "2" and "3" show only the second tip line, filled with the pickup code.
			ordertip2TextView.setText(String.format(getString(R.string.take_goods_code), orderInfo.getPickupCode()));
			orderSurePayTimeTextView.setVisibility(View.VISIBLE);
			bottomTextView.setVisibility(View.GONE);
		} else if (orderInfo.getOrderState().equals("3")) {
			titleTextView.setText(R.string.wait_receipt);
			tipLinearLayout.setVisibility(View.VISIBLE);
			ordertip1TextView.setVisibility(View.GONE);
			ordertip2TextView.setVisibility(View.VISIBLE);
			ordertip2TextView.setText(String.format(getString(R.string.take_goods_code), orderInfo.getPickupCode()));
			orderSurePayTimeTextView.setVisibility(View.VISIBLE);
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(R.string.sure_receipt);
		} else if (orderInfo.getOrderState().equals("4")) {
			titleTextView.setText(R.string.order_completed);
			tipLinearLayout.setVisibility(View.GONE);
			orderSurePayTimeTextView.setVisibility(View.VISIBLE);
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(R.string.go_comment);
		} else if (orderInfo.getOrderState().equals("5")) {
			titleTextView.setText(R.string.commented);
			tipLinearLayout.setVisibility(View.GONE);
			orderSurePayTimeTextView.setVisibility(View.VISIBLE);
			bottomTextView.setVisibility(View.GONE);
			// The label is set even though the button is hidden in this state.
			bottomTextView.setText(R.string.go_comment);
		} else if (orderInfo.getOrderState().equals("6")) {
			titleTextView.setText(R.string.canceled);
			tipLinearLayout.setVisibility(View.GONE);
			orderSurePayTimeTextView.setVisibility(View.GONE);
			bottomTextView.setVisibility(View.GONE);
			bottomTextView.setText(R.string.go_comment);
		}
		orderStoreNameTextView.setText(orderInfo.getStoreName());
		orderStoreAddressTextView.setText(orderInfo.getStoreAddress());
		orderStoreContactsTextView.setText(orderInfo.getContactsName());
		orderStoreTelTextView.setText(orderInfo.getContactsTel());
		goodsList.setAdapter(new UserOrderListGoodsAdapter(getPageContext(), orderInfo.getOrderGoodsList()));
		// An empty memo shows the R.string.not text instead of a blank line.
		if (orderInfo.getOrderMemo().equals("") || orderInfo.getOrderMemo().isEmpty()) {
			remarksTextView.setText(R.string.not);
		} else {
			remarksTextView.setText(orderInfo.getOrderMemo());
		}
		// Builds the summary as the total prefix, then the count, the goods-count suffix, a comma
		// and the price label. startNum and endNum bracket only the count, so only the count is
		// coloured orange. For example, a one-character prefix and a count of "12" give a span
		// over [1, 3).
		SpannableStringBuilder numTotal = new SpannableStringBuilder(getPageContext().getString(R.string.tatol));
		int startNum = numTotal.length();
		numTotal.append(orderInfo.getOrderCount());
		int endNum = numTotal.length();
		numTotal.append(getPageContext().getString(R.string.number_goods));
		numTotal.append(",");
		numTotal.append(getPageContext().getString(R.string.sc_ssb_total_price_1_not_rmb));
		numTotal.setSpan(new ForegroundColorSpan(getPageContext()
				.getResources().getColor(R.color.text_orange)), startNum,
				endNum, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		numTotalTextView.setText(numTotal);
		// The whole amount after the currency prefix, except its last two characters, is enlarged
		// to 17sp. For example, a one-character prefix and a total of "25.80" give a length of 6
		// and an endPrice of 4, so "25." is enlarged and "80" stays small. The total must have at
		// least two characters, or the end falls before the start and setSpan throws.
		SpannableStringBuilder priceTotal = new SpannableStringBuilder(getPageContext().getString(R.string.rmb));
		int startPrice = priceTotal.length();
		priceTotal.append(orderInfo.getTotalFess());
		// 末尾两位不放大
		int endPrice = priceTotal.length() - 2;
		priceTotal.setSpan(	new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 17)),
				startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		priceTotalTextView.setText(priceTotal);
		orderNumberTextView.setText(String.format(getString(R.string.order_number), orderInfo.getOrderSN()));
		orderPayTimeTextView.setText(String.format(getString(R.string.up_order_time), orderInfo.getAddTime()));
		// Type "0" and any unknown type hide all three payment rows. Types "1" and "2" fill the
		// payee and account rows through different format strings.
		if (orderInfo.getPaymentType().equals("0")) {
			orderPayTypeTextView.setVisibility(View.GONE);
			orderPayeeTextView.setVisibility(View.GONE);
			orderPayeeAccountTextView.setVisibility(View.GONE);
		} else if (orderInfo.getPaymentType().equals("1")) {
			orderPayTypeTextView.setText(getString(R.string.pay_type_alipay));
			orderPayeeTextView.setText(String.format(getString(R.string.alipay_payee), orderInfo.getCardMaster()));
			orderPayeeAccountTextView.setText(String.format(getString(R.string.alipay_payee_account), orderInfo.getAccount()));
		} else if (orderInfo.getPaymentType().equals("2")) {
			orderPayTypeTextView.setText(getString(R.string.pay_type_bank_card));
			orderPayeeTextView.setText(String.format(getString(R.string.bank_card_payee), orderInfo.getCardMaster()));
			orderPayeeAccountTextView.setText(String.format(getString(R.string.bank_card_payee_account), orderInfo.getAccount()));
		} else {
			orderPayTypeTextView.setVisibility(View.GONE);
			orderPayeeTextView.setVisibility(View.GONE);
			orderPayeeAccountTextView.setVisibility(View.GONE);
		}
		// The text is always set here, while the row's visibility was already decided by the state
		// branch above.
		orderSurePayTimeTextView.setText(String.format(getString(R.string.sure_pay_time), orderInfo.getPaymentTime()));
	}

	private void initListener() {
		orderCopyTextView.setOnClickListener(this);
		bottomTextView.setOnClickListener(this);
	}

	private void surePay() {
		// The dialog cannot be cancelled by the user; the success callback dismisses it before
		// checking the code.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);

		// On code 100, the response object is WeChat pay info handed to HHSoftWeChatTools. The
		// outcome returns later through onEventMainThread rather than through this callback. Codes
		// -1 and 100001 show the generic network-error toast, and any other code shows the server
		// message.
		OrderDataManager.hybridPayCashier(orderInfo.getOrderSN(), "3", "",
				"1", (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (100 == response.code) {
						HHSoftWeChatPayInfo payInfo = (HHSoftWeChatPayInfo) response.object;
						HHSoftWeChatTools.getInstance().pay(payInfo);
					} else if (-1 == response.code
							|| 100001 == response.code) {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call, t));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_order_detail_bottom:
				// Maps the button to its action using the same state strings that set its label in
				// setValues.
				if (orderInfo.getOrderState().equals("0")) {
					surePay();
				} else if (orderInfo.getOrderState().equals("3")) {
					// 确认收货
					OrderDataManager.orderInfoEdit(orderInfo.getOrderID(), "1", (call, response) -> {
						// After a successful edit, the reload lets setValues show the order's new
						// state and button.
						if (response.code == 100) {
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							onPageLoad();
						} else {
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						}
					}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
				} else {
					// 去评论
					Intent intent = new Intent(getPageContext(),
							UserOrderCommentAddActivity.class);
					// Sends this activity's orderId under the key "orderID", which differs in case
					// from the "orderId" key this activity reads.
					intent.putExtra("orderID", orderId);
					startActivity(intent);
				}
				break;
			case R.id.tv_order_detail_copy:
				// Copies the order serial number, the same value shown in the order-number row, as
				// plain text.
				ClipboardManager cm = (ClipboardManager) getPageContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("Label", orderInfo.getOrderSN()));
				HHSoftTipUtils.getInstance().showToast(getPageContext(), getPageContext().getString(R.string.copy_complete));
				break;
			default:
				break;
		}
	}

}
