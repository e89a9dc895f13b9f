/*
 * Checks for Unity whether the user has enough of a currency, and reports the result with the
 * current balance once the check completes. The work is posted to the main thread and onUnityEvent
 * returns an empty string at once. The answer arrives later as a status message on the callback
 * model.
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

public class UnityCheckCurrencyEnoughEvent implements IOnUnityEvent {

    private String processUnityEvent(JsonParsing parsing) {
        // Missing fields fall back to type 0, num 0, buySource -1 and source "unknow".
        final int currencyType = parsing.get("type", 0);
        final int num = parsing.get("num", 0);
        final int buySource = parsing.get("buySource", -1);
        final String source = parsing.get("source", "unknow");
        final DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(parsing);

        // The Boolean emitted by this Single becomes the status sent to Unity. buySource and
        // source travel to the check inside the PaySence.
        BuyGoodsHelper.check2BuyGoodsByType(
                        SKUnityContext.getContext(),
                        num,
                        currencyType,
                        "LP09",
                        false,
                        new PaySence().setSence(buySource).setSceneV2(source))
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error Unity gets false and no currency_num param.
                        UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        // The balance is read when the check completes, for the requested currency
                        // type, and boxed as a Long.
                        dataModel.addParam("currency_num", Long.valueOf(CurrencyHelper.getCurrencyNum(currencyType)));
                        UnityBindPublisher.sendMessageWithStatus(dataModel, aBoolean);
                    }
                });
        return "";
    }

    @Override
    public String onUnityEvent(int i, JsonParsing parsing) {
        try {
            // The try covers only the posting. Exceptions thrown later inside processUnityEvent on
            // the main thread are not caught here.
            MainHandlerUtil.post(() -> processUnityEvent(parsing));
        } catch (Throwable ignored) {
        }
        return "";
    }
}
