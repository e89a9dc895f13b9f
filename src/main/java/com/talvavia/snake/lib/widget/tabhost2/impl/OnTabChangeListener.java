/*
 * Callback that receives the new tab's index and view when a tab changes.
 */
package com.talvavia.snake.lib.widget.tabhost2.impl;

import com.talvavia.snake.lib.widget.tabhost2.tabview.TabBaseView;

/**
 * @ClassName: OnTabChangeListener
 * @Description: tabhost的变化回调
 */
public interface OnTabChangeListener {

    void onTabChange(int index, TabBaseView tabview);

}
