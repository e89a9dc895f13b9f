/*
 * Event carrying one flag, set only at construction, telling receivers whether touch should be
 * disabled.
 */
package com.talvavia.snake.module.web;

/**
 * SVGA动画准备播放事件
 * */

public class WebGiftPreparePlayEvent {

    private boolean disableTouch;

    public WebGiftPreparePlayEvent(boolean disableTouch) {

        this.disableTouch = disableTouch;
    }

    public boolean disableTouch() {
        return disableTouch;
    }
}
