/*
 * Draws a filled, anti-aliased circle centered in the view, with a diameter equal to the shorter
 * side. The color comes from the dot_color attribute, white by default, and setDotColor changes
 * the paint and redraws.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.R;

public class DotView extends View {

    private Paint paint = new Paint();
    private int dotColor;

    /**
     * Without attributes, the paint keeps Paint's default color (black) until setDotColor is
     * called.
     */
    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DotView);
        dotColor = array.getColor(R.styleable.DotView_dot_color, Color.WHITE);
        array.recycle();
        paint.setColor(dotColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        float width = getWidth();
        float height = getHeight();


        // The radius is half the shorter side: a 40 x 20 view gets radius 10, centered at (20,
        // 10).
        canvas.drawCircle(width / 2, height / 2, width > height ? height / 2 : width / 2, paint);

    }

    public void setDotColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }
}
