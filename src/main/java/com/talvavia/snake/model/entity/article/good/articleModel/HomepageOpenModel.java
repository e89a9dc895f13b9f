/*
 * Pairs HomepageOpenInfoModel with BelongUseableBaseModel and reports item type code 42; all other
 * behaviour is inherited.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.HomepageOpenInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class HomepageOpenModel extends BelongUseableBaseModel<HomepageOpenInfoModel> {
    @Override
    public int getItemType() {
        return 42;
    }
}
