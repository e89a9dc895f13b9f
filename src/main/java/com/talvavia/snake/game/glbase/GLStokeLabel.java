/*
 * Renders one line of text with an outline into a tightly sized ARGB bitmap and can upload it as a
 * GL texture. Setters configure a shared Paint and fields in a fluent style. buildBitmap first
 * draws the outline stroke in stokeColor, then overdraws the fill in textColor at the same
 * position.
 */
package com.talvavia.snake.game.glbase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.utils.TextureUtils;

public class GLStokeLabel {

    private int textColor = Color.parseColor("#ffb50c");
    private int stokeColor = Color.parseColor("#ffffff");

    /**
     * Passed to Paint.setTextSize, which takes pixels.
     */
    private int textSize = 12;

    private String text = "";

    private Paint paint = new Paint();

    public GLStokeLabel() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public GLStokeLabel setText(String text) {
        this.text = text;
        return this;
    }

    public GLStokeLabel setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public GLStokeLabel setTextColor(int clr) {
        this.textColor = clr;
        return this;
    }

    public GLStokeLabel setStokeColor(int stokeColor) {
        this.stokeColor = stokeColor;
        return this;
    }

    /**
     * The shader sits on the shared Paint, so it affects both the outline and the fill pass.
     */
    public GLStokeLabel setShader(Shader shader) {
        paint.setShader(shader);
        return this;
    }

    public GLStokeLabel setStokeWidth(float width) {
        paint.setStrokeWidth(width);
        return this;
    }

    public GLStokeLabel setShadowLayer(float stokeSize, float offset, float offset2, int stokeColor) {
        paint.setShadowLayer(stokeSize, offset, offset2, stokeColor);
        return this;
    }

    public Bitmap buildBitmap() {
        Paint paint = this.paint;
        paint.setTextSize(textSize);

        paint.setColor(stokeColor);
        paint.setAntiAlias(true);

        float strWidth = paint.measureText(text);
        int width = (int) Math.ceil(strWidth);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) Math.ceil(metrics.bottom - metrics.top);

        // Adds two pixels of padding on each side so the stroke, which extends outward past the
        // glyph edges, is not clipped.
        width = width + 2 * 2;
        height = height + 2 * 2;

        if (width <= 0) width = 1;
        if (height <= 0) height = 1;

        // The offset from the centre of the font box to the baseline, added to the bitmap's
        // centre. For example, with top -11 and bottom 3: 14/2 − 3 = 4, and for height 18 the
        // baseline is 9 + 4 = 13, which places the glyph box from 2 to 16.
        float metricsY = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        metricsY = height / 2f + metricsY;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The stroke is drawn first so the fill covers its inner half and only the outer edge
        // stays visible as an outline.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawText(text, width / 2f, metricsY, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // This stays on the shared Paint, so after one build the stroke width is 0; setStokeWidth
        // must be called again before any later build that needs an outline.
        paint.setStrokeWidth(0);
        canvas.drawText(text, width / 2f, metricsY, paint);
        return bitmap;
    }

    public GLTexture buildTexture() {
        return TextureUtils.initGlTexture(buildBitmap());
    }

    public String getText() {
        return text;
    }
}
