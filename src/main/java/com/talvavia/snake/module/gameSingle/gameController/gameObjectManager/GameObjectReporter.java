/*
 * Saves and restores a snapshot of an endless-mode single-player run, and reports it. While
 * OfflineGameConfig reports recover mode, a snapshot is built into a GameReportData in one of two
 * ways: onReportFrame builds it from the native game loop every 600th tick, and
 * onReportFrameFromUnity builds it from values pushed from Unity. In both cases the snapshot is
 * serialized with Gson and written to user key-value storage on an IO scheduler. On a later start,
 * getReportData reads the snapshot back. report then submits it to the score endpoint with an
 * AES-encrypted score field, and sensorData logs a recovery event. Separately, the instance method
 * checkReportSnakeLength sends a throttled length event during play; its only timing state is the
 * last report time, which reset clears.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.talvavia.apm.APMConfigure;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.AesUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.game.FloatingCollectInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.OffGamePropHelper;
import com.talvavia.snake.module.game.logic.OffGameRevivalHelper;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.logic.entity.GameReportData;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusDataModel;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.foodfloater.FoodFloaterManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.oknet.OKHttpFactory;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 每600帧存一次分数data；恢复时根据config和data走提交分数逻辑
 */

public class GameObjectReporter {
    private static final String TAG = "GameObjectReporter";

    /**
     * 存档频率，单位帧
     */
    private static final int TURN_REPORT_FRAME = 600;

    /**
     * 数据存储 pref
     */
    private static final String REPORT_PREF = "game_report_pref";
    /**
     * 数据存储 name
     */
    private static final String REPORT_NAME = "DATA";

    /**
     * Key and initialization vector passed to AesUtil.encrypt when report builds the score field.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private static final String IV = "AES_IV_PLACEHOLDER";

    /**
     * Manager whose bonus and food-floater managers checkReportSnakeLength reads when it builds
     * its event.
     */
    private GameObjectManager mGameObjectManager;
    //for snake length report
    private int preReportLength;
    /**
     * Server-corrected time in milliseconds of the last length event; 0 means none yet, so the
     * first check after construction or reset normally passes the interval test.
     */
    private long preReportLengthTime;

    public GameObjectReporter(GameObjectManager manager) {
        mGameObjectManager = manager;
        preReportLength = 0;
        preReportLengthTime = 0;
    }

