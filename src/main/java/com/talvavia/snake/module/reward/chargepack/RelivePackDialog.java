/*
 * Dialog for a relive pack that the caller supplies, rather than one read from config. show
 * validates the pack, finds its goods in the configured pack list, logs view events, and fills the
 * dialog through refreshReliveView before displaying it. If either check fails, it calls the
 * cancel listener instead. A successful purchase stores promotion data and rewrites the pack id in
 * the alive_life_popup_order preference. It may also invalidate the matching life pack, disables
 * the button, and closes the dialog only after the reward view finishes.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

public class RelivePackDialog extends ChargePackBaseDialog {

    /**
     * Left empty because the pack is known only after construction; refreshReliveView does the
     * setup instead.
     */
    @Override
    protected void onCreatedView() {

    }

    /**
     * When enable is true, the button shows "<price>元购买" with a looping Lottie overlay; for
     * example, price 12 gives "12元购买". When false, the overlay is paused and hidden and price is
     * ignored.
     */
    private void refreshButton(boolean enable, int price) {
        if (enable) {
            actionBtnTv.setEnabled(true);
            actionBtnTv.setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
            actionBtnTv.setText(price + "元购买");
            actionBtnTv.setTextColor(getResources().getColor(R.color.brown_8c484b));
            showBtnAnimation(actionBtnLottieView, ChargePackBaseDialog.FIRST_CHARGE_BTN_PATH);
        } else {
            hideBtnAnimation(actionBtnLottieView);
            actionBtnTv.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
            actionBtnTv.setText("已购买");
            actionBtnTv.setEnabled(false);
        }
    }


    /**
     * Defaults the show animation type to 1.
     */
    public static void show(Context context, RelivePackInfo packInfo, CancelListener cancelRunnable){
        show(context, packInfo, cancelRunnable, 1);
    }


    @SuppressLint("WrongConstant")
    public static void show(Context context, RelivePackInfo packInfo, CancelListener cancelRunnable, int showAnimType) {
        // For a null pack, the cancel listener runs if one is given, so the caller's flow
        // continues as though the dialog had been dismissed.
        if (packInfo == null) {
            if (cancelRunnable != null) {
                cancelRunnable.onCancel();
            }
            return;
        }
        // Takes the first configured goods whose goods_id matches the pack. That goods then
        // overwrites the pack's goodsInfo, which changes the caller's object.
        ArrayList<AppleInfo> packLists = ConfigManager.getInstance().getmConfig().orderConfig.packInfos;
        AppleInfo goodsInfo = null;
        for (AppleInfo packInfo1 : packLists) {
            if (packInfo1.goods_id == packInfo.goods_id) {
                goodsInfo = packInfo1;
                break;
            }
        }
        // Without a match there is no price or goods to sell, so the dialog is skipped and cancel
        // runs.
        if (goodsInfo == null) {
            if (cancelRunnable != null) {
                cancelRunnable.onCancel();
            }
            return;
        }
        packInfo.goodsInfo = goodsInfo;
        final RelivePackInfo relivePackInfo = packInfo;
        new AppStaticsUtil.EventBuilder(context).eventId("GameGiftBagView")
                .addParam("source", 1)
                .addParam("price", relivePackInfo.goodsInfo.goods_price)
                .addParam("cost_type", 5)
                .addParam("item_id", relivePackInfo.pack_id).sendToSensor();
        // The goodsName value joins the goods name and the app version name with an underscore.
        AppStaticsUtil.onNormalEvent(context, "excite_gameEnd_relive_pack", "goodsName", String.format("%s_%s", goodsInfo.goods_name, PacketUtil.getVersionName()));
        RelivePackDialog packDialog = new RelivePackDialog(context);
        // Filled before show, so the button state and click handler are in place when the dialog
        // appears.
        packDialog.refreshReliveView(packInfo);
        DialogBuilder.newBuilder()
                .setContentView(packDialog)
                .setAnimType(showAnimType)
                .setCancelListener(cancelRunnable)
                .show();
    }

    public RelivePackDialog(Context context) {
        super(context);
    }

    private void refreshReliveView(RelivePackInfo relivePackInfo) {
        showPackUI(relivePackInfo);
        // A state of 0 is treated as not yet bought; any other state shows the disabled button.
        refreshButton(relivePackInfo.state == 0, relivePackInfo.goodsInfo.goods_price);
        actionBtnTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                new AppStaticsUtil.EventBuilder(getContext()).eventId("GameGiftBagClick")
                        .addParam("source", 1)
                        .addParam("price", relivePackInfo.goodsInfo.goods_price)
                        .addParam("cost_type", 5)
                        .addParam("item_id", relivePackInfo.pack_id).sendToSensor();

                AppStaticsUtil.onNormalEvent(getContext(), "excite_gameEnd_relive_pack_2_click"
                        , "goodsName", String.format("%s_%s", relivePackInfo.goodsInfo.goods_name, PacketUtil.getVersionName()));
                // On the channel literal tested here, the dialog closes before payment. Other
                // channels close it from the reward view's completion callback below.
                if (StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
                    close();
                }
                PayApi.doPay(getContext(), relivePackInfo.goodsInfo, relivePackInfo.pack_id, new RMBRewardPayCallback() {
                    @Override
                    public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderResult) {
                        // Captured before saveShow records this order, then passed to the reward
                        // view as its start value.
                        int showStartIndex = LoginHelper.getShow();
                        PromotionManager.saveShow(orderResult.getRewardInfos());
                        AppStaticsUtil.onNormalEvent(getContext(), "excite_gameEnd_relive_pack_2_click_2_ss"
                                , "goodsName", String.format("%s_%s", relivePackInfo.goodsInfo.goods_name, PacketUtil.getVersionName()));
                        UserPrefUtil pref = UserPrefUtil.getInstance();
                        String packStr = pref.getString("alive_life_popup_order");
                        // Same id-to-minus-one replacement as in LifePackDialog, e.g. "12,5" with
                        // pack id 5 becomes "12,-1".
                        packStr = packStr.replace(String.valueOf(relivePackInfo.pack_id), "-1");
                        pref.setString("alive_life_popup_order",packStr);

                        // If the bought pack is also the current valid life pack, the life pack is
                        // marked invalid too, so LifePackDialog then shows it as bought.
                        if(RewardConfigManager.getInstance().isLifePackValid()
                                && RewardConfigManager.getInstance().getLifePackInfo().pack_id == relivePackInfo.pack_id){
                            RewardConfigManager.getInstance().setLifePackValid(false);
                        }
                        ToastUtil.show("购买成功");
                        // The 0 price is unused, since the disabled branch ignores price.
                        refreshButton(false, 0);
                        PromotionManager.savePromotionReward(orderResult.getRewardInfos());
                        // Unlike LifePackDialog, closing waits for the reward view's callback.
                        // That callback also removes this relive pack from RewardConfigManager by
                        // goods_id.
                        postDelayed(() -> {
                            GeneralRewardView.showWithoutSaveShow(getContext(), orderResult.getRewardInfos(),
                                    showStartIndex, false, () -> {
                                        RewardConfigManager.getInstance().removeLifeRelivePackInfoById(relivePackInfo.goods_id);
                                        if (!StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
                                            close();
                                        }
                                    });
                        }, 200);
                    }

                    @Override
                    public void onFail(String info) {
                        // Failure only shows the message; the button and dialog keep their state.
                        ToastUtil.show(info);
                    }
                });
            }
        });
    }
}
