/*
 * Plain data for one parent row in the expandable list: name, selection, red-dot flag, whether it
 * has child rows, and its expand state. The first constructor builds a leaf parent that points at
 * a category index. The second builds a parent that may own children and has no category index.
 */
package com.talvavia.snake.lib.widget.customexpandlistview.expandmodel;

public class ParentInfo {
    public boolean hasSubInfo;
    // 父类动画状态 0 表示未展开，2 表示正在展开动画中，1 表示已展开
    public final static int STATE_COLLAPSED = 0;
    public final static int STATE_EXPANDED = 1;
    public final static int STATE_FLYING = 2;
    /**
     * Holds one of the STATE_ constants; a new instance starts at STATE_COLLAPSED, the int default
     * 0.
     */
    public int state;
    public String name;
    // 目标分类所在数组里的位置
    public int targetCategoryIndex;
    public boolean isSelected;
    public boolean needShowRedDot;

    public ParentInfo(String name, int targetCategoryIndex) {
        this.name = name;
        this.targetCategoryIndex = targetCategoryIndex;
        this.hasSubInfo = false;
    }

    public ParentInfo(String name, boolean hasSubInfo) {
        // -1 marks a parent without its own target category index.
        this.targetCategoryIndex = -1;
        this.name = name;
        this.hasSubInfo = hasSubInfo;
    }

    public boolean isGroupExpanded() {
        // Only STATE_EXPANDED returns true, so a parent in STATE_FLYING counts as not expanded.
        return state == STATE_EXPANDED;
    }
}
