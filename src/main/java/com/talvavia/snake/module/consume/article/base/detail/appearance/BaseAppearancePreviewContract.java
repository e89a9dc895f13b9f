/*
 * Declares the presenter and view contract for the appearance detail screen, together with the
 * integer codes both sides share. The presenter answers level-based queries over the item group
 * and handles user actions, and the view shows progress, refreshes itself and reports a successful
 * purchase. SCENE_* codes tell which screen opened the detail, and INTENTION_* codes label button
 * actions.
 */
package com.talvavia.snake.module.consume.article.base.detail.appearance;

import android.content.Context;

import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.List;

/**
 * 外观界面 MVP contract
 */
public interface BaseAppearancePreviewContract {


    public interface Presenter<T> {

        void use();

        void unUse();

        boolean isCurrentItemUsing();

        /**
         * The levels of one item; getArticle, getWorth, getTitleWithLevel and getMaxLevel all work
         * from this list.
         */
        List<? extends T> getItemGroup();

        /**
         * May return null when no item has that level.
         */
        AppearanceArticleBaseModel getArticle(int level);

        List<PriceInfoModel> getPriceInfo();

        int getWorth(int level);

        String getTitleWithLevel(int level);

        boolean shouldBeAssembled();

        boolean canBuy();

        boolean hasOwn();

        boolean isHide();

        CollectProgress getCollectProgress();

        void howToGet();

        void assemble();

        void sellChip();

        void buy(PriceInfoModel finalPrice);

        void doRealBuy(final PriceInfoModel finalPrice, CommonHandler.CommonCallback commonCallback);

        String getCurrencyUrlWithType(int type);

        int getMaxLevel();

        int getNextLevel();

        int getCurrentLevel();

        String getTitleText();
    }


    public interface View {

        /**
         * Button intention codes run from 0 to 7, and INTENTION_BUY2 works out to 1.
         */
        int INTENTION_BUY1 = 0;
        int INTENTION_BUY2 = INTENTION_BUY1 + 1;
        int INTENTION_ASSEMBLE = 2;
        int INTENTION_GET = 3;
        int INTENTION_UPGRADE = 4;
        int INTENTION_USE = 5;
        int INTENTION_NO_USE = 6;
        int INTENTION_SELL = 7;


        int SCENE_OTHER = 0;
        int SCENE_SHOP = 1;
        int SCENE_BACKPACK = 2;
        int SCENE_PREVIEW = 3;
        int SCENE_ROBOCOIN_SHOP = 4;
        int SCENE_CHIP = 5;
        int SCENE_PROFILE = 6;
        int SCENE_CHOOSE_TEAM_SKIN = 7;
        int SCENE_SHOP_GAME_FACE = 8;   //游戏表情 商店
        int SCENE_BACKPACK_GAME_FACE = 9;   //游戏表情 背包
        int SCENE_PREVIEW_NEW = 10;


        /**
         * Alias of SCENE_CHIP with the same value 5, so the two cannot both appear as case labels
         * in one switch.
         */
        int SCENE_CHOOSE_SKIN = SCENE_CHIP;

        void stopRender();

        void close();

        void showProgressDialog();

        void hiddenProgressDialog();

        void refreshView();


        void refreshButton();

        void buyItemSuccess(boolean refreshView);

        void startRender();

        Context getContext();
    }
}
