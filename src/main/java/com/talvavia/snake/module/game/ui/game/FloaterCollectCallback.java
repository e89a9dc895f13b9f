/*
 * Receives the result of loading an SVGA entity for one slot of a FloaterCollectView. A prepared
 * entity is handed to FloaterCollectView.playUpgradeAnim with the view and slot position. A
 * failure only passes this callback to EmptyCallbackUtil.ignoreCallback.
 */
package com.talvavia.snake.module.game.ui.game;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.EmptyCallbackUtil;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

public final class FloaterCollectCallback implements SVGAUtil.OnCompleteCallback {

    public final FloaterCollectView collectView;
    public final int position;

    public FloaterCollectCallback(FloaterCollectView collectView, int position) {
        this.collectView = collectView;
        this.position = position;
    }


    @Override
    public void onFailed() {
        EmptyCallbackUtil.ignoreCallback(this);
    }

    @Override
    public final void onEntityPrepared(SVGAVideoEntity entity) {
        FloaterCollectView.playUpgradeAnim(collectView, position, entity);
    }
}
