/*
 * Animated point with a skinId, which copyTo passes to another ADropInfo and pooling resets to 0.
 */
package com.talvavia.snake.agame.game.point;

public class ADropInfo extends AAnimInfo {
    public int skinId;

    @Override
    public <T extends APointInfo> void copyTo(T point) {
        super.copyTo(point);
        if(point instanceof ADropInfo){
            ADropInfo drop = (ADropInfo)point;
            drop.skinId = skinId;
        }
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        skinId = 0;
    }
}
