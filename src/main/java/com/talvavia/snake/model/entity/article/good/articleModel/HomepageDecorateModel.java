/*
 * Pairs HomepageDecorateInfoModel with BelongUseableBaseModel and reports item type code 40; all
 * other behaviour is inherited.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.HomepageDecorateInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class HomepageDecorateModel extends BelongUseableBaseModel<HomepageDecorateInfoModel> {
    @Override
    public int getItemType() {
        return 40;
    }
}
