/*
 * Provides one shared repository for card-bag items, typed by info, CardBagBelongInfo and model
 * classes, with all behavior inherited from ArticleBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

public class CardBagModelRepo extends ArticleBaseRepo<CardBagInfoModel, CardBagBelongInfo, CardBagModel> {

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and exactly once.
     */
    private static class SingleHolder {
        static final CardBagModelRepo instance = new CardBagModelRepo();
    }

    public static CardBagModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
