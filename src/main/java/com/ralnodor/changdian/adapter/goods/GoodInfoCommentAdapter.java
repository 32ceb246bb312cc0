/*
 * Binds the product-detail comment rows of a list. Each GoodsInfo entry fills one row with the
 * commenter's circular avatar, nickname, star rating, comment text and time. A new row is inflated
 * and its child views cached in a ViewHolder kept as the view's tag, while a recycled row hands
 * its holder back through that tag, so both paths reach the same binding code.
 */
package com.ralnodor.changdian.adapter.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.customview.ratingbar.BaseRatingBar;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.model.GoodsInfo;

import java.util.List;

/**
 * 商品详情的评论适配器
 * 
 */
public class GoodInfoCommentAdapter extends HHSoftBaseAdapter<GoodsInfo> {

	public GoodInfoCommentAdapter(Context context, List<GoodsInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its children, and the tag set at the end
		// of this branch is what the else branch casts back, so every row this adapter returns
		// carries a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_comment_list,
					null);
			holder.userImageView = getViewByID(convertView,
					R.id.iv_goods_info_comment_user_img);
			holder.userNmaeTextView = getViewByID(convertView,
					R.id.tv_goods_info_comment_user_name);
			holder.baseRatingBar = getViewByID(convertView,
					R.id.rb_goods_info_comment_score);
			holder.commentTextView = getViewByID(convertView,
					R.id.tv_goods_info_comment_info);
			holder.commentTimeTextView = getViewByID(convertView,
					R.id.tv_goods_info_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsInfo info = getList().get(position);

		HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img,
				info.getHeadImg(), holder.userImageView);
		holder.userNmaeTextView.setText(info.getNickName());

		// The score arrives as a string and is parsed here: "4.5" gives a 4.5-star rating, while
		// null or non-numeric text makes Float.parseFloat throw before the rating is set.
		float rating = Float.parseFloat(info.getUserGoodsScore());
		holder.baseRatingBar.setRating(rating);

		holder.commentTextView.setText(info.getCommentContent());
		holder.commentTimeTextView.setText(info.getCommentTime());
		return convertView;
	}

	class ViewHolder {
		ImageView userImageView;
		TextView userNmaeTextView;
		BaseRatingBar baseRatingBar;
		TextView commentTextView;
		TextView commentTimeTextView;
	}

}
