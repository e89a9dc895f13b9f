/*
 * TextView whose text is painted with a three-color linear gradient, running either horizontally
 * or vertically. The constructor reads the start, center and end colors and the orientation from
 * styled attributes. onSizeChanged then builds a LinearGradient over the view's size and installs
 * it as the text paint's shader. The setters only store values, so their effect appears after the
 * next size change.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.R;

/**
 * 渐变文字TextView
 */

public class GradientTextView extends TextView {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * No positions are passed, so the colors are spread evenly; every color defaults to
     * transparent.
     */
    private int[] gradientColor = new int[3];
    /**
     * HORIZONTAL or VERTICAL; any other value makes the gradient's end point equal its start at
     * (0, 0).
     */
    private int orientation = HORIZONTAL;//渐变的方式

    /**
     * This constructor reads no attributes, so the colors stay transparent (0) unless
     * setGradientColor is called.
     */
    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);

        gradientColor[0] = array.getColor(R.styleable.GradientTextView_gradient_start_color, Color.TRANSPARENT);
        gradientColor[1] = array.getColor(R.styleable.GradientTextView_gradient_center_color, Color.TRANSPARENT);
        gradientColor[2] = array.getColor(R.styleable.GradientTextView_gradient_end_color, Color.TRANSPARENT);

        orientation = array.getInt(R.styleable.GradientTextView_gradient_orientation, HORIZONTAL);

        array.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int width = getMeasuredWidth();
        // LinearGradient needs at least two colors, hence the length check; a zero width skips the
        // shader.
        if(width > 0 && gradientColor.length >= 2){
            TextPaint paint = getPaint();
            // Horizontal runs from x 0 to the measured width at y 0, vertical from y 0 to the
            // height at x 0; with CLAMP, text beyond either end takes the end color.
            LinearGradient linearGradient = new LinearGradient(0, 0,
                    orientation == HORIZONTAL ? width : 0, orientation == VERTICAL ? getHeight() : 0,
                    gradientColor, null, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
    }

    public void setGradientColor(int[] gradientColor) {
        this.gradientColor = gradientColor;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
