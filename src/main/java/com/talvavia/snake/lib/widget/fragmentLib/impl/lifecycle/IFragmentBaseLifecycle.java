package com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle;

import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;

/**
 * Fragment 生命周期
 */
public interface IFragmentBaseLifecycle<FM extends IFragmentLayoutManager> extends IActivityBaseLifecycle {
    /**
     * 显示出来被调用
     */
    void onShowed(FM fragmentLayoutManager);

    /**
     * 隐藏被调用
     */
    void onHidden(FM fragmentLayoutManager);

    /**
     * 移除的时候被调用
     */
    void onRemoved(FM fragmentLayoutManager);
}
