/*
 * Applies social background items granted by the server to the matching SocialBgModelRepo models,
 * marking each as permanent or time-limited. One shared instance comes from a holder class.
 */
package com.talvavia.snake.model.manager.article;

import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.repo.SocialBgModelRepo;

import java.util.List;

/**
 * 社交背景限时物品
 */

public class MySocialBgManager {
    private MySocialBgManager() {

    }

    private static class SingleHolder {
        static final MySocialBgManager INSTANCE = new MySocialBgManager();
    }

    public static MySocialBgManager getInstance() {
        return MySocialBgManager.SingleHolder.INSTANCE;
    }


    /**
     * Returns false and changes nothing when the repo has no model for item_id or the item is
     * already permanent. expire_time 0 makes the item permanent. Otherwise, add_remain true passes
     * expire_time to setLimitWithRemainTime and false passes it to setLimitWithExpireTime. Returns
     * true after any change.
     */
    public boolean add2Mine(final TimeLimitGoodsServerMoel data, boolean add_remain) {
        BelongUseableBaseModel model = SocialBgModelRepo.getInstance().getDataById(data.item_id);
        if (model == null) {
            return false;
        } else {
            UseableBaseBelongInfoModel belongInfoModel = model.getBelongInfo();
            if (belongInfoModel.isForever()) {
                return false;
            } else {
                if (data.expire_time == 0) {
                    belongInfoModel.setForever();
                } else {
                    if (add_remain) {
                        belongInfoModel.setLimitWithRemainTime(data.expire_time);
                    } else {
                        belongInfoModel.setLimitWithExpireTime(data.expire_time);
                    }
                }
                return true;
            }
        }
    }

    /**
     * Applies each item with add_remain false and ignores the results, so skipped items go
     * unreported.
     */
    public void add2Mine(List<TimeLimitGoodsServerMoel> list) {
        for (TimeLimitGoodsServerMoel item : list) {
            add2Mine(item,false);
        }
    }
}
