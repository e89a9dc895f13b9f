/*
 * Glide bitmap transformation that redraws the input into an RGB_565 bitmap from Glide's pool when
 * two conditions hold: the RGB565 flag from the APM assembly is on, and the input's four corners
 * look opaque. Otherwise it returns the input unchanged. getTransform hands out one shared
 * instance and pairs it with a scale transformation chosen from an ImageView's scale type. The
 * flag is read on every call, and it is part of the disk cache key.
 */
package com.talvavia.snake.system.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;

import java.security.MessageDigest;

public final class RGB565Transform extends BitmapTransformation {

    private static final RGB565Transform TRANSFORM_HOLDER = new RGB565Transform();

    private static final String ID = "com.talvavia.snake.system.image.transform.RGB565Transform";
    /**
     * Encoded once with Glide's key charset and fed into every disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        boolean enabled = AssemblyServer.get(IAPMAssembly.class).isRGB565Enabled();
        // Adding the flag byte keeps results cached with the flag on apart from results cached
        // with it off.
        messageDigest.update((byte) (enabled ? 1 : 0));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        IAPMAssembly apmAssembly = AssemblyServer.get(IAPMAssembly.class);
        if (!apmAssembly.isRGB565Enabled()) {
            return toTransform;
        }

        if (!BpTransformUtil.isBpOpaque(toTransform)) {
            return toTransform;
        }

        // The pooled bitmap matches the source's own size, not outWidth by outHeight, so this step
        // never scales.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.RGB_565);
        // A recycled bitmap cannot be drawn into, so a fresh one is allocated in its place.
        if (bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, 0, 0, null);
        return bitmap;
    }

    private RGB565Transform() {

    }

    private static Transformation<Bitmap> getScaleTransform(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        ImageView.ScaleType scaleType = imageView.getScaleType();
        // Example: CENTER_CROP maps to CenterCrop and FIT_XY maps to CenterInside. CENTER and
        // MATRIX fall to the default and get no scale step.
        switch (scaleType) {
            case CENTER_CROP: {
                return new CenterCrop();
            }

            case CENTER_INSIDE:
            case FIT_XY: {
                return new CenterInside();
            }

            case FIT_CENTER:
            case FIT_START:
            case FIT_END: {
                return new FitCenter();
            }

            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Transformation<Bitmap>[] getTransform(ImageView imageView) {
        Transformation<Bitmap> scaleTransform = getScaleTransform(imageView);

        // The array is raw because Java does not allow creating generic arrays. Its length is 1
        // for a null view, CENTER or MATRIX, and 2 otherwise, and the RGB565 step always comes
        // first.
        Transformation[] transforms = new Transformation[scaleTransform == null ? 1 : 2];
        transforms[0] = TRANSFORM_HOLDER;
        if (scaleTransform != null) {
            transforms[1] = scaleTransform;
        }

        return transforms;
    }
}
