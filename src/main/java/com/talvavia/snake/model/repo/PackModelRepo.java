/*
 * Provides one shared repository for pack items, typed by info, NumBaseBelongInfoModel and model
 * classes, with behavior inherited from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class PackModelRepo extends ArticleCountableBaseRepo<PackInfoModel, NumBaseBelongInfoModel, PackModel> {

    /**
     * The holder defers creation until the first getInstance call and guarantees a single
     * instance.
     */
    private static class SingleHolder {
        static final PackModelRepo instance = new PackModelRepo();
    }

    public static PackModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
