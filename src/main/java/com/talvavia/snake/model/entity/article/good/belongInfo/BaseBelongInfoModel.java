package com.talvavia.snake.model.entity.article.good.belongInfo;

/**
 * Ownership record of one article (held in BelongRepo, not on the article itself).
 */
public interface BaseBelongInfoModel {

    /** Back to "not owned". */
    void clear();

    /** Whether the current user owns the article. */
    boolean belongMe();
}
