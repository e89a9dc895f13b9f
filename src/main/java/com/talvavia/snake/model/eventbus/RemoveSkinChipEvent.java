/*
 * Holds one MaterialBaseModel, assigned directly since no constructor exists.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

public class RemoveSkinChipEvent {
    public MaterialBaseModel chipInfo;
}