    /**
     * Returns the saved snapshot, or null in three cases: recover mode is off, nothing is stored,
     * or the stored JSON fails to parse. A parse error is printed and swallowed, so callers only
     * ever see null.
     */
    @Nullable
    public static GameReportData getReportData() {
        // 非容灾模式
        if (!OfflineGameConfig.isRecover()) {
            return null;
        }

        // Read with an empty default, so a missing entry falls through to the null return below.
        String data = KVStorageUtil.getUserKV(REPORT_PREF).get(REPORT_NAME, "", String.class);

        if (!TextUtils.isEmpty(data)) {
            try {
                LogUtils.d(TAG, "restore: \n" + data);
                return GsonExt.get().fromJson(data, GameReportData.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 按间隔保存分数数据
     */
    public static void onReportFrame(int tickIndex, GameObjectManager manager) {
        // 非容灾模式
        if (!OfflineGameConfig.isRecover()) {
            return;
        }

        // Only endless mode is snapshotted; other modes leave any earlier snapshot in storage
        // untouched.
        if (GameTypeUtil.getGameType() != GameTypeUtil.GAME_TYPE_ENDLESS) {
            return;
        }

        // Saves only on ticks that are multiples of 600: tick 1200 saves, ticks 1201 through 1799
        // do not, and tick 1800 saves again; tick 0 also passes.
        if (tickIndex % TURN_REPORT_FRAME == 0) {
            SnakeInfo snakeInfo = manager.getMineSnakeInfo();
            // A missing or dead snake produces no snapshot, so the last save made while it was
            // alive stays stored.
            if (snakeInfo == null || !snakeInfo.snakeStatus.isAlive()) {
                return;
            }
            GameReportData data = new GameReportData();
            BonusManager bonusManager = manager.getBonusManager();
            // Without a bonus manager, the mushroom fields are written as zeros.
            if (bonusManager != null) {
                BonusDataModel model = bonusManager.model;
                data.mushroomId = model.mushroomId;
                data.mushroomNum = model.mushroomNum;
            } else {
                data.mushroomId = 0;
                data.mushroomNum = 0;
            }
            // Integer division of alive frames by 60, so 3599 frames store 59 and 3600 frames
            // store 60.
            int t = snakeInfo.snakeStatus.aliveFrame / 60;
            data.length = snakeInfo.getLength();
            data.kill = snakeInfo.snakeStatus.getSafeKillNum();
            data.gameType = GameTypeUtil.getGameType();
            data.skinId = snakeInfo.snakeGObj.getSnakeComponent().getHeadSkinId();
            data.survivalTime = t;
            data.destroyLength = snakeInfo.snakeStatus.getDestroyLength();
            // buf is 1 when the ad length buff was used, otherwise 0.
            data.buf = OffGameUserAdHelper.getInstance().usedLengthBuf ? 1 : 0;
            data.gamePropId = snakeInfo.getGamePropId();
            data.floaterCount = snakeInfo.getFloaterCount();
            //复活次数
            data.reliveCount = OffGameOverUiHelper.getReviveCount();
            // Uses wall-clock time of the save, not the corrected server time that
            // checkReportSnakeLength uses.
            data.time = System.currentTimeMillis();
            FoodFloaterManager foodFloaterManager = manager.getFoodFloaterManager();
            if (foodFloaterManager!=null && foodFloaterManager.isAvailable()){
                FloatingCollectInfo floatingCollectInfo = new FloatingCollectInfo();
                floatingCollectInfo.actId = foodFloaterManager.getActId();
                // The eaten-floater map is copied, so the background step below iterates its own
                // map rather than the manager's live one.
                floatingCollectInfo.tempMap = new HashMap<>(foodFloaterManager.getAteFoodFloaters());
                data.floatingCollectInfo = floatingCollectInfo;
            }

            // Chest counts come straight from the chest data model; chestRewards is stored by
            // reference, not copied.
            data.showGoatChestCount = manager.getChestManager().getChestDataModel().showGoatChestCount;
            data.chestReward = manager.getChestManager().getChestDataModel().chestRewards;

            // Everything above runs on the calling thread. The flattening, JSON encoding and
            // storage write below run on MiddleIOScheduler, and subscribe() returns without
            // waiting for them.
            Single.just(data)
                    .map(reportData -> {
                        // Flattens each tempMap entry into a CollectInfo item (key 3 with value 5
                        // becomes id 3, num 5) and exposes the result as floatingInfo; reportData
                        // and data are the same object here.
                        if (reportData.floatingCollectInfo != null) {
                            if (reportData.floatingCollectInfo.tempMap != null) {
                                for (Map.Entry<Integer, Integer> entry : reportData.floatingCollectInfo.tempMap.entrySet()) {
                                    FloatingCollectInfo.CollectInfo info = new FloatingCollectInfo.CollectInfo();
                                    info.id = entry.getKey();
                                    info.num = entry.getValue();
                                    reportData.floatingCollectInfo.collectInfoList.add(info);
                                }
                            }
                            data.floatingInfo = reportData.floatingCollectInfo;
                        }
                        return reportData;
                    })
                    .map(reportData -> GsonExt.get().toJson(reportData))
                    .map(json -> {
                        // Each save overwrites the single DATA entry, so only the latest snapshot
                        // is kept.
                        KVStorageUtil.getUserKV(REPORT_PREF).put(REPORT_NAME, json, String.class);
                        LogUtils.d(TAG, "save:\n" + json);
                        return Boolean.TRUE;
                    })
                    .subscribeOn(RxSchedulers.MiddleIOScheduler).subscribe();
        }
    }

    /**
     * Builds the same snapshot from a Unity payload. If the payload is null or empty, or recover
     * mode is off, the stored snapshot is wiped instead; non-endless modes return without touching
     * it.
     */
    public static void onReportFrameFromUnity(JsonParsing jsonParsing) {
        if (jsonParsing == null || jsonParsing.getData().isEmpty() || !OfflineGameConfig.isRecover()) {
            clearReportData();
            return;
        }
        if (GameTypeUtil.getGameType() != GameTypeUtil.GAME_TYPE_ENDLESS) {
            return;
        }
        GameReportData data = new GameReportData();

        data.mushroomId = jsonParsing.get("mushroom_id", 0);
        data.mushroomNum = jsonParsing.get("mushroom_num", 0);
        data.length = jsonParsing.get("length", 0L);
        data.kill = jsonParsing.get("kill", 0);
        data.gameType = jsonParsing.get("game_mode", 2);
        data.skinId = jsonParsing.get("skin_id", 0);
        data.survivalTime = jsonParsing.get("survival_time", 0);
        data.destroyLength = jsonParsing.get("destroy_length", 0);
        // The buff flag and prop id come from local helpers rather than from the payload.
        data.buf = OffGameUserAdHelper.getInstance().usedLengthBuf ? 1 : 0;
        data.gamePropId = OffGamePropHelper.getGamePropId();
        data.floaterCount = jsonParsing.get("collect", 0);
        //复活次数
        data.reliveCount = jsonParsing.get("relive_count", 0);
        data.time = System.currentTimeMillis();

        data.is_linkage = jsonParsing.get("is_linkage", false);
        // floating_collect_v2 and goat_chest_rewards arrive as nested JSON strings and are parsed
        // a second time with Gson; the chest rewards become a HashMap from Integer to Integer.
        data.floatingCollectInfo = GsonExt.get().fromJson(jsonParsing.get("floating_collect_v2",""),FloatingCollectInfo.class);
        data.showGoatChestCount = jsonParsing.get("show_goat_chest_count",0);
        data.chestReward = GsonExt.get().fromJson(jsonParsing.get("goat_chest_rewards", ""), new TypeToken<HashMap<Integer, Integer>>() {}.getType());


        // Same flatten, encode and store pipeline as onReportFrame, also run on MiddleIOScheduler.
        Single.just(data)
                .map(reportData -> {
                    if (reportData.floatingCollectInfo != null) {
                        if (reportData.floatingCollectInfo.tempMap != null) {
                            for (Map.Entry<Integer, Integer> entry : reportData.floatingCollectInfo.tempMap.entrySet()) {
                                FloatingCollectInfo.CollectInfo info = new FloatingCollectInfo.CollectInfo();
                                info.id = entry.getKey();
                                info.num = entry.getValue();
                                reportData.floatingCollectInfo.collectInfoList.add(info);
                            }
                        }
                        data.floatingInfo = reportData.floatingCollectInfo;
                    }
                    return reportData;
                })
                .map(reportData -> GsonExt.get().toJson(reportData))
                .map(json -> {
                    KVStorageUtil.getUserKV(REPORT_PREF).put(REPORT_NAME, json, String.class);
                    LogUtils.d(TAG, "save:\n" + json);
                    return Boolean.TRUE;
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler).subscribe();
    }

    /**
     * 提交分数
     */
    public static Single<OffGameScoreInfo> report(GameReportData data) {
        // Builds the request body from the snapshot. The game mode is sent as 2 only for type 2
        // and as 1 for any other type, so type 3 becomes 1. new_score is "3" when the friend rank
        // check says to show a new record, otherwise "0". recover is always 1.
        HttpRqBody body = HttpRqBody.create()
                .put("name", data.name)
                .put("kill", data.kill)
                .put("length", data.length)
                .put("destroy_length", data.destroyLength)
                .put("game_mode", data.gameType != 2 ? 1 : 2)
                .put("skin_id", data.skinId)
                .put("buff", data.buf)
                .put("login_type", LoginHelper.getLoginType())
                .put("first_charge_state", RewardConfigManager.getInstance().getFirstChargeState())
                .put("new_score", FriendRankManage.check2ShowNewRecord(data.length, data.gameType) ? "3" : "0")
                .put("relive_count", data.reliveCount)
                .put("relive_types", OffGameRevivalHelper.getReviveTypeRecord(data.gameType))
                .put("game_time", data.survivalTime)
                .put("buff_prop_id", data.gamePropId)
                .put("buff_type", OfflineGameConfig.getGamePropConfig().buff_type)
                .put("collect", data.floaterCount)
                .put("mushroom_id", data.mushroomId)
                .put("mushroom_num", data.mushroomNum)
                .put("recover", 1)
                .put("show_goat_chest_count",data.showGoatChestCount);
        // Floating and chest fields are added only when present, so the body carries no empty
        // entries for them.
        String map = data.getFloatingInfo();
        if (!TextUtils.isEmpty(map)) {
            body.put("floating_collect_v2", map);
        }
        if (data.chestReward!=null){
            body.put("goat_chest_rewards", GsonInstance.getInstance().toJson(data.chestReward));
        }

        // score is added last because it is the AES encryption of the JSON of every parameter put
        // so far; a field added after this line would not be covered by it.
        body.put("score", AesUtil.encrypt(KEY, IV, GsonExt.get().toJson(body.getParams())));
        // Maps the HTTP result to its data payload, the score info handed back to the caller.
        return OKHttpFactory.get(SKServerApi.class)
                .updateScore(body.build())
                .map(HttpResult::getData);
    }

    /**
     * Sends a recover-game analytics event that mixes the saved snapshot with the current best
     * length and kills, the difficulty values and the first-play flag. upload_type is fixed at 1,
     * and floating info is added only when it is non-empty.
     */
    public static void sensorData(GameReportData data) {
        EventBuilder eventBuilder = new EventBuilder("StandAloneModeRecoverGame")
                .addParam("game_mode_id", data.gameType)
                .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                .addParam("score", data.length)
                .addParam("kill_times", data.kill)
                .addParam("game_duration", data.survivalTime)
                .addParam("rescue_times", data.reliveCount)
                .addParam("is_first", OnlineBetaManager.getInstance().isFirst(data.gameType))
                .addParam("collect_character_num", data.floaterCount)
                .addParam("ability_level", GameAiConfigV3Manager.getInstance().getAiDifficultyLevel())
                .addParam("ability_score", LoginHelper.getDifficultyScore())
                .addParam("mushroom_id", String.valueOf(data.mushroomId))
                .addParam("mushroom_num", String.valueOf(data.mushroomNum))
                .addParam("is_linkage", data.is_linkage)
                .addParam("upload_type", 1);
        String map = data.getFloatingInfo();
        if (!TextUtils.isEmpty(map)) {
            eventBuilder.addParam("floating_collect_info", map);
        }

        eventBuilder.execute(4);
    }

    /**
     * 按间隔上报蛇的长度
     */
    public void checkReportSnakeLength(SnakeInfo snakeInfo) {
        // A null snake, a non-endless mode or a missing endlessTrackConfig each return early
        // without touching the timer.
        if (null == snakeInfo) {
            return;
        }
        OfflineGameConfig.EndlessTrackConfig config = OfflineGameConfig.getOfflineGameConfig().endlessTrackConfig;
        int gameType = GameTypeUtil.getGameType();
        if (gameType != GameTypeUtil.GAME_TYPE_ENDLESS || null == config) {
            return;
        }
        int length = snakeInfo.getLength();

        long currTime = ServerTimeHelper.getCorrectTime();
        // Gives whole seconds since the last event. With an interval of 30 and a previous time of
        // 100000 ms, a current time of 129999 ms gives 29 and returns; at 130000 ms it gives 30
        // and reports.
        long delta = (currTime - preReportLengthTime) / 1000;
        if (delta < config.intervalSecond) {
            return;
        }

        // The timer fields update before posting, so the next interval counts from when this event
        // was scheduled, not from when it was sent.
        preReportLength = length;
        preReportLengthTime = currTime;
        // The event is built on the main thread. Length is captured now, but kills, alive frames,
        // revive count and floater count are read when the post runs.
        MainHandlerUtil.post(() -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("game_mode_id", String.valueOf(gameType));
            map.put("play_id", snakeInfo.playId);
            map.put("score", length);
            map.put("kill_times", snakeInfo.snakeStatus.getSafeKillNum());
            // Duration is alive frames divided by 60 with integer division, the same as in the
            // snapshot.
            map.put("game_duration", snakeInfo.snakeStatus.aliveFrame / 60);
            map.put("rescue_times", OffGameOverUiHelper.getReviveCount());
            map.put("collect_character_num", snakeInfo.getFloaterCount());
            BonusManager bonusManager = mGameObjectManager.getBonusManager();
            // Mushroom fields are included only when the bonus manager is valid; the snapshot
            // instead writes zeros when there is no manager.
            if (bonusManager != null && bonusManager.isValid()) {
                BonusDataModel model = bonusManager.model;
                int mushroom_id = model.mushroomId;
                int mushroom_num = model.mushroomNum;
                map.put("mushroom_id", String.valueOf(mushroom_id));
                map.put("mushroom_num", String.valueOf(mushroom_num));
            }
            FoodFloaterManager manager = mGameObjectManager.getFoodFloaterManager();
            if (manager != null && manager.isAvailable()){
                FloatingCollectInfo floatingCollectInfo = new FloatingCollectInfo();
                floatingCollectInfo.actId = manager.getActId();
                Map<Integer,Integer> map1 = manager.getAteFoodFloaters();
                // Eaten floaters are flattened into CollectInfo items and sent as one JSON string.
                for(Map.Entry<Integer,Integer> entry : map1.entrySet()){
                    FloatingCollectInfo.CollectInfo collectInfo = new FloatingCollectInfo.CollectInfo();
                    collectInfo.id = entry.getKey();
                    collectInfo.num = entry.getValue();
                    floatingCollectInfo.collectInfoList.add(collectInfo);
                }
                map.put("floating_collect_info", GsonInstance.getInstance().toJson(floatingCollectInfo));
            }
            new AppStaticsUtil.EventBuilder(SkApplication.getInstance())
                    .eventId("StandAloneModeRecord")
                    .setMap(map)
                    .sendToSensor();

            // Also records a memory sample tagged with the same captured length.
            reportMemoryEvent(length);
        });
    }

    /**
     * Reports current memory under the Endless_Snake_Length transaction, passing the snake length.
     */
    private void reportMemoryEvent(int length) {
        APMConfigure.perf().reportMem()
                .startTransaction("Endless_Snake_Length", length)
                .report();
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Zeroing the time lets the next checkReportSnakeLength call report at once.
        preReportLength = 0;
        preReportLengthTime = 0;
    }


    /**
     * Clears the whole game_report_pref store, not only the DATA entry, after which getReportData
     * finds nothing to restore.
     */
    public static void clearReportData() {
        KVStorageUtil.getUserKV(REPORT_PREF).clear();
    }
}
