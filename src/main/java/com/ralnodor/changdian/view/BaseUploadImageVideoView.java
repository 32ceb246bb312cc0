/*
 * Builds a grid of square upload tiles from mList and rebuilds the whole grid after every change.
 * mList keeps chosen images first, then an image add tile. In IMAGE_AND_VIDEO mode a last video
 * slot follows, holding either the video add tile or the chosen video. Add tiles are models whose
 * thumb image is "add", with type "1" for images and "2" for video. init must run with a Builder
 * before any other method, since every method reads builder. Taps and image loading go out to the
 * builder's listener, while local deletes and the add methods edit mList and then redraw through
 * addItemsView.
 */
package com.ralnodor.changdian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.ralnodor.changdian.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 统一处理上传图片、视频功能
 * 
 */
public class BaseUploadImageVideoView extends LinearLayout {
	/**
	 * Chooses the list shape: IMAGE keeps one add tile at the end, while IMAGE_AND_VIDEO also
	 * keeps a video slot after the image add tile, so the image add tile sits at size - 2.
	 */
	public static enum MediaType {
		//只有图片
		IMAGE,
		//既有图片，又有视频
		IMAGE_AND_VIDEO,
	}
	/**
	 * Gap in pixels between tiles and between rows, copied from the builder's padding width.
	 */
	private int pxPadding = 0;
	//每行布局参数
	private LinearLayout.LayoutParams rowParams;
	//每一个item
	private int itemImageWidth;
	/**
	 * Used for every tile but the last in a row; its right margin makes the gap between tiles.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	//最后一个item外边框宽度为0
	private LinearLayout.LayoutParams itemLastLayoutParams;
	//图片宽高
	private FrameLayout.LayoutParams itemImageParams;

	/**
	 * Holds the tile models in display order; tile positions in click handlers are indexes into
	 * this list.
	 */
	private List<BaseUploadImageVideoModel> mList = new ArrayList<BaseUploadImageVideoModel>();

	private Builder builder;

	public BaseUploadImageVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseUploadImageVideoView(Context context) {
		super(context);
	}

	/**
	 * Stores the builder, derives the layout sizes, then seeds the add tiles and draws them; the
	 * sizes must exist before initView draws anything.
	 */
	public void init(Builder builder) {
		this.builder = builder;
		initVariable();
		initView();
	}

