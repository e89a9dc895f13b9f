/*
 * Sends in-game item requests: using an item, buying a revive, and the endless-mode prop draw,
 * upgrade and usage reports. Each method packs its arguments as decimal strings into a form map
 * and posts it through SkHttpClient. The two report methods pass a handler with a null callback,
 * so their replies never reach the caller. The endless-mode got-report and draw read buff_type
 * from OfflineGameConfig at call time.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.SimpleBaseHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.prop.GetGamePropHandler;
import com.talvavia.snake.net.http.handler.prop.ReliveHandler;
import com.talvavia.snake.net.http.handler.prop.UpgradeExcitePropHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class PropApi {

    /**
     * Currency codes sent as money_type; within this class only PROP_BY_GOLD_COIN is referenced,
     * by upgradeExciteProp.
     */
    public static final int PROP_BY_GOLD = 1;
    public static final int PROP_BY_APPLE = 2;
    public static final int PROP_BY_HAPPY_COIN = 3;
    public static final int PROP_BY_GOLD_COIN = 6;

    // 使用道具
    public static void useItem(int itemId, int isInstant, int skinId, int packCode, CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(itemId));
        // isInstant travels under the key type, not under its own name.
        params.put("type", String.valueOf(isInstant));
        // show_type and ad_position_id are added only for positive values, so 0 leaves them out;
        // e.g. useItem(5, 1, 0, 12, cb) sends item_id=5, type=1 and ad_position_id=12, with no
        // show_type.
        if (skinId > 0) {
            params.put("show_type", String.valueOf(skinId));
        }
        if (packCode > 0) {
            params.put("ad_position_id", String.valueOf(packCode));
        }
        SkHttpClient.post(UrlConfig.SKIN_API_USE_ITEM, params, new CommonHandler(callback));
    }

    // 复活
    public static void relive(int type, int reliveCount, int reliveType, int cost, ReliveHandler.ReliveCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The type argument is sent under the key mode.
        params.put("mode", String.valueOf(type));
        params.put("relive_count", String.valueOf(reliveCount));
        params.put("relive_type", String.valueOf(reliveType));
        params.put("cost", String.valueOf(cost));
        SkHttpClient.post(UrlConfig.PROP_API_RELIVE, params, new ReliveHandler(callback));
    }

    // 无尽模式道具获得上报
    public static void reportEndlessGamePropGot(int propId, int type) {
        HashMap<String, String> params = new HashMap<>();
        // buff_type comes from the current game prop config, not from the caller.
        params.put("buff_type", String.valueOf(OfflineGameConfig.getGamePropConfig().buff_type));
        params.put("buff_prop_id", String.valueOf(propId));
        // type 1 maps to source 26, and any other value to 27.
        params.put("source", type == 1 ? "26" : "27");
        // SimpleBaseHandler gets a null callback, so the reply is not reported back.
        SkHttpClient.post(UrlConfig.REPORT_ENDLESS_PROP_GOT, params, new SimpleBaseHandler(null));
    }

    // 无尽模式获取道具
    public static void getEndlessGameProp(int propId, boolean isFreeDraw, BaseHandler.Callback<ArrayList<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buff_type", String.valueOf(OfflineGameConfig.getGamePropConfig().buff_type));
        params.put("buff_prop_id", String.valueOf(propId));
        // The flag is inverted in the request: a free draw sends day_lottery=0 and any other draw
        // sends 1.
        params.put("day_lottery", String.valueOf(isFreeDraw ? 0 : 1));
        SkHttpClient.post(UrlConfig.GET_ENDLESS_PROP, params, new GetGamePropHandler(callback));
    }

    // 无尽模式道具使用上报
    public static void reportEndlessGamePropused(String idlist, int isSucc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_list", idlist);
        SkHttpClient.post(UrlConfig.REPORT_ENDLESS_PROP_USED, params, new SimpleBaseHandler(null));
    }

    // 无尽模式道具升级
    public static void upgradeExciteProp(int propId, int currentLevel, UpgradeExcitePropHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("prop_id", propId + "");
        params.put("old_grade", currentLevel + "");
        // The currency is fixed to PROP_BY_GOLD_COIN, so every upgrade request carries
        // money_type=6.
        params.put("money_type", PROP_BY_GOLD_COIN + "");
        SkHttpClient.post(UrlConfig.UPGRADE_EXCITE_PROP, params, new UpgradeExcitePropHandler(callback));
    }
}
