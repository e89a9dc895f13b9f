/*
 * Builds form parameters for legacy requests and sends each through SkHttpClient with a handler
 * that wraps the caller's callback; every URL comes from UrlConfig. Calls that take no input send
 * an empty map, and only the today-rank call uses a GET. The two score uploads also serialize
 * their own parameter map to JSON, AES-encrypt it with the shared KEY and IV, and add the result
 * as one more field before posting.
 */
package com.talvavia.snake.net.http;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.string.AesUtil;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.model.entity.tool.KwaiShare;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.game.logic.OffGameRevivalHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.ActivityPlanningHandler;
import com.talvavia.snake.net.http.handler.SendExciteScoreHandler;
import com.talvavia.snake.net.http.handler.SendScoreHandler;
import com.talvavia.snake.net.http.handler.TodayRankHandler;
import com.talvavia.snake.net.http.handler.ad.SplashConfigHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.base.CustomHandler;
import com.talvavia.snake.net.http.handler.base.RPCCall;
import com.talvavia.snake.net.http.handler.config.ConfigHandler;
import com.talvavia.snake.net.http.handler.rank.RankLifeHandler;

import java.util.HashMap;

/**
 * Legacy static requests on the SkHttpClient path whose URLs live in UrlConfig.
 */
public class HttpUtil {

    /**
     * KEY and IV are used by both sendScore and sendScoreExcite, so changing either one changes
     * the encrypted field of both uploads.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private static final String IV = "AES_IV_PLACEHOLDER";

    /** Whole client config (config_v4_android): loading, product_config, ... */
    public static void getConfigAndroid(ConfigHandler.ConfigCallback callback) {
        // An empty map, not null, is passed here and in the other calls that have no parameters.
        SkHttpClient.post(UrlConfig.GET_CONFIG_ANDROID, new HashMap<String, String>(), new ConfigHandler(callback));
    }

    public static void getSplashConfig(BaseHandler.Callback<SplashInfo> callback) {
        SkHttpClient.post(UrlConfig.GET_SPLASH_CONFIG, new HashMap<String, String>(), new SplashConfigHandler(callback));
    }

    public static void getActivityPlanning(ActivityPlanningHandler.NoticeInfoCallback callback) {
        SkHttpClient.post(UrlConfig.GET_ACTIVITY_PLANNING, new HashMap<String, String>(), new ActivityPlanningHandler(callback));
    }

    /** Today's star (GET list). */
    public static void getTodayRankInfo(TodayRankHandler.TodayRankCallback callback) {
        // A GET takes no parameter map, so this request sends only what is already in
        // UrlConfig.GET.GET_BEST_TODAY.
        SkHttpClient.get(UrlConfig.GET.GET_BEST_TODAY, new TodayRankHandler(callback));
    }

    /** World ranking of the life (excite) mode. */
    public static void getLifeRankList(RankLifeHandler handler) {
        // The caller builds and owns the handler here, unlike the other calls, which wrap a
        // callback in a handler created in this class.
        SkHttpClient.post(UrlConfig.GET_RANK_WORLD_TOP_LIST, new HashMap<String, String>(), handler);
    }

