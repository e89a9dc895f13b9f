package com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab;

/**
 * Model for second level tab group item
 */
public class SecondGroupTabModel extends SecondTabModel {

    public String title;
    // 副标题
    public String subTitle;
    // 是否展开
    public boolean isExpanded;
    // 是否显示角标
    public boolean showCorner;


    /**
     * Groups start selectable; hasChildTab says whether a third level of child tabs exists.
     */
    public SecondGroupTabModel(long id, boolean hasChildTab) {
        super(id, true, hasChildTab);
    }

}
