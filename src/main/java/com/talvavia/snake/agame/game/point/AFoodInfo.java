/*
 * Adds a status to collision points, starting at STATUS_NORMAL, copied by copyTo and reset by
 * pooling.
 */
package com.talvavia.snake.agame.game.point;

public class AFoodInfo extends ACollisionInfo{
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_ANIMING = 2;
    public static final int STATUS_DONE = 3;

    public int status = STATUS_NORMAL;
    @Override
    public <T extends APointInfo> void copyTo(T point) {
        super.copyTo(point);

        if (point instanceof AFoodInfo) {
            AFoodInfo pointInfo = (AFoodInfo)point;
            pointInfo.status = status;
        }
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        // The value 1 is STATUS_NORMAL, the same as in a new instance.
        status = 1;
    }
}
