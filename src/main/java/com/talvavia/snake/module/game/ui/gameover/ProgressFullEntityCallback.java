/*
 * The owner is held in a public final field. onFailed does nothing, so when the SVGA entity fails
 * to load, progressFullCallLogic is never called and the owner is not told.
 */
package com.talvavia.snake.module.game.ui.gameover;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

/**
 * Passes the prepared SVGA entity together with its owner to
 * OffGameOverView.progressFullCallLogic.
 */
public final class ProgressFullEntityCallback implements SVGAUtil.OnCompleteCallback {
    public final OffGameOverView owner;

    public ProgressFullEntityCallback(OffGameOverView owner) {
        this.owner = owner;
    }

    @Override
    public void onEntityPrepared(SVGAVideoEntity it) {
        OffGameOverView.progressFullCallLogic(this.owner, it);
    }

    @Override
    public void onFailed() {
    }
}
