/*
 * Binds one goods item per row inside an order row: image, name, specification, unit price, bought
 * quantity, and a divider under every item but the last. UserOrderListAdapter builds one instance
 * from each order's goods list, so this adapter is created anew whenever an order row is bound.
 */
package com.ralnodor.changdian.adapter.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.OrderInfo;

import java.util.List;

public class UserOrderListGoodsAdapter extends HHSoftBaseAdapter<OrderInfo> {

	public UserOrderListGoodsAdapter(Context context, List<OrderInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_order_goods_list, null);
			holder.goodsImageView = getViewByID(convertView,
					R.id.iv_my_order_img);
			holder.goodsNameTextView = getViewByID(convertView,
					R.id.tv_my_order_goods_name);
			holder.goodsSpecTextview = getViewByID(convertView,
					R.id.tv_my_order_goods_spec);
			holder.goodsUnitPriceTextView = getViewByID(convertView,
					R.id.tv_order_details_goods_price);
			holder.goodsNumberTextView = getViewByID(convertView,
					R.id.tv_order_details_goods_number);
			holder.lineView = getViewByID(convertView, R.id.v_my_order_goods_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo info = getList().get(position);
		// The def drawable is passed together with the goods image value, and the helper does the
		// loading into the view.
		HHSoftImageUtils.loadImage(getContext(), R.drawable.def,
				info.getGoodsImg(), holder.goodsImageView);
		holder.goodsNameTextView.setText(info.getGoodsName());
		holder.goodsSpecTextview.setText(info.getSpecificationName());
		
		SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.rmb));
		int strat = builder.length();
		// Only the whole part of the unit price is enlarged; the decimals, for example ".50" in
		// "8.50", keep the normal size, and a whole-number price such as "8" is enlarged whole.
		builder.append(info.getSpecificationPrice());
		// Appending "." before indexOf guarantees a match, so indexOf never returns -1. For "8.50"
		// the end is strat + 1, and for "8" the search runs on "8.", so the end is also strat + 1.
		int end = strat + (info.getSpecificationPrice() + ".").indexOf(".");
		builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(
				getContext(), 17)), strat, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.goodsUnitPriceTextView.setText(builder);
		
		holder.goodsNumberTextView.setText(String.format(
				getContext().getString(R.string.buy_numer),
				info.getBuyNum()));
		
		// With two goods, the line shows under position 0 and is hidden under position 1.
		if(position < getList().size()-1){
			holder.lineView.setVisibility(View.VISIBLE);
		}else{
			holder.lineView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView goodsImageView;
		TextView goodsNameTextView;
		TextView goodsSpecTextview;
		TextView goodsUnitPriceTextView;
		TextView goodsNumberTextView;
		View lineView;
	}
}
