/*
 * Lazily gives usable articles a UseableBaseBelongInfoModel: the first getBelongInfo call stores
 * an empty one in the repository, and the stored instance is returned.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;

public abstract class BelongUseableBaseModel<BaseInfo> extends ArticleBaseModel<BaseInfo, UseableBaseBelongInfoModel> {
    @Override
    public UseableBaseBelongInfoModel getBelongInfo() {
        if (super.getBelongInfo() == null) {
            setBelongInfo(new UseableBaseBelongInfoModel());
        }

        return super.getBelongInfo();
    }
}
