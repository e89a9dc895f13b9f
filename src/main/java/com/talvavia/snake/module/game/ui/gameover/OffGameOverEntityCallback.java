/*
 * Hands the prepared SVGA entity and the held view to the static OffGameOverView.playLenCountAnim.
 * onFailed does nothing, so a failed load never reaches the view.
 */
package com.talvavia.snake.module.game.ui.gameover;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

public final class OffGameOverEntityCallback implements SVGAUtil.OnCompleteCallback {
    public final OffGameOverView view;

    public OffGameOverEntityCallback(OffGameOverView offGameOverView) {
        this.view = offGameOverView;
    }

    @Override
    public void onEntityPrepared(SVGAVideoEntity it) {
        OffGameOverView.playLenCountAnim(this.view, it);
    }

    @Override
    public void onFailed() {
    }
}
