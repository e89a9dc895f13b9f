/*
 * Keeps border configs in one lazily created shared repository and turns a worth level into that
 * level's border URL by scanning the inherited data list.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.ArticleBorderConfig;
import com.talvavia.snake.model.repo.base.ListRepo;

public class ArticleBorderRepo extends ListRepo<ArticleBorderConfig> {

    private static volatile ArticleBorderRepo instance;

    public static ArticleBorderRepo getInstance() {
        // The volatile field plus a second null check under the lock means only one instance is
        // ever published, and readers never see it half built.
        if (instance == null) {
            synchronized (ArticleBorderRepo.class) {
                if (instance == null) {
                    instance = new ArticleBorderRepo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the URL of the first config whose worth level equals key, or null when none matches.
     */
    public String getData(int key) {
        for (ArticleBorderConfig config : data) {
            if (config.getWorth_level() == key)
                return config.getUrl();
        }
        return null;
    }
}
