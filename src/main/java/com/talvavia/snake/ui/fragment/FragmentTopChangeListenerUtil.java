/*
 * Keeps a static list of top-layer change listeners and passes each top change to them in
 * registration order. FragmentManagerWrapper calls onTopChange. register ignores a listener that
 * is already present and unregister ignores one that is absent, so through these methods each
 * listener appears at most once. The static list holds strong references, so a listener stays
 * until it is unregistered.
 */
package com.talvavia.snake.ui.fragment;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层——改变最上面视图的监听工具
 */

public class FragmentTopChangeListenerUtil {

    /**
     * 监听器列表
     */
    private static List<FragmentTopChangeListener> list = new ArrayList<>();

    /**
     * 触发改变事件
     *
     * @param oldTopFragment 以前是的最上层
     * @param newTopFragment 现在的最上层
     */
    public static void onTopChange(FragmentLayoutBase oldTopFragment, FragmentLayoutBase newTopFragment) {
        //防止再遍历过程中改变了list
        ArrayList<FragmentTopChangeListener> curList = new ArrayList<>(list);

        //try-catch进行保护, 单个监听器出错不影响其他监听器
        for (FragmentTopChangeListener listener : curList) {
            // A Throwable from one listener is printed and the loop goes on to the next listener.
            try {
                listener.onTopChange(oldTopFragment, newTopFragment);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加一个监听器
     *
     * @param listener 监听器
     */
    public static void register(FragmentTopChangeListener listener) {
        if (list.contains(listener)) {
            return;
        }
        list.add(listener);
    }

    /**
     * 反注册监听器
     *
     * @param listener 监听器
     */
    public static void unregister(FragmentTopChangeListener listener) {
        if (!list.contains(listener)) {
            return;
        }
        list.remove(listener);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect later
     * dispatches.
     */
    public static List<FragmentTopChangeListener> getListeners() {
        return list;
    }


    /**
     * 视图叠加顺序改变
     */
    public interface FragmentTopChangeListener {

        /**
         * 当视图栈中的视图排列顺序改变的时候
         *
         * @param oldTopFragment 以前是的最上层
         * @param newTopFragment 现在的最上层
         */
        void onTopChange(FragmentLayoutBase oldTopFragment, FragmentLayoutBase newTopFragment);
    }


}
