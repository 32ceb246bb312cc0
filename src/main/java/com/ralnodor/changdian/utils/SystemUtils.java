package com.ralnodor.changdian.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * System helpers: media scanning and the system image crop.
 */
public class SystemUtils {
    /**
     * Must match the authority of a FileProvider the app declares; getUriForFile throws
     * IllegalArgumentException otherwise.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.ralnodor.changdian.appfileprovider";

    /**
     * Lets the saved image at filePath appear in the gallery.
     */
    public static void updateImageForAlbum(Context context, String filePath) {
        // Scans as image/jpeg. No completion callback is passed, so this returns before the scan
        // finishes.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/jpeg"}, null);
    }

    /**
     * Crops srcPath into outPath with the system crop activity; the result comes back to
     * activity.onActivityResult with requestCode.
     */
    public static void cropImage(Activity activity, String srcPath, String outPath, int aspectX, int aspectY, int outputSize, int requestCode) {
        // Both paths must lie under the provider's configured roots, or getUriForFile throws.
        Uri srcUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(srcPath));
        Uri outUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(outPath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        // The output Uri also goes into the ClipData, so the crop activity is granted write access to it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputSize);
        // Output height keeps the aspect ratio: outputSize 600 with aspect 3:4 gives 600*4/3 =
        // 800. Integer division truncates, and aspectX 0 throws ArithmeticException.
        intent.putExtra("outputY", outputSize * aspectY / aspectX);
        intent.putExtra("scale", true);
        // The cropped image is written to outUri rather than returned inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }
}
