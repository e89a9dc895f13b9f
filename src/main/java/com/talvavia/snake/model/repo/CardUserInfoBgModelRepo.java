/*
 * Provides one shared repository for card user-info background items, typed by info and model
 * classes, with all behavior inherited from ArticleUsedBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.CardUserInfoBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardUserInfoBgModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

public class CardUserInfoBgModelRepo extends ArticleUsedBaseRepo<CardUserInfoBgInfoModel, CardUserInfoBgModel> {

    /**
     * The holder is initialized by the JVM on first access, giving lazy creation without explicit
     * locking.
     */
    private static class SingleHolder {
        static final CardUserInfoBgModelRepo sInstance = new CardUserInfoBgModelRepo();
    }

    public static CardUserInfoBgModelRepo getInstance() {
        return SingleHolder.sInstance;
    }

}
