/*
 * Carries one url string, given at construction and publicly writable.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 通知首页一级菜单更新活动列表数据
 */
public class RefreshActivityRedDotEvent {

    public String url;

    public RefreshActivityRedDotEvent(String url) {
        this.url = url;
    }

}
