/*
 * Missile state machine on top of AAnimInfo, going through prepare, scanning, fly, explode and
 * done. Each statusTo... method restarts the frame counter, takes the phase length from
 * missileConfig and sets the status. missileConfig must be set before any transition except
 * statusToDone, which uses zero frames. attacker, defender and the target point are cleared when
 * pooled.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.agame.game.config.AAiMissileConfig;
import com.talvavia.snake.agame.game.core.ASnakeInfo;

public class AMissileInfo extends AAnimInfo{
    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_SCANNING = 2;
    public static final int STATUS_FLY = 3;
    public static final int STATUS_EXPLODE = 4;
    public static final int STATUS_DONE = 5;
    public AAiMissileConfig missileConfig;
    public ASnakeInfo attacker;
    public ASnakeInfo defender;
    public double targetX;
    public double targetY;
    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        attacker = null;
        defender = null;
        targetX = 0;
        targetY = 0;
    }
    public void statusToPrepare(){
        animFrameCur = 0;
        animFrameCount = missileConfig.getMissilePrepareFrameCount();
        status = STATUS_PREPARE;
    }
    public void statusToScanning(){
        animFrameCur = 0;
        animFrameCount = missileConfig.getMissileScanningFrameCount();
        status = STATUS_SCANNING;
    }
    public void statusToFly(){
        animFrameCur = 0;
        animFrameCount = missileConfig.getMissileFlyFrameCount();
        status = STATUS_FLY;
    }
    public void statusToExplore(){
        // Sets STATUS_EXPLODE with the explode frame count from missileConfig.
        animFrameCur = 0;
        animFrameCount = missileConfig.getMissileExplodeFrameCount();
        status = STATUS_EXPLODE;
    }
    public void statusToDone(){
        animFrameCur = 0;
        animFrameCount = 0;
        status = STATUS_DONE;
    }
}
