/*
 * Singleton that lists VIP cards from their repository and applies server-sent time-limited goods
 * to the matching card's ownership info.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleModel.VipCardModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.repo.VipCardModelRepo;

import java.util.List;

public class MyVipCardManager {

    private static class InstanceHolder {
        private static MyVipCardManager sKillStyleHolder = new MyVipCardManager();
    }

    public static MyVipCardManager getInstance() {
        return InstanceHolder.sKillStyleHolder;
    }

    public List<VipCardModel> getAllVips() {
        return VipCardModelRepo.getInstance().getAllDataList();
    }

    /**
     * Applies each goods entry in list order through the single-item overload.
     */
    public void add2Mine(List<TimeLimitGoodsServerMoel> goodsList) {
        for (TimeLimitGoodsServerMoel goods : goodsList) {
            add2Mine(goods);
        }
    }

    public void add2Mine(TimeLimitGoodsServerMoel goods) {
        VipCardModel tempModel = (VipCardModel) VipCardModelRepo.getInstance().getDataById(goods.item_id);
        // Goods whose item_id has no card in the repository are ignored.
        if (tempModel == null) {
            return;
        }
        UseableBaseBelongInfoModel belongInfoModel = tempModel.getBelongInfo();
        // An expire_time of 0 marks the card as owned forever; any other value is stored as its
        // expiry.
        if (goods.expire_time == 0) {
            belongInfoModel.setForever();
        } else {
            belongInfoModel.setLimitWithExpireTime(goods.expire_time);
        }
    }
}
