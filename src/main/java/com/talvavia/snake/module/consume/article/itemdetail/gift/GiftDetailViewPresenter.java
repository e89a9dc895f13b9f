/*
 * Presenter for a gift's detail page that adds one query, the gift count to display, read from
 * GiftConfigManager by the gift's id.
 */
package com.talvavia.snake.module.consume.article.itemdetail.gift;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;

/**
 * 礼物详情页面的presenter
 */

public class GiftDetailViewPresenter extends NormalItemDetailPresenter<GiftModel> {

    public GiftDetailViewPresenter(GiftModel model, NormalItemDetailContract.View view, int viewType) {
        super(model, view, viewType);
    }

    /**
     * Returns the display pack number the config manager holds for this gift id. It is read again
     * on each call, so it reflects the manager's current value.
     */
    public int getNum() {
        return GiftConfigManager.getInstance().getDisplayPackGiftNumber(model.getId());
    }

}
