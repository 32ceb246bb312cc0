/*
 * Binds the home page product cells. Each GoodsInfo shows its formatted score, a rounded product
 * image, a price prefixed by the rmb string resource, and the product name. The price is built as
 * a spannable so the leading part of the number can be drawn larger than the rest.
 */
package com.ralnodor.changdian.adapter.goods;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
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
 * 主页商品布局适配器
 * 
 */
public class HomePageGoodsAdapter extends HHSoftBaseAdapter<GoodsInfo> {

	public HomePageGoodsAdapter(Context context, List<GoodsInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_home_page_goods_info, null);
			holder.scoreTextView = getViewByID(convertView, R.id.tv_home_page_item_goods_score);
			holder.goodsImageView = getViewByID(convertView, R.id.iv_home_page_item_goods_img);
			holder.goodsPriceTextView = getViewByID(convertView, R.id.tv_home_page_item_goods_price);
			holder.goodsNameTextView = getViewByID(convertView, R.id.tv_home_page_item_goods_name);
			holder.goodsLinearLayout = getViewByID(convertView, R.id.ll_home_page_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsInfo info = getList().get(position);
		// The number_score resource serves as a format pattern with the product score passed as
		// its argument.
		holder.scoreTextView.setText(String.format(getContext().getString(R.string.number_score), info.getGoodsScore()));
		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, info.getGoodsImg(), holder.goodsImageView);
		SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.rmb));
		// start marks where the price begins, right after the rmb prefix, so the size span never
		// covers the prefix.
		int start = builder.length();
		builder.append(info.getGoodsPrice());
		int end = builder.length();
		// The 20sp span stops three characters before the end, leaving the last three price
		// characters at the view's own size. For example, with "128.00" appended after a
		// one-character prefix, start is 1 and end is 7, so characters 1 to 4 ("128") are enlarged
		// and ".00" is not. The price must have at least three characters, or end - 3 falls before
		// start and setSpan throws.
		builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 20)), start, end - 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.goodsPriceTextView.setText(builder);
		holder.goodsNameTextView.setText(info.getGoodsName());
		return convertView;
	}

	class ViewHolder {
		TextView scoreTextView;

		ImageView goodsImageView;

		TextView goodsPriceTextView;

		TextView goodsNameTextView;

		LinearLayout goodsLinearLayout;

	}
}
