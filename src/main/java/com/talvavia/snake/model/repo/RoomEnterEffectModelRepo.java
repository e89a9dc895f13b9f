/*
 * Lazily created singleton for room enter effect articles. Loading, store lists and the forever or
 * limited ownership queries all come from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.RoomEnterEffectInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RoomEnterEffectModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class RoomEnterEffectModelRepo extends ArticleUsedBaseRepo<RoomEnterEffectInfoModel, RoomEnterEffectModel> {

    public static RoomEnterEffectModelRepo getInstance() {
        return SingleHolder.sInstance;
    }

    /**
     * Initialised on the first getInstance call, which builds the instance once.
     */
    private static class SingleHolder {
        static final RoomEnterEffectModelRepo sInstance = new RoomEnterEffectModelRepo();
    }

}
