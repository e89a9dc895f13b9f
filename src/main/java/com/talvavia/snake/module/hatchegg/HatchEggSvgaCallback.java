/*
 * Bridges an SVGA load result to a HatchEggView: once the animation entity is prepared, it hands
 * the view and entity to HatchEggView.playOpenEggAnimation, and a failed load goes to
 * EmptyCallbackUtil.ignoreCallback.
 */
package com.talvavia.snake.module.hatchegg;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.EmptyCallbackUtil;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

public final class HatchEggSvgaCallback implements SVGAUtil.OnCompleteCallback {
    public final HatchEggView view;

    public HatchEggSvgaCallback(HatchEggView view) {
        this.view = view;
    }

    @Override
    public final void onEntityPrepared(SVGAVideoEntity entity) {
        HatchEggView.playOpenEggAnimation(view, entity);
    }

    @Override
    public void onFailed() {
        EmptyCallbackUtil.ignoreCallback(this);
    }
}
