/*
 * Declares the two sides of the article detail screen: the View the presenter drives for context,
 * purchase success, refresh, use events and closing, and the Presenter that supplies texts,
 * currency icons and price lists and performs use and buy.
 */
package com.talvavia.snake.module.consume.article.base.detail.normal;

import android.content.Context;

import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

public interface NormalItemDetailContract {

    interface View {

        Context getContext();

        void buyItemSuccess();

        void refreshView();
        /**
         * 使用事件。
         */
        void onUseEvent();

        void close();

    }

    interface Presenter {

        void use();

        void buy(PriceInfoModel payInfo);

        String getTitle();

        String getDesc();

        String getCurrencyUrlWithType(int priceType);

        String getSubtitle();

        List<PriceInfoModel> getPriceInfoList();

        boolean hasMultiDesc();
    }
}
