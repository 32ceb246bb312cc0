package com.ralnodor.changdian.constant;

import android.Manifest;
import android.os.Build;

/**
 * Permission groups requested at run time.
 */
public class PermissionsConstant {
    /**
     * Camera and picture storage (READ_MEDIA_IMAGES from API 33 on, where the storage permissions are no longer granted).
     */
    public static final String[] PERMISSIONS_CAMERA_AND_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Camera alone, without the storage permissions of the group above.
     */
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
}
