/*
 * Shield effect data with a needRemove flag that pooling clears.
 */
package com.talvavia.snake.agame.game.point;

/**
 * @module 战斗
 * @description 蛇护盾效果数据模型
 */
public class ASnakeProtectInfo extends AAnimInfo{
    public boolean needRemove;

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        needRemove = false;
    }
}
