/*
 * Loads a gift by id from the repository, publishes it as the current model, then requests its
 * recent-obtain list with the gift's id, item type and whether recent obtaining is enabled.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.vm;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;

public class GiftVM extends PreviewViewModel<GiftModel> {

    public void initData(int id) {
        GiftModel giftModel = GiftModelRepo.getInstance().getDataById(id);
        // An unknown id leaves the current model as it was and sends no list request.
        if (giftModel == null) {
            return;
        }
        currModel.postValue(giftModel);
        requestRecentList(giftModel.getId(), giftModel.getItemType(), giftModel.getInfo().recentObtainEnabled());
    }
}
