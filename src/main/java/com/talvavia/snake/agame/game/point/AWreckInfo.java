/*
 * Animated wreck point carrying a skinId, which copyTo passes to another AWreckInfo and which is
 * reset to 0 when pooled.
 */
package com.talvavia.snake.agame.game.point;

public class AWreckInfo extends AAnimInfo {

    public int skinId;

    @Override
    public <T extends APointInfo> void copyTo(T point) {
        super.copyTo(point);
        if (point instanceof AWreckInfo) {
            AWreckInfo wreckInfo = (AWreckInfo)point;
            wreckInfo.skinId = skinId;
        }
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        skinId = 0;
    }

}
