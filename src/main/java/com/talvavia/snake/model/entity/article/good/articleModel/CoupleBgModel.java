/*
 * Couple home background item reporting type 43; all of its ownership and use behaviour comes from
 * BelongUseableBaseModel.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.CoupleBgInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;

/**
 * 情侣主页背景 Model
 *
 */

public class CoupleBgModel extends BelongUseableBaseModel<CoupleBgInfoModel>{
    @Override
    public int getItemType() {
        return 43;
    }

}
