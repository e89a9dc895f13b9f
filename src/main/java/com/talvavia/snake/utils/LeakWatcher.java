package com.talvavia.snake.utils;

/**
 * 内存泄漏观察员
 *
 */

public final class LeakWatcher {
    /**
     * 观察对象（空实现）
     * @param obj Object
     * @param description String
     */
    public static void watch(Object obj,String description){
    }
}
