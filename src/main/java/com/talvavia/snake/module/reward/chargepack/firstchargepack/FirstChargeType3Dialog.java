/*
 * Shows a two-tier first-charge dialog in which each tier's button follows its entry's state: 0
 * pay, 1 claim, 2 claimed. onCreatedView continues only when RewardConfigManager returns a
 * FirstChargeRewardInfo3. It then resolves a price item for the first two entries, draws the
 * shared pack UI and builds the two-button layout. A click either starts a payment through PayApi
 * or claims a reward through RewardConfigManager. When either succeeds, the callback writes the
 * new state into the shared rewardList3 entry and calls refreshBtn to redraw both buttons.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.eventbus.RefreshRewardTipsViewEvent;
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
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FirstChargeType3Dialog extends ChargePackBaseDialog {


    /**
     * appleInfo1 and appleInfo2 hold the price items for entries 0 and 1. Each stays null when
     * rewardList3 is too short to have that entry.
     */
    AppleInfo appleInfo1;
    AppleInfo appleInfo2;
    FirstChargeRewardInfo3 firstChargeRewardInfo3;
    /**
     * btns, lottieView and appleInfoArray are parallel arrays indexed by tier, all built in
     * initLocalData. That method must run before refreshBtn or doPayAction, because both index
     * into these arrays.
     */
    TextView[] btns;
    LottieBaseView[] lottieView;
    AppleInfo[] appleInfoArray;

    /**
     * With a one-entry list, appleInfo2 stays null, so appleInfoArray[1] is null and
     * doPayAction(1) returns without paying.
     */
    private void initLocalData() {
        if (firstChargeRewardInfo3.rewardList3.size() > 0) {
            appleInfo1 = getTargetAppleInfo(firstChargeRewardInfo3.rewardList3.get(0).chargeId);
        }
        if (firstChargeRewardInfo3.rewardList3.size() > 1) {
            appleInfo2 = getTargetAppleInfo(firstChargeRewardInfo3.rewardList3.get(1).chargeId);
        }
        btns = new TextView[]{rewardPromotLv1Tv, rewardPromotLv2Tv};
        lottieView = new LottieBaseView[]{firstChargeLv1BtnLottieView, firstChargeLv2BtnLottieView};
        appleInfoArray = new AppleInfo[]{appleInfo1, appleInfo2};

    }


    /**
     * 按state刷新按钮：0 可充值，1 可领取，2 已领取
     */
    private void refreshBtn() {
        // Works for at most two entries, because btns and lottieView have only two slots. State 0
        // shows appleInfoArray[i]'s price, and keeps the layout's text when that appleInfo is
        // null. Any state other than 0, 1 or 2 leaves the button unchanged.
        for (int i = 0; i < firstChargeRewardInfo3.rewardList3.size(); i++) {
            int state = firstChargeRewardInfo3.rewardList3.get(i).state;

            if (state == 0) {
                // 可以充值
                btns[i].setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
                if (appleInfoArray[i] != null) {
                    btns[i].setText("充值" + appleInfoArray[i].goods_price + "元");
                }
                btns[i].setTextColor(getResources().getColor(R.color.brown_ab570c));
                btns[i].setEnabled(true);

                showBtnAnimation(lottieView[i], "lottie/first_charge_small_btn.json");
            } else if (state == 1) {
                // 可以领取
                btns[i].setBackgroundResource(R.drawable.shape_gradient_289ef7_0b55b7_corners120);
                btns[i].setText("点击领取");
                btns[i].setTextColor(getResources().getColor(R.color.sk_white));
                btns[i].setEnabled(true);

                // Only payable buttons animate, so moving to claimable or claimed stops the
                // animation.
                hideBtnAnimation(lottieView[i]);
            } else if (state == 2) {
                // 已领取
                btns[i].setBackgroundResource(R.drawable.shape_c6c4c4_corners120);
                btns[i].setText("已领取");
                btns[i].setTextColor(getResources().getColor(R.color.sk_white));
                btns[i].setEnabled(false);

                hideBtnAnimation(lottieView[i]);
            }
        }
    }

    /**
     * 获取指定商品id的充值项，没有则取配置中的第一个
     */
    private AppleInfo getTargetAppleInfo(int goodsId) {
        // Linear scan with a fallback. For example, config ids [6, 30] with goodsId 12 match
        // nothing, so the item for 6 is returned. A null or empty config list returns null, and
        // that tier then cannot be paid.
        AppleInfo appleInfo = null;
        ArrayList<AppleInfo> appleInfoArrayList = ConfigManager.getInstance().getmConfig().orderConfig.appleInfos;
        if (appleInfoArrayList != null && appleInfoArrayList.size() > 0) {
            for (AppleInfo item : appleInfoArrayList) {
                if (item.goods_id == goodsId) {
                    appleInfo = item;
                    break;
                }
            }
            if (appleInfo == null) {
                appleInfo = appleInfoArrayList.get(0);
            }
        }
        return appleInfo;
    }

    /**
     * Wraps a new dialog instance in DialogBuilder with animation type 1, and lets the back key
     * close it.
     */
    public static void show(Context context) {
        DialogBuilder
                .newBuilder()
                .setContentView(new FirstChargeType3Dialog(context))
                .setAnimType(1)
                .setCanBackClose(true)
                .show();
    }

    public FirstChargeType3Dialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreatedView() {

        // instanceof is false for null and for other model types; in those cases nothing below
        // runs and the buttons keep their layout defaults.
        FirstChargeBaseModel firstChargeBaseModel = RewardConfigManager.getInstance().getFirstChargeRewardBaseInfo();
        if (firstChargeBaseModel instanceof FirstChargeRewardInfo3) {
            firstChargeRewardInfo3 = (FirstChargeRewardInfo3) firstChargeBaseModel;
            if (this.firstChargeRewardInfo3 != null) { // 对三档充值特有的对象进行初始化
                // initLocalData must come first, because showType3SpecialLayout calls refreshBtn,
                // which reads btns, lottieView and appleInfoArray.
                initLocalData();
                // 处理通用UI
                showPackUI(firstChargeRewardInfo3);
                // 处理三档充值额外的UI
                showType3SpecialLayout();

                adjustRewardSkinRv();

                // "S001" is recorded once per created view, and only when the model is valid.
                FirstChargeStasticHelper.recordEvent(getContext(), "S001");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputes the margin each time the window regains focus, so it follows the current
        // laid-out size of bgImv.
        if (hasFocus) {
            adjustRewardSkinRv();
        }
    }

    private void adjustRewardSkinRv() {
        // Runs 50 ms later on the main handler. This lets bgImv report its laid-out size; read
        // before layout, the width and height would be 0.
        MainHandlerUtil.postDelay(() -> {
            // Example: bgImv width 1600 px at density 2 gives dip2px(222) = 444, so 800 - 444 =
            // 356.
            int skinRvStartSpaceWidth = bgImv.getWidth() / 2 - ScreenUtil.dip2px(222.0F);
            // getHeight() / 2 is integer division, done before the double math. Continuing the
            // example with height 900: 450 * 1.81 * 356 = 289962, divided by dip2px(288) = 576
            // gives 503.4.
            double k = bgImv.getHeight() / 2 * 1.81 * skinRvStartSpaceWidth / ScreenUtil.dip2px(288.0F);

            FrameLayout.LayoutParams marginLayoutParams = (FrameLayout.LayoutParams) rewardPromotLvBtnLayout.getLayoutParams();
            // Only the right margin changes, truncated to int (503 in the example); the other
            // three margins are kept.
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, (int) k, marginLayoutParams.bottomMargin);
        }, 50);
    }


    private void showType3SpecialLayout() {
        // The single action button is replaced by the two tier buttons.
        actionBtnTv.setVisibility(View.GONE);
        rewardPromotLvBtnLayout.setVisibility(View.VISIBLE);

        refreshBtn();

        // One listener serves both buttons and tells them apart by identity. It reads each state
        // at click time, so it sees updates written by the pay and claim callbacks. State 2
        // matches neither branch, so a click does nothing.
        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (view == rewardPromotLv1Tv) {
                    if (firstChargeRewardInfo3.rewardList3.get(0).state == 0) {
                        doPayAction(0);
                        // The tier-1 click event is recorded even when doPayAction returns early
                        // because no price item was resolved.
                        FirstChargeStasticHelper.recordEvent(getContext(), "S002");
                    } else if (firstChargeRewardInfo3.rewardList3.get(0).state == 1) {
                        receiveRewardPack(0);
                    }
                } else if (view == rewardPromotLv2Tv) {
                    if (firstChargeRewardInfo3.rewardList3.get(1).state == 0) {
                        doPayAction(1);
                        // The tier-2 click event is recorded under the same rule, with code
                        // "S004".
                        FirstChargeStasticHelper.recordEvent(getContext(), "S004");
                    } else if (firstChargeRewardInfo3.rewardList3.get(1).state == 1) {
                        receiveRewardPack(1);
                    }
                }
            }
        };
        rewardPromotLv1Tv.setOnClickListener(clickListener);
        rewardPromotLv2Tv.setOnClickListener(clickListener);

    }

    /**
     * 领取对应档位的奖励
     */
    private void receiveRewardPack(int index) {
        // The tier is sent 1-based, so index 0 goes out as 1.
        RewardConfigManager.getInstance().receiveFirstChargeReward(3, 0, index + 1, new RewardConfigManager.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfos) {
                // 领取成功：1.更新state显示
                //2.发通知刷新奖励提示
                //3.界面展示所领取的奖励列表
                ToastUtil.show("领取成功");

                // Marks the tier claimed locally before the redraw. onFail changes nothing, so a
                // failed claim leaves the button claimable.
                firstChargeRewardInfo3.rewardList3.get(index).state = 2;
                EventBus.getDefault().post(new RefreshRewardTipsViewEvent());
                refreshBtn();
                // The reward view opens 200 ms after the button redraw, and the rewards are saved
                // at that same point.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GeneralRewardView.show(getContext(), rewardInfos);
                        PromotionManager.savePromotionReward(rewardInfos);
                    }
                }, 200);
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * 发起对应档位的充值
     */
    private void doPayAction(int index) {
        // Returns silently when no price item was resolved for this tier.
        if (appleInfoArray[index] == null) {
            return;
        }
        // 进行支付
        PayApi.doPay(getContext(), OrderCreateBuilder.newBuilder(appleInfoArray[index]).setSourceV2("10").setAsFirstCharge(true), new RMBRewardPayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo, OrderCheckResult checkResult) {

                // "S003" for tier 0 and "S005" for any other index; "S007" is recorded on every
                // successful payment.
                String stasticCode = "S003";
                if (index != 0) {
                    stasticCode = "S005";
                }
                FirstChargeStasticHelper.recordEvent(getContext(), stasticCode);
                FirstChargeStasticHelper.recordEvent(getContext(), "S007");
                GeneralRewardView.show(getContext(), checkResult.getRewardInfos());

                EventBus.getDefault().post(new RefreshCoinEvent());
                // Other screens are told to refresh coins and show the first-charge red dot.
                EventBus.getDefault().post(new ShowFirstChargeReddotEvent());

                RewardConfigManager.getInstance().setHasFirstCharge(true);

                // 标记该档位为可领取
                firstChargeRewardInfo3.rewardList3.get(index).state = 1;

                // 刷新UI按钮状态
                refreshBtn();
            }

            @Override
            public void onFail(String msg) {
                // Only the message is shown; the state stays 0, so the button remains payable.
                ToastUtil.show(msg);
            }
        });
    }
}
