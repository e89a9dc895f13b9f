/*
 * Sends a gift requested by a web page. sendGift fills a fresh GiftDataModel from the JsGiftInfo
 * and looks up the selected gift. It then either opens a wish-message dialog or sends straight
 * through a WebSendGiftPresenter. The dialog path and the presenter both report back through
 * onSendGiftFinish, which forwards the result to the optional OnWebGiftSendCallback. The callback
 * should be set before sendGift, because early failures are reported synchronously inside that
 * call.
 */
package com.talvavia.snake.module.web;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.js.JsGiftInfo;
import com.talvavia.snake.module.gift.sendGift.GiftDataModel;
import com.talvavia.snake.module.gift.sendGift.SendGiftContract;
import com.talvavia.snake.module.gift.sendGift.SendGiftWishMsgView;
import com.talvavia.snake.utils.RandomPositionUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class WebSendGiftLogic implements SendGiftContract.View {
    /**
     * Replaced on every sendGift call, so getWishMsg always reads the model of the most recent
     * send.
     */
    private GiftDataModel mData;
    private OnWebGiftSendCallback callback;

    @Override
    public void onSendGiftFinish(boolean isSuccess) {
        if(isSuccess) {
            if(callback != null) callback.onSuccess();
        } else {
            if(callback != null) callback.onFailure();
        }
    }

    public void sendGift(Context context, @NonNull JsGiftInfo giftInfo){
        this.mData = new GiftDataModel();
        mData.uid = giftInfo.receiverUserId;
        mData.name = giftInfo.receiverUserName;
        mData.from = giftInfo.sourceType;
        mData.reloadData();

        mData.selectedNumberFrom = mData.from;
        mData.selectedNumberId = giftInfo.giftId;
        mData.selectedNumber = giftInfo.giftNumber;

        // The pack id and the gift id are both seeded from the same giftInfo.giftId.
        mData.selectedPackId = new AtomicInteger(giftInfo.giftId);
        mData.selectedGiftId = new AtomicInteger(giftInfo.giftId);

        GiftModel gift = this.mData.getSelectedGift();
        // When no gift resolves, failure is reported and neither a presenter nor a dialog is
        // created.
        if(gift == null) {
            if(callback != null) callback.onFailure();
            return;
        };

        //判断礼物是否支持携带祝福语
        if(gift.getWishMessageSwitch() == 1) {

            //不支持送给婚礼房间
            if(mData.from == 10) {
                // A gift with a wish-message switch of 1 and a source type of 10 ends here with a
                // toast and a failure callback, before any presenter exists.
                ToastUtil.show("该礼物不支持送给婚礼房间");
                if(callback != null) callback.onFailure();
                return;
            }

            // disableTouch is true only when the web value is exactly 1; any other value leaves
            // touch enabled.
            WebSendGiftPresenter presenter = new WebSendGiftPresenter(mData, this);
            presenter.setDisableTouch(giftInfo.disableTouch == 1);
            presenter.setDiscount(giftInfo.discount);

            //使用一句模板祝福语作为初始进入数据
            SendGiftWishMsgView wishMsgView = new SendGiftWishMsgView(context, mData, presenter, getWishMsg());
            // The dialog's finish result goes into onSendGiftFinish, so this path reaches the same
            // callback as the direct send.
            wishMsgView.setGiftWishMsgCallback(this::onSendGiftFinish);
            wishMsgView.show();

        }else {
            WebSendGiftPresenter presenter = new WebSendGiftPresenter(mData, this);
            presenter.setDisableTouch(giftInfo.disableTouch == 1);
            presenter.setDiscount(giftInfo.discount);

            // This presenter has this object as its view, so a failed currency check comes back
            // through onSendGiftFinish.
            presenter.sendGift(context, giftInfo.giftNumber, giftInfo.combo, giftInfo.wishMessage);
        }

    }

    /**
     * Returns "" when the gift or its number config for 1 is missing, or that config has no text.
     * Otherwise it picks a random entry; the upper bound passed is the last valid index.
     */
    private String getWishMsg(){
        GiftModel gift = mData.getSelectedGift();
        if(gift == null){
            return "";
        }
        GiftNumberConfig giftNumberConfig = gift.getNumberConfig(1);
        if(giftNumberConfig == null || giftNumberConfig.textList.isEmpty()){
            return "";
        }
        // With three texts the call is randInt(0, 2).
        int index = RandomPositionUtils.randInt(0, giftNumberConfig.textList.size() - 1);
        return  giftNumberConfig.textList.get(index);
    }

    /**
     * Replaces any earlier callback; passing null turns off notification.
     */
    public void setOnWebGiftSendCallback(OnWebGiftSendCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call to onSendGiftFinish, and each early failure in sendGift, triggers one of these two
     * methods.
     */
    public interface OnWebGiftSendCallback {
        void onSuccess();
        void onFailure();
    }

}
