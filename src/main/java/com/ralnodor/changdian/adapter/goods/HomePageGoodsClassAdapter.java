/*
 * Binds the home page category cells: each GoodsClassInfo shows a rounded category image and its
 * name. The image side length is computed once in the constructor and then forced onto every bound
 * cell, so all category images are equal squares.
 */
package com.ralnodor.changdian.adapter.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.GoodsClassInfo;

import java.util.List;

/**
 * 主页商品分类适配器
 * 
 */
public class HomePageGoodsClassAdapter extends HHSoftBaseAdapter<GoodsClassInfo> {
	/**
	 * Side of each category image in pixels: the screen width minus 178dp, split five ways.
	 */
	private int width;
	private int height;

	public HomePageGoodsClassAdapter(Context context, List<GoodsClassInfo> list) {
		super(context, list);
		// For example, a 1080px screen at density 3 gives 178dp = 534px, and (1080 - 534) / 5 =
		// 109 after integer division. A screen narrower than 178dp would make this negative.
		width = (HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 178)) / 5;
		height = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_goods_class, null);
			holder.goodsClassImg = getViewByID(convertView, R.id.iv_goods_class_img);
			holder.goodsClassTextView = getViewByID(convertView, R.id.tv_goods_calss_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsClassInfo info = getList().get(position);
		// New params are applied on every bind, recycled cells included, replacing whatever width,
		// height and margins the inflated layout gave the image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		holder.goodsClassImg.setLayoutParams(params);
		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, info.getClassImg(), holder.goodsClassImg);
		holder.goodsClassTextView.setText(info.getGoodsClassName());
		return convertView;
	}

	class ViewHolder {
		ImageView goodsClassImg;
		TextView goodsClassTextView;
	}
}
