/*
 * A VAP video animation view that adds no behavior of its own. Its three constructors pass
 * straight through, so loading, caching and playback all come from VAPAnimView.
 */
package com.talvavia.snake.ui.widget.vap;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * VAP 视频动画效果
 */
public class VideoAnimView extends VAPAnimView {

    public VideoAnimView(@NonNull Context context) {
        super(context);
    }

    public VideoAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
