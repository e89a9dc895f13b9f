/*
 * Contract for a view built as a fragment layout: its priority, back handling, transparency,
 * saving and restoring state, finishing, and the visibility to use when hidden.
 */
package com.talvavia.snake.lib.widget.fragmentLib.impl;

import android.view.View;

/**
 * 构造 fragment 实现
 */
public interface IFragmentLayout<F extends View> {

    //==================== 页面优先级 ====================//
    int PRIORITY_HIGHEST = 30;
    /**
     * Priorities step by 10 from PRIORITY_LOWEST (-30) to PRIORITY_HIGHEST (30), with
     * PRIORITY_MIDDLE at 0.
     */
    int PRIORITY_HIGHER = 20;
    int PRIORITY_HIGH = 10;
    int PRIORITY_MIDDLE = 0;
    int PRIORITY_LOW = -10;
    int PRIORITY_LOWER = -20;
    int PRIORITY_LOWEST = -30;


    /**
     * @return 获得优先级
     */
    int getPriority();

    boolean onBackPress();

    /**
     * @return 是否透明
     */
    boolean isTransparent();

    // ==================== 状态存取 ====================

    void saveInstanceState(Object resultObj);
    /**
     * FragmentRecord passes its Bundle as resultObj to both saveInstanceState and
     * restoreInstanceState.
     */
    void restoreInstanceState(Object resultObj);


    /**
     * 自己完成了销毁
     */
    void finish();

    /**
     * @return 返回当自己隐藏的时候应该设置的属性, 可见或者是消失等等
     */
    int getVisiblityWhenHide();
}
