/*
 * Pairs one tab's view with its data and index. Until the setters run, the view and data are null
 * and the index is zero.
 */
package com.talvavia.snake.lib.widget.tabhost2.tabview;

public class TabViewItem<TabView extends TabBaseView> {

    protected int index;
    protected TabView tabView;
    protected TabItemData tabItemData;

    public TabItemData getTabItemData() {
        return tabItemData;
    }

    public TabView getTabView() {
        return tabView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTabItemData(TabItemData tabItemData) {
        this.tabItemData = tabItemData;
    }

    public void setTabView(TabView tabView) {
        this.tabView = tabView;
    }
}
