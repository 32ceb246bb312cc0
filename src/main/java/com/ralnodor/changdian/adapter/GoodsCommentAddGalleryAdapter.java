/*
 * Lays out picked photo paths as square grid cells with a delete button on each. It can also show
 * a final "add" cell that uses the upload drawable. The caller owns the list and the
 * OnCommentListener: a tap on a delete icon is passed on by position, and the list itself is not
 * changed here. Every bind recomputes the cell size, swaps the image or placeholder, and attaches
 * a new click handler.
 */
package com.ralnodor.changdian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.imp.OnCommentListener;

import java.util.List;

/**
 * 图片选择适配器
 */
public class GoodsCommentAddGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private OnCommentListener listener;
	
	public GoodsCommentAddGalleryAdapter(Context context, List<String> list, OnCommentListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the path string at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.common_gallery_item_add, null);
			holder.imageView=convertView.findViewById(R.id.iv_avtivity_add_photo);//获取适配器内控件
			holder.delImageView = convertView.findViewById(R.id.iv_avtivity_delete_photo);
			convertView.setTag(holder);//保存控件
		} else {
			holder = (ViewHolder) convertView.getTag();//重新获取缓存控件
		}
		// Four cells share the screen width left after 60dp is taken off. For example, a 1080px
		// screen at density 3 loses 180px, which gives (1080-180)/4 = 225px a side.
		int width = (HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 60)) / 4; 
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width, width);
		holder.imageView.setLayoutParams(params);
		// Only the last entry can be the "add" cell, and only when its value is exactly "add". An
		// "add" value anywhere else is loaded as an image path.
		if(position == list.size()-1 && "add".equals(list.get(list.size()-1))){//默认为添加图片控件
			holder.imageView.setImageResource(R.drawable.common_upload_picture);
			holder.delImageView.setVisibility(View.GONE);
		}else{
			HHSoftImageUtils.loadImage(context, R.drawable.default_img, list.get(position), holder.imageView);
			// The delete icon is set and shown on each bind, because a recycled view may have come
			// from the hidden add cell.
			holder.delImageView.setImageResource(R.drawable.default_upload_delete_gray);;
			holder.delImageView.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so that it carries this row's position and not
		// the position of the row the view was recycled from.
		holder.delImageView.setOnClickListener(new MyClickListenr(position));
		return convertView;
	}
			
	private class ViewHolder{
		ImageView imageView,delImageView;
	}
	
	/**
	 * Keeps the position from the bind that created it. A tap on the delete icon is sent to
	 * listener.onItemDelClick with that index.
	 */
	private class MyClickListenr implements View.OnClickListener{
		int posi;
		public MyClickListenr(int posi) {
			this.posi = posi;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_avtivity_delete_photo:
				listener.onItemDelClick(posi);
				break;
			}
		}
	}
}
