/*
 * Lazily gives gift articles a GiftBelongInfoModel: the first getBelongInfo call stores an empty
 * one in the repository, and the stored instance is returned.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.belongInfo.GiftBelongInfoModel;

public abstract class GiftCountableBaseModel<BaseInfo> extends ArticleBaseModel<BaseInfo, GiftBelongInfoModel> {
    @Override
    public GiftBelongInfoModel getBelongInfo() {
        if (super.getBelongInfo() == null) {
            setBelongInfo(new GiftBelongInfoModel());
        }

        return super.getBelongInfo();
    }
}
