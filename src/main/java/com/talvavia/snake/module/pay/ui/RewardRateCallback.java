/*
 * Receives the SVGA video entity loaded for the multiplier animation and passes it to
 * ORandomRewardView.playRateAnim, with the view and rate fixed at construction; loadPayRate
 * creates it as the asset-load callback.
 */
package com.talvavia.snake.module.pay.ui;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.ui.widget.svga.EmptyCallbackUtil;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

public final class RewardRateCallback implements SVGAUtil.OnCompleteCallback {
    public final int rate;
    public final ORandomRewardView view;

    public RewardRateCallback(ORandomRewardView view, int rate) {
        this.view = view;
        this.rate = rate;
    }

    @Override
    public final void onEntityPrepared(SVGAVideoEntity tmp) {
        ORandomRewardView.playRateAnim(this.view, this.rate, tmp);
    }

    @Override
    public void onFailed() {
        EmptyCallbackUtil.ignoreCallback(this);
    }
}
