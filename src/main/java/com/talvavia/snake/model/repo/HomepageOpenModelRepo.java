package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.HomepageOpenInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.HomepageOpenModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

/**
 * 主页开场
 */
public class HomepageOpenModelRepo extends ArticleUsedBaseRepo<HomepageOpenInfoModel, HomepageOpenModel> {

    private HomepageOpenModelRepo() {
    }

    /**
     * The holder class defers creation until first use. Class loading makes it single and
     * thread-safe.
     */
    private static class SingleHolder {
        static final HomepageOpenModelRepo instance = new HomepageOpenModelRepo();
    }

    public static HomepageOpenModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
