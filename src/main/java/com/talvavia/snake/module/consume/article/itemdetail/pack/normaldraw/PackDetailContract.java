/*
 * Contract between the pack detail popup and its presenter: the view offers only closing and its
 * context, while the presenter supplies every displayed value and performs purchases.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;

import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public interface PackDetailContract {

    interface View {

        void close();

        Context getContext();
    }

    interface Presenter {

        String getTitle();

        List<RewardInfo> getRewardList();

        String getLimitSellDesc();

        List<PriceInfoModel> getPriceInfoList();

        String getSubtitle();

        /**
         * Receives one entry taken from getPriceInfoList.
         */
        void buy(PriceInfoModel priceInfoModel);
    }

}
