/*
 * Opens the big-image viewer for any tapped banner page, passing the tapped position together with
 * the whole GoodsInfo list held since construction.
 */
package com.ralnodor.changdian.utils.banner;

import android.content.Context;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.ralnodor.changdian.model.GoodsInfo;
import com.ralnodor.changdian.utils.CommonUtils;

import java.util.List;

/**
 * 图片轮播监听器
 */
public class GoodBannerGalleryClickListener implements BannerView.BannerPageClickListener {
	private Context context;
	private List<GoodsInfo> list;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public GoodBannerGalleryClickListener(Context context, List<GoodsInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onPageClick(View view, int position) {
		// The position must be a valid index into the list, since the same list backs the banner
		// pages.
		CommonUtils.lookBigImage(context, position, list);
	}
}
