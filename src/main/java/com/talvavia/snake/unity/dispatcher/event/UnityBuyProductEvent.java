/*
 * Runs a purchase for Unity inside a proxy activity and reports the outcome, with the granted
 * rewards, as a status message. The event JSON is parsed into a BuyProductModel and handed to
 * BuyGoodsHelper.buyProduct. On success the rewards are stored, and unless the request turns the
 * reward alert off, a chain of reward dialogs is shown in which each dialog's continuation opens
 * the next. Success, failure and a thrown exception all end in the one result action, which sends
 * the message and closes the proxy activity when it runs outside the main process.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.app.Activity;

import com.talvavia.snake.call.action.ActionII;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.BuyProductModel;
import com.talvavia.snake.unity.model.DataModel;

import java.util.ArrayList;
import java.util.List;

public class UnityBuyProductEvent implements IOnUnityEvent {

    @Override
    public String onUnityEvent(int type, JsonParsing parsing) {
        // Defaults to true when the key is missing. The flag is passed to the proxy activity, and
        // the result action also uses it to decide whether to finish that activity.
        final boolean isMainProcess = parsing.get("is_main_process", true);

        UnityIPCProxyActivity.start(SKUnityContext.getContext(), false, isMainProcess, activity -> {
            final DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(parsing);
            // This is the single exit for every outcome: b becomes the status, and rewards is
            // serialized to JSON under the rewards param. Failures pass null rewards.
            final ActionII<Boolean, List> result = (b, rewards) -> {
                dataModel.addParam("rewards", GsonExt.get().toJson(rewards));
                UnityBindPublisher.sendMessageWithStatus(dataModel, b);
                // Finishes the proxy activity only outside the main process, and only while its
                // reference still holds an activity.
                if (!isMainProcess && activity != null && activity.get() != null) {
                    ((Activity) activity.get()).finish();
                }
            };

            // Any exception thrown while parsing the data or starting the purchase becomes a
            // failed report, so Unity still gets an answer.
            try {
                final BuyProductModel jsInfo = GsonExt.get().fromJson(parsing.getData(), BuyProductModel.class);
                final PackModel packModel = jsInfo.parsePackModel();
                BuyGoodsHelper.buyProduct(activity.get(), jsInfo.goods_id, jsInfo.item_id, jsInfo.item_type,
                        jsInfo.currency_type, jsInfo.buy_count, jsInfo.buySource, jsInfo.source, packModel, new BuyGoodsHelper.BuyProductCallback() {
                            @Override
                            public void buySuccess(OrderCheckResult result1) {
                                final ArrayList rewardInfos = result1.getRewardInfos();
                                // Rewards are saved before any dialog is shown, so they are stored
                                // even when the alert is off.
                                PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);

                                ORandomRewardView.check2SaveReward(result1.getRandomRewardInfo());
                                // With the alert off, Unity hears of the success at once and no
                                // dialogs are shown.
                                if (!jsInfo.show_reward_alert) {
                                    result.onAction(true, rewardInfos);
                                    return;
                                }

                                int source = jsInfo.item_type;
                                // Item types 3 and 5 get the detailed view. The report goes out
                                // only after the detail view, the random reward check and the act
                                // gain check have each called their continuation, in that order.
                                if (source == 3 || source == 5) {
                                    // 贵重道具展示详情
                                    PromotionManager.saveShow(rewardInfos);
                                    int showUserInfo = LoginHelper.getShow();
                                    ValuableWholeView.show(
                                            activity.get(),
                                            jsInfo.item_type,
                                            jsInfo.item_id,
                                            showUserInfo,
                                            false,
                                            () -> {
                                                ORandomRewardView.check2Show(activity.get(), result1.getRandomRewardInfo(), () -> {
                                                    ActGainOpenBagFragment.check2Show(activity.get(), result1.getActGain(), () -> {
                                                        result.onAction(true, rewardInfos);
                                                    });
                                                });
                                            }, 2);
                                } else {
                                    // 普通道具弹弹框
                                    Runnable run = () -> {
                                        result.onAction(true, rewardInfos);
                                    };
                                    // Both branches end in the same order: random reward, then act
                                    // gain, then run. The general reward view is put in front only
                                    // when there are rewards to list.
                                    if (!CollectionUtil.isEmpty(rewardInfos)) {
                                        GeneralRewardView.show(activity.get(), rewardInfos,
                                                () -> {
                                                    ORandomRewardView.check2Show(activity.get(), result1.getRandomRewardInfo(), () -> {
                                                        ActGainOpenBagFragment.check2Show(activity.get(), result1.getActGain(), run);
                                                    });
                                                });
                                    } else {
                                        ORandomRewardView.check2Show(activity.get(), result1.getRandomRewardInfo(), () -> {
                                            ActGainOpenBagFragment.check2Show(activity.get(), result1.getActGain(), run);
                                        });
                                    }
                                }
                            }

                            @Override
                            public void buyFail(String msg) {
                                // The failure message is not passed on, so Unity gets only a false
                                // status with null rewards.
                                result.onAction(false, null);
                            }
                        });
            } catch (Throwable e) {
                result.onAction(false, null);
            }
        });
        return "";
    }
}
