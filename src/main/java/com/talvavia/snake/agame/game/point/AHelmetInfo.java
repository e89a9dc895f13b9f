/*
 * Animated point with a needRemove flag that pooling clears.
 */
package com.talvavia.snake.agame.game.point;

public class AHelmetInfo extends AAnimInfo {
    public boolean needRemove;

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        needRemove = false;
    }
}
