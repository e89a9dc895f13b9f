/*
 * Writes the owned count of a pack into its model in PackModelRepo, and does nothing for unknown
 * article ids.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.repo.PackModelRepo;

public class MyPackManager {

    private static class InstanceHolder {
        private static MyPackManager holder = new MyPackManager();
    }

    public static MyPackManager getInstance() {
        return InstanceHolder.holder;
    }

    public void add2Mine(int articleId, int count) {
        PackModel packModel = PackModelRepo.getInstance().getDataById(articleId);
        if (packModel == null) {
            return;
        }

        // The count is replaced, not added to the current count.
        packModel.getBelongInfo().setCount(count);
    }
}
