/*
 * Provides one shared repository for couple background items, typed by info and model classes,
 * inherited from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.CoupleBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CoupleBgModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class CoupleBgModelRepo extends ArticleUsedBaseRepo<CoupleBgInfoModel, CoupleBgModel> {

    /**
     * Being private, this constructor leaves getInstance as the only way other classes can reach
     * an instance.
     */
    private CoupleBgModelRepo() {
    }

    private static class SingleHolder {
        static final CoupleBgModelRepo INSTANCE = new CoupleBgModelRepo();
    }

    public static CoupleBgModelRepo getInstance() {
        return SingleHolder.INSTANCE;
    }
}
