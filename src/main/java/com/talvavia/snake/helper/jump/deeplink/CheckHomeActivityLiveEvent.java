/*
 * Mutable event with one isLive flag, false until a receiver sets it.
 */
package com.talvavia.snake.helper.jump.deeplink;

/**
 * 检查Home页面是否存活的事件
 */
public class CheckHomeActivityLiveEvent {

    public boolean isLive = false;

}
