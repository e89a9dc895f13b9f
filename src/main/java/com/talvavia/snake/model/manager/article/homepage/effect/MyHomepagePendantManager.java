/*
 * Lazily created singleton that looks up homepage pendant models in HomepagePendantModelRepo for
 * the shared add2Mine ownership logic it inherits.
 */
package com.talvavia.snake.model.manager.article.homepage.effect;

import com.talvavia.snake.model.entity.article.good.articleModel.HomepagePendantModel;
import com.talvavia.snake.model.repo.HomepagePendantModelRepo;

public class MyHomepagePendantManager extends HomepageEffectBaseManager<HomepagePendantModel> {

    /**
     * The private constructor leaves getInstance as the only way to obtain the manager.
     */
    private MyHomepagePendantManager() {
    }

    public static MyHomepagePendantManager getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static final MyHomepagePendantManager instance = new MyHomepagePendantManager();
    }

    @Override
    public HomepagePendantModel getModel(int model) {
        return HomepagePendantModelRepo.getInstance().getDataById(model);
    }
}
