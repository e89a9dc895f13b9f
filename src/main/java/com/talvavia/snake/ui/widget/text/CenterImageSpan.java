/*
 * Draws an image span centered on the vertical middle of the surrounding text, not on the
 * baseline. getSize returns the drawable's width and sets the line's font metrics around the
 * drawable's center. draw translates the canvas so the drawable's middle lands on the text's
 * middle.
 */
package com.talvavia.snake.ui.widget.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 图片居中的ImageSpan
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(@NonNull Context context, @DrawableRes int drawableRes) {
        super(context, drawableRes);
    }

    public CenterImageSpan(@NonNull Context context, @NonNull Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint between ascent and descent around baseline y. Example: y 100, ascent -40 and
        // descent 10 give (200 - 30) / 2 = 85; a 30 px drawable then gets transY 70 and spans 70
        // to 100.
        final int lineMid = (y + y + fm.descent + fm.ascent) / 2;
        // Uses bounds.bottom as the height, which matches only when the bounds start at top 0.
        final int drawableHeight = b.getBounds().bottom;
        final int transY = lineMid - drawableHeight / 2;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {

            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: a 40 px drawable and a 48 px font give centerY 20 and a quarter height of
            // 12, so ascent and top become -32 and descent and bottom 8.
            final int fontHeight = pfm.bottom - pfm.top;
            final int drHeight = rect.bottom - rect.top;
            final int centerY = drHeight / 2;
            // Holds a quarter of the font height.
            final int halfFontHeight = fontHeight / 4;

            int top = centerY - halfFontHeight;
            int bottom = centerY + halfFontHeight;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // Width comes from bounds.right, likewise assuming the bounds start at 0.
        return rect.right;
    }

}