	private void initVariable() {
		pxPadding = builder.mPaddingWidth;
		rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, pxPadding);
		// Splits the width into equal squares after the gaps: with totalWidth 1000, 4 per row and
		// padding 10, (1000 - 3 * 10) / 4 = 242 px. totalWidth has no default, so it must be set
		// on the builder.
		itemImageWidth = (builder.mTotalWidth - (builder.mRowMaxCount - 1)
				* pxPadding)
				/ builder.mRowMaxCount;
		itemLayoutParams = new LinearLayout.LayoutParams(itemImageWidth,
				itemImageWidth);
		itemLayoutParams.setMargins(0, 0, pxPadding, 0);
		itemLastLayoutParams = new LinearLayout.LayoutParams(itemImageWidth,
				itemImageWidth);
		itemImageParams = new FrameLayout.LayoutParams(itemImageWidth,
				itemImageWidth);
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		BaseUploadImageVideoModel model1 = new BaseUploadImageVideoModel("1", "add");
		mList.add(model1);
		//既有图片，又有视频，多一个添加视频功能
		if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
			BaseUploadImageVideoModel model2 = new BaseUploadImageVideoModel("2", "add");
			mList.add(model2);
		}
		addItemsView(mList);
	}
	/**
	 * 已有图片的时候添加（String数组）
	 * @param imageList
	 */
	public void addItemsForStringArray(List<String> imageList) {
		if(imageList != null && imageList.size() != 0) {
			for(int i = 0; i < imageList.size(); i ++) {
				BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", imageList.get(i));
				if(mList.size() == 0) {
					mList.add(model);
				} else {
					if(MediaType.IMAGE == builder.mMediaType) {
						// Inserting before the last element keeps the add tile at the end; the
						// IMAGE_AND_VIDEO branch inserts before both the image add tile and the
						// video slot.
						mList.add(mList.size() - 1, model);
					} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
						mList.add(mList.size() - 2, model);
					}
				}
			}
			if(MediaType.IMAGE == builder.mMediaType) {
				// The add tile is dropped only when the image count equals mMaxCount exactly: with
				// mMaxCount 9, ten entries means nine images plus the add tile.
				if(mList.size() == builder.mMaxCount + 1) {
					mList.remove(mList.size() - 1);
				}
			} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
				if(mList.size() == builder.mMaxCount + 2) {
					// Here size - 2 is the image add tile, so the video slot is kept.
					mList.remove(mList.size() - 2);
				}
			}
			addItemsView(mList);
		}
	}
	/**
	 * 已有图片的时候添加（model数组）
	 * @param modelList
	 */
	public void addItemsForModelArray(List<BaseUploadImageVideoModel> modelList) {
		if(modelList != null && modelList.size() != 0) {
			for(int i = 0; i < modelList.size(); i ++) {
				BaseUploadImageVideoModel model =  modelList.get(i);
				if(mList.size() == 0) {
					mList.add(model);
				} else {
					if(MediaType.IMAGE == builder.mMediaType) {
						mList.add(mList.size() - 1, model);
					} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
						//添加图片
						if("1".equals(model.getType())) {
							mList.add(mList.size() - 2, model);
						} else {
							//删除视频的添加按钮
							mList.remove(mList.size() - 1);
							mList.add(model);
						}
					}
				}
			}
			if(MediaType.IMAGE == builder.mMediaType) {
				if(mList.size() == builder.mMaxCount + 1) {
					mList.remove(mList.size() - 1);
				}
			} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
				if(mList.size() == builder.mMaxCount + 2) {
					mList.remove(mList.size() - 2);
				}
			}
			addItemsView(mList);
		}
	}
	/**
	 * 获取已选择图片数量
	 * @return
	 */
	public int getChooseImageSize() {
		// Counts images by subtracting the trailing tiles: IMAGE with three images plus the add
		// tile has size 4 and returns 3. When the add tile is gone the grid is full, so mMaxCount
		// is returned.
		if(mList == null || mList.size() == 0) {
			return 0;
		} else {
			if(MediaType.IMAGE == builder.mMediaType) {
				//最后一个是“添加”
				if("add".equals(mList.get(mList.size() - 1).getThumbImage())) {
					return mList.size() - 1;
				}
			} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
				//倒数第二个是“添加”
				if("add".equals(mList.get(mList.size() - 2).getThumbImage())) {
					return mList.size() - 2;
				}
			}
			return builder.mMaxCount;
		}
	}

	public List<BaseUploadImageVideoModel> getChooseImageList() {
		List<BaseUploadImageVideoModel> list = new ArrayList<BaseUploadImageVideoModel>();
		// In edit mode only images added in this session count, marked by a gallery id of "0"; the
		// add tile and video are excluded.
		if(builder.mIsEdit) {
			for(BaseUploadImageVideoModel item : mList) {
				if(!"add".equals(item.getThumbImage()) && "0".equals(item.getGalleryId()) && "1".equals(item.getType())) {
					//新增的图片
					list.add(item);
				}
			}
		} else {
			list.addAll(mList);
			if(MediaType.IMAGE == builder.mMediaType) {
				int lastPosition = mList.size() - 1;
				if("add".equals(list.get(lastPosition).getThumbImage())) {
					list.remove(lastPosition);
				}
			} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
				// The video slot is always last in this mode, so it is removed first; that moves
				// the image add tile, if present, to the new last position.
				int lastPosition = mList.size() - 1;
				//移除最后一个视频项
				list.remove(lastPosition);
				//倒数第二个是“添加”则移除
				lastPosition--;
				if("add".equals(list.get(lastPosition).getThumbImage())) {
					list.remove(lastPosition);
				}
			}
		}
		return list;
	}
	
	/**
	 * Reads the last element, which in this mode is always the video slot, whether it holds a
	 * chosen video or the add tile.
	 */
	public String getChooseVideoPath() {
		if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
			//倒数第一个为视频
			return mList.get(mList.size() - 1).getVideoPath();
		} else {
			return "";
		}
	}
	
	public String getChooseVideoImagePath() {
		if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
			//倒数第一个为视频
			return mList.get(mList.size() - 1).getThumbImage();
		} else {
			return "";
		}
	}

	public void deleteImage(int position) {
		// After removing an image, the image add item is restored if the list had been full, also
		// when no item is left before it.
		mList.remove(position);
		// Only the IMAGE branch handles an empty list: lastPosition is -1 when the removed item
		// was the only one.
		if(MediaType.IMAGE == builder.mMediaType) {
			int lastPosition = mList.size() - 1;
			//最后一个不是“添加”，增加“添加”
			if(lastPosition < 0 || !"add".equals(mList.get(lastPosition).getThumbImage())) {
				BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", "add");
				mList.add(model);
			}
		} else if(MediaType.IMAGE_AND_VIDEO == builder.mMediaType) {
			//检查倒数第二个是否为“添加”
			int lastPosition = mList.size() - 1;
			// The add tile is put back just before the video slot: with mMaxCount 2, deleting a
			// from [a, b, video] leaves [b, video], item 0 is b, so add goes in at 1, giving [b,
			// add, video].
			if(lastPosition < 1 || !"add".equals(mList.get(lastPosition - 1).getThumbImage())) {
				BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("1", "add");
				mList.add(lastPosition, model);
			}
		}
		addItemsView(mList);
	}
	
	/**
	 * Replaces the removed video with a video add tile at the end, restoring the video slot.
	 */
	public void deleteVedio(int position) {
		mList.remove(position);
		BaseUploadImageVideoModel model = new BaseUploadImageVideoModel("2", "add");
		mList.add(model);
		addItemsView(mList);
	}

	/**
	 * 初始化布局
	 * 
	 * @param list
	 */
	private void addItemsView(List<BaseUploadImageVideoModel> list) {
		// Every call drops all rows and builds them again, so each tile's captured position always
		// matches the current mList.
		this.removeAllViews();
		int listSize = list.size();
		// 总共有几行
		int rowCount = listSize / builder.mRowMaxCount
				+ ((listSize % builder.mRowMaxCount) > 0 ? 1 : 0);
		for (int i = 0; i < rowCount; i++) {
			LinearLayout rowLinearLayout = new LinearLayout(getContext());
			rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLinearLayout.setLayoutParams(rowParams);
			this.addView(rowLinearLayout);
			//如果是整除，最后一行，默认为每行个数
			int columnCount = listSize % builder.mRowMaxCount;
			columnCount = (columnCount == 0 ? builder.mRowMaxCount : columnCount);
			columnCount = (i == (rowCount - 1) ? columnCount : builder.mRowMaxCount);
			for (int j = 0; j < columnCount; j++) {
				int position = j + i * builder.mRowMaxCount;
				BaseUploadImageVideoModel model = list.get(position);
				rowLinearLayout.addView(initItemView(position, j));
			}
		}
	}

	/**
	 * 创建每个条目
	 * 
	 * @param position
	 * @return
	 */
	private View initItemView(final int position, int rowColumnPosition) {
		// Reads the model from mList by position, so the list given to addItemsView must be mList,
		// as it is for every call shown.
		final BaseUploadImageVideoModel model = mList.get(position);
		View itemView = View.inflate(getContext(), R.layout.view_item_upload_image_list, null);
		FrameLayout flItem = itemView.findViewById(R.id.fl_gallery_upload_item);
		ImageView ivImage = itemView.findViewById(R.id.iv_gallery_upload_image);
		ImageView ivDelete = itemView.findViewById(R.id.iv_gallery_upload_delete);
		ImageView ivVideo = itemView.findViewById(R.id.iv_gallery_upload_video);
		TextView tvGif = itemView.findViewById(R.id.tv_gallery_upload_gif);
		//每行最后一个item，设置item布局参数
		if (rowColumnPosition == builder.mRowMaxCount - 1) {
			flItem.setLayoutParams(itemLastLayoutParams);
		} else {
			flItem.setLayoutParams(itemLayoutParams);
		}
		ivImage.setLayoutParams(itemImageParams);
		ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		//item图片点击事件
		ivImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (builder.mListener != null) {
					if("2".equals(model.getType())) {
						//视频
						if ("add".equals(model.getThumbImage())) {
							//视频添加
							builder.mListener.onChooseVideo();
						} else {
							//视频浏览
							builder.mListener.onVideoPlay(model.getVideoPath());
						}
					} else {
						//图片
						if ("add".equals(model.getThumbImage())) {
							//添加
							builder.mListener.onChooseImage(builder.mMaxCount - getChooseImageSize());
						} else {
							// Browses every image shown, at the tapped image's place among them.
							List<BaseUploadImageVideoModel> images = new ArrayList<BaseUploadImageVideoModel>();
							for (BaseUploadImageVideoModel item : mList) {
								if ("1".equals(item.getType()) && !"add".equals(item.getThumbImage())) {
									images.add(item);
								}
							}
							// The tapped model is itself in the images list, so indexOf gives its
							// place among the images, skipping add tiles and video.
							builder.mListener.onBrowerImage(images.indexOf(model), images);
						}
					}
				}
			}
		});

		if ("add".equals(model.getThumbImage())) {
			if("2".equals(model.getType())) {
				//视频添加
				ivImage.setImageResource(R.drawable.default_video_add);
			} else {
				//图片添加
				ivImage.setImageResource(R.drawable.album_upload);
			}
			ivDelete.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);
		} else {
			// Real tiles are drawn by the listener, and the delete button shows only on them,
			// never on add tiles.
			builder.mListener.onLoadImage(model.getThumbImage(), ivImage);
			if("1".equals(model.getType())) {
				//图片类型，隐藏视频图标
				ivVideo.setVisibility(View.GONE);
				//检查是否为GIF
				if(HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(model.getThumbImage())) {
					//显示GIF标识
					tvGif.setVisibility(View.VISIBLE);
				} else {
					//隐藏GIF标识
					tvGif.setVisibility(View.GONE);
				}
			} else {
				//显示视频图标
				ivVideo.setVisibility(View.VISIBLE);
			}
			ivDelete.setVisibility(View.VISIBLE);
			ivDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					/***
					 * 已有图片，点击删除，会立即删除
					 * 新增图片，点击删除，会从item 图片列表中删除，不影响真实已添加图片列表（原有图片）
					 * 
					 */
					if (builder.mIsEdit) {
						// In edit mode the list is not changed here; the listener gets the
						// position and gallery id and decides what to remove.
						if (builder.mListener != null) {
							builder.mListener.onDeleteImage(position, mList.get(position).getGalleryId());
						}
					} else {
						if("2".equals(model.getType())) {
							//视频
							deleteVedio(position);
						} else {
							deleteImage(position);
						}
					}
				}
			});
		}
		return itemView;
	}

	private int getDefaultImage() {
		// -1 is the builder's value for no default image, and album_upload is used instead.
		if (-1 == builder.mDefaultImageRes) {
			return R.drawable.album_upload;
		} else {
			return builder.mDefaultImageRes;
		}
	}

	/**
	 * Collects settings for init. Defaults are 9 images at most, 4 tiles per row, a 10 px gap and
	 * IMAGE mode, with edit mode off.
	 */
	public static class Builder {
		//是否加载GIF
		private boolean mIsLoadGif = false;
		//上传类型
		private MediaType mMediaType = MediaType.IMAGE;
		private Context mContext;
		// 最大可以添加的照片数量
		private int mMaxCount = 9;
		// 每行可以添加多少个条目
		private int mRowMaxCount = 4;
		//控件宽度
		private int mTotalWidth;
		// 每个条目之间的间隔宽度
		private int mPaddingWidth = 10;
		// 显示的默认图片
		private int mDefaultImageRes = -1;
		// 添加按钮图片
		private int mDefaultAddRes = -1;
		// 图片浏览的界面
		private Class mBrowerClazz;
		/**
		 * Receives image loading, add, browse and delete events; loading of real tiles calls it
		 * without a null check.
		 */
		private IGalleryUploadImageListener mListener;
		// 是否是编辑的状态
		private boolean mIsEdit = false;

		public Builder(Context context) {
			this.mContext = context;
		}
		
		public Builder mediaType(MediaType mediaType) {
			this.mMediaType = mediaType;
			return this;
		}
		
		public Builder isLoadGif(boolean isLoadGif) {
			this.mIsLoadGif = isLoadGif;
			return this;
		}

		public Builder maxCount(int maxCount) {
			this.mMaxCount = maxCount;
			return this;
		}

		public Builder totalWidth(int totalWidth) {
			this.mTotalWidth = totalWidth;
			return this;
		}

		public Builder rowMaxCount(int rowMaxCount) {
			this.mRowMaxCount = rowMaxCount;
			return this;
		}

		public Builder paddingWidth(int paddingWidth) {
			this.mPaddingWidth = paddingWidth;
			return this;
		}

		public Builder defaultImage(int defaultImage) {
			this.mDefaultImageRes = defaultImage;
			return this;
		}

		public Builder browerClazz(Class browerClazz) {
			this.mBrowerClazz = browerClazz;
			return this;
		}

		public Builder uploadImageListener(IGalleryUploadImageListener listener) {
			this.mListener = listener;
			return this;
		}

		public Builder isEdit(boolean isEdit) {
			this.mIsEdit = isEdit;
			return this;
		}
	}

	/**
	 * 用来进行点击添加按钮之后的操作接口
	 * 
	 * 注意：此接口用来做添加图片、浏览大图、删除图片等操作
	 */
	public interface IGalleryUploadImageListener {
		/****
		 * 加载图片
		 * @param imagePath
		 * @param imageView
		 */
		void onLoadImage(String imagePath, ImageView imageView);

		/***
		 * 上传图片
		 * @param leftCount 剩余可上传数量
		 */
		void onChooseImage(int leftCount);
		
		/***
		 * 上传视频
		 */
		void onChooseVideo();
		
		/***
		 * 浏览视频
		 * @param videoPath
		 */
		void onVideoPlay(String videoPath);

		/***
		 * 浏览图片
		 */
		void onBrowerImage(int position, List<BaseUploadImageVideoModel> modelList);
		
		/**
		 * 删除图片
		 * @param position
		 * @param imageId 0:新增添加的图片，大于0：原有图片id
		 */
		void onDeleteImage(int position, String imageId);
	}
}
