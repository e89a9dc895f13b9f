/*
 * Lazily created singleton that looks up homepage open models in HomepageOpenModelRepo, so the
 * inherited add2Mine logic can mark them owned.
 */
package com.talvavia.snake.model.manager.article.homepage.effect;

import com.talvavia.snake.model.entity.article.good.articleModel.HomepageOpenModel;
import com.talvavia.snake.model.repo.HomepageOpenModelRepo;

public class MyHomepageOpenManager extends HomepageEffectBaseManager<HomepageOpenModel> {

    private MyHomepageOpenManager() {
    }

    public static MyHomepageOpenManager getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static final MyHomepageOpenManager instance = new MyHomepageOpenManager();
    }

    @Override
    public HomepageOpenModel getModel(int model) {
        // A null result here makes add2Mine return false without touching any state.
        return HomepageOpenModelRepo.getInstance().getDataById(model);
    }
}
