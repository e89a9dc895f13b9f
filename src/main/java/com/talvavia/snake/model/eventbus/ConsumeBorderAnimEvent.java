package com.talvavia.snake.model.eventbus;

/**
 * 首页回复常驻动画
 * i==0 隐藏聊天气泡
 * i==1 头像动画
 * i==2 聊天气泡动画
 */
public class ConsumeBorderAnimEvent {
    /**
     * Only 0, 1 and 2 are described above; other values are not rejected.
     */
    public int i;

    public ConsumeBorderAnimEvent(int i) {
        this.i = i;
    }
}
