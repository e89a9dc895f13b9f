/*
 * Shows a reward popup requested by Unity inside a proxy activity. The reward list is read from
 * the message, saved through PromotionManager and displayed with GeneralRewardView. Unity gets
 * success only after the popup's callback runs. It gets failure if the activity is gone, the list
 * is absent or anything throws.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

import java.util.ArrayList;

public class UnityShowRewardEvent implements IOnUnityEvent {
    @Override
    public String onUnityEvent(int event, JsonParsing data) {

        boolean newPUid = data.get("is_main_process", true);

        UnityIPCProxyActivity.start(SKUnityContext.getContext(), newPUid, activityWeakReference -> {
            // The reply model is built first so that every exit path, including the
            // missing-activity one, can answer Unity.
            DataModel resultModel = UnityBindPublisher.createNativeCallBackModel(data);

            if (activityWeakReference == null || activityWeakReference.get() == null) {
                UnityBindPublisher.sendMessageWithStatus(resultModel, false);
                return;
            }

            try {
                // reward_infos is read with a TypeToken into a list of RewardInfo; a null result
                // takes the failure branch.
                ArrayList<RewardInfo> infoArrayList = data.get("reward_infos", new TypeToken<ArrayList<RewardInfo>>() {
                });
                if (infoArrayList != null) {
                    // Rewards are saved before the popup is shown, not in its completion callback.
                    PromotionManager.getInstance().savePromotionRewardWithConvert(infoArrayList);
                    GeneralRewardView.show((Context) activityWeakReference.get(), infoArrayList, () -> {
                        UnityBindPublisher.sendMessageWithStatus(resultModel, true);

                        // As in the other branches, the proxy activity is finished only when
                        // is_main_process was false.
                        if (!newPUid && activityWeakReference.get() != null) {
                            activityWeakReference.get().finish();
                        }
                    });

                } else {
                    UnityBindPublisher.sendMessageWithStatus(resultModel, false);

                    if (!newPUid && activityWeakReference.get() != null) {
                        activityWeakReference.get().finish();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                UnityBindPublisher.sendMessageWithStatus(resultModel, false);

                if (!newPUid && activityWeakReference.get() != null) {
                    activityWeakReference.get().finish();
                }
            }
        });

        return "";
    }
}
