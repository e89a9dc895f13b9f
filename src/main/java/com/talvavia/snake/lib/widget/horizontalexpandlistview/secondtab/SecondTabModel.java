/*
 * Base model for the second-level tab rows. It gives each tab an actId, used as the red-dot key.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab;

import com.talvavia.snake.lib.widget.multitab.ExpandableTabModel;

/**
 * Base model for {@link SecondLevelExpandTabView}
 */
public class SecondTabModel extends ExpandableTabModel {

    protected int actId;

    public SecondTabModel(long id, boolean selectable, boolean hasChildLevelTab) {
        super(id, selectable, hasChildLevelTab);

        // The cast keeps only the low 32 bits, so 4294967297L becomes 1.
        this.actId = (int) id;
    }

    public int getActId() {
        return actId;
    }
}
