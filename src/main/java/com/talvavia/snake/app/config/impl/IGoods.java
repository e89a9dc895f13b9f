package com.talvavia.snake.app.config.impl;

/**
 * A store item: identified by its item type and id, with a "new" badge that NewTagHelper clears
 * once the item has been seen.
 */
public interface IGoods extends INewTagSource {
    int getId();

    int getItemType();

    void setNew(boolean isNew);
}
