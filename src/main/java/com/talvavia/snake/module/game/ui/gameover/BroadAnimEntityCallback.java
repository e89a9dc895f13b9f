/*
 * When the SVGA entity is prepared, the owner and entity go to the static
 * OffGameOverView.broadAnimCallLogic. A failed load calls nothing on the owner because onFailed is
 * empty.
 */
package com.talvavia.snake.module.game.ui.gameover;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

/**
 * Passes the prepared SVGA entity together with its owner to
 * OffGameOverView.broadAnimCallLogic.
 */
public final class BroadAnimEntityCallback implements SVGAUtil.OnCompleteCallback {
    public final OffGameOverView owner;

    public BroadAnimEntityCallback(OffGameOverView owner) {
        this.owner = owner;
    }

    @Override
    public void onEntityPrepared(SVGAVideoEntity it) {
        OffGameOverView.broadAnimCallLogic(this.owner, it);
    }

    @Override
    public void onFailed() {
    }
}
