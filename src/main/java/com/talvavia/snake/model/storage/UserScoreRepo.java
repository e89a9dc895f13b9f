/*
 * Keeps the player's own best length and kill count for three game modes in static fields that the
 * app reads directly. Only the endless-mode pair is persisted: it is loaded from UserPrefUtil when
 * the class initialises and written back whenever it changes. exceedMaxScore raises the endless
 * records only when beaten and always notifies Unity. updateMyselfRecord overwrites every mode
 * from a UserScoreInfo, persists the endless pair and forwards the whole object to Unity.
 */
package com.talvavia.snake.model.storage;

import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

/**
 * 自己在各模式下的最高纪录
 */
public final class UserScoreRepo {
    /**
     * 不死模式最高纪录
     */
    public static long maxEndlessLength;
    /**
     * The limited-time values are not loaded from storage. They stay 0 until updateMyselfRecord
     * sets them.
     */
    public static int maxEndlessKill;
    /**
     * 限时模式最高纪录
     */
    public static long maxLimitLength;
    public static int maxLimitKill;

    /**
     * 激情模式最高纪录
     */
    public static int maxLifeModeLength;
    /**
     * Like the limited-time values, these live only in memory and are set only by
     * updateMyselfRecord.
     */
    public static int maxLifeModeKill;

    static {
        // 无尽模式纪录存在本地
        maxEndlessLength = UserPrefUtil.getInstance().getLong("max_endless_score_v2", 0);
        // Missing keys fall back to 0, so a fresh install starts with no endless record.
        maxEndlessKill = UserPrefUtil.getInstance().getInt("max_endless_kill", 0);
        LogUtils.i("999","---------->ScoreRepo initLocalBetaInfo maxEndlessLength=" + maxEndlessLength);
    }


    /**
     * 局内数据上报缓存
     * @param bestLen  局内数据_不死模式长度
     * @param bestKill 局内数据_不死模式连杀
     */
    public static void exceedMaxScore(long bestLen, int bestKill) {
        // Each value is compared on its own. With stored maxima 120 and 3, a call with (100, 5)
        // keeps the length at 120 and raises kills to 5, persisting only the kill count.
        if (bestLen > maxEndlessLength) {
            maxEndlessLength = bestLen;
            UserPrefUtil.getInstance().setLong("max_endless_score_v2", maxEndlessLength);
        }
        if (bestKill > maxEndlessKill) {
            maxEndlessKill = bestKill;
            UserPrefUtil.getInstance().setInt("max_endless_kill", maxEndlessKill);
        }

        // The message carries the values passed in, not the stored maxima, and is sent even when
        // no record was beaten.
        new UnityIPCMsg("OnTopScoreChanged").sendReqData(
                new JsonBuilder()
                        .put("score", bestLen)
                        .put("kill", bestKill)
                        .toJson());
    }

    /**
     * 数据更新：统一更新所有模式数据，而不是各个模式自己独立更新某个数据
     * @param userScoreInfo 各模式的分数信息
     */
    public static void updateMyselfRecord(UserScoreInfo userScoreInfo) {
        // Values are replaced outright, not compared, so a lower server value can lower the
        // in-memory and persisted records.
        maxEndlessLength = userScoreInfo.end_len;
        maxEndlessKill = userScoreInfo.end_kill;
        maxLimitLength = userScoreInfo.limit_len;
        maxLimitKill = userScoreInfo.limit_kill;
        // A missing exciteStat resets both life-mode values to 0.
        maxLifeModeKill = userScoreInfo.exciteStat == null ? 0 : userScoreInfo.exciteStat.max_kill;
        maxLifeModeLength = userScoreInfo.exciteStat == null ? 0 : userScoreInfo.exciteStat.max_score;
        // Only the endless pair is written to preferences; the other modes are kept in memory
        // only.
        UserPrefUtil.getInstance().setLong("max_endless_score_v2", maxEndlessLength);
        UserPrefUtil.getInstance().setInt("max_endless_kill", maxEndlessKill);
        // Unity receives the full UserScoreInfo serialised as JSON, not just the fields copied
        // above.
        new UnityIPCMsg("OnSelfUserScoreInfoChange").sendReqData(GsonExt.get().toJson(userScoreInfo));
    }
}
