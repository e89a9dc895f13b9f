/*
 * Provides one shared repository for material items, typed by MaterialInfoModel,
 * NumBaseBelongInfoModel and KSMaterialModel, with behavior inherited from
 * ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class KSMaterialModelRepo extends ArticleCountableBaseRepo<MaterialInfoModel, NumBaseBelongInfoModel, KSMaterialModel> {

    /**
     * The holder class is loaded on first getInstance call, creating the instance lazily and once.
     */
    private static class SingleHolder {
        static final KSMaterialModelRepo instance = new KSMaterialModelRepo();
    }

    public static KSMaterialModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
