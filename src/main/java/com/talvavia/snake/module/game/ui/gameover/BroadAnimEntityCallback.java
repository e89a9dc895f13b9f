package com.talvavia.snake.module.game.ui.gameover;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

/**
 * Passes the prepared SVGA entity together with its owner to
 * OffGameOverView$10.broadAnimCallLogic.
 */
public final class BroadAnimEntityCallback implements SVGAUtil.OnCompleteCallback {
    public final OffGameOverView$10 owner;

    public BroadAnimEntityCallback(OffGameOverView$10 owner) {
        this.owner = owner;
    }

    @Override
    public void onEntityPrepared(SVGAVideoEntity it) {
        OffGameOverView$10.broadAnimCallLogic(this.owner, it);
    }
}
