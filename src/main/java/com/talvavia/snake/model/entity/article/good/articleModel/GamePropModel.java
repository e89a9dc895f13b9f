/*
 * Game prop item reporting type 28, with counted ownership from BelongCountableBaseModel.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;

public class GamePropModel extends BelongCountableBaseModel<GamePropInfoModel> {
    @Override
    public int getItemType() {
        return 28;
    }

}
