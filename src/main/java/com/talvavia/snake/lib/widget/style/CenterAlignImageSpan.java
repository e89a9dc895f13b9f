/*
 * Draws an image span so that its vertical centre lines up with the centre of the surrounding text
 * instead of sitting on the baseline; only draw is changed, and the constructors pass straight
 * through.
 */
package com.talvavia.snake.lib.widget.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 *
 * 文字和 drawable  center 对齐  居中对齐
 *
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterAlignImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        Drawable b = getDrawable();
        // save and restore keep the translate below from shifting whatever the canvas draws next.
        canvas.save();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Midpoint of the text box around baseline y, since ascent is negative: y=100, ascent=-40,
        // descent=10 gives (200-30)/2 = 85.
        int baseLine = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2;
        // bounds.bottom serves as the image height, which assumes bounds start at top 0; a height
        // of 30 with centre 85 puts the image top at 70.
        int translatedY = baseLine - b.getBounds().bottom / 2;

        canvas.translate(x, translatedY);
        b.draw(canvas);
        canvas.restore();

    }
}
