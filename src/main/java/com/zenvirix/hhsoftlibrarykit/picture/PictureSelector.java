/*
 * create stores the application context in a static field and returns a selector; openGallery
 * returns an options model whose forResult stores itself as the static current selection. When the
 * answer comes back, obtainMultipleResult collects URIs from ClipData or from the single data URI.
 * It turns each one into a LocalMedia, copying content URIs into a cache file, and compresses it
 * into a JPEG when asked. Both static fields are shared by all selectors, so the last create and
 * the last forResult decide the context and options used when any result is read.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system's picker and turns its answer into local files.
 */
public class PictureSelector {

    /**
     * Needed to resolve and copy content URIs; content URIs yield no media until create has been
     * called.
     */
    private static Context appContext;
    /**
     * Options from the latest forResult; null means no limit and no compression.
     */
    private static PictureSelectionModel selection;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        // Keeps the application context rather than the Activity, so the static field does not
        // hold on to the Activity.
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    Activity getActivity() {
        return activity;
    }

    static void setSelection(PictureSelectionModel model) {
        selection = model;
    }

    /**
     * The images of the picker's answer as local files (content URIs are copied into the cache
     * directory), at most maxSelectNum of them; compressed when the last call asked for it.
     * Never null.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        // Multiple picks arrive as ClipData; getData is read only when ClipData is absent.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // With maxSelectNum 9 and 12 URIs, the first 9 that convert are returned; no selection, or
        // a limit of 0 or below, means no limit.
        int max = selection == null || selection.maxSelectNum <= 0 ? Integer.MAX_VALUE : selection.maxSelectNum;
        // Only successful conversions count toward the limit, so skipped URIs take no slot.
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            // The index goes into file names so copies made in the same millisecond get different
            // names.
            LocalMedia media = toLocalMedia(uris.get(i), i);
            if (media != null) {
                compress(media, i);
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        // Non-content URIs, such as file URIs, are used in place through their path with a MIME
        // type guessed from the name, and nothing is copied.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = uri.getPath();
            return TextUtils.isEmpty(path) ? null : new LocalMedia(path, mimeOfName(path));
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        // Uses the provider's MIME type if it has one, else a guess from the last path segment,
        // and image/jpeg when both fail.
        String mime = resolver.getType(uri);
        if (TextUtils.isEmpty(mime)) {
            mime = mimeOfName(uri.getLastPathSegment());
        }
        // The extension is the MIME subtype: image/png gives png and image/jpeg gives jpg.
        String extension = mime.substring(mime.indexOf('/') + 1).replace("jpeg", "jpg");
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        // Names look like IMG_<millis>_2.png for the third URI.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // A null stream yields no media for this URI.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return new LocalMedia(file.getPath(), mime);
    }

    private static String mimeOfName(String name) {
        // Guesses from the file extension only; a null name or an unknown extension falls back to
        // image/jpeg.
        String mime = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return TextUtils.isEmpty(mime) ? "image/jpeg" : mime;
    }

    /**
     * Writes a JPEG copy into compressSavePath when compression was asked for and the file is
     * larger than minimumCompressSize KB (GIFs are left as they are).
     */
    private static void compress(LocalMedia media, int index) {
        // GIFs are skipped because a JPEG copy would lose their animation.
        if (selection == null || !selection.compress || "image/gif".equals(media.getPictureType())) {
            return;
        }
        File source = new File(media.getPath());
        // Threshold in bytes, using long math: 100 KB gives 102400, and files at or below it are
        // left alone.
        if (source.length() <= selection.minimumCompressSize * 1024L) {
            return;
        }
        // Decodes at full size; a file that does not decode as an image is left uncompressed.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            return;
        }
        File dir = TextUtils.isEmpty(selection.compressSavePath)
                ? new File(appContext.getCacheDir(), "picture_selector") : new File(selection.compressSavePath);
        dir.mkdirs();
        File target = new File(dir, "CMP_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            // Quality 70 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (IOException e) {
            target.delete();
            return;
        } finally {
            // Recycled in finally, so the bitmap's memory is released on success and on failure
            // alike.
            bitmap.recycle();
        }
        // Set only after a successful write, so a true flag always comes with a compressed path.
        media.setCompressed(true);
        media.setCompressPath(target.getPath());
    }
}
