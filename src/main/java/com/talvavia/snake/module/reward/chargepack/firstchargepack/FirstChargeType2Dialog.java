/*
 * Type-2 first-charge pack dialog, which adds a horizontal list of reward skins the user picks
 * from before claiming. Setup runs only when the config is a FirstChargeRewardInfo2. It resolves
 * the product to pay for, syncs each skin's isSelected with an index stored in user prefs, draws
 * the pack and skin list, and sets the button. processSelectState and getTargetSkinId both read
 * that same preference key, and the claim sends the id of the skin at the stored index. Paying and
 * claiming follow the type-1 pay-then-claim button, but the price label comes from the product and
 * a looping highlight animation is placed where the adapter reports a skin.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.lib.widget.percentlayout.PercentFrameLayout;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo2;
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
import com.talvavia.snake.module.reward.chargepack.firstchargepack.adapter.FirstChargeType2Adapter;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.statistic.FirstChargeStasticHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FirstChargeType2Dialog extends ChargePackBaseDialog {


    /**
     * Lottie asset for the highlight view drawn over a skin item.
     */
    public static final String FIRST_CHARGE_TYPE_ITEM_ANIM_LINE_PATH = "lottie/first_charge_item_line.json";


    /**
     * Set by getTargetAppleInfo. It stays null when the config is not type 2 or the product list
     * is empty, and the pay tap then returns early.
     */
    AppleInfo appleInfo;
    FirstChargeRewardInfo2 firstChargeRewardInfo2;
    FirstChargeType2Adapter firstChargeType2Adapter;

    /**
     * Created in initLottieLightView and moved by the adapter's location callback.
     */
    LottieBaseView lottieLightView;


    public FirstChargeType2Dialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreatedView() {

        //获取配置
        FirstChargeBaseModel firstChargeRewardBaseInfo = RewardConfigManager.getInstance().getFirstChargeRewardBaseInfo();
        // For any other config model none of this setup runs and the fields stay null. A pay tap
        // then returns at the appleInfo check, and a claim tap gets -1 from getTargetSkinId and
        // only shows a toast.
        if (firstChargeRewardBaseInfo instanceof FirstChargeRewardInfo2) {
            firstChargeRewardInfo2 = (FirstChargeRewardInfo2) firstChargeRewardBaseInfo;
            if (firstChargeRewardInfo2 != null) {
                // Resolved before refreshButton, because the button label is built from this
                // product's price.
                appleInfo = getTargetAppleInfo();

                //数据对齐
                processSelectState();

                showPackUI(firstChargeRewardInfo2);
                showType2SpecialLayout(firstChargeRewardInfo2);
            }

            refreshButton();

            // Adds the hidden highlight view to contentLayout. It becomes visible only when the
            // adapter reports a skin location.
            initLottieLightView();

            FirstChargeStasticHelper.recordEvent(getContext(), "T01");
        }

        actionBtnTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (!RewardConfigManager.getInstance().hasFirstCharged()) {

                    //首充
                    if (appleInfo == null) {
                        return;
                    }

                    FirstChargeStasticHelper.recordEvent(getContext(), "T02");

                    // Same channel-specific close as the type-1 dialog. The payment callback still
                    // calls refreshButton afterwards.
                    if (StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
                        close();
                    }

                    PayApi.doPay(getContext(), OrderCreateBuilder.newBuilder(appleInfo).setSourceV2("10").setAsFirstCharge(true), new RMBRewardPayCallback() {
                        @Override
                        public void onSuccess(AppleInfo appleInfo, OrderCheckResult checkResult) {
                            FirstChargeStasticHelper.recordEvent(getContext(), "T03");

                            GeneralRewardView.show(getContext(), checkResult.getRewardInfos());
                            EventBus.getDefault().post(new RefreshCoinEvent());
                            EventBus.getDefault().post(new ShowFirstChargeReddotEvent());

                            RewardConfigManager.getInstance().setHasFirstCharge(true);
                            refreshButton();
                        }

                        @Override
                        public void onFail(String errMsg) {
                            ToastUtil.show(errMsg);
                        }
                    });
                } else {
                    //领取首充奖励
                    receiveRewardPack(getTargetSkinId());
                }
            }
        });
    }

    private void initLottieLightView() {
        lottieLightView = new LottieBaseView(getContext());

        // Fixed 130 by 220 dp size, converted to pixels for the layout params.
        int targetWidth = ScreenUtil.dip2px(130);//动画的宽度

        int targetHeight = ScreenUtil.dip2px(220);//动画的高度

        PercentFrameLayout.LayoutParams layoutParams = new PercentFrameLayout.LayoutParams(targetWidth, targetHeight);
        lottieLightView.setLayoutParams(layoutParams);

        lottieLightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lottieLightView.setAnimation(FIRST_CHARGE_TYPE_ITEM_ANIM_LINE_PATH);
        // Kept GONE until the first location callback places and starts it.
        lottieLightView.setVisibility(View.GONE);

        contentLayout.addView(lottieLightView);
    }


    /**
     * 显示第二种类型的特殊布局
     */
    private void showType2SpecialLayout(FirstChargeRewardInfo2 firstChargeRewardInfo2) {
        rewardPromotSkinRv.setVisibility(View.VISIBLE);

        firstChargeType2Adapter = new FirstChargeType2Adapter(getContext(), firstChargeRewardInfo2.rewardList2.rewardSkins);
        firstChargeType2Adapter.setLocationCallback(new FirstChargeType2Adapter.IViewLocationCallback() {
            @Override
            public void onViewLocationChanged(int[] location) {
                // Shifts the view up and left of the reported point. For example, location (200,
                // 500) with dip2px values of 60 and 120 puts it at (140, 380).
                lottieLightView.setX(location[0] - ScreenUtil.dip2px(30));
                lottieLightView.setY(location[1] - ScreenUtil.dip2px(60));
                // Every location change restarts playback and shows the view again.
                displayLottieAnimation(lottieLightView);
            }
        });

        // Horizontal skin list; the decoration passes 6 dp as its second spacing argument.
        rewardPromotSkinRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rewardPromotSkinRv.addItemDecoration(new DividerListItemDecoration(
                0, ScreenUtil.dip2px(6), 0, 0));
        rewardPromotSkinRv.setAdapter(firstChargeType2Adapter);
    }


    /**
     * 显示lottie动画
     */
    private void displayLottieAnimation(final LottieBaseView animView) {
        // Looping means the animation keeps running until the view is hidden or removed.
        animView.loop(true);
        animView.playAnimation();
        animView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取选中的皮肤id
     */
    private int getTargetSkinId() {
        // -1 means no skin is chosen. A stored value that is not a valid index into rewardSkins
        // is treated the same way.
        int position = UserPrefUtil.getInstance().getInt("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", -1);
        if (position < 0 || firstChargeRewardInfo2 == null
                || position >= firstChargeRewardInfo2.rewardList2.rewardSkins.size()) {
            return -1;
        } else {
            // Returns the skin's id, not its list index; the id is what the claim request sends.
            return firstChargeRewardInfo2.rewardList2.rewardSkins.get(position).skinId;
        }
    }


    /**
     * 选择状态对齐
     */
    private void processSelectState() {
        // A stored index of -1, or any out-of-range value, matches no i and leaves every skin
        // unselected. In range, exactly one skin is selected: index 2 with four skins gives false,
        // false, true, false.
        int position = UserPrefUtil.getInstance().getInt("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", -1);
        for (int i = 0; i < firstChargeRewardInfo2.rewardList2.rewardSkins.size(); i++) {
            firstChargeRewardInfo2.rewardList2.rewardSkins.get(i).isSelected = (i == position);
        }
    }

    /**
     * 领取奖励包
     */
    private void receiveRewardPack(int skinId) {
        // -1 is the "nothing chosen" value from getTargetSkinId.
        if (skinId == -1) {
            ToastUtil.show("请先选择一款皮肤哦~");
            return;
        }

        // Reward type 2, the chosen skin id and a zero duration.
        RewardConfigManager.getInstance().receiveFirstChargeReward(2, skinId, 0, new RewardConfigManager.Callback() {
            @Override
            public void onSuccess(final ArrayList<RewardInfo> rewardInfoArray) {
                ToastUtil.show("领取成功");

                RewardConfigManager.getInstance().setFirstChargeRewardReceived(true);
                EventBus.getDefault().post(new HideHomeRewardPackTipEvent(1));

                refreshButton();

                // Same 200 ms pause as the type-1 dialog, so the claimed state shows before close.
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

            // A failed claim is silent, and the button stays claimable.
            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Same three states as the type-1 dialog. The pay label reads "充值" + goods_price + "元" and is
     * left unchanged when appleInfo is null. Both post-payment states share the blue background
     * and white text; they differ only in label and enabled state.
     */
    private void refreshButton() {

        if (!RewardConfigManager.getInstance().hasFirstCharged()) {
            actionBtnTv.setEnabled(true);
            actionBtnTv.setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
            if (appleInfo != null) {
                actionBtnTv.setText("充值" + appleInfo.goods_price + "元");
            }
            // Text color is set in every branch because the same button moves from brown to white
            // text after payment.
            actionBtnTv.setTextColor(getResources().getColor(R.color.brown_ab570c));

            showBtnAnimation(actionBtnLottieView, "lottie/first_charge_btn.json");
        } else {

            hideBtnAnimation(actionBtnLottieView);

            if (!RewardConfigManager.getInstance().isFirstChargeRewardReceived()) {
                actionBtnTv.setBackgroundResource(R.drawable.shape_gradient_289ef7_0b55b7_corners120);
                actionBtnTv.setTextColor(getResources().getColor(R.color.sk_white));
                actionBtnTv.setText("点击领取");
                actionBtnTv.setEnabled(true);
            } else {
                actionBtnTv.setBackgroundResource(R.drawable.shape_gradient_289ef7_0b55b7_corners120);
                actionBtnTv.setTextColor(getResources().getColor(R.color.sk_white));
                actionBtnTv.setText("已领取");
                actionBtnTv.setEnabled(false);
            }
        }

    }


    /**
     * 获取目标充值商品，找不到时取第一个
     */
    private AppleInfo getTargetAppleInfo() {
        // Picks the product whose goods_id equals the config's chargeId, and falls back to the
        // first product. For example, chargeId 3 with product ids 1 and 2 returns product 1.
        // Returns null when the list is null or empty.
        ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().getmConfig().orderConfig.appleInfos;
        AppleInfo targetApple = null;
        if (appleInfos != null && appleInfos.size() > 0) {

            for (AppleInfo item : appleInfos) {
                if (item.goods_id == firstChargeRewardInfo2.chargeId) {
                    targetApple = item;
                    break;
                }
            }

            if (targetApple == null) {
                targetApple = appleInfos.get(0);
            }

            return targetApple;
        }
        return targetApple;
    }


    /**
     * Opens this dialog directly with back-close enabled. Unlike FirstChargeDialog.show it neither
     * closes nor sets keepOneInstance, and it calls show() rather than showFragment().
     */
    public static void show(Context context) {
        DialogBuilder.newBuilder()
                .setContentView(new FirstChargeType2Dialog(context))
                .setAnimType(1)
                .setCanBackClose(true)
                .show();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Positions and sizes the skin list from the background's measured size after the normal
        // measure. The pivot sits at the list's bottom centre, so scaling grows it upward and to
        // both sides.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //左边距为背景宽度的0.2
        float skinSelectViewScaleOffsetWidthRatio = 0.2f;

        float skinSelectViewScaleMaxHeightRatio = 0.5f;

        //下边距为背景高度的0.1
        float skinSelectOffsetYRatio = 0.1f;

        int skinGroupViewOffsetY = (int) (bgImv.getMeasuredHeight() * skinSelectOffsetYRatio);

        int skinSelectOffsetX = (int) (bgImv.getMeasuredWidth() * skinSelectViewScaleOffsetWidthRatio);

        FrameLayout.LayoutParams skinGroupLayoutParams = (FrameLayout.LayoutParams) rewardPromotSkinRv.getLayoutParams();
        skinGroupLayoutParams.setMargins(skinSelectOffsetX, skinGroupLayoutParams.topMargin, skinGroupLayoutParams.rightMargin, skinGroupViewOffsetY);

        rewardPromotSkinRv.setPivotX(rewardPromotSkinRv.getMeasuredWidth() / 2f);
        rewardPromotSkinRv.setPivotY(rewardPromotSkinRv.getMeasuredHeight());


        // Avoids dividing by zero before the background is measured. The margins and pivot above
        // are still applied.
        if (bgImv.getMeasuredHeight() == 0) {
            return;
        }

        // For example, a 100 px list over a 400 px background gives 0.25, which is below 0.5, so
        // the scale is 2 and the list spans half the background. At 0.5 or more no scale is set
        // here, and any earlier scale is left as it was.
        float scaleHeightRatio = rewardPromotSkinRv.getMeasuredHeight() / (float) bgImv.getMeasuredHeight();

        if (scaleHeightRatio < skinSelectViewScaleMaxHeightRatio) {

            float scale = skinSelectViewScaleMaxHeightRatio / scaleHeightRatio;
            //按这个比率放大
            rewardPromotSkinRv.setScaleX(scale);
            rewardPromotSkinRv.setScaleY(scale);

        }
    }


}
