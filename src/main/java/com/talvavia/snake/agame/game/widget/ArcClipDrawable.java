/*
 * Wraps another drawable and shows only a growing wedge of it. setPercent clamps and stores the
 * fraction, then invalidates. draw rebuilds a wedge path from the centre on each call and clips
 * the wrapped drawable to it. Bounds, alpha and colour filter are passed through, so the wrapped
 * drawable always fills the same rectangle as this one.
 */
package com.talvavia.snake.agame.game.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable clipped to a pie sector that starts at 12 o'clock and sweeps
 * clockwise over percent (0..1) of the full circle: the progress mask of a buff indicator.
 */
public class ArcClipDrawable extends Drawable {
    private final Drawable drawable;
    private final Path clipPath = new Path();
    private final RectF arcRect = new RectF();
    private float percent;

    public ArcClipDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // At 0 nothing is drawn. At 1 the whole drawable is drawn without building a path or a
        // clip.
        if (percent <= 0) return;
        if (percent >= 1) {
            drawable.draw(canvas);
            return;
        }
        Rect bounds = getBounds();
        // A square around the bounds' centre that covers the corners too.
        float radius = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        arcRect.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        clipPath.reset();
        clipPath.moveTo(bounds.exactCenterX(), bounds.exactCenterY());
        // Screen angles grow clockwise from 3 o'clock, so -90 starts at 12. percent 0.25 sweeps
        // 90° to 3 o'clock. arcTo also draws the line from the centre to the arc's start.
        clipPath.arcTo(arcRect, -90, percent * 360);
        clipPath.close();
        // save/restore keeps the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
