/*
 * Holds integer codes for where a first-charge entry was opened from (0 to 4) and which dialog
 * variant is shown (0 to 2). It also keeps one static slot for the current entry source and
 * forwards event keys to AppStaticsUtil.onNormalEvent.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack.statistic;

import android.content.Context;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;

public class FirstChargeStasticHelper {

    public static final int FIRST_CHARGE_FROM_NONE = 0;
    public static final int FIRST_CHARGE_FROM_ICON = 1;
    public static final int FIRST_CHARGE_FROM_ACTIVITY = 2;
    public static final int FIRST_CHARGE_FROM_LIMIT = 3;
    public static final int FIRST_CHARGE_FROM_ENDLESS = 4;

    public static final int FIRST_CHARGE_DIALOG_TYPE_1 = 0;
    public static final int FIRST_CHARGE_DIALOG_TYPE_2 = 1;
    public static final int FIRST_CHARGE_DIALOG_TYPE_3 = 2;

    /**
     * This is one static value for the whole process, so the last call to setFirstChargeJumpFrom
     * wins.
     */
    protected static int firstChargeJumpFrom;

    /**
     * Stores the value as given; nothing here checks that it is one of the FROM constants.
     */
    public static void setFirstChargeJumpFrom(int jumpFrom) {
        firstChargeJumpFrom = jumpFrom;
    }

    /**
     * Passes the key straight to AppStaticsUtil.onNormalEvent and adds no other data.
     */
    public static void recordEvent(Context context, String key) {
        AppStaticsUtil.onNormalEvent(context, key);
    }

}
