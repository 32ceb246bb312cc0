/*
 * Holds one picked or uploaded image or video as paths plus flags, and exposes them through
 * IImageBrower for viewers and banners. Type "1" marks an image and "2" a video. A video keeps its
 * file in videoPath and uses a generated thumbnail as both its thumb and big image. bigImage()
 * falls back to the thumbnail when no big image is set, and isGif and widthAndHeight both work
 * from that result.
 */
package com.ralnodor.changdian.view;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.imp.IImageBrower;
import com.ralnodor.changdian.utils.CommonUtils;

import java.util.Map;

public class BaseUploadImageVideoModel implements IImageBrower {
	/**
	 * 类型
	 */
	private String type = "1";
	/**
	 * 图片ID
	 */
	private String galleryId = "0";
	/**
	 * 缩略图路径
	 */
	private String thumbImage = "";
	/**
	 * 大图路径
	 */
	private String bigImage = "";
	/**
	 * 原图路径
	 */
	private String sourceImage = "";
	/**
	 * 视频路径
	 */
	private String videoPath = "";
	/**
	 * 是否水印
	 */
	private boolean isWaterMake = true;
	/**
	 * 是否来自本地
	 */
	private boolean isLocal = true;

	/**
	 * Starts as true, so a model is treated as local unless a caller marks it otherwise.
	 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean local) {
		isLocal = local;
	}

	public boolean isWaterMake() {
		return isWaterMake;
	}

	public void setWaterMake(boolean waterMake) {
		isWaterMake = waterMake;
	}

	public String getGalleryId() {
		return galleryId;
	}

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getSourceImage() {
		return sourceImage;
	}

	public void setSourceImage(String sourceImage) {
		this.sourceImage = sourceImage;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String thumbImage() {
		return this.thumbImage;
	}

	@Override
	public String bigImage() {
		if (TextUtils.isEmpty(bigImage)) {
			return thumbImage;
		}
		return bigImage;
	}

	@Override
	public String sourceImage() {
		return sourceImage;
	}

	@Override
	public String imageType() {
		return this.type;
	}

	@Override
	public boolean isGif() {
		// A file counts as GIF either when its data is detected as GIF or when the path simply
		// ends with "gif".
		return HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(bigImage()) || bigImage().endsWith("gif");
	}

	@Override
	public Map<String, Integer> widthAndHeight() {
		// Only http URLs are measured over the network; any other path is read as a local file.
		if (HHSoftFileUtils.isHttpUrl(bigImage())) {
			return CommonUtils.setNetImageSize(bigImage());
		}
		return CommonUtils.setLocalImageSize(bigImage());
	}

	@Override
	public String videoPath() {
		return videoPath;
	}

	public BaseUploadImageVideoModel() {
	}

	public BaseUploadImageVideoModel(LocalMedia media) {
		// Only media detected as video becomes type "2"; every other kind becomes image type "1".
		this.type = PictureMimeType.ofVideo() == PictureMimeType.isPictureType(media.getPictureType()) ? "2" : "1";
		if ("2".equals(this.type)) {
			this.thumbImage = CommonUtils.videoThumbImage(media.getPath());
			this.bigImage = this.thumbImage;
			this.videoPath = media.getPath();
		} else {
			// The compressed path is preferred whenever the media reports being compressed, for
			// both the thumb and big image.
			this.thumbImage = media.isCompressed() ? media.getCompressPath() : media.getPath();
			this.bigImage = media.isCompressed() ? media.getCompressPath() : media.getPath();
		}
	}

	/**
	 * bigImage stays empty, so bigImage() returns this thumbnail.
	 */
	public BaseUploadImageVideoModel(String thumbImage) {
		this.type = "1";
		this.thumbImage = thumbImage;
	}

	/**
	 * The type is stored as given, without checking it against "1" or "2".
	 */
	public BaseUploadImageVideoModel(String type, String thumbImage) {
		this.type = type;
		this.thumbImage = thumbImage;
	}
}
