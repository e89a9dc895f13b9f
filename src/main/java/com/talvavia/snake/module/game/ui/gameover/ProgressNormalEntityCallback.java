package com.talvavia.snake.module.game.ui.gameover;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

/**
 * Passes the prepared SVGA entity together with its owner to
 * OffGameOverView$10.progressNormalCallLogic.
 */
public final class ProgressNormalEntityCallback implements SVGAUtil.OnCompleteCallback {
    public final OffGameOverView$10 owner;

    public ProgressNormalEntityCallback(OffGameOverView$10 owner) {
        this.owner = owner;
    }

    @Override
    public void onEntityPrepared(SVGAVideoEntity it) {
        OffGameOverView$10.progressNormalCallLogic(this.owner, it);
    }
}
