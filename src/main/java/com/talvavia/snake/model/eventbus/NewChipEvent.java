/*
 * Carries one MaterialBaseModel supplied at construction, held in a public field that is null if
 * null was passed.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

/**
 * 点亮新Skin，通知领主界面更新
 * 1、点亮Skin，fashion_chip=0
 * 2、点亮后合成章，fashion_chip=1
 * 3、转盘获得Skin，fashion_chip=0
 * 4、转盘获得Skin章，fashion_chip=1
 * 默认会刷新
 */
public class NewChipEvent {
    public NewChipEvent(MaterialBaseModel chipInfo) {
        this.chipInfo = chipInfo;
    }

    public MaterialBaseModel chipInfo;
}
