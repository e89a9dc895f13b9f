/*
 * Sends analytics events for pack clicks and purchases. A static jumpFrom, set through
 * setJumpFrom, records where the user came from. Both event methods read it, so the last value set
 * applies to every later event until it is set again. Each event method maps the pack type to a
 * pack_type string and adds goodsName. It sends one entry-source event when a source is set, plus
 * one extra event for the RMB type.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;

import com.talvavia.snake.helper.statictics.AppStaticsUtil;

import java.util.HashMap;

public class ChargePackHelper {

    /**
     * These are the only accepted pack types; any other value makes both event methods return
     * without sending.
     */
    public static final int TYPE_FIRST_CHARGE = 1;
    public static final int TYPE_RMB_CHARGE = 2;
    public static final int TYPE_LIFE_CHARGE = 3;

    /**
     * Entry sources. JUMP_FROM_NONE suppresses the source event.
     */
    public static final int JUMP_FROM_NONE = 0;
    public static final int JUMP_FROM_BANNER = 1;
    public static final int JUMP_FROM_ICON = 2;
    public static final int JUMP_FROM_LIFE = 3;

    protected static int jumpFrom = JUMP_FROM_NONE;

    public static void setJumpFrom(int from){
        // Any value other than banner, icon or life is stored as NONE; for example, setJumpFrom(7)
        // leaves jumpFrom at 0.
        if(from == JUMP_FROM_BANNER || from == JUMP_FROM_ICON || from == JUMP_FROM_LIFE){
            jumpFrom = from;
        }else{
            jumpFrom = JUMP_FROM_NONE;
        }
    }

    /**
     * Example: TYPE_RMB_CHARGE with jumpFrom JUMP_FROM_BANNER sends pack_banner_2_ui_2_click and
     * then Pack_rmb_alert_show_clickBuy, both with pack_type rmbCharge. With jumpFrom NONE, only
     * the second event is sent.
     */
    public static void doTalkingPackClick(Context context, int type, String goodsName) {
        if (type != TYPE_FIRST_CHARGE && type != TYPE_RMB_CHARGE && type != TYPE_LIFE_CHARGE) {
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (type == TYPE_FIRST_CHARGE) {
            paramsMap.put("pack_type", "firstCharge");
        } else if (type == TYPE_RMB_CHARGE) {
            paramsMap.put("pack_type", "rmbCharge");
        } else if (type == TYPE_LIFE_CHARGE) {
            // The life type is reported under pack_type exciteCharge.
            paramsMap.put("pack_type", "exciteCharge");
        }
        paramsMap.put("goodsName", goodsName);
        if (jumpFrom == JUMP_FROM_BANNER) {
            AppStaticsUtil.onNormalEvent(context, "pack_banner_2_ui_2_click", paramsMap);
        } else if (jumpFrom == JUMP_FROM_ICON) {
            AppStaticsUtil.onNormalEvent(context, "pack_icon_2_ui_2_click", paramsMap);
        } else if (jumpFrom == JUMP_FROM_LIFE) {
            AppStaticsUtil.onNormalEvent(context, "pack_excite_2_ui_2_click", paramsMap);
        }
        if (type == TYPE_RMB_CHARGE) {
            AppStaticsUtil.onNormalEvent(context, "Pack_rmb_alert_show_clickBuy", paramsMap);
        }
    }

    /**
     * 买点
     */
    public static void doTalkingBuySuccess(Context context, int type, String goodsName) {
        if (type != TYPE_FIRST_CHARGE && type != TYPE_RMB_CHARGE && type != TYPE_LIFE_CHARGE) {
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (type == TYPE_FIRST_CHARGE) {
            paramsMap.put("pack_type", "firstCharge");
        } else if (type == TYPE_RMB_CHARGE) {
            paramsMap.put("pack_type", "rmbCharge");
        } else if (type == TYPE_LIFE_CHARGE) {
            paramsMap.put("pack_type", "exciteCharge");
        }
        paramsMap.put("goodsName", goodsName);
        if (jumpFrom == JUMP_FROM_BANNER) {
            AppStaticsUtil.onNormalEvent(context, "pack_banner_2_ui_2_click_2_ss", paramsMap);
        } else if (jumpFrom == JUMP_FROM_ICON) {
            AppStaticsUtil.onNormalEvent(context, "pack_icon_2_ui_2_click_2_ss", paramsMap);
        } else if (jumpFrom == JUMP_FROM_LIFE) {
            AppStaticsUtil.onNormalEvent(context, "pack_excite_2_ui_2_click_2_ss", paramsMap);
        }
        if (type == TYPE_RMB_CHARGE) {
            AppStaticsUtil.onNormalEvent(context, "Pack_rmb_alert_show_clickBuy_ss", paramsMap);
        }
    }
}
