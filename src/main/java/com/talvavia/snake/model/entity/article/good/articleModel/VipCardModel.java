/*
 * Pairs VipCardInfoModel with BelongUseableBaseModel, reports item type code 26 and derives its
 * in-use state from the remaining expire time.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.VipCardInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class VipCardModel extends BelongUseableBaseModel<VipCardInfoModel> {
    @Override
    public int getItemType() {
        return 26;
    }

    public boolean isUsing() {
        // Zero or negative remaining time means not in use; only a positive value counts.
        long time = getBelongInfo().getExpireLeftTime();
        return time > 0;
    }
}
