/*
 * Minimal adapter that reuses the merchant cart row layout but fills in only the goods image and
 * name. Every other view in the row stays as inflated, and recycled rows take their ViewHolder
 * from the view tag.
 */
package com.ralnodor.changdian.module.shopscart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import java.util.List;

/**
 * 购物车分组
 * 
 *
 */
public class ShopsShoppingCartListAdapter extends HHSoftBaseAdapter<GoodsShoppingCartInfo> {

	public ShopsShoppingCartListAdapter(Context context, List<GoodsShoppingCartInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// Because this is the same row layout as ShopCartMerchantGoodsAdapter, the checkbox,
			// price and quantity views exist here too but are never bound or given listeners.
			convertView = View.inflate(getContext(), R.layout.sc_item_shop_cart_merchant_goods, null);
			holder.goodsImgImageView = getViewByID(convertView, R.id.img_isc_goods);
			holder.goodsNameTextView = getViewByID(convertView, R.id.tv_isc_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsShoppingCartInfo bean = getList().get(position);
		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, bean.getGoodsImg(), holder.goodsImgImageView);
		holder.goodsNameTextView.setText(bean.getGoodsName());
		return convertView;
	}

	private class ViewHolder {
		ImageView goodsImgImageView;
		TextView goodsNameTextView;

	}
}
