/*
 * Single-method contract for objects that redraw their view on request.
 */
package com.talvavia.snake.module.activitycenter;

/**
 * 界面刷新接口
 */
public interface IViewRefresher {
    void refreshView();
}
