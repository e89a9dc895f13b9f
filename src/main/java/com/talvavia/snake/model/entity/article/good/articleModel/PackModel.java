/*
 * Adds a purchase-limit check on top of BelongCountableBaseModel and reports item type code 15.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;

public class PackModel extends BelongCountableBaseModel<PackInfoModel> {
    @Override
    public int getItemType() {
        return 15;
    }

    /**
     * True only when buy_limitation is 1, isBuyLimit holds and the count has reached buy_limit,
     * e.g. limit 3 with count 3 gives true; any other buy_limitation value means no cap.
     */
    public boolean hasReachMaxCanBuyTimes() {
        if (getGoodInfoModel().getBuy_limitation() != 1) {
            return false;
        }
        return getGoodInfoModel().isBuyLimit() && getBelongInfo().getCount() >= getGoodInfoModel().getBuy_limit();
    }
}
