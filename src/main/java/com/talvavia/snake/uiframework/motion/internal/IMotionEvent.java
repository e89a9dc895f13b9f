package com.talvavia.snake.uiframework.motion.internal;

/**
 * Callers are expected to check isEventEnabled before sending down and up.
 */
public interface IMotionEvent {
    /**
     * 事件是否有效，如果有效，才会进行分发
     * @return 事件是否有效
     */
    boolean isEventEnabled();

    /**
     * 本动作包装类的touch-down事件
     * @param x 受触的屏幕上的x坐标
     * @param y 受触的屏幕上的y坐标
     */
    void onTouchDown(float x, float y);

    /**
     * 本动作的touch-up事件
     */
    void onTouchUp();
}
