/*
 * Shows a native popup named by Unity's "popup" field over the top activity and reports the
 * outcome through a callback message built from the same request. onUnityEvent returns "" at once
 * and posts the work to the UI thread. processUnityEvent then picks a branch. Each branch either
 * hands the success message to the popup's callback or falls through to a single false status at
 * the end. An empty popup name, no top activity, an unknown name or an interstitial that cannot be
 * shown all end in false.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavia.ad.WeInterstitialManager;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.hatchegg.HatchEggFragment;
import com.talvavia.snake.module.reward.LotteryWebView;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

public class UnityGameOverPopupEvent implements IOnUnityEvent {
    private void processUnityEvent(JsonParsing data) {
        // Built up front so that the early failure, the popup callbacks and the final false all
        // answer with this request's model.
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(data);
        String type = data.get("popup", "");

        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (TextUtils.isEmpty(type) || activity == null) {
            UnityBindPublisher.sendMessageWithStatus(dataModel, false);
            return;
        }


        switch (type) {
            case "hatchEgg":
                // Success is sent only when the fragment invokes this callback, not when it is
                // shown.
                HatchEggFragment.show(activity, true, false, () -> {
                    UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                });
                return;
            case "lottery":
                LotteryWebView.showDirect(activity,
                        ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig.getConfig().lottery_link,
                        (data1) -> {
                            // The lottery page's result is attached as "data" before the true
                            // status goes out.
                            dataModel.addParam("data", data1);
                            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                        });

                // popup统计抽奖次数
                OffGameUserAdHelper.getInstance().addRouletteShowTimes();
                return;
            // A ready ad is shown and success waits for its callback. If the ad is not ready, a
            // load is started and this request gets false. When canShowInterstitial is false,
            // nothing is loaded.
            case "interstitial":
                if (ADHelper.canShowInterstitial()) {
                    if (WeInterstitialManager.getInstance().checkAdReady(activity)) {
                        OffGameOverUiHelper.checkShowInterstitial(activity, () -> UnityBindPublisher.sendMessageWithStatus(dataModel, true));
                        return;
                    } else {
                        WeInterstitialManager.getInstance().loadAd(activity);
                    }
                }
                break;
        }
        // Reached by the interstitial fallthrough and by any popup name without a case.
        UnityBindPublisher.sendMessageWithStatus(dataModel, false);
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {

        // Views are shown on the UI thread. A throw here sends a false status to Unity.
        RxSchedulers.runUI(() -> {
            try {
                processUnityEvent(data);
            } catch (Throwable ignored) {
                UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), false);
            }
        });

        return "";
    }
}
