package com.talvavia.snake.model.eventbus.gameend;

/**
 * 发布通知 提醒游戏界面去展示双倍的动画
 */
public class ColorfulBeanDoubleEvent {
    public int num;//长度  展示双倍    "+num+"


    /**
     * num is stored as given, so zero or negative values pass through.
     */
    public ColorfulBeanDoubleEvent(int num) {
        this.num = num;
    }
}
