/*
 * Wraps a LargeMemoryImageView, inflated from a layout as the scroll view's content, so a tall
 * image can be scrolled vertically with no scrollbar and no overscroll effect.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;

/******************************************************
 *
 * 可垂直滑动的ImageView
 *
 ******************************************************/

public class VerticalScrollImageView extends ScrollView {

    private LargeMemoryImageView largeMemoryImageView;

    public VerticalScrollImageView(Context context) {
        this(context, null);
    }

    public VerticalScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        VerticalScrollImageView.inflate(getContext(), R.layout.layout_vertical_scroll_image_view, this);
        largeMemoryImageView = findViewById(R.id.content_img);
    }

    public LargeMemoryImageView getImageView() {
        return largeMemoryImageView;
    }

    @Override
    public void setOnClickListener(@Nullable @org.jetbrains.annotations.Nullable OnClickListener l) {
        // The listener is set on the inner image, not on the ScrollView, so it fires for taps on
        // the picture; passing null clears it there.
        largeMemoryImageView.setOnClickListener(l);
    }
}
