/*
 * Skin chip model; getItemType reports 4 so this chip kind can be told apart.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

/**
 * Skin chip (chip_type 4).
 */
public class SkinMaterialModel extends MaterialBaseModel {

    @Override
    public int getItemType() {
        return 4;
    }
}
