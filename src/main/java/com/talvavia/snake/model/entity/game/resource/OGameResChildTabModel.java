/*
 * A tab that is neither a group nor expanded: the constructor passes false for both flags.
 */
package com.talvavia.snake.model.entity.game.resource;

/**
 * 子 tab
 */
public class OGameResChildTabModel extends OGameResTabModel {


    public OGameResChildTabModel(long id, String title) {
        super(id, false, false, title);
    }


}
