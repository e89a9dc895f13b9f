package com.talvavia.snake.model.entity.article.good.articleInfo;

/**
 * 主页开场模型
 */
public class HomepageOpenInfoModel extends HomepageEffectBaseInfoModel {
}
