package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;

import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;

/**
 * Picks the first-charge dialog variant for the configured reward type: 2 and 3 have their own
 * layouts; 1 and any other type use the plain pack layout of FirstChargeType1Dialog.
 */
public class FirstChargeDialogProvider {
    private final Context context;

    public FirstChargeDialogProvider(Context context) {
        this.context = context;
    }

    public ChargePackBaseDialog createTargetDialog(int type) {
        switch (type) {
            case 2:
                return new FirstChargeType2Dialog(context);
            case 3:
                return new FirstChargeType3Dialog(context);
            case 1:
            default:
                return new FirstChargeType1Dialog(context);
        }
    }
}
