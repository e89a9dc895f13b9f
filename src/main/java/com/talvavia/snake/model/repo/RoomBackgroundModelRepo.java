/*
 * Lazily created singleton for room background articles. Loading, store lists and the forever or
 * limited ownership queries all come from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.RoomBackgroundInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RoomBackgroundModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class RoomBackgroundModelRepo extends ArticleUsedBaseRepo<RoomBackgroundInfoModel, RoomBackgroundModel> {

    public static RoomBackgroundModelRepo getInstance() {
        return SingleHolder.sInstance;
    }

    /**
     * Initialised on the first getInstance call, which builds the instance once.
     */
    private static class SingleHolder {
        static final RoomBackgroundModelRepo sInstance = new RoomBackgroundModelRepo();
    }

}
