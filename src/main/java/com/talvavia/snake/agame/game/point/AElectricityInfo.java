/*
 * Animated point that switches between a warning status and an explore status. Each switch
 * restarts the frame counter with a length taken from electricityConfig, which must be set before
 * either call.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.agame.game.config.AAiElectricityConfig;

public class AElectricityInfo extends AAnimInfo {
    public AAiElectricityConfig electricityConfig;
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_EXPLORE = 2;
    public void statusToWarning(){
        status = STATUS_WARNING;
        animFrameCur = 0;
        animFrameCount = electricityConfig.getElectricityWarningFrameCount();
    }
    public void statusToExplore(){
        status = STATUS_EXPLORE;
        animFrameCur = 0;
        animFrameCount = electricityConfig.getElectricityExploreFrameCount();
    }
}
