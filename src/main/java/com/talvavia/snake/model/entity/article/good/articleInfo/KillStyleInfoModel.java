package com.talvavia.snake.model.entity.article.good.articleInfo;

/**
 * Config ("info") of a kill-style article; the shared look fields (level, group, materials,
 * limit time, anim type) come from LookBaseModel.
 */
public class KillStyleInfoModel extends LookBaseModel {
}
