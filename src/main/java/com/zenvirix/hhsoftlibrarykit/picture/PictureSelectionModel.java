/*
 * Collects picker options through chained setters that each return this. Only the max count,
 * selection mode, compress flag, save path and size threshold are stored; the other setters return
 * this without storing anything. forResult stores the model as PictureSelector's static current
 * selection and launches a GET_CONTENT intent for images. PictureSelector.obtainMultipleResult
 * later reads the stored limit and compression settings from that selection, so with two pickers
 * open, the one whose forResult ran last supplies the settings.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.content.Intent;

/**
 * The options of one picker call. Options the system picker has no use for (theme, camera, crop,
 * preview, ...) are accepted and ignored.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    final int mimeType;
    /**
     * Default 9; obtainMultipleResult stops after this many files, and zero or less means no
     * limit.
     */
    int maxSelectNum = 9;
    /**
     * Default 2, so a model asks for multiple selection unless told otherwise.
     */
    int selectionMode = 2;
    /**
     * Off by default, so picked files are returned as copied unless compress(true) is called.
     */
    boolean compress;
    /**
     * Null or empty sends compressed copies to the same cache folder used for picked files.
     */
    String compressSavePath;
    /**
     * In KB; a file of up to 100 × 1024 = 102400 bytes is left uncompressed with the default.
     */
    int minimumCompressSize = 100;

    /**
     * Package-private; callers get one from PictureSelector.openGallery.
     */
    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int style) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /**
     * @param selectionMode 2 = multiple
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        // Any value other than 2 leaves out EXTRA_ALLOW_MULTIPLE, which gives a single-pick
        // picker.
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String path) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel original(boolean original) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        this.compressSavePath = path;
        return this;
    }

    /**
     * @param size in KB; only larger files are compressed
     */
    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSize = size;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int second) {
        return this;
    }

    public PictureSelectionModel videoMinSecond(int second) {
        return this;
    }

    /**
     * Opens the system's image picker; its answer comes back to the Activity's onActivityResult
     * with this request code, to be read with PictureSelector.obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        // Stored before launching so that obtainMultipleResult can find this model's limit and
        // compression settings when the answer arrives.
        PictureSelector.setSelection(this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the answer to URIs that can be opened as streams, which the
        // copy step in PictureSelector relies on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (selectionMode == 2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // The answer goes to the selector's Activity.
        selector.getActivity().startActivityForResult(intent, requestCode);
    }
}
