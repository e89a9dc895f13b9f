/*
 * Lazily created singleton for VIP card articles. All storage and queries come from
 * ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.VipCardInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.VipCardModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class VipCardModelRepo extends ArticleUsedBaseRepo<VipCardInfoModel, VipCardModel> {

    public static VipCardModelRepo getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Initialised on the first getInstance call, which builds the instance once.
     */
    private static class SingleHolder {
        static final VipCardModelRepo instance = new VipCardModelRepo();
    }
}
