/*
 * Animated point whose statusExplore restarts the counter with the length from shockConfig,
 * without changing the status.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.agame.game.config.AShockConfig;

public class AShockInfo extends AAnimInfo{
    public AShockConfig shockConfig;
    public void statusExplore(){
        animFrameCount = shockConfig.getShockExploreFrameCount();
        animFrameCur = 0;
    }
}
