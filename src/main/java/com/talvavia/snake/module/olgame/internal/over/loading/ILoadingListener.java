/*
 * Callbacks from a loading view's failure state: a retry tap and a return-home tap.
 */
package com.talvavia.snake.module.olgame.internal.over.loading;

/**
 * 功能介绍
 * 加载中 回调监听
 */
public interface ILoadingListener {

    void onClickRetry();

    void onClickBackHome();
}
