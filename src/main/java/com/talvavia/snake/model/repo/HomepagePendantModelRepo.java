package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.HomepagePendantInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.HomepagePendantModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class HomepagePendantModelRepo extends ArticleUsedBaseRepo<HomepagePendantInfoModel, HomepagePendantModel> {

    private HomepagePendantModelRepo() {
    }

    /**
     * Lazy, lock-free singleton through the holder's static initializer.
     */
    private static class SingleHolder {
        static final HomepagePendantModelRepo instance = new HomepagePendantModelRepo();
    }

    public static HomepagePendantModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
