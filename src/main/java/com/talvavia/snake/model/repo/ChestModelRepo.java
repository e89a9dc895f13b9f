/*
 * Provides one shared repository for chest items, typed by info, ChestBelongInfoModel and model
 * classes, with all behavior inherited from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.ChestBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class ChestModelRepo extends ArticleCountableBaseRepo<ChestInfoModel, ChestBelongInfoModel, ChestModel> {

    /**
     * A private constructor means code outside this class can reach the repository only through
     * getInstance.
     */
    private ChestModelRepo() {
    }

    private static class SingleHolder {
        static final ChestModelRepo instance = new ChestModelRepo();
    }

    public static ChestModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
