/*
 * Lays out children at a fixed design size read from attributes, then scales the whole layout
 * uniformly to fit the space it is given. onMeasure takes the full size offered by the parent and
 * computes a scale from the aspect ratio of that space. It then measures the children at exactly
 * the design size. onLayout applies the scale through setScaleX/Y, which scale around the view's
 * pivot, by default its centre. Without both attributes, or with the one-argument constructor, it
 * behaves as a plain FrameLayout at scale 1.
 */
package com.talvavia.snake.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.R;

@SuppressLint("AppCompatCustomView")
public class CenterInsideLayout extends FrameLayout {

    /**
     * Written by onMeasure and applied in onLayout, so layout must follow measure for a new value
     * to take effect.
     */
    private float scale=1;
    private float ratio=1;
    private int originalWidth;
    private int originalHeight;



    public CenterInsideLayout(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.CenterInsideLayout);
        originalWidth=typedArray.getDimensionPixelOffset(R.styleable.CenterInsideLayout_original_width,0);
        originalHeight=typedArray.getDimensionPixelOffset(R.styleable.CenterInsideLayout_original_height,0);
        typedArray.recycle();
        // Design width over height; compared against the available space's ratio in onMeasure.
        ratio=((float) originalWidth)/originalHeight;


    }

    public CenterInsideLayout(Context context) {
        super(context);
    }

    private void doScale(){
        this.setScaleX(scale);
        this.setScaleY(scale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        doScale();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on every pass, so the fallback branch always lays out unscaled.
        this.scale=1;
        if(originalWidth==0||originalHeight==0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }else{
            int widthSize=getDefaultSize(0,widthMeasureSpec);
            int heightSize=getDefaultSize(0,heightMeasureSpec);
            // Records the parent-given size only so getMeasuredWidth/Height can read it; the
            // super.onMeasure call below replaces it with the design size.
            setMeasuredDimension(widthSize,heightSize);

            widthSize=getMeasuredWidth();
            heightSize=getMeasuredHeight();
            float tempRatio=((float) widthSize)/heightSize;
            // Height-limited when the space is wider than the design, otherwise width-limited.
            // Example: a 360x640 design (ratio 0.5625) in 1080x2400 gives tempRatio 0.45, so
            // layoutHeight = 1080/0.5625 = 1920 and scale = 3.
            float layoutHeight=tempRatio>ratio?heightSize:widthSize/ratio;
            scale=layoutHeight/originalHeight;
            super.onMeasure(MeasureSpec.makeMeasureSpec(originalWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(originalHeight,MeasureSpec.EXACTLY));
        }
    }
}
