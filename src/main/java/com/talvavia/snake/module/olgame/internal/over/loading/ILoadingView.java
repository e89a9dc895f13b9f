/*
 * Abstract FrameLayout for the result-loading screen. Callers set a listener, call startLoading to
 * show the animation, and call showLoadFail to switch to a failure state whose buttons report
 * through the listener.
 */
package com.talvavia.snake.module.olgame.internal.over.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ILoadingView extends FrameLayout {
    public ILoadingView(@NonNull Context context) {
        this(context, null);
    }

    public ILoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始展示加载动画
     */
    public abstract void startLoading();

    /**
     * 加载失败，需要展示出错界面
     */
    public abstract void showLoadFail();

    /**
     * 设置加载监听
     */
    public abstract void setLoadingListener(ILoadingListener loadingListener);
}
