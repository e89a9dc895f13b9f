/*
 * Wraps a SpriteGLView inflated from video_play_view and plays one video through a VideoSprite
 * attached to it. prepare must run before start: it builds the sprite for the given path, clears
 * earlier sprites from the GL view, adds the new one, unpauses drawing and forwards the sprite's
 * prepared callback to the caller's listener. start does nothing until prepare has created a
 * sprite, while pauseDraw and removeAllSprite act on the GL view directly.
 */
package com.talvavia.snake.module.game.ui.gameover.act.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo.SpriteGLView;
import com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo.VideoSprite;

public class VideoPlayView extends FrameLayout {

    /**
     * Fired from the sprite's prepared callback; the video width and height it reports are not
     * passed on.
     */
    public interface OnPreparedListener {
        void onPrepared();
    }

    private SpriteGLView mSpriteGLView;
    private VideoSprite mVideoSprite;

    public VideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.video_play_view, this);
        mSpriteGLView = (SpriteGLView) findViewById(R.id.video_image);
    }

    public void pauseDraw(boolean pauseDraw) {
        if (mSpriteGLView != null) {
            mSpriteGLView.setPauseDraw(pauseDraw);
        }
    }

    public void setVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden GL view also gives up its layout space.
        mSpriteGLView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void prepare(String videoPath, boolean loop, OnPreparedListener onPreparedListener) {
        mVideoSprite = new VideoSprite(mSpriteGLView, videoPath, mSpriteGLView.getContext());
        mVideoSprite.setLoop(loop);
        // Clearing first keeps a repeated prepare from drawing the previous video alongside the
        // new one.
        mSpriteGLView.removeAllSprite();
        mSpriteGLView.addSprite(mVideoSprite);
        mSpriteGLView.setPauseDraw(false);
        mVideoSprite.prepared((videoWidth, videoHeight) -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
    }

    public void removeAllSprite(){
        if (mSpriteGLView != null) {
            mSpriteGLView.removeAllSprite();
        }
    }

    public void start() {
        if (mVideoSprite != null) {
            mVideoSprite.start();
        }

    }
}
