/*
 * Singleton repository of social background articles that treats ids of zero or below as absent.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.SocialBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SocialBgModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class SocialBgModelRepo extends ArticleUsedBaseRepo<SocialBgInfoModel, SocialBgModel> {

    /**
     * The constructor is private, so the holder's INSTANCE is the way to obtain this repository.
     */
    private SocialBgModelRepo() {
    }

    @Override
    public SocialBgModel getDataById(int id) {
        // Returns null for 0 and for negative ids without touching the map or its read lock.
        if (id <= 0) {
            return null;
        }
        return super.getDataById(id);
    }

    public static SocialBgModelRepo getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static final class SingleHolder {
        private static final SocialBgModelRepo INSTANCE = new SocialBgModelRepo();
    }
}
