/*
 * Receives the SVGA video entity loaded for the open-bag animation and passes it to
 * ActGainOpenBagFragment.onOpenBagSvgaLoaded, together with the fragment and dynamic entity fixed
 * at construction.
 */
package com.talvavia.snake.module.pay.ui;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.EmptyCallbackUtil;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

public final class GainOpenBagCallback implements SVGAUtil.OnCompleteCallback {
    public final SVGADynamicEntity entity;
    public final ActGainOpenBagFragment fragment;

    public GainOpenBagCallback(ActGainOpenBagFragment fragment, SVGADynamicEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onEntityPrepared(SVGAVideoEntity entity) {
        // The parameter named entity shadows the field: this.entity is the dynamic entity given at
        // construction, while the bare entity is the freshly loaded video.
        ActGainOpenBagFragment.onOpenBagSvgaLoaded(this.fragment, this.entity, entity);
    }

    @Override
    public void onFailed() {
        EmptyCallbackUtil.ignoreCallback(this);
    }
}
