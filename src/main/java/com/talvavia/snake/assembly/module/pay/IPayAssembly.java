/*
 * Declares the payment module's contract. Most calls return RxJava Singles carrying the order or
 * check outcome, and several methods come as overloads. It covers paying for orders, buying
 * apples, checking whether a currency or apple balance can cover a cost, buying shop packs,
 * reading the channel and setting the happy coin total.
 */
package com.talvavia.snake.assembly.module.pay;

import android.content.Context;

import com.talvavia.snake.assembly.internal.IAssembly;

import io.reactivex.rxjava3.core.Single;

public interface IPayAssembly extends IAssembly {
    Single<Object> doPay(Context context, Object order, int params, int diamondRepayId, String happyCoinRepayName);

    Single<Object> showBuyAppleDialog(Context context);

    /**
     * Shorter form of doPay without the repay id, repay name and params arguments.
     */
    Single<Object> doPay(Context context, Object order);

    void buyAppleSuccess(Context context, Object order, Object result, Object productId);

    Single<Object> checkApple2Pay(Context context, int priceIndex, Object type);

    /**
     * Callback form of checkApple2Pay; it returns nothing, unlike the Single overload above.
     */
    void checkApple2Pay(Context context, int priceIndex, Object type, Object callback);

    Single<Boolean> checkCurrency2Pay(Context context, int type, int numBeCost, String dialogContent, Object isAppFrontBg);

    /**
     * Same as the overload above plus showUseHappyCoin; the shorter form leaves that choice to the
     * implementation.
     */
    Single<Boolean> checkCurrency2Pay(Context context, int type, int numBeCost, String dialogContent, boolean showUseHappyCoin, Object isAppFrontBg);

    String getChannel();

    Single<Object> buyShopPack(int diamondCost, int pay_type, int id, int presentId);

    void setTotalHappyCoin(long amount);
}
