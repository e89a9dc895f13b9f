/*
 * Grid view that measures its height to fit every row rather than scrolling its contents.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CompleteDisplayGridView extends GridView {

	public CompleteDisplayGridView(Context pContext, AttributeSet pAttrs,
			int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	public CompleteDisplayGridView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public CompleteDisplayGridView(Context pContext) {
		super(pContext);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// AT_MOST with Integer.MAX_VALUE >> 2 lets GridView take its full content height; the
		// shift keeps the size clear of the two high bits MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(  Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		    }
}
