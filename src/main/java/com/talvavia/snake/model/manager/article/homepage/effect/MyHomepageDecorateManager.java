/*
 * Lazily created singleton that looks up homepage decorate models in HomepageDecorateModelRepo, so
 * the inherited add2Mine can grant or extend them by id.
 */
package com.talvavia.snake.model.manager.article.homepage.effect;

import com.talvavia.snake.model.entity.article.good.articleModel.HomepageDecorateModel;
import com.talvavia.snake.model.repo.HomepageDecorateModelRepo;

public class MyHomepageDecorateManager extends HomepageEffectBaseManager<HomepageDecorateModel> {

    private MyHomepageDecorateManager() {
    }

    public static MyHomepageDecorateManager getInstance() {
        return MyHomepageDecorateManager.SingleHolder.instance;
    }

    /**
     * The nested holder is initialized on the first getInstance call. JVM class initialization
     * runs once, so exactly one instance is built.
     */
    private static class SingleHolder {
        static final MyHomepageDecorateManager instance = new MyHomepageDecorateManager();
    }

    @Override
    public HomepageDecorateModel getModel(int model) {
        return HomepageDecorateModelRepo.getInstance().getDataById(model);
    }
}
