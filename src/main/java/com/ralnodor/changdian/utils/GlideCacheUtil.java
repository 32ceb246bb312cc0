package com.ralnodor.changdian.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches.
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot each create their
     * own.
     */
    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Clears the memory cache on the main thread and the disk cache on a background thread.
     */
    public void clearImageAllCache(Context context) {
        // The application context is used so the posted and background work holds no reference to
        // an Activity.
        Context appContext = context.getApplicationContext();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the two are
        // split this way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(appContext).clearMemory());
        }
        new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
    }
}