    /** Score of an offline game; the params are also sent AES-encrypted in "score". */
    public static void sendScore(GameEndData endParam, SendScoreHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", LoginHelper.getNickname());
        params.put("kill", String.valueOf(endParam.kill));
        params.put("length", String.valueOf(endParam.length));
        params.put("destroy_length", String.valueOf(endParam.destroyLength));
        // Only gameType 2 is sent as game_mode 2; every other value is sent as 1 (for example,
        // gameType 3 gives "1").
        params.put("game_mode", String.valueOf(endParam.gameType != 2 ? 1 : 2));
        params.put("skin_id", String.valueOf(endParam.skinId));
        params.put("buff", String.valueOf(endParam.buf));
        params.put("login_type", String.valueOf(LoginHelper.getLoginType()));
        params.put("first_charge_state", String.valueOf(RewardConfigManager.getInstance().getFirstChargeState()));
        // The value is "3" when FriendRankManage reports a new record for this length and game
        // type, and "0" otherwise.
        params.put("new_score", FriendRankManage.check2ShowNewRecord(endParam.length, endParam.gameType) ? "3" : "0");
        params.put("relive_count", String.valueOf(endParam.getReviveCount()));
        params.put("relive_types", String.valueOf(OffGameRevivalHelper.getReviveTypeRecord(endParam.gameType)));
        params.put("game_time", String.valueOf(endParam.survivalTime));
        params.put("buff_prop_id", String.valueOf(endParam.gamePropId));
        params.put("buff_type", String.valueOf(OfflineGameConfig.getGamePropConfig().buff_type));
        params.put("collect", String.valueOf(endParam.floaterCount));
        params.put("mushroom_id", String.valueOf(endParam.mushroomId));
        params.put("mushroom_num", String.valueOf(endParam.mushroomNum));
        params.put("show_goat_chest_count", String.valueOf(endParam.showGoatChestCount));
        // The two JSON fields are added only when non-null, so the server sees the key missing
        // rather than a "null" string.
        if (endParam.floatingCollectInfo != null) {
            params.put("floating_collect_v2", GsonExt.get().toJson(endParam.floatingCollectInfo));
        }
        if (endParam.chestReward != null) {
            params.put("goat_chest_rewards", GsonExt.get().toJson(endParam.chestReward));
        }
        // last: encrypts a copy of every param above
        params.put("score", AesUtil.encrypt(KEY, IV, GsonExt.get().toJson(params)));
        // Gson serialized the map before "score" was put, so the encrypted copy holds every plain
        // field except "score" itself. The request carries the plain fields and the encrypted copy
        // together.
        SkHttpClient.post(UrlConfig.UPDATE_SCORE, params, new SendScoreHandler(callback));
    }

    /** Score of a life (excite) mode game. */
    public static void sendScoreExcite(int gameMode, int skinId, int kill, int length, int score, int combo, int comboExtra,
                                       int playerReviveCount, int adReviveCount, int goldCoin, int helmetNum, int aliveTime,
                                       int updateType, SendExciteScoreHandler.Callback callback) {
        // The int arguments are converted with String.valueOf and are not checked, so negative or
        // zero values are sent as they are.
        HashMap<String, String> params = new HashMap<>();
        params.put("game_mode", String.valueOf(gameMode));
        params.put("skin_id", String.valueOf(skinId));
        params.put("kill", String.valueOf(kill));
        params.put("length", String.valueOf(length));
        // Here "score" is the plain score value; the encrypted copy goes under "score_data"
        // instead, which is the reverse of sendScore.
        params.put("score", String.valueOf(score));
        params.put("combo", String.valueOf(combo));
        params.put("combo_extra", String.valueOf(comboExtra));
        params.put("player_revive_count", String.valueOf(playerReviveCount));
        params.put("ad_revive_count", String.valueOf(adReviveCount));
        params.put("gold_coin", String.valueOf(goldCoin));
        params.put("helmet_num", String.valueOf(helmetNum));
        params.put("alive_time", String.valueOf(aliveTime));
        params.put("update_type", String.valueOf(updateType));
        params.put("login_type", String.valueOf(LoginHelper.getLoginType()));
        // This runs after the 14 plain fields are in the map and before "score_data" is added, so
        // the encrypted JSON covers exactly those 14 fields.
        params.put("score_data", AesUtil.encrypt(KEY, IV, GsonExt.get().toJson(params)));
        SkHttpClient.post(UrlConfig.UPDATE_EXCITE_SCORE, params, new SendExciteScoreHandler(callback));
    }

    /** Assemble a whole skin / kill style from its chips. */
    public static void assembleItem(int itemType, int itemId, CommonHandler.CommonCallback callback) {
        // Both ids are sent as decimal strings. The reply is handled only through CommonHandler's
        // generic callback.
        HashMap<String, String> params = new HashMap<>();
        params.put("item_type", String.valueOf(itemType));
        params.put("item_id", String.valueOf(itemId));
        SkHttpClient.post(UrlConfig.SKIN_API_ASSEMBLE_ITEM, params, new CommonHandler(callback));
    }

    public static void checkKwaiAuth(RPCCall<KwaiShare> call) {
        // Passing KwaiShare.class lets CustomHandler parse the reply into that type for the
        // RPCCall.
        SkHttpClient.post(UrlConfig.SHARE_API_CHECK_KS_AUTH, new HashMap<String, String>(), new CustomHandler<>(call, KwaiShare.class));
    }

    public static void uploadKwaiCode(String authCode, CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // authCode is stored as given; a HashMap also accepts null, so the parameter is not
        // checked here.
        params.put("auth_code", authCode);
        SkHttpClient.post(UrlConfig.SHARE_API_UPLOAD_KS_CODE, params, new CommonHandler(callback));
    }
}
