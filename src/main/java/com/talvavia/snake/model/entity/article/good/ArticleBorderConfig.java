package com.talvavia.snake.model.entity.article.good;

/**
 * Thumbnail border for an article of a given worth level (product config thumbnail_border).
 */
public class ArticleBorderConfig {
    private int worth_level;
    private String url;

    public int getWorth_level() {
        return worth_level;
    }

    public String getUrl() {
        return url;
    }
}
