/*
 * Provides one shared repository for endless-mode background items, typed by info and model
 * classes, with behavior inherited from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.EndlessBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.EndlessBgModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class EndlessBgModelRepo extends ArticleUsedBaseRepo<EndlessBgInfoModel, EndlessBgModel> {

    private static final class SingleHolder {
        private static final EndlessBgModelRepo INSTANCE = new EndlessBgModelRepo();
    }

    /**
     * Private, so the holder's field is the only instance other classes can obtain.
     */
    private EndlessBgModelRepo() {
    }

    public static EndlessBgModelRepo getInstance() {
        return SingleHolder.INSTANCE;
    }

}
