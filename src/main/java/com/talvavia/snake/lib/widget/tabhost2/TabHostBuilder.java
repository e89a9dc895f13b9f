/*
 * Collects tab data, backgrounds, a listener, the divider flag and a view factory, then build
 * pushes them into a TabHostView. Every setter returns the builder so calls can be chained. build
 * needs tab data and a factory to be set first. It creates one new view per data item, tagged with
 * its position, and hands the list to the host, which inflates it and selects defaultSelectIndex.
 */
package com.talvavia.snake.lib.widget.tabhost2;

import android.text.TextUtils;

import com.talvavia.snake.lib.widget.tabhost2.impl.OnTabChangeListener;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabItemData;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabViewFactory;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabViewItem;

import java.util.ArrayList;
import java.util.List;

public class TabHostBuilder {
    public TabHostView tabHostView;
    public List<TabItemData> tabItemDataList;
    public OnTabChangeListener onTabChangeListener;
    public TabViewFactory tabViewFactory;
    public boolean needRefreshDividerLineSpeical;


    /**
     * TabHostView treats -1 as "no background", so by default each tab keeps the background of the
     * view the factory made.
     */
    int[] backgroundResources = new int[]{-1};
    /**
     * With -1, no tab is selected after build, because setSelectedTab rejects negative indexes.
     */
    int defaultSelectIndex = -1;

    public TabHostBuilder(TabHostView tabHostView) {
        this.tabHostView = tabHostView;
    }

    /**
     * The tab count is the number of non-empty texts, raised to the icon count if that is larger.
     * Items are then filled by position, so texts {"A","","B"} with no icons give two items whose
     * texts are "A" and "".
     */
    private void setTabData(String[] tabDatas, int[] tabResourceIds) {
        tabItemDataList = new ArrayList();
        int tabsCount = 0;
        if (tabDatas != null) {
            int realTabSize = getRealLength(tabDatas);
            tabsCount = realTabSize;
        }
        if (tabResourceIds != null) {
            int realTabSize = (tabResourceIds.length > tabsCount) ? tabResourceIds.length : tabsCount;
            tabsCount = realTabSize;
        }
        for (int i = 0; i < tabsCount; i++) {
            TabItemData itemData = new TabItemData();
            if (tabDatas != null && tabDatas.length > i) {
                itemData.text = tabDatas[i];
            }
            if (tabResourceIds != null && tabResourceIds.length > i) {
                itemData.icon = tabResourceIds[i];
            }
            itemData.index = i;
            tabItemDataList.add(itemData);
        }
    }

    /**
     * @return 在配置tab时, tab的实际个数
     */
    public int getRealLength(String[] listStr) {
        int realLength = 0;
        for (int i = 0; i < listStr.length; i++) {
            if (!TextUtils.isEmpty(listStr[i])) {
                realLength++;
            }
        }
        return realLength;
    }

    public void build() {
        if (tabViewFactory == null) {
            throw new IllegalArgumentException("Tab Factory is null");
        }


        if (tabHostView == null) {
            throw new IllegalArgumentException("Tab HostView is null");
        }
        // Listener, backgrounds and divider flag reach the host before setTabData, so the first
        // selection already notifies the listener and applies the divider rule.
        tabHostView.setOnTabChangeListener(onTabChangeListener);
        tabHostView.setBackgroundResources(backgroundResources);
        tabHostView.setNeedRefreshDividerLineSpecial(needRefreshDividerLineSpeical);


        List<TabViewItem> tabViewItems = new ArrayList();
        // tabItemDataList stays null until a setTabs or setTabsGeneral call, so one of them must
        // run before build.
        for (int i = 0; i < tabItemDataList.size(); i++) {
            TabViewItem viewItem = new TabViewItem();
            // Each tab gets its own fresh view from the factory, built with the host's context.
            viewItem.setTabView(tabViewFactory.create(tabHostView.getContext()));
            viewItem.setIndex(i);
            viewItem.setTabItemData(tabItemDataList.get(i));
            tabViewItems.add(viewItem);
        }
        tabHostView.setTabData(tabViewItems, defaultSelectIndex);
    }

    public TabHostBuilder setTabs(String[] tabDatas) {
        setTabData(tabDatas, null);
        return this;
    }

    /**
     * Replaces any earlier items with a copy of the given list; a null list leaves the builder
     * with no tabs.
     */
    public TabHostBuilder setTabsGeneral(List<TabItemData> listDatas) {
        if (tabItemDataList == null) {
            tabItemDataList = new ArrayList<>();
        }
        tabItemDataList.clear();
        if (listDatas != null) {
            tabItemDataList.addAll(listDatas);
        }
        return this;
    }

    public TabHostBuilder setTabs(String[] tabText, int[] tabResourceId) {
        setTabData(tabText, tabResourceId);
        return this;
    }

    public TabHostBuilder setBackgroundResources(int[] backgroundResources) {
        this.backgroundResources = backgroundResources;
        return this;
    }

    public TabHostBuilder setDefaultSelectIndex(int defaultSelectIndex) {
        this.defaultSelectIndex = defaultSelectIndex;
        return this;
    }

    public TabHostBuilder setNeedRefreshDividerLineSpeical(boolean needRefreshDividerLineSpeical) {
        this.needRefreshDividerLineSpeical = needRefreshDividerLineSpeical;
        return this;
    }

    public TabHostBuilder setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
        return this;
    }

    public TabHostBuilder setTabViewFactory(TabViewFactory tabViewFactory) {
        this.tabViewFactory = tabViewFactory;
        return this;
    }

}
