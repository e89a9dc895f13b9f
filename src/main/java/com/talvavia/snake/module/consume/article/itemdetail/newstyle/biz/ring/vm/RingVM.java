/*
 * View model for a ring item's preview. initData looks the ring up by id in the shared repository
 * and publishes it as the current model. It then requests that item's recent list using the
 * model's id, type and recent-obtain setting.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.vm;

import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.repo.RingModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;

/**
 * Ring预览ViewModel
 */
public class RingVM extends PreviewViewModel<RingModel> {
    public void initData(int id) {
        RingModel model = RingModelRepo.getInstance().getDataById(id);
        // An unknown id leaves the current model unchanged and requests nothing.
        if(model == null) {
            return;
        }
        currModel.postValue(model);
        requestRecentList(model.getId(), model.getItemType(), model.getInfo().recentObtainEnabled());
    }
}
