/*
 * A list row for writing a comment on one ordered item. It shows the item's image, name and spec,
 * an optional earlier comment, a star rating with a matching label, and a grid of picked images.
 * The constructor builds the views, then fills them, then attaches listeners, in that order.
 * Rating changes, text edits and taps on the add-image cell go to the OnCommentListener, while
 * taps on an image open a full-size preview.
 */
package com.ralnodor.changdian.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.customview.ratingbar.BaseRatingBar;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.util.TurnsUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.adapter.GoodsCommentAddGalleryAdapter;
import com.ralnodor.changdian.imp.OnCommentListener;
import com.ralnodor.changdian.model.GoodsCommentAddCommentModel;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.utils.CommonUtils;

import java.util.ArrayList;

public class GoodsCommentLayout extends LinearLayout implements AdapterView.OnItemClickListener{

	private GoodsCommentAddGalleryAdapter imgAdapter;
	private BaseRatingBar ratingBar;
	private TextView scoreTextView,nameTextView,specTextView;
	private GridView gridView;
	private ImageView goodsImageView;
	private OnCommentListener listener;
	private GoodsCommentAddCommentModel goodInfoModel;
	private OrderInfo model;
	private EditText contentEditText;
	/**
	 * Image paths shown in the grid, given to the adapter; the literal "add" marks the add-image
	 * cell.
	 */
	private ArrayList<String> mList;
	private Context context;
	private int index = 0;

	/**
	 * initValue needs the views found by initView, and initListener runs last, so setting the
	 * starting rating in initValue does not send a score to the listener.
	 */
	public GoodsCommentLayout(Context context,int index, OrderInfo model, GoodsCommentAddCommentModel goodInfoModel, OnCommentListener listener ) {
		super(context);
		this.context = context;
		this.model = model;
		this.goodInfoModel = goodInfoModel;
		this.listener = listener;
		this.index = index;
		initView();
		initValue();
        initListener();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.item_comment_add, this);
		goodsImageView = findViewById(R.id.img_item_add_comment_head);
		nameTextView = findViewById(R.id.tv_comment_goods_name);
		specTextView = findViewById(R.id.tv_comment_goods_spec);
		contentEditText = findViewById(R.id.et_comment_content);
		gridView = findViewById(R.id.gv_comment);
		ratingBar = findViewById(R.id.rb_item_add_comment);
        scoreTextView = findViewById(R.id.tv_comment_goods_score);
	}

	/**
	 * 初始化值
	 */
	private void initValue() {
		HHSoftDensityUtils.dip2px(getContext(),40);
		HHSoftImageUtils.loadImage(context, R.drawable.default_img, model.getGoodsImg(), goodsImageView);
		nameTextView.setText(model.getGoodsName());
		specTextView.setText(model.getSpecificationName());

		// With no earlier comment, the grid holds only the "add" cell and the label starts at the
		// five-point text.
		if(goodInfoModel == null){
			mList = new ArrayList<>();
			mList.add("add");
			scoreTextView.setText(getContext().getString(R.string.goods_score_5));
		}else {
			mList = goodInfoModel.getImgList();
			contentEditText.setText(goodInfoModel.getContent());
			float score = TurnsUtils.getFloat(goodInfoModel.getScore(), 5);
			ratingBar.setRating(score);

			// The float is matched by its string form, so 3f becomes "3.0"; a half step such as
			// 3.5 falls to default and shows the five-point label, and 0 is raised to a rating of
			// 1.
			switch (score + "") {
				case "0.0":
					ratingBar.setRating(1);
					scoreTextView.setText(getContext().getString(R.string.goods_score_1));
					break;
				case "1.0":
					scoreTextView.setText(getContext().getString(R.string.goods_score_1));
					break;
				case "2.0":
					scoreTextView.setText(getContext().getString(R.string.goods_score_2));
					break;
				case "3.0":
					scoreTextView.setText(getContext().getString(R.string.goods_score_3));
					break;
				case "4.0":
					scoreTextView.setText(getContext().getString(R.string.goods_score_4));
					break;
				case "5.0":
					scoreTextView.setText(getContext().getString(R.string.goods_score_5));
					break;
				default:
					scoreTextView.setText(getContext().getString(R.string.goods_score_5));
					break;
			}
		}

		imgAdapter = new GoodsCommentAddGalleryAdapter(context, mList, listener);
		gridView.setAdapter(imgAdapter);
	}

    private void initListener() {
        gridView.setOnItemClickListener(this);
		ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(BaseRatingBar bar, float rating) {
				// This mirrors the switch in initValue: any value other than a whole step from 0
				// to 5 shows the five-point label, and 0 is raised to 1.
				switch (rating + "") {
					case "0.0":
						// a rating of zero is raised to the minimum of one
						ratingBar.setRating(1);
						scoreTextView.setText(getContext().getString(R.string.goods_score_1));
						break;
					case "1.0":
						scoreTextView.setText(getContext().getString(R.string.goods_score_1));
						break;
					case "2.0":
						scoreTextView.setText(getContext().getString(R.string.goods_score_2));
						break;
					case "3.0":
						scoreTextView.setText(getContext().getString(R.string.goods_score_3));
						break;
					case "4.0":
						scoreTextView.setText(getContext().getString(R.string.goods_score_4));
						break;
					case "5.0":
						scoreTextView.setText(getContext().getString(R.string.goods_score_5));
						break;
					default:
						scoreTextView.setText(getContext().getString(R.string.goods_score_5));
						break;
				}
				if(listener != null){
					// Reports "1.0" in place of "0.0" to match the raised rating; other values go
					// out in string form, such as "4.0".
					listener.setScore("0.0".equals(rating + "") ? "1.0" : rating + "");
				}
			}
		});
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					// Sends the whole text after every edit, not just the changed part.
					listener.explain(s.toString());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gv_comment) {
			// The last cell counts as the add button only while the list's last entry is "add";
			// once that entry is gone, every cell opens the preview.
			if (position == mList.size()-1 && "add".equals(mList.get(mList.size()-1))) {
				if(listener != null){
					listener.onGridItemClick(position,parent);
				}
			} else {
				// Builds the preview list without the "add" entry, using each path for the big,
				// thumb and source image alike.
				ArrayList<BaseUploadImageVideoModel> list = new ArrayList<>();
				for (int i = 0 ; i < mList.size() ; i++){
					if(!"add".equals(mList.get(i))){
						BaseUploadImageVideoModel model = new BaseUploadImageVideoModel();
						model.setBigImage(mList.get(i));
						model.setThumbImage(mList.get(i));
						model.setSourceImage(mList.get(i));
						list.add(model);
					}
				}

				// The tapped position is passed unchanged; it matches the image's index in the
				// filtered list as long as "add" appears only at the end.
				CommonUtils.lookBigImage(getContext(), position, list);
			}
		}
	}

}
