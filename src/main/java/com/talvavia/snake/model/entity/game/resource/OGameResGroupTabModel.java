/*
 * A group tab: the constructor fixes isGroup to true and lets the caller choose whether it starts
 * expanded.
 */
package com.talvavia.snake.model.entity.game.resource;

/**
 * group tab
 */
public class OGameResGroupTabModel extends OGameResTabModel {


    public OGameResGroupTabModel(long id, boolean isExpand, String title) {
        super(id, true, isExpand, title);
    }


}
