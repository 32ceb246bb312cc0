/*
 * Binds goods to two-column grid cells, each with an image, a name and a price. The price string
 * is formatted from a string resource and then given smaller type on its first character and its
 * last two characters. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.ralnodor.changdian.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.GoodsInfo;

import java.util.List;

/**
 * 功能:双列适配器
 */
public class TwoColumnsAdapter extends HHSoftBaseAdapter<GoodsInfo>{

	public TwoColumnsAdapter(Context context, List<GoodsInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_two_columns, null);
			holder.twoColumnsLinearLayout = convertView.findViewById(R.id.ll_two_columns);
			holder.goodsImageView=getViewByID(convertView, R.id.iv_two_columns);
			holder.goodsPriceTextView=getViewByID(convertView, R.id.tv_two_columns_price);
			holder.goodsNameTextView=getViewByID(convertView, R.id.tv_two_columns_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsInfo info= getList().get(position);
		// The image loads from the goods image URL, with default_img shown until it arrives.
		HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img, info.getGoodsImg(), holder.goodsImageView);
		holder.goodsNameTextView.setText(info.getGoodsName());
		// The price is put into the sc_format_price pattern, and the span indices below count
		// characters of that result.
		String goodsPriceString = String.format(getContext().getString(R.string.sc_format_price), 
				info.getGoodsPrice());
		SpannableString spannableString = new SpannableString(goodsPriceString);
		// Sets the first character to 10sp, for example a prefix placed before the digits in the
		// format.
		spannableString.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 10)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Sets the last two characters to 10sp, which needs a formatted string of at least two
		// characters. For example, a 6-character result spans indices 4 to 6.
		spannableString.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 10)), goodsPriceString.length()-2, 
				goodsPriceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.goodsPriceTextView.setText(spannableString);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout  twoColumnsLinearLayout;
		ImageView goodsImageView;
		TextView goodsPriceTextView,goodsNameTextView;
	}

}
