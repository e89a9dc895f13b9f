/*
 * Holds ring articles as a lazily created singleton. Loading, the store lists and the owned-item
 * query, which uses numeric belong info and belongMe, all come from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class RingModelRepo extends ArticleCountableBaseRepo<RingInfoModel, NumBaseBelongInfoModel, RingModel> {

    public static RingModelRepo getInstance() {
        return SingleHolder.instance;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is built
     * lazily and only once.
     */
    private static class SingleHolder {
        static final RingModelRepo instance = new RingModelRepo();
    }

}
