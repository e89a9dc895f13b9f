/*
 * Draws TextView content rotated 45 degrees counter-clockwise about its centre. The rotation is
 * applied only while drawing, so the measured size and layout stay unrotated.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation must come before super.onDraw so that all text drawing happens in the
        // rotated canvas.
        canvas.rotate(-45,getMeasuredWidth()/2,getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}
