/*
 * Decides whether a bitmap can be redrawn as RGB_565, a format with no alpha, by sampling the
 * alpha of its four corner pixels. When the image background option from the APM assembly is on,
 * it makes such a copy for BitmapDrawable inputs. RGB565Transform reuses the same corner test.
 */
package com.talvavia.snake.system.image.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;

public class BpTransformUtil {
    /**
     * A corner must have alpha strictly above this value, out of 255, so a corner of exactly 180
     * counts as translucent.
     */
    private static final int ALPHA_THRESHOLD = 180;

    public static Drawable getRGB565Drawable(Drawable drawable, Resources resources) {
        // Only bitmap-backed drawables can be copied, so any other drawable passes through
        // unchanged.
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        IAPMAssembly apmAssembly = AssemblyServer.get(IAPMAssembly.class);
        if (!apmAssembly.isImgBgOptEnabled() ||
                !isBpOpaque(bitmap)) {
            return drawable;
        }

        // Drawing onto an RGB_565 canvas drops the alpha channel, which is why a copy is made only
        // when the corners look opaque.
        Bitmap rgb565Bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(rgb565Bitmap);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        return new BitmapDrawable(resources, rgb565Bitmap);
    }

    public static boolean isBpOpaque(Bitmap bp) {
        if (bp == null || bp.isRecycled()) {
            return false;
        }
        int width = bp.getWidth();
        int height = bp.getHeight();
        int leftUp = bp.getPixel(0, 0);
        int rightUp = bp.getPixel(width - 1, 0);
        int leftDown = bp.getPixel(0, height - 1);
        int rightDown = bp.getPixel(width - 1, height - 1);

        int alpha1 = Color.alpha(leftUp);
        int alpha2 = Color.alpha(rightUp);
        int alpha3 = Color.alpha(leftDown);
        int alpha4 = Color.alpha(rightDown);
        // Example: corner alphas of 255, 255, 200 and 181 give true, while any corner at 180 or
        // below gives false. Interior pixels are never examined.
        if (alpha1 > ALPHA_THRESHOLD && alpha2 > ALPHA_THRESHOLD && alpha3 > ALPHA_THRESHOLD && alpha4 > ALPHA_THRESHOLD) {
            return true;
        } else {
            return false;
        }
    }
}
