/*
 * Plain data for one child row in the expandable list: its name, the index of its target category,
 * selection, a red-dot flag and a text size that starts at 0.
 */
package com.talvavia.snake.lib.widget.customexpandlistview.expandmodel;

public class ChildInfo {
    public boolean isSelected;
    public String name;
    public int textSize = 0;
    //目标分类所在数组里的位置
    public int targetCategoryIndex;
    public boolean needShowRedDot;

    public ChildInfo(String name, int targetCategoryIndex) {
        this.name = name;
        this.targetCategoryIndex = targetCategoryIndex;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
