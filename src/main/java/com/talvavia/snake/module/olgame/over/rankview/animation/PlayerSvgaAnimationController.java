/*
 * Plays three SVGA effects on their own views, each gated by two conditions: its asset has been
 * parsed and the caller has enabled it. load() starts all three asset loads. Each prepared
 * callback stores its entity and tries to play, and each setXCanPlay sets a flag and tries to
 * play. Whichever of the two happens second starts the animation, so loading and enabling may
 * occur in any order. A failed load is ignored, so that effect never plays.
 */
package com.talvavia.snake.module.olgame.over.rankview.animation;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.EmptyCallbackUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

public class PlayerSvgaAnimationController {

    private SVGABaseView itemLightRepeatView;
    private SVGABaseView itemBestPlayerView;
    private SVGABaseView itemLightOnceView;
    private static final String SVGA_BEST_PATH = "svga/team_top3/top3_center_top_icon.svga";
    private static final String SVGA_LIGHT_ONCE_PATH = "svga/team_top3/top3_center_appear_bg.svga";
    private static final String SVGA_LIGHT_REPEAT_PATH = "svga/team_top3/top3_center_repeat_bg.svga";

    /**
     * Gates set only by the public setters; none is ever cleared.
     */
    private boolean onceCanPlay = false;
    private boolean repeatCanPlay = false;
    private boolean bestCanPlay = false;

    /**
     * Filled by the load callbacks; null means that asset has not been prepared yet.
     */
    private SVGAVideoEntity onceEntity = null;
    private SVGAVideoEntity repeatEntity = null;
    private SVGAVideoEntity bestEntity = null;

    public PlayerSvgaAnimationController(SVGABaseView itemLightRepeatView, SVGABaseView itemBestPlayerView, SVGABaseView itemLightOnceView) {
        this.itemLightRepeatView = itemLightRepeatView;
        this.itemBestPlayerView = itemBestPlayerView;
        this.itemLightOnceView = itemLightOnceView;
    }

    SVGAUtil.OnCompleteCallback repeatCallBack = new SVGAUtil.OnCompleteCallback() {
        @Override
        public void onEntityPrepared(SVGAVideoEntity entity) {
            repeatEntity = entity;
            playRepeat();
        }

        @Override
        public void onFailed() {
            EmptyCallbackUtil.ignoreCallback(this);
        }
    };

    /**
     * Runs from both the callback and the setter, and acts only once both the flag and the entity
     * are present. A second call after that builds a new drawable and restarts the animation.
     */
    private void playRepeat() {
        if (repeatCanPlay && repeatEntity != null) {
            itemLightRepeatView.setVisibility(View.VISIBLE);
            itemLightRepeatView.setImageDrawable(new SVGADrawable(repeatEntity));
            itemLightRepeatView.startAnimation();
        }
    }


    SVGAUtil.OnCompleteCallback onceCallBack = new SVGAUtil.OnCompleteCallback() {
        @Override
        public void onEntityPrepared(SVGAVideoEntity entity) {
            onceEntity = entity;
            playOnce();
        }

        @Override
        public void onFailed() {
            EmptyCallbackUtil.ignoreCallback(this);
        }
    };

    private void playOnce() {
        if (onceCanPlay && onceEntity != null) {
            itemLightOnceView.setVisibility(View.VISIBLE);
            itemLightOnceView.setImageDrawable(new SVGADrawable(onceEntity));
            itemLightOnceView.startAnimation();
        }
    }


    SVGAUtil.OnCompleteCallback bestCallBack = new SVGAUtil.OnCompleteCallback() {
        @Override
        public void onEntityPrepared(SVGAVideoEntity entity) {
            bestEntity = entity;
            playBest();
        }

        @Override
        public void onFailed() {
            EmptyCallbackUtil.ignoreCallback(this);
        }
    };

    private void playBest() {
        if (bestCanPlay && bestEntity != null) {
            itemBestPlayerView.setVisibility(View.VISIBLE);
            // Only this view has clears-after-stop turned off.
            itemBestPlayerView.setClearsAfterStop(false);
            itemBestPlayerView.setImageDrawable(new SVGADrawable(bestEntity));
            itemBestPlayerView.startAnimation();
        }
    }

    /**
     * Asset loads are asynchronous; each result arrives through its matching callback field, in
     * whatever order the loads finish.
     */
    public void load() {
        itemLightRepeatView.loadFromAsset(SVGA_LIGHT_REPEAT_PATH, repeatCallBack);
        itemBestPlayerView.loadFromAsset(SVGA_BEST_PATH, bestCallBack);
        itemLightOnceView.loadFromAsset(SVGA_LIGHT_ONCE_PATH, onceCallBack);
    }

    public void setBestCanPlay() {
        bestCanPlay = true;
        playBest();
    }

    public void setOnceCanPlay() {
        onceCanPlay = true;
        playOnce();
    }

    public void setRepeatCanPlay() {
        repeatCanPlay = true;
        playRepeat();
    }
}
