/*
 * Shows store gallery images as fixed-size squares, one ImageView for each entry, loading each
 * entry's big-image URL with default_img as the placeholder. The size is worked out once in the
 * constructor and reused for every cell.
 */
package com.ralnodor.changdian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.StoreGalleryInfo;

import java.util.List;

/**
 * 商家详情大图适配器
 */
public class StoreFillGalleryAdapter extends HHSoftBaseAdapter<StoreGalleryInfo>{
	private int width, height;
	public StoreFillGalleryAdapter(Context context, List<StoreGalleryInfo> list) {
		super(context, list);
		// Three squares share the screen width after 40dp is taken off. For example, (1080 - 120)
		// / 3 = 320px at density 3.
		height = (HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 40)) / 3;
		width = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on each call and convertView is ignored, so no row view is
		// reused.
		ImageView view = new ImageView(getContext());
		view.setLayoutParams(new AbsListView.LayoutParams(width, height));
		HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img,
				getList().get(position).getBigImg(), view);
		return view;
	}
}
