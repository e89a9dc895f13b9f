/*
 * Draws a single line of text, centred, onto a freshly sized ARGB_8888 bitmap and can upload that
 * bitmap as a GL texture. The setters only store values for chaining. buildBitmap applies those
 * values to the shared Paint and measures the text to size the bitmap. It then draws the stroke
 * pass first and the fill pass over it.
 */
package com.talvavia.libgl.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvavia.libgl.utils.TextureUtils;

/**
 * Renders one line of text into a bitmap or texture: a stroke pass in the stroke colour (when a
 * stroke width is set), then the fill pass in the text colour.
 */
public class GLLabel {
    private String text = "";
    private float textSize = 12;
    private int textColor = Color.WHITE;
    private int stokeColor = Color.BLACK;
    private float stokeWidth = 0;
    /**
     * One Paint is reused for every build, so buildBitmap sets the text size, stroke width, style
     * and colour again each time before drawing.
     */
    private final Paint paint = new Paint();

    public GLLabel() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public GLLabel setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public GLLabel setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public GLLabel setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public GLLabel setStokeColor(int stokeColor) {
        this.stokeColor = stokeColor;
        return this;
    }

    public GLLabel setStokeWidth(float stokeWidth) {
        this.stokeWidth = stokeWidth;
        return this;
    }

    public String getText() {
        return text;
    }

    public Bitmap buildBitmap() {
        paint.setTextSize(textSize);
        paint.setStrokeWidth(stokeWidth);
        float strWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The padding covers the half of the stroke outside the glyph edges plus 2 pixels. For
        // example, a stroke width of 3 gives ceil(1.5) + 2 = 4 on each side.
        int pad = (int) Math.ceil(stokeWidth / 2) + 2;
        int width = (int) Math.ceil(strWidth) + 2 * pad;
        int height = (int) Math.ceil(metrics.bottom - metrics.top) + 2 * pad;
        if (width <= 0) width = 1;
        if (height <= 0) height = 1;
        // Centres the font's top-to-bottom box vertically. With top = -20, bottom = 5 and pad 4,
        // height is 33 and the baseline is 16.5 + 12.5 - 5 = 24.
        float baseline = height / 2f + (metrics.bottom - metrics.top) / 2 - metrics.bottom;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (stokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(stokeColor);
            canvas.drawText(text, width / 2f, baseline, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, width / 2f, baseline, paint);
        return bitmap;
    }

    /**
     * Uploads a new texture on every call (GL thread).
     */
    public GLTexture buildTexture() {
        Bitmap bitmap = buildBitmap();
        GLTexture texture = TextureUtils.initGlTexture(bitmap);
        // GLUtils.texImage2D has already copied the pixels into GL, so the bitmap can be recycled
        // at once.
        bitmap.recycle();
        return texture;
    }
}
