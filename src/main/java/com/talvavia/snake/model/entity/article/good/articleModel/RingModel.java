/*
 * Prices a BelongCountableBaseModel item per purchase option: the PriceInfoModel whose type equals
 * the requested count supplies the price. Reports item type code 17.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

public class RingModel extends BelongCountableBaseModel<RingInfoModel> {
    @Override
    public int getItemType() {
        return 17;
    }

    /**
     * 获取打折后的价格
     *
     * @return cost
     */
    public int getCost(int count) {
        int cost = 0;
        List<PriceInfoModel> priceInfos = getGoodInfoModel().getPriceInfos();

        // Only the first entry whose type equals count is used; discount 0 means full price,
        // otherwise num*discount/100 truncated, e.g. 500 at 80 gives 400; no match leaves 0.
        for (PriceInfoModel priceInfoModel : priceInfos) {
            if (priceInfoModel.type == count) {
                if (priceInfoModel.discount == 0) {
                    cost = priceInfoModel.num;
                } else {
                    cost = priceInfoModel.num * priceInfoModel.discount / 100;
                }
                break;
            }
        }

        return cost;
    }

    /**
     * 获取折扣前的价格
     *
     * @return cost
     */
    public int getOriginalCost(int count) {
        List<PriceInfoModel> priceInfos = getGoodInfoModel().getPriceInfos();

        // Returns num of the first matching entry with no discount applied, or 0 when no entry
        // matches.
        for (PriceInfoModel priceInfoModel : priceInfos) {
            if (priceInfoModel.type == count) {
                return priceInfoModel.num;
            }
        }
        return 0;
    }
}
