/*
 * Dialog for the life pack, whose data is read from RewardConfigManager. show builds and displays
 * the dialog, fetching server config first when the cached config is empty, and logs a view event.
 * The base constructor's onCreatedView hook renders the pack, sets the buy button from the pack's
 * validity, and wires the click. On click it logs, starts PayApi.doPay, and on success stores the
 * rewards, marks the pack invalid, rewrites its id in the alive_life_popup_order preference, and
 * then shows the reward view.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.over.OffGameChargeLogic;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.eventbus.HideHomeRewardPackTipEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LifePackDialog extends ChargePackBaseDialog {

    /**
     * Reads validity and price from RewardConfigManager on every call, so a call after
     * setLifePackValid(false) switches to the disabled bought state. For example, price 6 gives
     * "¥6购买".
     */
    private void refreshButton() {
        if (RewardConfigManager.getInstance().isLifePackValid()) {
            actionBtnTv.setEnabled(true);
            actionBtnTv.setBackgroundResource(R.drawable.shape_f3d35c_corner18);
            int price = RewardConfigManager.getInstance().getLifePackInfo().goodsInfo.goods_price;
            actionBtnTv.setText("¥" + price + "购买");
        } else {
            actionBtnTv.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
            actionBtnTv.setText("已购买");
            actionBtnTv.setEnabled(false);
        }
    }


    public static void show(Context context, int jumpFrom, CancelListener cancelRunnable) {
        // Wrapped in a Runnable so the same steps can run either immediately or as the callback of
        // getServerConfig.
        Runnable showPackDialog = () -> {
            LifePackDialog packDialog = new LifePackDialog(context);
            // Set after the dialog is constructed. The open event in onCreatedView does not read
            // jumpFrom, but the click and purchase events do.
            ChargePackHelper.setJumpFrom(jumpFrom);
            DialogBuilder.newBuilder()
                    .setContentView(packDialog)
                    .setAnimType(1)
                    .setCancelListener(cancelRunnable)
                    .show();
            LifePackInfo lifePackInfo = RewardConfigManager.getInstance().getLifePackInfo();
            if (lifePackInfo != null) {
                AppStaticsUtil.EventBuilder presentBuilder = new AppStaticsUtil.EventBuilder(context);
                presentBuilder.eventId("GameGiftBagView")
                        .addParam("source", 1)
                        .addParam("price", lifePackInfo.goodsInfo.goods_price)
                        .addParam("cost_type", 5)
                        .addParam("item_id", lifePackInfo.pack_id).sendToSensor();
            }
        };
        // When dataIsNull(2) is true, the dialog is built only after the server config arrives.
        if (!RewardConfigManager.getInstance().dataIsNull(2)) {
            showPackDialog.run();
        } else {
            RewardConfigManager.getInstance().getServerConfig(showPackDialog);
        }
    }

    public LifePackDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreatedView() {
        // Runs during the base constructor. The pack may be null, in which case showPackUI does
        // nothing and the open event below is sent with an empty map.
        LifePackInfo lifePackInfo = RewardConfigManager.getInstance().getLifePackInfo();
        showPackUI(lifePackInfo);
        HashMap<String, Object> paramsMap = new HashMap<>();
        // goodsName is added only when both the pack and its goodsInfo exist.
        if (lifePackInfo!=null&&lifePackInfo.goodsInfo != null) {
            paramsMap.put("goodsName", lifePackInfo.goodsInfo.goods_name);
        }
        AppStaticsUtil.onNormalEvent(getContext(), "pack_excite_2_ui", paramsMap);
        refreshButton();
        actionBtnTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                new AppStaticsUtil.EventBuilder(getContext()).eventId("GameGiftBagClick")
                        .addParam("source", 1)
                        .addParam("price", lifePackInfo.goodsInfo.goods_price)
                        .addParam("cost_type", 5)
                        .addParam("item_id", lifePackInfo.pack_id).sendToSensor();
                ChargePackHelper.doTalkingPackClick(getContext(), ChargePackHelper.TYPE_LIFE_CHARGE, lifePackInfo.goodsInfo.goods_name);
                // On the channel literal tested here, the dialog closes before payment starts. On
                // other channels it stays open and closes after a successful purchase.
                if (StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
                    close();
                }
                PayApi.doPay(getContext(), lifePackInfo.goodsInfo, lifePackInfo.pack_id, new RMBRewardPayCallback() {
                    @Override
                    public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderResult) {
                        // Read before saveShow records this order's rewards, then passed to the
                        // reward view as its starting value.
                        int show = LoginHelper.getShow();
                        PromotionManager.saveShow(orderResult.getRewardInfos());
                        PromotionManager.savePromotionReward(orderResult.getRewardInfos());
                        ChargePackHelper.doTalkingBuySuccess(getContext(), ChargePackHelper.TYPE_LIFE_CHARGE, lifePackInfo.goodsInfo.goods_name);
                        ToastUtil.show("购买成功");
                        //重要字段的同步
                        RewardConfigManager.getInstance().setLifePackValid(false);
                        // Flips the button to the disabled bought state now that the pack is
                        // marked invalid.
                        refreshButton();
                        // Posts type 3 so subscribers can hide the home reward pack tip.
                        EventBus.getDefault().post(new HideHomeRewardPackTipEvent(3));
                        //从这边移除礼包
                        OffGameChargeLogic.getEffectiveAlivePopupOrderList();
                        UserPrefUtil pref = UserPrefUtil.getInstance();
                        // Replaces every occurrence of the pack id's digits in the stored order
                        // string with -1; for example, "12,5" with id 5 becomes "12,-1".
                        String packStr = pref.getString("alive_life_popup_order");
                        packStr = packStr.replace(String.valueOf(lifePackInfo.pack_id), "-1");
                        pref.setString("alive_life_popup_order",packStr);

                        // After 200 ms the dialog closes (unless it was already closed for the
                        // channel above) and the reward view shows this order's rewards.
                        postDelayed((new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")) {
                                    close();
                                }
                                GeneralRewardView.showWithoutSaveShow(getContext(), orderResult.getRewardInfos(),
                                        show, false, null);
                            }
                        }), 200);
                    }

                    @Override
                    public void onFail(String info) {
                        // Failure only shows the message; the dialog and button keep their state.
                        ToastUtil.show(info);
                    }
                });
            }
        });
    }
}
