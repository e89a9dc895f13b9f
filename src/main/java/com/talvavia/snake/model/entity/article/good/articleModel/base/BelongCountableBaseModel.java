/*
 * Lazily gives counted articles a NumBaseBelongInfoModel: the first getBelongInfo call stores an
 * empty one in the repository, and the stored instance is returned.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;

public abstract class BelongCountableBaseModel<BaseInfo> extends ArticleBaseModel<BaseInfo, NumBaseBelongInfoModel> {
    @Override
    public NumBaseBelongInfoModel getBelongInfo() {
        if (super.getBelongInfo() == null) {
            setBelongInfo(new NumBaseBelongInfoModel());
        }

        return super.getBelongInfo();
    }
}
