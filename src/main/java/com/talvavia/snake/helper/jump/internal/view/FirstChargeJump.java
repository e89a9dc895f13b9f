/*
 * Handles the firstCharge jump by deciding whether to open the first-charge dialog and reporting
 * the outcome through IJumpCallback. When from is 19 it closes any open charge-pack dialog, logs
 * an event, then passes through a chain of gates kept in UserPrefUtil: an already-charged check, a
 * first-launch flag and a show counter capped at 2. Each gate that stops the dialog calls
 * onJumpFailed so the caller can move on. Any other from value opens the dialog directly, and
 * cancelling a shown dialog calls onJumpBack.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.FirstChargeDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.statistic.FirstChargeStasticHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

@InjectJump(Host = FirstChargeJump.Host)
public class FirstChargeJump extends IJumpChain {
    public static final String Host = "firstCharge";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        // A null context reports failure to the callback, so the caller's chain can continue.
        if (context == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }


        //落地页显示
        if (from == 19) {

            final Runnable failCall = () -> {
                if (callback != null) {
                    callback.onJumpFailed();
                }
            };

            // The open dialog is closed before any gate is checked, so it is closed even when this
            // jump then fails.
            ChargePackBaseDialog keepOneInstance = ChargePackBaseDialog.keepOneInstance;
            if (keepOneInstance != null) {
                keepOneInstance.close();
            }
            FirstChargeStasticHelper.recordEvent(context, "O000");
            //落地页，首充弹出优先级
            /**
             * 已有首充：不显示，交给后续流程
             * 新版本第一次启动：不显示，交给后续流程
             * 之后：没首充时显示（最多显示2次），超过后交给后续流程
             */
            final UserPrefUtil pref = UserPrefUtil.getInstance();
            //有首充，走后续流程
            if (RewardConfigManager.getInstance().hasFirstCharged()) {
                failCall.run();
                return;
            }

            //第一次启动
            boolean isFirstShow = pref.getBoolean("is_newversion_launch", true);
            if (isFirstShow) {
                pref.setBoolean("is_newversion_launch", false);//保存

                failCall.run();//第一次不弹窗，后续流程继续走

                return;
            }
            //第N次显示
            int showCount = pref.getInt("first_recharge_show_count", 0);
            // Worked case: stored counts 0 and 1 show the dialog and save 1 and 2, and from 2 on
            // the jump fails. The count is saved right after show is called, whether or not the
            // user later cancels.
            if (showCount < 2) {
                FirstChargeDialog.show(context, 0, new CancelListener() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onJumpBack();
                        }
                    }
                });
                pref.setInt("first_recharge_show_count", showCount + 1);
            } else {
                failCall.run();
            }
        } else {
            //手动触发弹出
            FirstChargeDialog.show(context, 2, new CancelListener() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onJumpBack();
                    }
                }
            });
        }
    }

    @Override
    public String getHost() {
        return Host;
    }


}
