/*
 * Shows a horizontal row of star images: filled stars for the current count, then empty stars up
 * to the maximum, each sized from the size attribute. Counts come from XML attributes at
 * construction and can be reset with setStarCount, which rebuilds the row.
 */
package com.talvavia.snake.module.consume.article.itemdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.profile.R;

/**
 * 设置皮肤星级
 */

public class SkinStarView extends LinearLayout {
    private final static int FULL_STAR = R.drawable.skin_preview_star_full;
    private final static int EMPTY_STAR = R.drawable.skin_preview_star_empty;

    /**
     * Edge length in pixels of every star image; it is set from XML before the first stars are
     * added and is used by each later addImageView.
     */
    private int size = 0;

    public SkinStarView(Context context) {
        this(context, null);
    }

    public SkinStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void addImageView(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        LayoutParams params = new LayoutParams(size, size);
        addView(imageView, params);
    }

    private void initView(Context context, AttributeSet attributeSet) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SkinStarView);
        int maxStarCount = typedArray.getInt(R.styleable.SkinStarView_star_max, 0);
        int currentStarCount = typedArray.getInt(R.styleable.SkinStarView_star_current, 0);
        // getDimension returns pixels, so the fallback is 18 px, not 18 dp.
        size = (int) typedArray.getDimension(R.styleable.SkinStarView_size, 18);
        setStarCount(currentStarCount, maxStarCount);
        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);

        // The divider is drawn only between stars, spacing them apart.
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_transparent_2));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Clears the row first, so calls can repeat. With current 3 and max 5 it adds three full and
     * two empty stars. When current is at least max no empty stars are added, and negative counts
     * add nothing.
     */
    public void setStarCount(int current, int max) {
        removeAllViews();
        for (int i = 0; i < current; i++) {
            addImageView(FULL_STAR);
        }

        for (int i = 0; i < max - current; i++) {
            addImageView(EMPTY_STAR);
        }
    }


}
