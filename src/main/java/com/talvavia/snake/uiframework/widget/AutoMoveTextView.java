/*
 * A text view that always reports itself focused. Marquee scrolling of single-line text in a
 * TextView runs only while the view is focused, so this keeps the marquee moving without real
 * focus.
 */
package com.talvavia.snake.uiframework.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoMoveTextView extends AppCompatTextView {

    public AutoMoveTextView(Context context) {
        super(context);
    }

    public AutoMoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoveTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        //为了在滚动条中跑马灯滚动效果，必须这样override
        return true;
    }
}
