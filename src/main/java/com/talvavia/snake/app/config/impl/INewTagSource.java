package com.talvavia.snake.app.config.impl;

/**
 * Something that can carry a "new" badge until the user has seen it.
 */
public interface INewTagSource {
    boolean isNew();
}
