/*
 * Adapts the SVGAUtil completion interface to OGameKillView. It holds one view and one kill
 * record, and when the SVGA entity is ready it passes all three to OGameKillView.showSvgaEntity. A
 * failed load is handed to EmptyCallbackUtil.ignoreCallback.
 */
package com.talvavia.snake.online.main.ui;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;
import com.talvavia.snake.ui.widget.svga.EmptyCallbackUtil;

public final /* synthetic */ class GameKillSvgaCallback implements SVGAUtil.OnCompleteCallback {

    public final /* synthetic */ OGameKillView.GameKillInfo killInfo;
    public final /* synthetic */ OGameKillView gameKillView;

    public /* synthetic */ GameKillSvgaCallback(final OGameKillView gameView, final OGameKillView.GameKillInfo killInfo) {
        this.gameKillView = gameView;
        this.killInfo = killInfo;
    }

    @Override
    public final void onEntityPrepared(SVGAVideoEntity entity) {
        OGameKillView.showSvgaEntity(this.gameKillView, this.killInfo, entity);
    }

    @Override
    public /* synthetic */ void onFailed() {
        EmptyCallbackUtil.ignoreCallback(this);
    }

}
