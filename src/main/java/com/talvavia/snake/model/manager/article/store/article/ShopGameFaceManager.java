/*
 * Reports whether any game face is both new and visible in the shop, and clears the new tags. Both
 * read the full list from GameFaceModelRepo. A single shared instance is created lazily through a
 * holder class.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.repo.GameFaceModelRepo;

import java.util.List;

public class ShopGameFaceManager {

    public boolean hasNewStoreConfig() {
        List<GameFaceModel> allGameFaceList = GameFaceModelRepo.getInstance().getAllDataList();
        for (GameFaceModel model : allGameFaceList) {
            // Models with get_method -1 are hidden, so their new flag doesn't make this return
            // true.
            if (model.isNew() && !isNeedHide(model)) {
                return true;
            }
        }
        return false;
    }

    private boolean isNeedHide(GameFaceModel model) {
        return model.getGoodInfoModel().getGet_method() == -1;
    }

    public void resetNewTipFlag() {
        // Resets every model, hidden ones included.
        NewTagHelper.resetNewTag(GameFaceModelRepo.getInstance().getAllDataList());
    }

    public static ShopGameFaceManager getInstance() {
        return SingleHolder.instance;
    }

    private static final class SingleHolder {
        private static final ShopGameFaceManager instance = new ShopGameFaceManager();
    }

}
