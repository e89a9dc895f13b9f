/*
 * Pairs a prop model with its LimitItem in one holder with public fields, so both can be passed
 * around together.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.display;

import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;

public class PropLimitModel {
    public LimitItem limitItem;
    public PropModel propModel;

    public PropLimitModel(LimitItem limitItem, PropModel propModel) {
        this.limitItem = limitItem;
        this.propModel = propModel;
    }
}
