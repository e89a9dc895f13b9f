/*
 * Pairs OGameBroadcastInfoModel with BelongUseableBaseModel and reports item type code 45; all
 * other behaviour is inherited.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBroadcastInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class OGameBroadcastModel extends BelongUseableBaseModel<OGameBroadcastInfoModel> {
    @Override
    public int getItemType() {
        return 45;
    }
}
