package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;

/**
 * A countable material (chip) that is assembled into a whole skin or kill style.
 */
public abstract class MaterialBaseModel extends BelongCountableBaseModel<MaterialInfoModel> {
}
