/*
 * Lays out comment images as rows of square thumbnails, with maxRow thumbnails per row and at most
 * three rows. setData works out the square size from the given width, clears the old rows, and
 * then picks the one, two or three row builder from the list size. Each builder loads thumbnails
 * through HHSoftImageUtils and makes each one open CommonUtils.lookBigImage with the whole list
 * and that image's index. setMaxRow changes the count per row and only takes effect on the next
 * setData call.
 */
package com.ralnodor.changdian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IImageBrower;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 评论中的图片显示视图
 * 
 */
public class CommentGalleryLayout extends LinearLayout {

	/**
	 * Number of thumbnails per row, despite the name; it also sets the size limits that pick how
	 * many rows are built.
	 */
	private int maxRow = 3;

	public CommentGalleryLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public CommentGalleryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommentGalleryLayout(Context context) {
		this(context, null);
	}

	public void setData(final ArrayList<? extends IImageBrower> galleryList,
			int layoutWidth, int imageSpaceSize) {
		// Leaves room for maxRow + 1 gaps of 5 dp: at 1080 px wide with 5 dp as 15 px, (1080 - 4 *
		// 15) / 3 = 340 px per square. Height uses the same formula, so the thumbnails are square.
		final int width = (layoutWidth - (maxRow + 1)
				* HHSoftDensityUtils.dip2px(getContext(), 5.0F))
				/ maxRow;
		final int height = (layoutWidth - (maxRow + 1)
				* HHSoftDensityUtils.dip2px(getContext(), 5.0F))
				/ maxRow;
		// One LayoutParams object is shared by every thumbnail, and each gets a 5 dp top and left
		// margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		layoutParams.topMargin = HHSoftDensityUtils.dip2px(getContext(), 5.0F);
		layoutParams.leftMargin = HHSoftDensityUtils.dip2px(getContext(), 5.0F);
		this.removeAllViews();
		// With maxRow 3: seven or more images build three rows, four to six build two, one to
		// three build one, and an empty list leaves the view empty after removeAllViews.
		if (galleryList.size() > maxRow * 2) {
			addGalleryViewByThreeRow(galleryList, layoutParams);
		} else if (galleryList.size() > maxRow && galleryList.size() <= maxRow * 2) {
			addGalleryViewByTwoRow(galleryList, layoutParams);
		} else if (galleryList.size() <= maxRow && galleryList.size() > 0) {
			addGalleryViewByOneRow(galleryList, layoutParams);
		}
	}

	/**
	 * Fills the first two rows with maxRow images each and puts every remaining image in the third
	 * row.
	 */
	private void addGalleryViewByThreeRow(final ArrayList<? extends IImageBrower> galleryList, LayoutParams layoutParams) {
		LinearLayout firstRowLinearLayout = new LinearLayout(getContext());
		LinearLayout secondRowLinearLayout = new LinearLayout(getContext());
		LinearLayout threeRowLinearLayout = new LinearLayout(getContext());
		for (int i = 0; i < maxRow; i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, galleryList.get(i).thumbImage(), imageView);
			firstRowLinearLayout.addView(imageView);
			// Copies i into a final local so each click listener opens the big image view at its
			// own index.
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.lookBigImage(getContext(), index, galleryList);
				}
			});
		}
		firstRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		CommentGalleryLayout.this.addView(firstRowLinearLayout);

		for (int i = maxRow; i < maxRow * 2; i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, galleryList.get(i).thumbImage(), imageView);
			secondRowLinearLayout.addView(imageView);
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.lookBigImage(getContext(), index, galleryList);
				}
			});
		}
		secondRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		CommentGalleryLayout.this.addView(secondRowLinearLayout);

		// The third row runs to the end of the list, so with 11 images and maxRow 3 it holds five
		// thumbnails.
		for (int i = maxRow * 2; i < galleryList.size(); i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, galleryList.get(i).thumbImage(), imageView);
			threeRowLinearLayout.addView(imageView);
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.lookBigImage(getContext(), index, galleryList);
				}
			});
		}
		threeRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		CommentGalleryLayout.this.addView(threeRowLinearLayout);
	}

	/**
	 * Only called with maxRow + 1 to 2 * maxRow images, so the first row is always full and the
	 * second gets the rest.
	 */
	private void addGalleryViewByTwoRow(final ArrayList<? extends IImageBrower> galleryList, LayoutParams layoutParams) {
		LinearLayout firstRowLinearLayout = new LinearLayout(getContext());
		LinearLayout secondRowLinearLayout = new LinearLayout(getContext());
		for (int i = 0; i < maxRow; i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, galleryList.get(i).thumbImage(), imageView);
			firstRowLinearLayout.addView(imageView);
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.lookBigImage(getContext(), index, galleryList);
				}
			});
		}
		firstRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		CommentGalleryLayout.this.addView(firstRowLinearLayout);

		for (int i = maxRow; i < galleryList.size(); i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, galleryList.get(i).thumbImage(), imageView);
			secondRowLinearLayout.addView(imageView);
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.lookBigImage(getContext(), index, galleryList);
				}
			});
		}
		secondRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		CommentGalleryLayout.this.addView(secondRowLinearLayout);
	}

	/**
	 * Only called with 1 to maxRow images, so every image fits on this one row.
	 */
	private void addGalleryViewByOneRow(final ArrayList<? extends IImageBrower> galleryList, LayoutParams layoutParams) {
		LinearLayout firstRowLinearLayout = new LinearLayout(getContext());
		for (int i = 0; i < galleryList.size(); i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layoutParams);
			HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img, galleryList.get(i).thumbImage(), imageView);
			firstRowLinearLayout.addView(imageView);
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.lookBigImage(getContext(), index, galleryList);
				}
			});
		}
		firstRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		CommentGalleryLayout.this.addView(firstRowLinearLayout);
	}

	/**
	 * Does not redraw; the new count per row is used from the next setData call onward.
	 */
	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}
}
