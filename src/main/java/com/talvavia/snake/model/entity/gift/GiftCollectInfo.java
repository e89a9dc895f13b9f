package com.talvavia.snake.model.entity.gift;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;

/**
 * A gift the user has collected and how many of it.
 */
public class GiftCollectInfo {
    public GiftModel giftModel;
    public int num;

    public GiftCollectInfo(GiftModel giftModel, int num) {
        this.giftModel = giftModel;
        this.num = num;
    }
}
