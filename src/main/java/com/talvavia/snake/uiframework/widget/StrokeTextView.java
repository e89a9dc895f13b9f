/*
 * Draws text with a coloured outline by pairing the view with an unattached second TextView, built
 * from the same attributes, whose paint strokes glyph edges instead of filling them. Each draw
 * paints the outline copy first and the normal text over it. Measure, layout, text, size, alpha,
 * scale, translation and visibility are copied across so both stay aligned, and an optional
 * attribute sizes the width to the text.
 */
package com.talvavia.snake.uiframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvavia.skcommon.R;

public class StrokeTextView extends AppCompatTextView {

    private boolean autoWidth = false;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    /**
     * The outline colour, assigned after the superclass constructor has run and applied to the
     * copy in init.
     */
    private int colors = Color.parseColor("#FFE17D");
    public TextView borderText;

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sharing attrs gives the copy the same text, size and padding declared in XML; its text
        // colour is replaced in init.
        borderText = new TextView(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            autoWidth = a.getBoolean(R.styleable.StrokeTextView_autoWidth, false);
            a.recycle();
        }
        init();
    }

    public void init() {
        TextPaint tp1 = borderText.getPaint();
        // The default stroke is 4 px, centred on each glyph edge, so about 2 px shows outside the
        // filled text drawn on top.
        tp1.setStrokeWidth(4);
        tp1.setStyle(Paint.Style.STROKE);
        borderText.setGravity(getGravity());
        borderText.setTextColor(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline must go under the fill; drawing it after super.onDraw would cover the inner
        // half of the text.
        if (borderText.getVisibility() == View.VISIBLE) {//stoke畫出來  而且 看得到
            borderText.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy has no parent, so its bounds are set by hand to match this view's.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Text changes reach the copy only here, at the next measure, and postInvalidate schedules
        // a redraw with the new outline.
        if (null == tt || !tt.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        if (autoWidth) {
            int textWidth;
            if (getText() == null) {
                textWidth = 0;
            } else {
                // The width is the text advance plus the stroke width plus horizontal padding. For
                // example, text 80, stroke 4 and padding 10 and 10 give 104, which a 60 to 200
                // min/max range keeps, while 300 px of text would clamp to 200.
                textWidth = (int) getPaint().measureText(getText().toString())
                        + (int) borderText.getPaint().getStrokeWidth()
                        + getPaddingLeft()
                        + getPaddingRight();
            }
            int minWidth = getMinWidth();
            int maxWidth = getMaxWidth();
            // EXACTLY imposes that width whatever the parent offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(Math.max(textWidth, minWidth), maxWidth), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs after this view, so both report equal sizes.
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAlpha(float alpha) {
        // The null check is needed because borderText is only assigned after the superclass
        // constructor returns, and View construction calls setters like this one for XML transform
        // attributes.
        if (borderText != null) borderText.setAlpha(alpha);
        super.setAlpha(alpha);
    }

    public void setColors(int colors) {
        this.colors = colors;
        borderText.setTextColor(colors);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    public void setScaleX(float scaleX) {
        if (borderText != null) borderText.setScaleX(scaleX);
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        if (borderText != null) borderText.setScaleY(scaleY);
        super.setScaleY(scaleY);
    }

    public void setStokeVisibility(int visibility) {
        borderText.setVisibility(visibility);
    }

    /**
     * The new width shows on the next draw, since nothing here invalidates the view.
     */
    public void setStrokeWidth(int width) {
        TextPaint tp1 = borderText.getPaint();
        tp1.setStrokeWidth(width);
        tp1.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setTextSize(int unit, float size) {
        borderText.setTextSize(unit, size);
        super.setTextSize(unit, size);
    }

    @Override
    public void setTranslationX(float translationX) {
        if (borderText != null) borderText.setTranslationX(translationX);
        super.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        if (borderText != null) borderText.setTranslationY(translationY);
        super.setTranslationY(translationY);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (borderText != null) borderText.setTranslationZ(translationZ);
        super.setTranslationZ(translationZ);
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the copy in step with this view; setStokeVisibility can later hide just the
        // outline.
        borderText.setVisibility(visibility);
        super.setVisibility(visibility);
    }
}
