/*
 * Holds one tab's fixed id and shape flags, plus a mutable selection flag that the multitab view
 * sets and clears as groups expand and children are clicked.
 */
package com.talvavia.snake.lib.widget.multitab;

public class ExpandableTabModel {

    private final long tabId;
    private final boolean hasChildTab;
    private final boolean isGroupTab;
    /**
     * Starts false. Nothing in this class changes it; the view sets and clears it through
     * setSelectable.
     */
    private boolean isSelectable = false;

    public ExpandableTabModel(long tabId, boolean isGroupTab, boolean hasChildTab) {
        this.tabId = tabId;
        this.isGroupTab = isGroupTab;
        this.hasChildTab = hasChildTab;
    }

    public long getTabId() {
        return tabId;
    }

    public boolean hasChildTab() {
        return hasChildTab;
    }

    public boolean isGroupTab() {
        return isGroupTab;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean state) {
        isSelectable = state;
    }
}
