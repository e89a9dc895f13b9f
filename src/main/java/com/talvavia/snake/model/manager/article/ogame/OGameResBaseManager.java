/*
 * Shared ownership logic for OGame resource managers. Subclasses supply getModel from their
 * repository, and this class reads and edits that model's belong info. isOwned counts forever or
 * limited as owned, and add2Mine applies server records. The final modifiers keep subclasses from
 * changing these rules.
 */
package com.talvavia.snake.model.manager.article.ogame;

import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;

import java.util.List;

public abstract class OGameResBaseManager<Model extends BelongUseableBaseModel> {

    public abstract Model getModel(int modelId);

    /**
     * Returns null when the id has no model, and both callers check for that first.
     */
    private UseableBaseBelongInfoModel getBelongInfoModel(int modelId) {
        Model model = getModel(modelId);
        if (model != null) {
            return model.getBelongInfo();
        }
        return null;
    }

    /**
     * 是否已拥有
     */
    public final boolean isOwned(int articleId) {
        UseableBaseBelongInfoModel belongInfo = getBelongInfoModel(articleId);
        return belongInfo != null && (belongInfo.isForever() || belongInfo.isLimit());
    }

    /**
     * Applies each record through the non-match-tip path and ignores the per-item results.
     */
    public final void add2Mine(List<TimeLimitGoodsServerMoel> serverList) {
        for (TimeLimitGoodsServerMoel model : serverList) {
            add2Mine(model, false);
        }
    }

    /**
     * 添加到我的
     *
     * @param model
     * @param fromMatchTipService
     * @return 之前未拥有时返回 true
     */
    public final boolean add2Mine(TimeLimitGoodsServerMoel model, boolean fromMatchTipService) {

        UseableBaseBelongInfoModel belongInfo = getBelongInfoModel(model.item_id);
        if (belongInfo == null) {
            return false;
        }
        // Ownership is sampled before any change so that the result can tell a new grant from a
        // renewal.
        boolean oldItemStatus = belongInfo.isForever() || belongInfo.isLimit();

        // expire_time 为 0 表示永久
        if (model.expire_time == 0) {
            belongInfo.setForever();
        } else {
            if (fromMatchTipService) {
                // Only the match-tip path zeroes expire_time first when isNotComingOut holds.
                if (belongInfo.isNotComingOut()) {
                    belongInfo.setExpire_time(0);
                }
                belongInfo.setLimitWithRemainTime(model.expire_time);
            } else {
                belongInfo.setLimitWithExpireTime(model.expire_time);
            }
        }

        // The new state is taken as owned without reading belong info again, so the result is true
        // exactly when the item was not owned beforehand. For example, renewing a limited item
        // returns false, while granting an unowned one returns true.
        boolean newItemStatus = true;
        return oldItemStatus != newItemStatus;
    }
}
