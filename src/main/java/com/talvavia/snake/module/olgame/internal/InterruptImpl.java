package com.talvavia.snake.module.olgame.internal;

/**
 * Checked by a running flow; returning true stops that flow at this check.
 */
public interface InterruptImpl {


    /**
     * 是否中断
     *
     * @return true 则中断当前流程。
     */
    boolean interrupt();
}
