/*
 * Feeds the photo grid inside a full-comment row: each GoodsAllCommentInfo in a comment's gallery
 * list becomes one image cell. GoodsAllCommentAdapter creates one of these for every row it binds,
 * and cells reuse the same tag-held ViewHolder as the other adapters.
 */
package com.ralnodor.changdian.adapter.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.GoodsAllCommentInfo;

import java.util.List;

/**
 * 商品评论的图片
 * 
 */
public class GoodsAllCommentPictureAdapter extends HHSoftBaseAdapter<GoodsAllCommentInfo> {

	public GoodsAllCommentPictureAdapter(Context context, List<GoodsAllCommentInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_all_comment_picture, null);
			holder.picImageView = getViewByID(convertView, R.id.iv_all_comment_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsAllCommentInfo info = getList().get(position);

		// Gallery entries reuse the comment model type, but only getSourceImg is read from them,
		// with R.drawable.default_img passed to the loader alongside it.
		HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img, info.getSourceImg(), holder.picImageView);
		return convertView;
	}

	class ViewHolder {
		ImageView picImageView;
	}

}
