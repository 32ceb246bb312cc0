/*
 * Handles a tap on a banner page by reading the AdvertInfo at the tapped position and choosing a
 * destination from its advert type. An empty or "0" type opens the big-image viewer over the whole
 * list. Types "1" and "2" open the link in WebViewHelperActivity, but only when a link is set.
 * Type "3" opens GoodsInfoActivity with the item's key ID as the goods ID. Any other type does
 * nothing.
 */
package com.ralnodor.changdian.utils.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.ralnodor.changdian.activity.goods.GoodsInfoActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.model.AdvertInfo;
import com.ralnodor.changdian.utils.CommonUtils;

import java.util.List;

/**
 * 图片轮播监听器
 */
public class CommonBannerGalleryClickListener implements BannerView.BannerPageClickListener {
	private Context context;
	private List<AdvertInfo> list;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CommonBannerGalleryClickListener(Context context, List<AdvertInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onPageClick(View view, int position) {
		// The position indexes straight into the list, so the list must hold one entry per banner
		// page in the same order.
		String imageType = list.get(position).getAdvertType();
		if (TextUtils.isEmpty(imageType) || "0".equals(imageType)) {
			CommonUtils.lookBigImage(context, position, list);
		} else if ("1".equals(imageType))
		{
			// An empty link makes the tap a no-op; the title extra is left blank for the web page.
			if (!TextUtils.isEmpty(list.get(position).getLinkUrl())) {
				Intent intent = new Intent(context, WebViewHelperActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", list.get(position).getLinkUrl());
				context.startActivity(intent);
			}
		} else if ("2".equals(imageType))
		{
			if (!TextUtils.isEmpty(list.get(position).getLinkUrl())) {
				Intent intent = new Intent(context, WebViewHelperActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", list.get(position).getLinkUrl());
				context.startActivity(intent);
			}
		} else if ("3".equals(imageType)) //商品
		{
			// The key ID is passed on unchecked, so an empty or null value still opens the goods
			// page.
			String goodId = list.get(position).getKeyID();
			Intent intent = new Intent(context, GoodsInfoActivity.class);
			intent.putExtra("goodsId", goodId);
			context.startActivity(intent);
		}
	}
}
