/*
 * Kill-style chip model; getItemType reports 6 so this chip kind can be told apart.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

/**
 * Kill-style chip (chip_type 6).
 */
public class KSMaterialModel extends MaterialBaseModel {

    @Override
    public int getItemType() {
        return 6;
    }
}
