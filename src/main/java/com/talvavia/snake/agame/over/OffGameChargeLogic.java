/*
 * Decides after a life-mode game whether to offer a revive pack, following an ordered list of pack
 * ids kept in user preferences together with a position in that list. Both are tied to a stored
 * date; when it no longer matches, the list is reloaded from the config and the position restarts
 * at zero. Each offer advances the stored position and entries of -1 are passed over, so each
 * position is used at most once until the date changes.
 */
package com.talvavia.snake.agame.over;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.reward.chargepack.RelivePackDialog;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class OffGameChargeLogic {

    /**
     * 检查是否展示复活礼包
     */
    public static void check2ShowSellPackDialog(Context context) {
        //存活的list
        // Read before the index step, which records today's date: on a new day the config order is
        // then reloaded.
        List<Integer> list = getEffectiveAlivePopupOrderList();

        //Provide Alive cIndex.
        int cIndex = getEffectiveIndex();

        // A position past the end means the list is used up, and a list holding only -1 entries
        // has nothing to offer; in both cases no dialog is shown.
        if (validateAlivePopupOrderList(list) && cIndex < list.size()) {
            int packId = getAlivePackOrderPackId(cIndex, list);
            if (packId != -1) {
                showPackDialog(context, packId);
            }
        }
    }

    /**
     * Reads the entry at cIndex, stores cIndex + 1 as the position and recurses on a -1 entry.
     * E.g. with [-1, 5, -1] and position 0: -1, store 1, recurse; 5, store 2, return 5. The next
     * call starts at 2: store 3, then 3 is past the end and -1 comes back.
     */
    private static int getAlivePackOrderPackId(int cIndex, List<Integer> list) {
        if (cIndex >= list.size()) {
            return -1;
        }
        int aliveIndex = list.get(cIndex);
        UserPrefUtil.getInstance().setInt("alive_life_daily_popup_Count", ++cIndex);
        return aliveIndex == -1 ? getAlivePackOrderPackId(cIndex, list) : aliveIndex;
    }


    /**
     * Parses the stored comma-separated string; an entry that is not an integer makes
     * Integer.parseInt throw.
     */
    private static List<Integer> getAlivePopupOrderList(String json) {
        List<Integer> list = new ArrayList<>();
        for (String num : json.split(",")) {
            list.add(Integer.parseInt(num));
        }
        return list;
    }

    /**
     * Joins with commas and no trailing one, e.g. [3, -1, 7] becomes 3,-1,7, the form
     * getAlivePopupOrderList reads back.
     */
    private static String getAlivePopupOrderStr(List<Integer> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                builder.append(list.get(i));
            } else {
                builder.append(list.get(i)).append(",");
            }
        }
        return builder.toString();
    }

    public static List<Integer> getEffectiveAlivePopupOrderList() {
        List<Integer> configOrderIndex = ConfigManager.getInstance().getmConfig().orderConfig.aliveLifePopupOrderList;
        //当前本地存储的顺序
        UserPrefUtil prefUtil = UserPrefUtil.getInstance();
        String orderStr = prefUtil.getString("alive_life_popup_order");
        //当前日期
        String currentDate = TimeUtil.longToFormatTimeString(System.currentTimeMillis());
        //记录日期
        String recordDate = UserPrefUtil.getInstance().getString("relive_life_pack_date");
        List<Integer> aliveLifePopupOrderList;
        // The date compared here is written by getEffectiveIndex, not by this method.
        if (!TextUtils.isEmpty(orderStr) && currentDate.equals(recordDate)) {
            aliveLifePopupOrderList = getAlivePopupOrderList(orderStr);
        } else {
            //用 config 的顺序更新本地顺序
            aliveLifePopupOrderList = configOrderIndex;
            prefUtil.setString("alive_life_popup_order", getAlivePopupOrderStr(aliveLifePopupOrderList));
        }
        return aliveLifePopupOrderList;
    }


    /**
     * Returns the stored position when the stored date matches the current one; otherwise writes
     * position 0 and the current date, and returns 0.
     */
    private static int getEffectiveIndex() {
        //记录日期为当前日期时取出本地保存的 index，否则重置
        UserPrefUtil prefUtil = UserPrefUtil.getInstance();
        String currentDate = TimeUtil.longToFormatTimeString(System.currentTimeMillis());
        int curIndex = 0;
        if (currentDate.equals(prefUtil.getString("relive_life_pack_date"))) {
            curIndex = prefUtil.getInt("alive_life_daily_popup_Count", 0);
        } else {
            //will index = 0  daily_popup_date = cur date
            prefUtil.setInt("alive_life_daily_popup_Count", 0);
            prefUtil.setString("relive_life_pack_date", currentDate);
        }
        return curIndex;
    }

    /**
     * 展示复活礼包
     */
    private static void showPackDialog(Context context, int packId) {
        RelivePackDialog.show(context, RewardConfigManager.getInstance().getLifeRelivePackInfoByPackId(packId), null);
    }

    /**
     * 校验（不允许为空 || -1）
     */
    private static boolean validateAlivePopupOrderList(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (int order: list) {
            if (order != -1) {
                return true;
            }
        }

        return false;
    }
}
