/*
 * Builds and fills one banner page. createView inflates the normal banner item layout and keeps
 * its ImageView. onBind then loads the item's big image into that view, showing a placeholder
 * drawable while it loads.
 */
package com.ralnodor.changdian.utils.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IImageBrower;
import com.ralnodor.changdian.R;

/**
 * 首页头部轮播图
 * 
 */
public class GoodsIndexBannerGalleryViewHolder implements BannerViewHolder<IImageBrower> {

	/**
	 * Overwritten on every createView call, so onBind always draws into the view inflated most
	 * recently.
	 */
	private ImageView mImageView;

	@Override
	public View createView(Context context) {
		// 返回页面布局文件
		View view = LayoutInflater.from(context).inflate(R.layout.banner_item_normal, null);
		mImageView = view.findViewById(R.id.banner_normal_image);
		return view;
	}

	/**
	 * The URL comes from bigImage(), so for BaseUploadImageVideoModel items an unset big image
	 * falls back to the thumbnail.
	 */
	@Override
	public void onBind(Context context, int position, IImageBrower data) {

		// 数据绑定
		HHSoftImageUtils.loadImage(context, R.drawable.default_img_round_5_2, data.bigImage(), mImageView);
	}
}
