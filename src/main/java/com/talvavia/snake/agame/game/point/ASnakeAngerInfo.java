/*
 * Anger effect data with a direction and a needRemove flag, both reset when pooled.
 */
package com.talvavia.snake.agame.game.point;

/**
 * @module 战斗
 * @description 蛇愤怒表情数据模型，即蛇加速时候的水柱和周围的一圈光晕
 */
public class ASnakeAngerInfo extends AAnimInfo {
    public double direction;
    public boolean needRemove;

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        direction = 0;
        needRemove = false;
    }
}
