/*
 * Contract for a tab strip that holds one selected index, repaints on demand and tells a listener
 * when the selection changes.
 */
package com.talvavia.snake.lib.widget.tabhost;

public interface TabHostBase {

    interface OnTabChangeListener {
        void onTabChange(int position);
    }

    void setListener(OnTabChangeListener listener);
    void refreshUI();
    /***
     *
     * @return 选中项是否改变
     */
    boolean setSelected(int currentIndex);
    int getSelected();
}
