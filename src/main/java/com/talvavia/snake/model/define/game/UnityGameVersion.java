/*
 * Holds a table of supported versions for each mode and chooses which version to play.
 * setSupportVersion has to run first. Until it does, and for any mode that is missing or has an
 * empty list, getSupportVersion returns 0.
 */
package com.talvavia.snake.model.define.game;

import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.HashMap;
import java.util.List;

public class UnityGameVersion {
    ///////////  联机玩法版本校验 ///////////////
    public final static int UnityTeamMode = 901;

    /**
     * Keyed by mode id. setSupportVersion replaces it by keeping the given map reference as is.
     */
    private static HashMap<Integer, List<Integer>> s_SupportVersion;

    public static int getSupportVersion(int spMode, int curVersion) {
        LogUtils.i("getSupportVersion : ", " gameMode ", spMode, " serverVersion : ", curVersion, s_SupportVersion == null ? "isEmpty" : GsonExt.get().toJson(s_SupportVersion));
        if (null != s_SupportVersion && s_SupportVersion.containsKey(spMode)) {
            List<Integer> list = s_SupportVersion.get(spMode);
            if (null != list && !list.isEmpty()) {
                // If the list is [3, 5], curVersion 5 returns 5, while curVersion 4 falls back to
                // the first entry, 3. The list order therefore decides the fallback.
                if (list.contains(curVersion)) {
                    return curVersion;
                } else {
                    return list.get(0);
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static void setSupportVersion(HashMap<Integer, List<Integer>> supportVersion) {
        s_SupportVersion = supportVersion;
        LogUtils.i("SupportVersion : ", s_SupportVersion == null ? "isEmpty" : GsonExt.get().toJson(s_SupportVersion));
    }
}
