package com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Surface that draws video sprites stacked in the order they were added. Each sprite renders into
 * its own texture child that fills this view. Pausing the drawing pauses every sprite's playback.
 */
public class SpriteGLView extends FrameLayout {
    private final List<VideoSprite> sprites = new ArrayList<>();
    private boolean pauseDraw;

    public SpriteGLView(@NonNull Context context) {
        this(context, null);
    }

    public SpriteGLView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSprite(VideoSprite sprite) {
        if (sprite == null || sprites.contains(sprite)) {
            return;
        }
        sprites.add(sprite);
        addView(sprite.getTextureView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stops and releases every sprite and drops their surfaces.
     */
    public void removeAllSprite() {
        for (VideoSprite sprite : sprites) {
            sprite.release();
        }
        sprites.clear();
        removeAllViews();
    }

    public void setPauseDraw(boolean pauseDraw) {
        if (this.pauseDraw == pauseDraw) {
            return;
        }
        this.pauseDraw = pauseDraw;
        for (VideoSprite sprite : sprites) {
            if (pauseDraw) {
                sprite.pause();
            } else {
                sprite.resume();
            }
        }
    }

    public boolean isPauseDraw() {
        return pauseDraw;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached surface can no longer show frames; the players are freed with it.
        removeAllSprite();
    }
}
