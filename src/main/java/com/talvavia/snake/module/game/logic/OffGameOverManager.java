/*
 * Handles the end of a single-player match. It first stores the end time and daily play statistics
 * and sends a sensor event with the match details. It then submits the score over HTTP and passes
 * the result on to the caller. When the submission succeeds with a rank other than "0", the local
 * leaderboards and the difficulty score are updated. The revive record for the game type is
 * cleared on both success and failure. refreshEndlessRecord and updateRecord branch on the game
 * type and can also be called on their own.
 */
package com.talvavia.snake.module.game.logic;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.endless.entity.UnityGameEndData;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.storage.UserScoreRepo;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.ui.game.OffRecordView;
import com.talvavia.snake.module.game.util.StatisticHelper;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.SendScoreHandler;
import com.talvavia.snake.storage.UserPrefUtil;

import org.json.JSONArray;

/**
 * 处理对局结束的上报逻辑
 */
public class OffGameOverManager {

    /**
     * 无尽模式，刷新无尽排行榜
     */
    public static void refreshEndlessRecord(long score, int gameType) {
        // Only endless games touch the endless leaderboard cache; every other type returns with
        // nothing changed.
        if (gameType == GameTypeUtil.GAME_TYPE_ENDLESS) {
            UserScoreInfo currentUserScore = FriendRankManage.getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
            // A missing cache entry counts as a new best. With a cached end_len of 500, a score of
            // 620 clears the cache time and refreshes the self score, while 480 does nothing.
            if (currentUserScore == null || score > currentUserScore.end_len) {
                FriendRankManage.getInstance().clearMyScoreCacheTime();
                OnlineBetaManager.getInstance().refreshSelfScore();
            }
        }
    }

