/*
 * Binds the full comment list on a product page, one GoodsAllCommentInfo per row: avatar,
 * nickname, score, text, add time and a grid of the comment's photos. Rows use the same
 * inflate-or-recycle ViewHolder path. Each bind hands the entry's gallery list to a new
 * GoodsAllCommentPictureAdapter, which fills the nested grid.
 */
package com.ralnodor.changdian.adapter.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.customview.ratingbar.BaseRatingBar;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.GoodsAllCommentInfo;

import java.util.List;

/**
 * 
 * 商品详情的所有评论
 * 
 */
public class GoodsAllCommentAdapter extends HHSoftBaseAdapter<GoodsAllCommentInfo> {

	public GoodsAllCommentAdapter(Context context, List<GoodsAllCommentInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_comment_all_list, null);
			holder.userImageView = getViewByID(convertView, R.id.iv_all_comment_user_img);
			holder.userNmaeTextView = getViewByID(convertView, R.id.tv_all_comment_user_name);
			holder.baseRatingBar = getViewByID(convertView, R.id.rb_all_comment_score);
			holder.commentTextView = getViewByID(convertView, R.id.tv_all_comment_info);
			holder.commentTimeTextView = getViewByID(convertView, R.id.tv_all_comment_time);
			holder.imgGridView = getViewByID(convertView, R.id.gv_all_comment_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsAllCommentInfo info = getList().get(position);

		HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img, info.getHeadImg(), holder.userImageView);

		// Both branches set visibility because a recycled row keeps whatever state the previous
		// entry left. An empty gallery hides the grid and any photo shows it. The gallery list
		// must not be null, since size() is called on it directly.
		if (info.getGoodsCommentGalleryList().size() < 1) {
			holder.imgGridView.setVisibility(View.GONE);
		} else {
			holder.imgGridView.setVisibility(View.VISIBLE);
		}

		// A new picture adapter is built on every bind, so the grid shows the current entry's
		// photos and never those of the row it was recycled from.
		GoodsAllCommentPictureAdapter adapter = new GoodsAllCommentPictureAdapter(getContext(),
				info.getGoodsCommentGalleryList());
		holder.imgGridView.setAdapter(adapter);

		holder.userNmaeTextView.setText(info.getNickName());

		// The score string is parsed the same way as in the detail list; null or non-numeric text
		// makes parseFloat throw before the rating bar is updated.
		Float score = Float.parseFloat(info.getGoodsScore());
		holder.baseRatingBar.setRating(score);

		holder.commentTextView.setText(info.getCommentContent());
		// The time line shows the entry's add time.
		holder.commentTimeTextView.setText(info.getAddTime());
		return convertView;
	}

	class ViewHolder {
		ImageView userImageView;
		TextView userNmaeTextView;
		BaseRatingBar baseRatingBar;
		TextView commentTextView;
		TextView commentTimeTextView;
		HHAtMostGridView imgGridView;
	}

}
