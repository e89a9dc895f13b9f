/*
 * Defines the two-sided contract for the card bag screen. The View exposes refresh hooks and the
 * finger and purchase animations. The Presenter supplies per-position bubble text, titles, prices
 * and the current card bag, and carries out item switching and purchases by currency or ad.
 * Positions given to the Presenter are view positions, and getPositionInData maps one to a
 * position in the data. playBuyItemAnimation reports its end through the supplied
 * AnimatoCompleteCallback.
 */
package com.talvavia.snake.module.cardbag;

import android.content.Context;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public interface CardBagContract {
    interface View{
        /**
         * 设置当前position
         * @param currentIndex
         */
        void setCurrentIndex(int currentIndex);

        /**
         * 更新左边气泡
         */
        void refreshLeftBubble();

        /**
         * 显示手动点击按钮动画
         */
        void showCardFingerAnim();

        /**
         * 隐藏手动点击按钮动画
         */
        void hideCardFingerAnim();

        /**
         * 手动点击完成后播放按钮的动画
         */
        void playBuyItemAnimation(android.view.View sourceView, AnimatoCompleteCallback callback);

        /**
         * 刷新皮肤卡显示
         */
        void refreshSkinReward(boolean isBuy, RewardInfo skinReward);


        /**
         * 切换item后刷新所有view
         */
        void refreshView();

        /**
         * Exposes the view's Context to the presenter side of the contract.
         */
        Context getContext();




    }

    interface Presenter {
        /**
         * 获取中间气泡数据
         * @param position 当前位置
         * @return
         */
        CharSequence getCenterBubbleText(int position);

        /**
         * 获取左侧气泡数据
         * @param position
         * @return
         */
        String getLeftBubbleText(int position);

        /**
         * Returns every card bag model the presenter holds; unlike the other queries it takes no
         * position.
         */
        List<CardBagModel> getAllDatas();


        /**
         * 通过当前位置获取数据位置
         * @param position
         * @return
         */
        int getPositionInData(int position);


        /**
         * 通过当前位置获取标题
         */
        String getTitle(int position);

        /**
         * 切换item
         * @param currentPos 当前需要弹的具体内容的位置
         */
        void switchCurrentItem(int currentPos);


        /**
         *获取是否需要显示广告
         * @return
         */
        boolean showAd(int position);


        /**
         * 能否广告
         * @param position
         * @return
         */
        boolean showFreeTime(int position);


        /**
         * Returns the price options for the given position as a list of lists of
         * MultiBuyPriceBean; getCanBuyPrice instead returns a single bean chosen by item position
         * and card index.
         */
        List<List<CardBagInfoModel.MultiBuyPriceBean>> getPrice(int position);


        /**
         * 根据买的卡等等数量和当前的位置获取价格
         * @param currentItem 当前位置
         * @param cardIndex 卡位置
         * @return 买的卡的消耗
         */
        CardBagInfoModel.MultiBuyPriceBean getCanBuyPrice(int currentItem, int cardIndex);

        /**
         * 当前需要弹的具体内容的位置
         * @param currentPos 当前位置
         */
        CardBagModel getCurrentCardBag(int currentPos);


        /**
         * 根据当前需要弹的具体内容的位置买
         */
        void buyWithCurrency(android.view.View sourceView, CardBagInfoModel.MultiBuyPriceBean cost,int index);


        /**
         *广告购买抽卡
         * @param position 当前的wharf位置
         */
        void buyWithAd(int position);


        /**
         * 刷新当前页面数据
         */
        void refreshData();

        /**
         * 初始化当前显示的item
         */
        void initCurrentItem();

    }
}
