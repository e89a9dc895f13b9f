package com.talvavia.snake.app.config.gift;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;

/**
 * What gift lists need from a gift entry: the gift model itself and a match by gift id.
 */
public interface GiftModelImpl {
    GiftModel get();

    boolean equalWithId(int id);
}
