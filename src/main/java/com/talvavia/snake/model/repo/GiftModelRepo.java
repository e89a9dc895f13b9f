/*
 * Provides one shared repository for gift items, typed by info, GiftBelongInfoModel and model
 * classes, with behavior inherited from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.GiftBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class GiftModelRepo extends ArticleCountableBaseRepo<GiftInfoModel, GiftBelongInfoModel, GiftModel> {

    /**
     * The holder class gives lazy, once-only creation without locking.
     */
    private static class SingleHolder {
        static final GiftModelRepo instance = new GiftModelRepo();
    }

    public static GiftModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
