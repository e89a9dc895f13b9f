/*
 * Provides one shared repository for in-game bubble items, typed by info and model classes,
 * inherited from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBubbleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBubbleModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class OGameBubbleModelRepo extends ArticleUsedBaseRepo<OGameBubbleInfoModel, OGameBubbleModel> {

    /**
     * The private constructor forces all outside access through getInstance.
     */
    private OGameBubbleModelRepo() {
    }

    private static class SingleHolder {
        static final OGameBubbleModelRepo instance = new OGameBubbleModelRepo();
    }

    public static OGameBubbleModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
