package com.ralnodor.changdian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.imp.IImageBrower;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.base.PictureBrowserActivity;
import com.ralnodor.changdian.constant.ConstantParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for pictures and video: opening the picture selector, naming image files in the
 * cache directory and starting the full-screen browser. They also save a video frame as a JPEG
 * thumbnail and read an image's width and height, either from a local file's header or from a size
 * suffix in its URL.
 */
public class CommonUtils {

    /**
     * 打开相册
     *
     * @param type          选择类型
     * @param count         选择个数
     * @param isc           是否压缩
     */
    public static void getImagePictureSelector(Context mContext, int type, int count, boolean isc) {
        // The selector writes camera shots and compressed images into this directory, so it is
        // created before the selector opens.
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The context must be an Activity or the cast throws; the picked items come back to that
        // Activity under request code 188.
        PictureSelector.create((Activity) mContext)
                .openGallery(type)
                .theme(R.style.app_picture_style)
                .maxSelectNum(count)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(false)
                .setOutputCameraPath(ConstantParam.IMAGE_SAVE_CACHE)
                .enableCrop(false)
                .compress(isc)
                .original(false)
                .synOrAsy(false)
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)
                .minimumCompressSize(200)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .openClickSound(false)
                .videoMaxSecond(15)
                .videoMinSecond(1)
                .forResult(188);
    }

    /**
     * 创建图片存放路径
     *
     * @return Image Path
     */
    public static String createImgPath() {
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The name is a millisecond timestamp, so two calls in the same millisecond return the
        // same path.
        return ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 查看大图
     *
     * @param position 点击的position
     * @param list     图片的列表
     */
    public static void lookBigImage(Context context, int position, List<? extends IImageBrower> list) {
        Intent intent = new Intent(context, PictureBrowserActivity.class);
        // These extra keys must match the ones PictureBrowserActivity reads; the list object
        // itself must be Serializable, such as an ArrayList, or the cast throws.
        intent.putExtra("flag_image_position", position);
        intent.putExtra("flag_image_list", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * Returns the saved thumbnail's path, or an empty string in four cases: the path is empty, the
     * video cannot be opened, no frame comes back, or the JPEG cannot be written.
     */
    public static String videoThumbImage(String videoPath){
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
            try {
                mMetadataRetriever.setDataSource(videoPath);
            } catch (Exception e) {
                // A missing or unreadable video gives no thumbnail.
                try { mMetadataRetriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
                return "";
            }

            Bitmap bitmap = null;
            // Names have one-second resolution, so thumbnails made within the same second write to
            // the same file.
            String dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // When the directory cannot be created the file is null, the stream constructor below
            // throws inside the try, and the result is an empty string.
            File file = getOutputMediaFile(dateFormat, 1);
            boolean success = false;
            bitmap = mMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // The stream is flushed when compression succeeds and closed in every case.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                        success = true;
                        fileOutputStream.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HHSoftLogUtils.i("xiao", "getThumbImage==error==" + Log.getStackTraceString(e));
                }

            }

            // Reached on every path once the data source was set, including when no frame came
            // back.
            try { mMetadataRetriever.release(); } catch (Exception e) { e.printStackTrace(); }
            return success ? file.getPath() : "";
        }
        return "";
    }

    /**
     * Type 1 gives name.jpg and type 2 gives name.mp4 in the cache directory; any other type, or a
     * directory that cannot be created, gives null.
     */
    public static File getOutputMediaFile(String name, int type) {
        File mediaStorageDir = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                HHSoftLogUtils.i("xiao", "failed to create directory");
                return null;
            }
        }
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * 获取本地 图片的宽高
     */
    public static Map<String, Integer> setLocalImageSize(String imagepath) {
        if (new File(imagepath).exists()) {
            Map<String, Integer> map = new HashMap<>();
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;// 不加载bitmap到内存中
            // With only bounds decoded this returns no bitmap but fills outWidth and outHeight,
            // which are -1 when the file cannot be decoded.
            BitmapFactory.decodeFile(imagepath, option);
            map.put("width", option.outWidth);
            map.put("height", option.outHeight);

            return map;
        }
        // A missing file yields null rather than an empty map.
        return null;
    }

    /**
     * 获取 网络图片的宽高
     */
    public static Map<String, Integer> setNetImageSize(String imagepath) {
        // 获取url的width_height.后缀 得到宽高
        String[] urlOne = imagepath.split("_");
        // Example: ".../img_640x480.jpg" splits on "_" to the last part "640x480.jpg", then on "."
        // to "640x480" and "jpg", then on "x" to width 640 and height 480.
        if (urlOne.length > 0) {
            String url2 = urlOne[urlOne.length - 1];
            String[] urlTwo = url2.split("\\.");
            // The last segment must hold exactly one dot, so "a_1x2.tar.gz" yields null.
            if (urlTwo.length == 2) {
                String widthHeight = urlTwo[0];
                String[] widHei = widthHeight.split("x");
                if (widHei.length == 2) {
                    Map<String, Integer> map = new HashMap<>();
                    // Non-numeric parts such as "abcxdef" carry no size, so they yield null.
                    try {
                        // An empty part drops its key: "x480" keeps only height, while "640x"
                        // splits into a single part and yields null at the length check.
                        if (!TextUtils.isEmpty(widHei[0]))
                            map.put("width", Integer.valueOf(widHei[0]));
                        if (!TextUtils.isEmpty(widHei[1]))
                            map.put("height", Integer.valueOf(widHei[1]));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    return map;
                }
            }
        }

        return null;
    }

}
