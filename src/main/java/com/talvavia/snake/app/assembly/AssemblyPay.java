/*
 * Implements the pay assembly contract. Its arguments arrive as Object and are cast to the pay
 * module's types (OrderCheckResult, PaySence, PayCallback, AppleInfo, OrderCreateBuilder,
 * PropModel). The callback-based PayApi and GoodsApi calls are wrapped in RxJava Singles: each
 * onFail becomes a NetException error and each success becomes the emitted value. After an apple
 * purchase succeeds, it chains the reward, random reward and activity bag screens so that each
 * opens only after the one before it calls back, and then it fires the close listener.
 */
package com.talvavia.snake.app.assembly;

import android.content.Context;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;

public final class AssemblyPay implements IPayAssembly {

    @Override
    public void buyAppleSuccess(Context context, Object result, Object closeListener, Object financeInfo) {
        final Context finalContext = context;
        // result must be an OrderCheckResult, or the cast throws ClassCastException. The random
        // reward check runs only when the reward view calls back, and the bag check runs only
        // after that, so the three screens come one after another.
        GeneralRewardView.show(context, ((OrderCheckResult)result).getRewardInfos(), () -> {
            // 显示随机抽奖
            ORandomRewardView.check2Show(finalContext, ((OrderCheckResult) result).getRandomRewardInfo(), () -> {
                // 显示活动获得的开包界面
                ActGainOpenBagFragment.check2Show(finalContext, ((OrderCheckResult) result).getActGain(), () -> {
                    // closeListener may be null; when it is given, it must be a CloseListener, and
                    // it is called only after the last screen in the chain reports back.
                    if (closeListener != null) {
                        ((CloseListener) closeListener).onClose();
                    }
                });
            });
        });
        // financeInfo must be a PropModel when present. The prop is marked used as soon as the
        // reward chain starts, without waiting for the screens to close.
        if (financeInfo != null) {
            StorePayHelper.usedProp((PropModel) financeInfo);
        }
    }

    @Override
    public void checkApple2Pay(Context context, int costDia, Object payFrom, Object callback) {
        // If either argument has the wrong type, the method returns at once and the callback is
        // never invoked.
        if (!(payFrom instanceof PaySence && callback instanceof PayCallback)) {
            return;
        }
        PayApi.checkApple2Pay(context, costDia, (PaySence) payFrom, (PayCallback)callback);
    }

    @Override
    public Single<Object> checkApple2Pay(Context context, int costDia, Object paySence) {
        // Passes through to the callback overload above. A null AppleInfo on success is replaced
        // with an empty one because RxJava Singles reject null values. If paySence is not a
        // PaySence, the inner call returns early and this Single emits nothing.
        return Single.create(emitter -> checkApple2Pay(context, costDia, paySence, new PayCallback() {
            @Override
            public void onFail(String errorMsg) {
                emitter.onError(new NetException(errorMsg));
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                if (appleInfo == null) {
                    appleInfo = new AppleInfo();
                }
                emitter.onSuccess(appleInfo);
            }
        }));
    }

    @Override
    public Single<Boolean> checkCurrency2Pay(Context context, int currencyType, int costNum, String operation, Object paySence) {
        // Uses true for showNotEnoughToast.
        return checkCurrency2Pay(context, currencyType, costNum, operation, true, paySence);
    }

    @Override
    public Single<Boolean> checkCurrency2Pay(Context context, int currencyType, int costNum, String operation, boolean showNotEnoughToast, Object paySence) {
        // paySence is cast directly here. A value that is not a PaySence throws inside subscribe,
        // and Single.create passes that to the subscriber as an error. On success the Single emits
        // true, whatever AppleInfo comes back.
        return Single.create(emitter -> PayApi.checkCurrency2Pay(context, currencyType, costNum, operation, showNotEnoughToast, (PaySence) paySence, new PayCallback() {
            @Override
            public void onFail(String errorMsg) {
                emitter.onError(new NetException(errorMsg));
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                emitter.onSuccess(true);
            }
        }));
    }

    @Override
    public Single<Object> showBuyAppleDialog(Context context){
        return Single.create(emitter -> PayApi.showBuyAppleDialog(context, new PayCallback() {
            @Override
            public void onFail(String errorMsg) {
                emitter.onError(new NetException(errorMsg));
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                emitter.onSuccess(appleInfo);
            }
        }));
    }

    @Override
    public Single<Object> doPay(Context context, Object appleInfo, int payType, int entrance, String onlineGoodsId) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Object> emitter) throws Throwable {
                PayApi.doPay(context, (AppleInfo) appleInfo, payType, entrance, onlineGoodsId, new RMBRewardPayCallback() {

                    @Override
                    public void onFail(String errorMsg) {
                        emitter.onError(new NetException(errorMsg));
                    }

                    @Override
                    public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderCheckResult) {
                        emitter.onSuccess(orderCheckResult);
                    }
                });
            }
        });
    }

    /**
     * Works like the overload above, except the order is described by an OrderCreateBuilder, which
     * the call casts to that type.
     */
    @Override
    public Single<Object> doPay(Context context, Object orderCreateBuilder) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Object> emitter) throws Throwable {
                PayApi.doPay(context, (OrderCreateBuilder) orderCreateBuilder, new RMBRewardPayCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        emitter.onError(new NetException(errorMsg));
                    }

                    @Override
                    public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderCheckResult) {
                        emitter.onSuccess(orderCheckResult);
                    }
                });
            }
        });
    }

    /**
     * Emits the RewardInfo list from the purchase; the message string that comes with it is not
     * passed on.
     */
    @Override
    public Single<Object> buyShopPack(int shopPackId, int diaAmount, int coinAmount, int promotionType) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Object> emitter) throws Throwable {
                GoodsApi.buyShopPack(shopPackId, diaAmount, coinAmount, promotionType, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<RewardInfo> rewardInfos, String msg) {
                        emitter.onSuccess(rewardInfos);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        emitter.onError(new NetException(errMsg));
                    }
                });
            }
        });
    }

    @Override
    public void setTotalHappyCoin(long totalHappyCoin) {
        RobCoinManager.getInstance().setTotalHappyCoin(totalHappyCoin);
    }

    /**
     * Reads the pay channel from the shared static channel plugin.
     */
    @Override
    public String getChannel() {
        return DefaultChannelPlugin.sChannelPlugin.getPayChannel();
    }
}
