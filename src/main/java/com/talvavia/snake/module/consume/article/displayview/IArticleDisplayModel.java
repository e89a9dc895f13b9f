/*
 * Data source for display pages, keyed by category index constants from 0 to 18. It offers an
 * async list load, a direct list read and a text description for each category.
 */
package com.talvavia.snake.module.consume.article.displayview;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface IArticleDisplayModel {
    int CATEGORY_INDEX_RECOMMEND = 0;
    int CATEGORY_INDEX_PROMOTION = 1;
    int CATEGORY_INDEX_SKIN = 2;
    int CATEGORY_INDEX_KILL_STYLE = 3;
    int CATEGORY_INDEX_PROP = 4;
    int CATEGORY_INDEX_RING = 5;
    int CATEGORY_INDEX_GIFT = 6;

    int CATEGORY_INDEX_SKIN_CHIP = 7;
    int CATEGORY_INDEX_KILL_STYLE_CHIP = 8;
    int CATEGORY_INDEX_HEAD_FRAME = 9;
    int CATEGORY_INDEX_BUBBLE = 10;
    int CATEGORY_INDEX_ENDLESS_BG = 11;
    // 组合皮肤
    int CATEGORY_INDEX_SKIN_ASSEMBLE = 12;
    // 组合武器
    int CATEGORY_INDEX_KILL_STYLE_ASSEMBLE = 13;

    int CATEGORY_INDEX_TEAM_SUIT = 14;

    // 游戏表情
    int CATEGORY_INDEX_GAME_FACE = 15;
    // 宝箱分类
    int CATEGORY_INDEX_CHEST = 16;

    int CATEGORY_INDEX_MONTH_CARD = 17;

    // 贵族
    int CATEGORY_INDEX_NOBLE = 18;

    /**
     * Used by ArticleDisplayPresenter.load, which shows loading while the Single runs.
     */
    Single<List> getDataLisAsync(int type);

    /**
     * Direct counterpart of getDataLisAsync for callers that already have the data at hand.
     */
    List getDataList(int type);

    String getDescription(int category);
}
