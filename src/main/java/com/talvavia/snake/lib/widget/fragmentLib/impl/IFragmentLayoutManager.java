package com.talvavia.snake.lib.widget.fragmentLib.impl;

import android.content.Context;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IActivityBaseLifecycle;

/**
 * Fragemnt Mananger 的接口
 * 控制 Fragment 的显示和移除
 */
public interface IFragmentLayoutManager<F extends FragmentLayoutBase> extends IActivityBaseLifecycle {
    /**
     * @return 获得相关的 Context
     */
    Context getContext();

    /**
     * 显示
     *
     * @param freeFragmentLayout
     * @return this IFragmentLayoutManager
     */
    IFragmentLayoutManager show(F freeFragmentLayout);

    /**
     * 移除
     *
     * @param freeFragmentLayout
     */
    boolean remove(F freeFragmentLayout);


    /**
     * @return 处理 back
     */
    boolean onBackPress();

    /**
     * Returns the base type rather than F. Every manager also gets the activity lifecycle calls
     * through IActivityBaseLifecycle.
     */
    FragmentLayoutBase getTopFragmentBase();
}
