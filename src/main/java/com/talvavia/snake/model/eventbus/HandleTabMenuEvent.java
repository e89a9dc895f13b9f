/*
 * Carries show and disabled values plus a message; either value can be left at -1 so one event
 * changes only the other.
 */
package com.talvavia.snake.model.eventbus;

/**
 * tab按钮是否隐藏的StationCallEvent
 */
public class HandleTabMenuEvent {
    public int show;//-1无效值，1是显示，0是隐藏
    public int disabled;//-1无效值 0可点 1不可点
    public String msg;

    public HandleTabMenuEvent(int show, int disabled, String msg) {
        this.show = show;
        this.disabled = disabled;
        this.msg = msg;
    }

    /**
     * 是否是disable事件
     */
    public boolean isDisableEvent() {
        // Any value other than -1 counts, so disabled=0 still makes this a disable event.
        return disabled != -1;
    }

    /**
     * 是否是show事件
     */
    public boolean isShowEvent() {
        return show != -1;
    }


}
