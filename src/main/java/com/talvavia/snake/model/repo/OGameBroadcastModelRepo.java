/*
 * Provides one shared repository for in-game broadcast items, typed by info and model classes,
 * inherited from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBroadcastInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBroadcastModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class OGameBroadcastModelRepo extends ArticleUsedBaseRepo<OGameBroadcastInfoModel, OGameBroadcastModel> {

    /**
     * Private, leaving getInstance as the only entry point from other classes.
     */
    private OGameBroadcastModelRepo() {
    }

    private static class SingleHolder {
        static final OGameBroadcastModelRepo instance = new OGameBroadcastModelRepo();
    }

    public static OGameBroadcastModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
