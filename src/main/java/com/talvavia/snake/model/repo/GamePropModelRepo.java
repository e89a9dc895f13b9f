/*
 * Provides one shared repository for in-game prop items, typed by info, NumBaseBelongInfoModel and
 * model classes, with all behavior inherited from ArticleCountableBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

public class GamePropModelRepo extends ArticleCountableBaseRepo<GamePropInfoModel, NumBaseBelongInfoModel, GamePropModel> {

    /**
     * The holder defers creation until the first getInstance call and guarantees a single
     * instance.
     */
    private static class SingleHolder {
        static final GamePropModelRepo instance = new GamePropModelRepo();
    }

    public static GamePropModelRepo getInstance() {
        return SingleHolder.instance;
    }

}
