/*
 * Shows the first-charge pack dialog and keeps only one pack dialog tracked in
 * ChargePackBaseDialog.keepOneInstance, closing the previous one first. The show steps are wrapped
 * in a Runnable. It runs at once when RewardConfigManager already has data; otherwise it is handed
 * to getServerConfig as a callback. The provider picks the concrete dialog from the configured
 * type, and the jump source is stored for statistics before the fragment is shown.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;

import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.statistic.FirstChargeStasticHelper;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

public class FirstChargeDialog {

    public static void show(final Context context, final int jumpFrom, final CancelListener cancelListener) {
        Runnable showTask = () -> {

            // Close the old dialog before the static reference is overwritten, or it would stay
            // open with nothing holding it.
            if (ChargePackBaseDialog.keepOneInstance != null) {
                ChargePackBaseDialog.keepOneInstance.close();
            }

            FirstChargeDialogProvider firstChargeDialogProvider = new FirstChargeDialogProvider(context);
            ChargePackBaseDialog targetDialog = firstChargeDialogProvider.createTargetDialog(RewardConfigManager.getInstance().getFirstChargeRewardBaseInfo().type);
            ChargePackBaseDialog.keepOneInstance = targetDialog;

            FirstChargeStasticHelper.setFirstChargeJumpFrom(jumpFrom);

            DialogBuilder.newBuilder().
                    setContentView(targetDialog)
                    .setCancelListener(cancelListener)
                    .setAnimType(1)
                    .showFragment();
        };
        //没有配置时先获取服务器配置
        if (!RewardConfigManager.getInstance().dataIsNull(1)) {
            showTask.run();
        } else {
            RewardConfigManager.getInstance().getServerConfig(showTask);
        }
    }


}
