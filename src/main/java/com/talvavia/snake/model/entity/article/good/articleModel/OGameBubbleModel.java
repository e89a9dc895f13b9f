/*
 * Pairs OGameBubbleInfoModel with BelongUseableBaseModel and reports item type code 46; all other
 * behaviour is inherited.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBubbleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class OGameBubbleModel extends BelongUseableBaseModel<OGameBubbleInfoModel> {
    @Override
    public int getItemType() {
        return 46;
    }
}
