package com.talvavia.snake.lib.uncertain_class;

/**
 * 封装view显示和消失的方法
 * 比如页面stop的时候暂停动画 view显示的时候开启动画之类
 */

public interface IViewLifecycle {
    /**
     *  显示view的时候调用
     */
    void onShow();

    /**
     *  隐藏view的时候调用
     */
    void onUnshow();
}
