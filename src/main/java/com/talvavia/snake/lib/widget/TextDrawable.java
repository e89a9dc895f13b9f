/*
 * Drawable that paints a filled rounded rectangle over its bounds with one line of text centred in
 * it. The Builder holds the settings, with defaults of gray fill, white text, no intrinsic size
 * and the Paint's default text size. buildRoundRect sets the text, fill colour and corner radius
 * last and creates the drawable. The drawable copies the settings into its two paints and keeps no
 * link to the builder.
 */
package com.talvavia.snake.lib.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled rounded rectangle with one line of centred text, used as a placeholder image.
 * Built with builder().beginConfig()...endConfig().buildRoundRect(text, color, radius).
 */
public class TextDrawable extends Drawable {
    /**
     * Both paints are anti-aliased so the corners and glyph edges are smoothed.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int radius;

    private TextDrawable(Builder builder) {
        this.text = builder.text;
        this.width = builder.width;
        this.height = builder.height;
        this.radius = builder.radius;
        bgPaint.setColor(builder.color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A fontSize of zero or less keeps the Paint's default text size.
        if (builder.fontSize > 0) {
            textPaint.setTextSize(builder.fontSize);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The same radius is used for x and y, giving circular corners; a radius of 0 gives a
        // plain rectangle.
        canvas.drawRoundRect(new RectF(r), radius, radius, bgPaint);
        if (text != null) {
            // ascent is negative and descent positive, so with ascent -30 and descent 8 the
            // baseline sits 11 px below the centre, which puts the glyphs' middle on the centre
            // line.
            float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, r.exactCenterX(), y, textPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints so the fill and the text fade together.
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the rounded corners and alpha leave parts of the bounds
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private String text;
        private int color = Color.GRAY;
        private int textColor = Color.WHITE;
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;
        private int radius;

        /**
         * beginConfig and endConfig only return the same builder, so the call chain reads as a
         * block; they change nothing.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * The colour given here replaces the gray default, and the text may be null, in which case
         * only the shape is drawn.
         */
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            this.text = text;
            this.color = color;
            this.radius = radius;
            return new TextDrawable(this);
        }
    }
}
