package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.SocialBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

public class SocialBgModel extends BelongUseableBaseModel<SocialBgInfoModel> {
    @Override
    public int getItemType() {
        return 47;
    }
}
