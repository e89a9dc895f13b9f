/*
 * A SwitchCompat subclass that adds no behaviour of its own: each of its three constructors passes
 * its arguments unchanged to the matching SwitchCompat constructor.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchCompatBase extends SwitchCompat {

    public SwitchCompatBase(Context context) {
        super(context);
    }

    public SwitchCompatBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompatBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
