/*
 * Type-1 first-charge pack dialog: onCreatedView draws the pack from the first-charge config, sets
 * the button and wires one action button that either starts a payment or claims the reward. Two
 * RewardConfigManager flags, hasFirstCharged and isFirstChargeRewardReceived, drive the button
 * through three states: pay, claim and claimed. A successful payment sets the first flag and a
 * successful claim sets the second. Each is followed by refreshButton, so the same button moves on
 * to its next state. Statistics events are recorded on show, on the pay tap and on pay success.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.HideHomeRewardPackTipEvent;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.eventbus.ShowFirstChargeReddotEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.statistic.FirstChargeStasticHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FirstChargeType1Dialog extends ChargePackBaseDialog {
    public FirstChargeType1Dialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreatedView() {
        showPackUI(RewardConfigManager.getInstance().getFirstChargeRewardBaseInfo());
        refreshButton();
        FirstChargeStasticHelper.recordEvent(getContext(), "O01");
        // The same button serves both steps. Which step runs is decided on each click from
        // hasFirstCharged, so the listener never needs to be swapped.
        actionBtnTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (!RewardConfigManager.getInstance().hasFirstCharged()) {

                    //首充
                    FirstChargeStasticHelper.recordEvent(getContext(), "O02");

                    // Only the first product in the order config is paid for. If the list is null
                    // or empty, the tap records O02 and then does nothing.
                    ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().getmConfig().orderConfig.appleInfos;
                    if (appleInfos != null && appleInfos.size() > 0) {
                        AppleInfo appleInfo = appleInfos.get(0);

                        // For this one channel the dialog closes before payment starts. The
                        // success callback still calls refreshButton on this closed view.
                        if (StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
                            close();
                        }

                        PayApi.doPay(getContext(), OrderCreateBuilder.newBuilder(appleInfo).setSourceV2("10").setAsFirstCharge(true), new RMBRewardPayCallback() {
                            @Override
                            public void onSuccess(AppleInfo appleInfo, OrderCheckResult checkResult) {
                                FirstChargeStasticHelper.recordEvent(getContext(), "O03");

                                GeneralRewardView.show(getContext(), checkResult.getRewardInfos());
                                EventBus.getDefault().post(new RefreshCoinEvent());
                                EventBus.getDefault().post(new ShowFirstChargeReddotEvent());

                                // The flag is set locally after the reward view and events are
                                // posted. refreshButton then switches the button to the claim
                                // state.
                                RewardConfigManager.getInstance().setHasFirstCharge(true);
                                refreshButton();
                            }

                            @Override
                            public void onFail(String errMsg) {
                                ToastUtil.show(errMsg);
                            }
                        });
                    }
                } else {
                    //领取首充奖励
                    receiveRewardPack(1, 0, 0);
                }
            }
        });
    }


    /**
     * Maps the two flags to the button state. Not yet charged: an enabled gradient button with a
     * fixed price label and a looping button animation. Charged but not received: an enabled claim
     * button with no animation. Charged and received: a disabled "claimed" button. The label here
     * is fixed text and is not read from the product's price.
     */
    private void refreshButton() {

        if (!RewardConfigManager.getInstance().hasFirstCharged()) {
            actionBtnTv.setEnabled(true);
            actionBtnTv.setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
            actionBtnTv.setText("充值6元");

            showBtnAnimation(actionBtnLottieView, "lottie/first_charge_btn.json");
        } else {

            hideBtnAnimation(actionBtnLottieView);

            if (!RewardConfigManager.getInstance().isFirstChargeRewardReceived()) {
                actionBtnTv.setBackgroundResource(R.drawable.shape_f3d35c_corner18);
                actionBtnTv.setText("点击领取");
                actionBtnTv.setEnabled(true);
            } else {
                actionBtnTv.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
                actionBtnTv.setText("已领取");
                actionBtnTv.setEnabled(false);
            }
        }

    }


    /**
     * 领取奖励包
     */
    private void receiveRewardPack(int rewardType, int rewardId, int cornDuration) {
        // On success it marks the reward received, hides the home tip and redraws the button as
        // claimed. It then closes the dialog, shows the rewards and saves them.
        RewardConfigManager.getInstance().receiveFirstChargeReward(rewardType, rewardId, cornDuration, new RewardConfigManager.Callback() {
            @Override
            public void onSuccess(final ArrayList<RewardInfo> rewardInfoArray) {
                ToastUtil.show("领取成功");

                RewardConfigManager.getInstance().setFirstChargeRewardReceived(true);
                EventBus.getDefault().post(new HideHomeRewardPackTipEvent(1));

                refreshButton();

                // The 200 ms delay keeps the claimed button state on screen briefly before the
                // dialog closes and the reward view opens.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        GeneralRewardView.show(getContext(), rewardInfoArray);
                        //保存道具
                        PromotionManager.savePromotionReward(rewardInfoArray);
                    }
                }, 200);
            }

            @Override
            public void onFail() {

            }
        });
    }


}
