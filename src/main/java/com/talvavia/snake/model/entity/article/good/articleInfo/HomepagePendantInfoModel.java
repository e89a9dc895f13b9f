package com.talvavia.snake.model.entity.article.good.articleInfo;

/**
 * 主页挂坠模型
 */
public class HomepagePendantInfoModel extends HomepageEffectBaseInfoModel {
}
