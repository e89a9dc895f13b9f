/*
 * Lazily created singleton for skin material articles tracked with numeric belong info. Loading,
 * store lists and the belongMe-based owned list all come from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class SkinMaterialModelRepo extends ArticleCountableBaseRepo<MaterialInfoModel, NumBaseBelongInfoModel, SkinMaterialModel> {

    public static SkinMaterialModelRepo getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Initialised on the first getInstance call, which builds the instance once.
     */
    private static class SingleHolder {
        static final SkinMaterialModelRepo instance = new SkinMaterialModelRepo();
    }


}
