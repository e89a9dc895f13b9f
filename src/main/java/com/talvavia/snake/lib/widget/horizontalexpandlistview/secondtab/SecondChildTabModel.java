package com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab;

/**
 * Model for second level tab child item
 */
public class SecondChildTabModel extends SecondTabModel {

    public String title;

    public SecondChildTabModel(long id) {
        // Created unselectable and with no further tab level below it.
        super(id, false, false);
    }
}
