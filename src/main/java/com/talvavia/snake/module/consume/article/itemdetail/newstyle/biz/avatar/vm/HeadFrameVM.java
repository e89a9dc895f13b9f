/*
 * Loads a head-frame item by good id from the repository, publishes it as the current model and
 * asks the base view model for its recent-obtain list.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.vm;

import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;

public class HeadFrameVM extends PreviewViewModel<HeadFrameModel> {

    public void initData(int goodId) {
        HeadFrameModel model = HeadFrameModelRepo.getInstance().getDataById(goodId);
        // Unknown ids stop here: nothing is posted and no recent list is requested.
        if (model == null) {
            return;
        }

        currModel.postValue(model);

        // A missing info block counts as recent obtaining disabled.
        requestRecentList(model.getId(), model.getItemType(), model.getInfo() != null && model.getInfo().recentObtainEnabled());
    }
}
