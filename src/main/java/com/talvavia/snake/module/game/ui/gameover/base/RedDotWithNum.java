/*
 * Provides a small red badge view that inflates the red_dot_with_num layout from the shared
 * bizcomm resources into itself; both constructors call init, and setNum sets the badge text.
 */
package com.talvavia.snake.module.game.ui.gameover.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;

public class RedDotWithNum extends FrameLayout {
    private TextView num;

    public RedDotWithNum(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Each call inflates and attaches another copy of the layout to this view.
     */
    public void init() {
        inflate(getContext(), R.layout.red_dot_with_num, this);
        num = findViewById(R.id.red_dot_num);
    }

    public RedDotWithNum(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setNum(String count) {
        num.setText(count);
    }
}
