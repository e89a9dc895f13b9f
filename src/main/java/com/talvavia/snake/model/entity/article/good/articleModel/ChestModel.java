/*
 * Chest item reporting type 41, with its belong info created lazily on first read.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.ChestBelongInfoModel;

public class ChestModel extends ArticleBaseModel<ChestInfoModel,ChestBelongInfoModel> {
    @Override
    public int getItemType() {
        return 41;
    }

    @Override
    public ChestBelongInfoModel getBelongInfo() {
        // When no belong info is set yet, the first read stores a fresh ChestBelongInfoModel and
        // returns it instead of null.
        if(super.getBelongInfo()==null){
            setBelongInfo(new ChestBelongInfoModel());
        }
        return super.getBelongInfo();
    }
}
