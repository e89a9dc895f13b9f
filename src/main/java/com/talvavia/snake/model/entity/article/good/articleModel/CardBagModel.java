/*
 * Card bag item reporting type 24, with its belong info created lazily on first read.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;

public class CardBagModel extends ArticleBaseModel<CardBagInfoModel,CardBagBelongInfo> {
    @Override
    public int getItemType() {
        return 24;
    }

    @Override
    public CardBagBelongInfo getBelongInfo() {
        // When no belong info is set yet, the first read stores a fresh CardBagBelongInfo and
        // returns it instead of null.
        if(super.getBelongInfo()==null){
            setBelongInfo(new CardBagBelongInfo());
        }
        return super.getBelongInfo();
    }
}
