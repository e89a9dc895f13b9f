/*
 * Behaves exactly like SkinMaskView and adds nothing of its own; both constructors pass straight
 * through.
 */
package com.talvavia.snake.preview.gl;

import android.content.Context;
import android.util.AttributeSet;

public class TeamSuitMaskView extends SkinMaskView {


    public TeamSuitMaskView(Context context) {
        super(context);
    }

    public TeamSuitMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
