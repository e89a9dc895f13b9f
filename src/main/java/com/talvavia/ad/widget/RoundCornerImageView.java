/*
 * Clips the image drawing to a rounded rectangle that is rebuilt on every onDraw from the four
 * public radius fields, so new radii take effect on the next draw.
 */
package com.talvavia.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rounded rectangle; each corner has its own radius in pixels.
 */
public class RoundCornerImageView extends AppCompatImageView {
    public float leftTopR;
    public float leftBottomR;
    public float rightTopR;
    public float rightBottomR;

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // Path.addRoundRect takes x/y radius pairs clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left); each corner is circular because both values of its pair
        // match.
        path.addRoundRect(rect, new float[]{leftTopR, leftTopR, rightTopR, rightTopR,
                rightBottomR, rightBottomR, leftBottomR, leftBottomR}, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting anything drawn on the
        // canvas after the image.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
