package com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.VideoPlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

/**
 * Plays one video gift file full screen, once, then reports the stop. Only one such view exists
 * at a time (see GiftPlayViewRecyclerHelper).
 */
public class GiftPlayVideoView extends GiftPlayBaseView<VideoPlayData> {

    SpriteGLView spriteGLView;

    public GiftPlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        spriteGLView = new SpriteGLView(context);
        addView(spriteGLView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void runAnimation() {
        if (data == null || TextUtils.isEmpty(data.videoFilePath)) {
            onFailed();
            return;
        }
        VideoSprite sprite = new VideoSprite(spriteGLView, data.videoFilePath, getContext());
        sprite.setLoop(false);
        sprite.setOnCompletionListener(() -> post(this::onStop));
        sprite.setOnErrorListener(() -> post(this::onFailed));
        spriteGLView.removeAllSprite();
        spriteGLView.setVisibility(View.VISIBLE);
        spriteGLView.addSprite(sprite);
        spriteGLView.setPauseDraw(false);
        sprite.prepared((videoWidth, videoHeight) -> sprite.start());
    }

    @Override
    protected void onStop() {
        super.onStop();
        spriteGLView.removeAllSprite();
        spriteGLView.setVisibility(INVISIBLE);
    }

    @Override
    public void recycleAnim() {
        super.recycleAnim();
        spriteGLView.removeAllSprite();
        spriteGLView.setVisibility(INVISIBLE);
    }
}
