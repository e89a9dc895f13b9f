/*
 * Price of one good in a currency type, with helpers for the original price, the discounted price
 * and whether a discount applies. For RMB prices, num is used as a goods id and looked up in the
 * order config's product list.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.constants.CurrencyType;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;

public class PriceInfoModel {

    public int type;
    public int discount;    /* 百分比折扣 */
    public int num;

    /**
     * -1 means unset; any other value is returned as is, in place of the computed discount.
     */
    public int discountPrice = -1;  /* 实际价格 */

    /**
     * @return 经过折扣后的价格
     */
    public int getDiscountPrice() {
        if (discountPrice != -1) return discountPrice;
        // A zero discount means full price.
        if (discount == 0) return num;
        // Integer division truncates: num 199 with discount 85 gives 16915 / 100 = 169.
        return num * discount / 100;
    }

    public int getRMBPrice() {
        if (type != CurrencyType.RMB) {
            return 0;
        }

        // For RMB prices, num is treated as a goods id, not an amount.
        AppleInfo appleInfo = getTargetAppleInfo(num);
        if (appleInfo == null) {
            return 0;
        } else {
            return appleInfo.goods_price;
        }
    }

    /**
     * Returns the entry whose goods_id matches, or the first entry when none matches; returns null
     * only when the list is null or empty.
     */
    public AppleInfo getTargetAppleInfo(int goods_id) {

        ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos;
        if (appleInfos != null && appleInfos.size() > 0) {

            AppleInfo appleInfo = null;
            for (AppleInfo info : appleInfos) {
                if (info.goods_id == goods_id) {
                    appleInfo = info;
                    break;
                }
            }
            // 找不到对应商品时取第一个
            if (appleInfo == null) {
                appleInfo = appleInfos.get(0);
            }
            return appleInfo;
        }
        return null;
    }

    /**
     * @return 原价
     */
    public int getOriginalPrice() {
        return num;
    }


    /**
     * 是否有折扣
     */
    public boolean isDiscount() {
        // Only values from 1 to 99 count as a discount; 0 and 100 or more do not.
        return discount > 0 && discount < 100;
    }

}
