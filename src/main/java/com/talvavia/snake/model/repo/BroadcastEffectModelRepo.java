/*
 * Provides one shared repository for broadcast-effect items, typed by their info, belong-info and
 * model classes; all lookup behavior is inherited from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.BroadcastEffectInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.BroadcastEffectModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class BroadcastEffectModelRepo extends ArticleCountableBaseRepo<BroadcastEffectInfoModel, NumBaseBelongInfoModel, BroadcastEffectModel> {

    /**
     * The JVM runs this holder's static initializer once, on the first getInstance call, so
     * creation is lazy and needs no locking.
     */
    private static class SingleHolder {
        static final BroadcastEffectModelRepo instance = new BroadcastEffectModelRepo();
    }

    public static BroadcastEffectModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
