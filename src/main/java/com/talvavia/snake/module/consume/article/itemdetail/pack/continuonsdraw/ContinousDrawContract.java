/*
 * Declares the view and presenter roles for buying a continuous-draw pack. The presenter supplies
 * price options, guaranteed and possible reward lists, title, subtitle, image and limit text, and
 * handles buy. The view can refresh its purchase-limit count, supply a Context and close.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.content.Context;

import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public interface ContinousDrawContract {
    interface View{
        void refreshLimitTimes();

        Context getContext();

        void close();
    }

    interface Presenter{

        List<PackMultiPriceInfoModel> getMultiBuyPrice();

        List<PriceInfoModel> getPriceInfoList();

        List<RewardInfo> getSureRewardList();

        List<RewardInfo> getMayRewardList();

        String getTitle();

        String getSubtitle();

        String getImgUrl();

        void buy(PackMultiPriceInfoModel priceInfoModel);

        String getLimitSellDesc();
    }

}
