/*
 * VAP animation view whose size and margins are set through its layout params, and which tracks
 * whether it is playing and its loop count. On reattach a playing view replays a size change using
 * the stored size. On detach playback is stopped only when the loop count is 1 or less. The
 * constructors set the loop count to Integer.MAX_VALUE and FIT_XY scaling, so by default detaching
 * does not stop playback.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.util.ScaleType;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;

import org.jetbrains.annotations.NotNull;

/**
 * 可设置大小和边距的VAP动画视图
 */
public class NewPlayerRewardVapView extends VAPAnimView {

    public String path = null;
    /**
     * The last size given to setSize, reused by onAttachedToWindow; it is zero if setSize was
     * never called.
     */
    private int width;
    private int height;

    public void setSize(int width, int height) {
        setSize(width, height, null);
    }

    @Override
    public void setLoop(int loop) {
        super.setLoop(loop);
        // playLoop mirrors the loop count so onDetachedFromWindow can decide whether to stop.
        playLoop = loop;
    }

    private int playLoop = 0;

    public void setSize(int width, int height, MarginParams params) {
        this.width = width;
        this.height = height;
        // The view must already have layout params. When margins are passed those params must be
        // MarginLayoutParams, otherwise the cast throws ClassCastException.
        ViewGroup.LayoutParams temp = getLayoutParams();
        temp.width = width;
        temp.height = height;
        if (null != params) {
            ((ViewGroup.MarginLayoutParams) temp).setMargins(params.left, params.top, params.right, params.bottom);
        }
        setLayoutParams(temp);
    }

    @Override
    public void startPlay(@NotNull AssetManager assetManager, @NotNull String assetsPath) {
        super.startPlay(assetManager, assetsPath);
        isPlaying = true;
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        isPlaying = false;
    }

    private boolean isPlaying = false;

    public NewPlayerRewardVapView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public NewPlayerRewardVapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPlayerRewardVapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLoop(Integer.MAX_VALUE);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onAttachedToWindow() {
        if (isPlaying) {
            // A playing view gets a size change with the stored size before the normal attach
            // runs.
            onSizeChanged(width, height, width, height);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Views looping more than once keep playing while detached; only views set to loop 0 or 1
        // are stopped here.
        if (playLoop > 1) {
            return;
        }
        if (isPlaying) {
            stopPlay();
        }
    }

    public static class MarginParams {
        int top;
        int bottom;
        int left;
        int right;

        /**
         * Arguments follow the setMargins order: left, top, right, bottom.
         */
        public MarginParams(int left, int top, int right, int bottom) {
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }
    }
}
