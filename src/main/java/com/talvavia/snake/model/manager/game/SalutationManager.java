/*
 * Holds a fixed registry of in-game titles keyed by short ids. Each entry has a name, a
 * description and two drawables, and is built once when the class loads. The same mutable
 * SalutationInfo objects are handed out by the display-order list and by key lookup, so
 * resetStat's zeroed counts show up in objects callers already hold.
 */
package com.talvavia.snake.model.manager.game;

import com.talvavia.snake.model.entity.game.SalutationInfo;
import com.talvavia.snake.profile.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SalutationManager {

    /**
     * Static and shared by all callers. Entries are never replaced after the static block runs.
     */
    private static HashMap<String, SalutationInfo> salutationConfig = new HashMap<>();

    static {
        salutationConfig.put("ws", new SalutationInfo("五杀", "短时间内连续击败5人", R.drawable.salutation_ws_icon, R.drawable.salutation_ws_small_icon));
        salutationConfig.put("cs", new SalutationInfo("超神", "连续击败7人", R.drawable.salutation_cs_icon, R.drawable.salutation_cs_small_icon));
        salutationConfig.put("zjz", new SalutationInfo("终结者", "终结最长蛇次数最多", R.drawable.salutation_zjz_icon, R.drawable.salutation_zjz_small_icon));
        salutationConfig.put("ss", new SalutationInfo("杀神", "击杀次数最多", R.drawable.salutation_ss_icon, R.drawable.salutation_ss_small_icon));
        salutationConfig.put("tlz", new SalutationInfo("屠龙者", "游戏中击杀boss", R.drawable.salutation_tlz_icon, R.drawable.salutation_tlz_small_icon));
        salutationConfig.put("dydx", new SalutationInfo("第一滴血", "全场首次完成击杀", R.drawable.salutation_dydx_icon, R.drawable.salutation_dydx_small_icon));
        salutationConfig.put("tcw", new SalutationInfo("贪吃王", "累积收集长度最多", R.drawable.salutation_tcw_icon, R.drawable.salutation_tcw_small_icon));
        salutationConfig.put("fcz", new SalutationInfo("复仇者", "完成复仇次数最多", R.drawable.salutation_fcz_icon, R.drawable.salutation_fcz_small_icon));
    }

    // 显示顺序
    // 超神、五杀、杀神、第一滴血、终结者、复仇者、屠龙者、贪吃王，
    public static ArrayList<SalutationInfo> getConfigSalutationInfos() {
        // A HashMap keeps no order, so this array fixes the display order described above.
        String[] ids = {"cs", "ws", "ss", "dydx", "zjz", "fcz", "tlz", "tcw"};

        ArrayList<SalutationInfo> resultList = new ArrayList<>();
        // The bound of 8 matches the length of ids. Keys missing from the map are skipped, not
        // added as nulls.
        for (int i = 0; i < 8; i++) {
            String key = ids[i];
            if (salutationConfig.containsKey(key)) {
                resultList.add(salutationConfig.get(key));
            }
        }

        return resultList;
    }

    public static void resetStat() {
        // Lists every key put in the static block, so get(key) finds each one before its count is
        // cleared.
        String[] ids = {"ws", "cs", "zjz", "ss", "tlz", "dydx", "tcw", "fcz"};

        for (int i = 0; i < 8; i++) {
            String key = ids[i];
            salutationConfig.get(key).count = 0;
        }
    }

    /**
     * Returns null for a key that is not registered.
     */
    public static SalutationInfo getSalutationInfo(String key) {
        return salutationConfig.get(key);
    }

}
