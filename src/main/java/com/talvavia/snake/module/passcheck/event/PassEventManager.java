/*
 * Static helpers that post pass events on the default EventBus: experience changed, configuration
 * changed, and a red-dot refresh carrying a tab position. Each call posts a new event object.
 */
package com.talvavia.snake.module.passcheck.event;

import org.greenrobot.eventbus.EventBus;

public class PassEventManager {

    /**
     * 经验获得了变化
     */
    public static void postPassExpChangeEvent() {
        EventBus.getDefault().post(new PassExpChangeEvent());
    }

    /**
     * 配置变化了
     */
    public static void postPassConfigChangeEvent() {
        EventBus.getDefault().post(new PassConfigChangeEvent());
    }

    public static void postRedDotRefreshEvent(int pos) {
        EventBus.getDefault().post(new PassRedDotEvent(pos));
    }

}
