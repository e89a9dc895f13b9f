/*
 * Background item reporting type 49, with ownership and use handling from BelongUseableBaseModel.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.EndlessBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class EndlessBgModel extends BelongUseableBaseModel<EndlessBgInfoModel> {
    @Override
    public int getItemType() {
        return 49;
    }
}
