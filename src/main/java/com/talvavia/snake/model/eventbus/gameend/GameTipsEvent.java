/*
 * Fluent tip event: newEvent creates it, chained setters fill the number, offset and body scale,
 * and post publishes that same instance on the default EventBus.
 */
package com.talvavia.snake.model.eventbus.gameend;

import org.greenrobot.eventbus.EventBus;

public class GameTipsEvent {
    public static final int ScoreTips = 1;

    /**
     * 动画类型：
     * 1：得分
     *
     */
    public int type;
    public int num;
    /**
     * Defaults to 1 when setOffsetY is not called.
     */
    public int offsetY = 1;
    //气泡所在蛇身偏移量 ：乘scale为偏移量，原偏移量的数值为身体半径
    //需要跟随身体说话的倍数 例如；根据身体半径计算的长度随身体大小变化，小倍数会显示在脸的位置，大倍数会显示在头的位置
    public double scale;

    /**
     * Private, so instances can only come from newEvent.
     */
    private GameTipsEvent(int type) {
        this.type = type;
    }

    public static GameTipsEvent newEvent(int type) {
        return new GameTipsEvent(type);
    }

    public GameTipsEvent setBodyScale(double scale) {
        this.scale = scale;
        return this;
    }

    public GameTipsEvent setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public GameTipsEvent setTipsNum(int num) {
        this.num = num;
        return this;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