    /**
     * 统一send score请求数据入口
     * 请求结果给外部响应
     */
    public static void requestGameOverData(Context context, GameEndData endParam, SendScoreHandler.Callback callback) {
        Activity activity = ContextUtil.scanActivity(context);
        // The play count goes up only when the hosting activity is a game provider and the match
        // is not a guide match.
        if (activity instanceof IGameProvider && !endParam.isGuide) {
            OffGameUserAdHelper.getInstance().addUserPlayTimes();
        }

        //记录对局结束时间
        UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME", ServerTimeHelper.getCorrectTime());
        //记录无尽和限时的玩家总时长
        StatisticHelper.saveDailyEndlessAndLimitGameTime();
        // 保存和记录  无尽和限时 的当天游戏局数
        StatisticHelper.saveDailyEndlessAndLimitGameCount();

        // This is computed before updateScore changes the stored records, so it compares against
        // the previous best.
        endParam.isNewRecord = FriendRankManage.check2ShowNewRecord(endParam.length, endParam.gameType);
        sendSensor(context, endParam);

        // The wrapper lets the caller pass a null callback; success and failure results are passed
        // through unchanged.
        updateScore(endParam, new SendScoreHandler.Callback() {
            @Override
            public void onFail(String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess(OffGameScoreInfo scoreInfo) {
                if (callback != null) {
                    callback.onSuccess(scoreInfo);
                }
            }
        });
    }

    private static void sendSensor(Context context, GameEndData data) {
        boolean isFirst = OnlineBetaManager.getInstance().isFirst(data.gameType);
        int reviveNum = data.getReviveCount();
        // isUnity decides where the prop list and recording fields come from. They come from
        // UnityGameEndData, or else from OffPropManager and the static recording state of
        // OffRecordView.
        boolean isUnity = data instanceof UnityGameEndData;

        // cast_duration is reported in whole seconds: a recordDuration of 4500 gives 4.
        // record_type maps recordType 1 to "0", 2 to "1", and any other value to null. map_type is
        // 0 only when the current theme is the default theme.
        AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder(context)
                .eventId("StandAloneModeEndGame")
                .addParam("game_mode_id", String.valueOf(data.gameType))
                .addParam("play_id", data.playId)
                .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                .addParam("start_length", data.startLength)
                .addParam("score", data.length)
                .addParam("kill_times", data.kill)
                .addParam("game_duration", data.survivalTime)
                .addParam("theme_id", EndlessThemes.mCurrentTheme.theme_id)
                .addParam("rescue_times", reviveNum)
                .addParam("end_reason", 1)
                .addParam("die_reason", String.valueOf(data.deadReason))
                .addParam("is_first", isFirst)
                .addParam("collect_character_num", data.floaterCount)
                .addParam("prop_id_list", isUnity ?  new JSONArray(((UnityGameEndData) data).propIdList) : OffPropManager.getInstance().getUsedBuffJSONArray())
                .addParam("ability_level", GameAiConfigV3Manager.getInstance().getAiDifficultyLevel())
                .addParam("ability_score", LoginHelper.getDifficultyScore())
                .addParam("cast_duration", isUnity ? (long) (((UnityGameEndData) data).recordDu / 1000) : OffRecordView.recordDuration / 1000L)
                .addParam("cast_click", isUnity ? ((UnityGameEndData) data).recordClicked : OffRecordView.hasClick)
                .addParam("bonus_trigger_count", data.bonusTriggerCount)   // 彩蛋触发次数
                .addParam("bonus_total_score", data.bonusTotalScore)       // 彩蛋获得的分数
                .addParam("bonus_enter_count", data.bonusEnterCount)       // 彩蛋进入次数
                .addParam("map_type", String.valueOf(EndlessThemes.mCurrentTheme == EndlessThemes.mDefault ? 0 : 1)) //地图类型 0:默认地图 1:其他地图
                .addParam("mushroom_id", String.valueOf(data.mushroomId)) //再生蘑菇方案id
                .addParam("mushroom_num", String.valueOf(data.mushroomNum)) //地图上再生蘑菇数量
                .addParam("is_unity", isUnity)
                .addParam("record_type", OffRecordView.recordType == 1 ? "0" : (OffRecordView.recordType == 2 ? "1" : null)) //对局录制类型
                .addParam("is_linkage", data.is_linkage)
                ;

        // The floating collect info is added as a JSON string only when present; otherwise the
        // event has no such parameter.
        if (data.floatingCollectInfo != null) {
            builder.addParam("floating_collect_info", GsonInstance.getInstance().toJson(data.floatingCollectInfo));
        }

        // recordEvent can add fields to the builder, so it has to run before sendToSensor.
        GameAiConfigV3Manager.getInstance().recordEvent(builder, data);

        builder.sendToSensor();
    }

    /**
     * 刷新排行榜
     */
    public static void updateRecord(long length, int kill, int gameType) {
        // Time-limited games update rank board 2. Every other type is treated as endless, updates
        // board 1 and also checks the stored max score together with the kill count.
        if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
            FriendRankManage.getInstance().updateScoreRefreshRank(length, 2);
        } else {//主线以无尽算
            FriendRankManage.getInstance().updateScoreRefreshRank(length, 1);
            UserScoreRepo.exceedMaxScore(length, kill);
        }
    }

    /**
     * 更新分数
     */
    public static void updateScore(GameEndData endParam, SendScoreHandler.Callback callback) {

        // The revive record for the game type is cleared on both paths, so the next match starts
        // without it.
        HttpUtil.sendScore(endParam, new SendScoreHandler.Callback() {
            @Override
            public void onFail(String errorMsg) {
                //需要清楚复活次数
                OffGameRevivalHelper.cleanRecord(endParam.gameType);
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess(OffGameScoreInfo scoreInfo) {
                //返回不是0说明提交成功
                if (scoreInfo != null && !scoreInfo.rank.equals("0")) {
                    // A null scoreInfo or a rank of "0" skips these updates, and the stored
                    // records stay as they were.
                    updateRecord(endParam.length, endParam.kill, endParam.gameType);
                    LoginHelper.setDifficultyScore(scoreInfo.difficulty_score);
                }

                // This runs even when the submission was not counted, because refreshEndlessRecord
                // does its own comparison against the cached score.
                refreshEndlessRecord(endParam.length, endParam.gameType);

                //需要清楚复活次数
                OffGameRevivalHelper.cleanRecord(endParam.gameType);

                if (callback != null) {
                    // The callback can receive a null scoreInfo here.
                    callback.onSuccess(scoreInfo);
                }
            }
        });
    }
}
