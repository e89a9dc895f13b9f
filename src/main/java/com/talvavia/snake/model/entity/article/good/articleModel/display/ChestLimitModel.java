/*
 * Pairs a chest model with its LimitItem in one holder with public fields, so both can be passed
 * around together.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.display;

import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;

public class ChestLimitModel {
    public LimitItem limitItem;
    public ChestModel chestModel;

    public ChestLimitModel(LimitItem limitItem, ChestModel ChestModel) {
        this.limitItem = limitItem;
        this.chestModel = ChestModel;
    }
}
