package com.talvavia.snake.lib.util.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap creation, decoding, scaling and saving. Failures give null (or false) instead of throwing,
 * except OutOfMemoryError, which callers catch.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * A transparent ARGB_8888 bitmap of at least 1x1.
     */
    public static Bitmap getEmptyBitmap(int width, int height) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves as PNG (creating the folders); false on failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Scales so the height becomes targetHeight, keeping the aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int targetHeight) {
        if (bitmap == null || bitmap.getHeight() <= 0 || targetHeight <= 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * (targetHeight / (float) bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, targetHeight, true);
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) recorded in the image's EXIF data.
     */
    public static int getOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rewrites the file turned upright when degree is not 0. False only when that rewrite fails.
     */
    public static boolean rotateBitmapIfNeed(String path, int degree) {
        if (degree == 0) {
            return true;
        }
        Bitmap source = decodeBitmap(path);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        boolean png = path.toLowerCase().endsWith(".png");
        boolean ok = writeBitmap(rotated, new File(path), png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
        if (rotated != source) {
            rotated.recycle();
        }
        source.recycle();
        return ok;
    }

    /**
     * Writes the bitmap to file as PNG, or as JPEG at quality 80.
     */
    public static boolean compressBmpToFile(Bitmap bitmap, boolean isPng, File file) {
        return writeBitmap(bitmap, file, isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, isPng ? 100 : 80);
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
