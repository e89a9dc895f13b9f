/*
 * Pairs a top and an optional bottom more-game entry from the home UI config; the one-argument
 * constructor leaves gameBottom null.
 */
package com.talvavia.snake.model.entity.home.more;

import com.talvavia.snake.app.config.HomeUiConfigV3;

/**
 * 更多游戏
 */
public class MoreGameModel {

    public HomeUiConfigV3.MoreGame gameTop;
    public HomeUiConfigV3.MoreGame gameBottom;

    public MoreGameModel(HomeUiConfigV3.MoreGame gameTop) {
        this.gameTop = gameTop;
    }

    public MoreGameModel(HomeUiConfigV3.MoreGame gameTop, HomeUiConfigV3.MoreGame gameBottom) {
        this.gameTop = gameTop;
        this.gameBottom = gameBottom;
    }

    /**
     * True only when gameTop is non-null and its isBigSize is true, so a missing top entry gives
     * false.
     */
    public boolean isSingleType() {
        return gameTop != null && gameTop.isBigSize();
    }
}
