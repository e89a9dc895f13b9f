/*
 * Provides one shared repository for game face items, pairing each info model with a
 * GameFaceConfig resource; all behavior is inherited from AppearanceBaseRepo.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.app.config.skin.GameFaceConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.GameFaceInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;

public class GameFaceModelRepo extends AppearanceBaseRepo<GameFaceInfoModel, GameFaceConfig, GameFaceModel> {

    /**
     * The JVM creates this instance lazily and once, when getInstance first loads the holder.
     */
    private static class SingleHolder {
        private static final GameFaceModelRepo holder = new GameFaceModelRepo();
    }

    public static GameFaceModelRepo getInstance() {
        return SingleHolder.holder;
    }
}
