/*
 * Loads URLs into ImageViews through Glide, either plain, with rounded corners, or cropped to a
 * circle, using one resource as both the placeholder and the error image. The two private
 * BitmapTransformation classes draw the source through a clamped BitmapShader onto a bitmap from
 * obtain(), which prefers Glide's pool.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Image loading through Glide; the placeholder also shows when loading fails.
 */
public class HHSoftImageUtils {

    /**
     * Converted with dip2px on each call, e.g. 15px at density 3.
     */
    private static final float ROUND_RADIUS_DP = 5;

    public static void loadImage(Context context, int placeholderRes, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadRoundImage(Context context, int placeholderRes, String url, ImageView imageView) {
        // CenterCrop runs first, so the corners are rounded on the already cropped bitmap.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
                .transform(new CenterCrop(context),
                        new RoundTransformation(context, HHSoftDensityUtils.dip2px(context, ROUND_RADIUS_DP)))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, int placeholderRes, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
                .transform(new CircleTransformation(context)).into(imageView);
    }

    /**
     * Returns a cleared ARGB_8888 bitmap of the given size, reused from the pool when it has one
     * and newly made otherwise.
     */
    private static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may still hold an earlier image.
        result.eraseColor(Color.TRANSPARENT);
        return result;
    }

    private static Paint shaderPaint(Bitmap source, float dx, float dy) {
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Without an offset the shader keeps its default mapping, with the bitmap's top-left
        // corner at the canvas origin.
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(dx, dy);
            shader.setLocalMatrix(matrix);
        }
        // Anti-aliasing smooths the curved edges of the round rect and the circle.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        return paint;
    }

    /**
     * Rounds the corners of the bitmap.
     */
    private static class RoundTransformation extends BitmapTransformation {
        private final float radius;

        RoundTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // The output keeps the source size; outWidth and outHeight are not used.
            Bitmap result = obtain(pool, width, height);
            Canvas canvas = new Canvas(result);
            // Painting with the shader fills the round rect with the source pixels, and the
            // corners outside it stay erased and transparent.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, shaderPaint(toTransform, 0, 0));
            return result;
        }

        @Override
        public String getId() {
            // The radius in the id keeps results for different radii apart.
            return "HHSoftImageUtils.RoundTransformation" + radius;
        }
    }

    /**
     * Crops the middle square of the bitmap to a circle.
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Example: a 400x300 source gives size 300, dx -50 and dy 0, so the shader shifts the
            // image left by 50 and the circle covers its middle 300 columns.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            float dx = -(toTransform.getWidth() - size) / 2f;
            float dy = -(toTransform.getHeight() - size) / 2f;
            Bitmap result = obtain(pool, size, size);
            Canvas canvas = new Canvas(result);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, shaderPaint(toTransform, dx, dy));
            return result;
        }

        @Override
        public String getId() {
            return "HHSoftImageUtils.CircleTransformation";
        }
    }
}
