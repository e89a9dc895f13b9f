package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.HomepageDecorateInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.HomepageDecorateModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class HomepageDecorateModelRepo extends ArticleUsedBaseRepo<HomepageDecorateInfoModel, HomepageDecorateModel> {

    private HomepageDecorateModelRepo() {
    }

    /**
     * Built once on first access through the holder class.
     */
    private static class SingleHolder {
        static final HomepageDecorateModelRepo instance = new HomepageDecorateModelRepo();
    }

    public static HomepageDecorateModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
