/*
 * FrameLayout that takes all the size its parent offers and measures its children against that
 * exact size.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class FullScreenLayout  extends FrameLayout{

	public FullScreenLayout(Context pContext) {
		super(pContext);
	}

	public FullScreenLayout(Context pContext, @Nullable AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	// 只支持MATCH_PARENT
	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		// getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST and 0 for
		// UNSPECIFIED, so the children's sizes never affect this layout's size.
		setMeasuredDimension(getDefaultSize(0, pWidthMeasureSpec),
                getDefaultSize(0, pHeightMeasureSpec));
		int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        
        // Children are then measured as if this layout were exactly that size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
