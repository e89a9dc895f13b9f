/*
 * Pairs HomepagePendantInfoModel with BelongUseableBaseModel and reports item type code 48; all
 * other behaviour is inherited.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.HomepagePendantInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class HomepagePendantModel extends BelongUseableBaseModel<HomepagePendantInfoModel> {
    @Override
    public int getItemType() {
        return 48;
    }
}
