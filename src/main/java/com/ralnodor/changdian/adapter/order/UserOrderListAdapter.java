/*
 * Binds one order per row: order number, a nested goods list, a count line, a price line, a state
 * label and up to two action buttons. Each bind gives the row a new UserOrderListGoodsAdapter
 * built from that order's goods list. The state code picks the label and which buttons show. Taps
 * on either button go to the listener given at construction, with the row position and the tapped
 * view, so the caller tells the actions apart by view id and the order's state.
 */
package com.ralnodor.changdian.adapter.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.OrderInfo;

import java.util.List;

public class UserOrderListAdapter extends HHSoftBaseAdapter<OrderInfo> {
	/**
	 * Receives the button taps; when null, taps are ignored.
	 */
	private IAdapterViewClickListener listener;
	
	public UserOrderListAdapter(Context context, List<OrderInfo> list, IAdapterViewClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_order_list,
					null);
			holder.orderNumberTextView = getViewByID(convertView,
					R.id.tv_my_order_order_id);
			holder.orderStateTextView = getViewByID(convertView,
					R.id.tv_my_order_state);
			holder.goodsListView = getViewByID(convertView,
					R.id.lv_my_order_goods);
			holder.totalNumTextView = getViewByID(convertView,
					R.id.tv_order_details_goods_number);
			holder.totalPriceTextview = getViewByID(convertView,
					R.id.tv_order_details_goods_price);
			holder.orderOpeartionTextView = getViewByID(
					convertView, R.id.tv_my_order_opeartion_order);
			holder.goodsOpeartionTextView = getViewByID(
					convertView, R.id.tv_my_order_opeartion_goods);
			holder.orderDivLineView = getViewByID(convertView,
					R.id.v_my_order_order_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo info = getList().get(position);
		// 单号
		holder.orderNumberTextView.setText(String.format(getContext()
				.getString(R.string.order_number), info.getOrderSN()));
		// 商品列表
		holder.goodsListView.setAdapter(new UserOrderListGoodsAdapter(
				getContext(), info.getOrderGoodsList()));
		// 总数，总价
		SpannableStringBuilder builder = new SpannableStringBuilder(
				getContext().getString(R.string.tatol));
		// The orange span covers only the goods count, from the end of the leading label to the
		// end of the count; with a 3-character label and a count of "12", it runs from 3 to 5.
		int strat = builder.length();
		builder.append(info.getGoodsCount());
		int end = builder.length();
		builder.append(getContext().getString(R.string.number_goods));
		builder.append(",");
		builder.append(getContext().getString(R.string.sc_ssb_total_price_1_not_rmb));
		builder.setSpan(new ForegroundColorSpan(getContext().getResources()
				.getColor(R.color.text_orange)), strat, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.totalNumTextView.setText(builder);
		// A second builder for the price line. The 17sp span, converted to pixels because
		// AbsoluteSizeSpan takes pixels, runs from after the currency text to two characters
		// before the end, so for a total of "12.50" the part "12." is enlarged and "50" is not.
		builder = new SpannableStringBuilder(getContext().getString(R.string.rmb));
		strat = builder.length();
		builder.append(info.getTotalFess());
		end = builder.length() - 2;
		builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(
				getContext(), 17)), strat, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.totalPriceTextview.setText(builder);
		// Every branch sets the visibility of both buttons, so a recycled row never keeps buttons
		// from an earlier state. The state must not be null, since equals is called on it. Codes
		// other than "0" to "6" clear the label and hide both buttons.
		if (info.getOrderState().equals("0")) {// 待付款
			holder.orderStateTextView.setText(R.string.wait_payment);
			holder.orderOpeartionTextView.setVisibility(View.VISIBLE);
			holder.goodsOpeartionTextView.setVisibility(View.VISIBLE);
			holder.orderOpeartionTextView.setText(R.string.cancel_order);
			holder.goodsOpeartionTextView.setText(R.string.go_pay);
		} else if (info.getOrderState().equals("1")) {// 等待办理
			holder.orderStateTextView.setText(R.string.gol_order_state_3);// 等待处理
			holder.orderOpeartionTextView.setVisibility(View.VISIBLE);
			holder.goodsOpeartionTextView.setVisibility(View.GONE);
			holder.orderOpeartionTextView.setText(R.string.see_order);
		} else if (info.getOrderState().equals("2")) {// 已付款，待发货
			holder.orderStateTextView.setText(R.string.wait_send);
			holder.orderOpeartionTextView.setVisibility(View.GONE);
			holder.goodsOpeartionTextView.setVisibility(View.GONE);
		} else if (info.getOrderState().equals("3")) {// 待收货
			holder.orderStateTextView.setText(R.string.wait_receipt);
			// INVISIBLE keeps this button's space in the layout, unlike the GONE used in the other
			// states.
			holder.orderOpeartionTextView.setVisibility(View.INVISIBLE);
			holder.goodsOpeartionTextView.setVisibility(View.VISIBLE);
			holder.goodsOpeartionTextView.setText(R.string.sure_receipt);
		} else if (info.getOrderState().equals("4")) {// 已完成
			holder.orderStateTextView.setText(R.string.completed);
			holder.orderOpeartionTextView.setVisibility(View.INVISIBLE);
			holder.goodsOpeartionTextView.setVisibility(View.VISIBLE);
			holder.goodsOpeartionTextView.setText(R.string.go_comment);
		} else if (info.getOrderState().equals("5")) {// 已评论
			holder.orderStateTextView.setText(R.string.commented);
			holder.orderOpeartionTextView.setVisibility(View.GONE);
			holder.goodsOpeartionTextView.setVisibility(View.GONE);
		} else if (info.getOrderState().equals("6")) {// 已取消
			holder.orderStateTextView.setText(R.string.canceled);
			holder.orderOpeartionTextView.setVisibility(View.GONE);
			holder.goodsOpeartionTextView.setVisibility(View.GONE);
		} else {// 没有状态
			holder.orderStateTextView.setText("");
			holder.orderOpeartionTextView.setVisibility(View.GONE);
			holder.goodsOpeartionTextView.setVisibility(View.GONE);
		}
		// The divider shows under every order but the last; with three orders, positions 0 and 1
		// show it and position 2 hides it.
		if (position < getList().size() - 1) {
			holder.orderDivLineView.setVisibility(View.VISIBLE);
		} else {
			holder.orderDivLineView.setVisibility(View.GONE);
		}
		// The nested goods list is made unclickable and disabled on each bind, so it does not
		// react to touches as a list of its own.
		holder.goodsListView.setClickable(false);
		holder.goodsListView.setPressed(false);
		holder.goodsListView.setEnabled(false);
		// A new listener per bind captures the current position, so a recycled button never
		// reports the order it showed before.
		holder.orderOpeartionTextView.setOnClickListener(new MyClickListeners(position));
		holder.goodsOpeartionTextView.setOnClickListener(new MyClickListeners(position));
		return convertView;
	}

	class ViewHolder {
		TextView orderNumberTextView;
		TextView orderStateTextView;
		HHAtMostListView goodsListView;
		TextView totalNumTextView;
		TextView totalPriceTextview;
		TextView orderOpeartionTextView;
		TextView goodsOpeartionTextView;
		View orderDivLineView;
	}
	
	/**
	 * Forwards clicks from the two action buttons only; any other view id is ignored.
	 */
	private class MyClickListeners implements View.OnClickListener{
		int posi;
		
		public MyClickListeners(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_my_order_opeartion_order:// 取消订单、待办理订单
			case R.id.tv_my_order_opeartion_goods:// 在线支付

				if(listener != null){
					listener.adapterClickListener(posi, v);
				}
				break;
			}
		}
		
	}
}
