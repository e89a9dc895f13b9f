package com.talvavia.snake.lib.widget.fragmentLib.impl;

/**
 * Fragment 生命周期控制接口
 */
public interface IFragmentBaseController<FM extends IFragmentLayoutManager> {
    /**
     * 显示自己
     *
     * @param manager 自己属于的 FragmentLayoutManger
     */
    void show(FM manager);

    /**
     * 重新被显示
     * 会在记录中再被记录一次, 权重值再叠加一次
     */
    void reshow();

    /**
     * 隐藏自己
     *
     * @param manager 自己属于的 FragmentLayoutManger
     */
    void hide(FM manager);

    /**
     * 移除自己
     *
     * @param manager 自己属于的 FragmentLayoutManger
     */
    void remove(FM manager);

}
