/*
 * A replacement span that draws its text with its own pixel size and colour string, centred
 * vertically inside the line. getSize reports the width of the text measured with that paint so
 * layout reserves the right space. draw uses the same paint and moves the baseline so the glyph
 * centre meets the centre of the line box.
 */
package com.talvavia.snake.module.cardbag.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 文字垂直居中ReplacementSpan的子类
 * 可设置文字大小和颜色
 */
public class VerticalCenterSpanWithColor extends ReplacementSpan {
    private float fontSizePx;
    /**
     * A string accepted by Color.parseColor, such as "#FF0000"; it is parsed every time a paint is
     * built.
     */
    private String color;

    public VerticalCenterSpanWithColor(float fontSizePx, String color) {
        super();
        this.fontSizePx = fontSizePx;
        this.color = color;
    }

    /**
     * 设置Text Size和颜色
     */
    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // A new paint copied from the source, so the layout's shared paint is never changed.
        TextPaint paint = new TextPaint(srcPaint);
        paint.setTextSize(fontSizePx);
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, so a bad
        // value fails on both measure and draw.
        paint.setColor(Color.parseColor(color));
        return paint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        CharSequence text1 = text.subSequence(start, end);
        Paint p = getCustomTextPaint(paint);
        //获取Paint的FontMetrics
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        //计算y使中心点对齐
        int transY = y - (y + fm.descent + y + fm.ascent) / 2 + (top + bottom) / 2;

        // Example: top 0, bottom 40, y 30, ascent -20, descent 5 gives 30 - 45/2 + 20 = 30 - 22 +
        // 20 = 28, so the glyph centre of 28 - 7.5 falls near the line centre of 20.
        canvas.drawText(text1.toString(), x, transY, p);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence text1 = text.subSequence(start, end);
        Paint p = getCustomTextPaint(paint);
        //返回Span的宽，即文字的测量宽度
        return (int) p.measureText(text1.toString());
    }
}
