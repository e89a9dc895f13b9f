/*
 * Adds a display title to ExpandableTabModel. The id, group flag and expand flag go unchanged to
 * the superclass constructor, which the child and group subclasses call with fixed flags.
 */
package com.talvavia.snake.model.entity.game.resource;

import com.talvavia.snake.lib.widget.multitab.ExpandableTabModel;

/**
 * 资源库 tab model
 */
public class OGameResTabModel extends ExpandableTabModel {

    public String title;


    public OGameResTabModel(long id, boolean isGroup, boolean isExpand, String title) {
        super(id, isGroup, isExpand);
        this.title = title;
    }


}
