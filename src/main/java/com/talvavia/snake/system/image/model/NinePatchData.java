/*
 * Holds the result of loading a nine-patch image; the bitmap is kept only when the image is a
 * valid nine-patch, otherwise it stays null.
 */
package com.talvavia.snake.system.image.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 加载图片的结果
 */
public class NinePatchData {
    public boolean isValidNinePatch;
    public Bitmap bitmap;
    public Rect rect;

    public NinePatchData(Bitmap bitmap, boolean isValidNinePatch, Rect rect) {
        this.isValidNinePatch = isValidNinePatch;
        if (isValidNinePatch) {
            this.bitmap = bitmap;
        }
        this.rect = rect;
    }
}
