/*
 * Adapts SendGiftPresenter for gifts sent from a web page. It holds a discount and a touch flag
 * supplied by the caller, and injects the discount into the parent's five-argument sendGift. It
 * also replaces the currency check with a BuyGoodsHelper check that uses a fixed pay scene. Before
 * each gift animation it posts a WebGiftPreparePlayEvent carrying the touch flag on the default
 * EventBus, then lets the parent play. setDisableTouch and setDiscount must run before sending,
 * because their values are read at send and animation time.
 */
package com.talvavia.snake.module.web;

import android.content.Context;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.gift.sendGift.GiftDataModel;
import com.talvavia.snake.module.gift.sendGift.SendGiftContract;
import com.talvavia.snake.module.gift.sendGift.SendGiftPresenter;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsActionNoInnerCallback;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.tcp.api.gift.GiftApi;

import org.greenrobot.eventbus.EventBus;

public class WebSendGiftPresenter extends SendGiftPresenter {

    /**
     * Defaults to false. Its value is copied into every WebGiftPreparePlayEvent posted before an
     * animation.
     */
    private boolean disableTouch = false;

    /**
     * Stays 0 until setDiscount is called. sendGift always forwards this field rather than any
     * value from its own caller.
     */
    private int discount = 0;


    public WebSendGiftPresenter(GiftDataModel mData, SendGiftContract.View mView) {
        super(mData, mView);
    }
    

    @Override
    public void checkCurrencyEnough(Context context, GiftModel gift, int giftCount, int combo,
                                    int continuousGiftId, String wishMessage, int discount, int type) {
        // The purchase check uses a pay scene built from the gift with scene 21 and scene v2 "22".
        // The gift is sent to the server only if the helper calls doBuyGoodsApi.
        boolean result = BuyGoodsHelper.check2BuyGoodsByType(
                context,
                combo,
                type,
                PaySence.createArticle(gift).setSence(21).setSceneV2("22"),
                false,
                new BuyGoodsActionNoInnerCallback() {
                    @Override
                    public void doBuyGoodsApi() {
                        // Forwards the discount parameter this method received, not the field.
                        WebSendGiftPresenter.this.sendGiftToServer(context, gift, giftCount, continuousGiftId,
                                wishMessage, discount, new BaseHandler.Callback<GiftApi.ResultData>() {
                                    @Override
                                    public void onSuccess(GiftApi.ResultData resultData, String tips) {
                                        // On success, the friend-rank score cache time is cleared
                                        // and the stored balance for this currency type is set to
                                        // resultData.remain cast to int.
                                        FriendRankManage.getInstance().clearMyScoreCacheTime();
                                        AssemblyServer.get(ICurrencyAssembly.class).updateCurrencyNum(type, (int) resultData.remain);
                                    }

                                    @Override
                                    public void onFail(String errorTips) {

                                    }
                                });
                    }
                });
        // A false result from the helper is reported to the view as a failed send. When the helper
        // returns true, this method reports no result.
        if (!result) {
            mView.onSendGiftFinish(false);
        }
    }

    /**
     * 是否禁用礼物buff动画的touch事件
     */
    @Override
    protected void playBuffGiftAnim(GiftModel gift, GiftApi.ResultData resultData, int totalCnt){
        // Posted before the parent call, so listeners receive the touch flag ahead of the parent's
        // animation handling.
        EventBus.getDefault().post(new WebGiftPreparePlayEvent(disableTouch));
        super.playBuffGiftAnim(gift, resultData, totalCnt);
    }

    /**
     * 是否禁用礼物动画的touch事件
     */
    @Override
    protected void playGiftAnim(GiftModel gift, int totalCnt) {
        // Same event as for buff animations, so both animation kinds carry the flag.
        EventBus.getDefault().post(new WebGiftPreparePlayEvent(disableTouch));
        super.playGiftAnim(gift, totalCnt);
    }

    @Override
    public void sendGift(Context context, int giftCount, int comboNumber, String wishMsg) {
        // Calls the parent's five-argument overload and appends the stored discount.
        super.sendGift(context, giftCount, comboNumber, wishMsg, discount);
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }


}
