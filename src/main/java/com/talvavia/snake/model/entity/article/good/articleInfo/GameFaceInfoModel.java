package com.talvavia.snake.model.entity.article.good.articleInfo;

/**
 * Subclass of LookBaseModel that adds no members, giving game faces their own type.
 */
public class GameFaceInfoModel extends LookBaseModel {
}
