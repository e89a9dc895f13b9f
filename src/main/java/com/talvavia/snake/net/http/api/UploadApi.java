/*
 * Reporting uploads: game background choice, share events, illegal avatar info, app active time,
 * and per-match online network performance, all posted with CommonHandler.
 * upload_online_game_perform gathers values from GameStatus.statInfo, OnlineUploadRepo,
 * ConfigManager and debug preferences, then calls reportNoData and clean on the repo after
 * posting. ShareChannel and ShareType render as their numeric codes through toString, and those
 * codes are what end up in the share parameters.
 */
package com.talvavia.snake.net.http.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.uncertain_class.illegal.IllegalAvatarInfo;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.utils.LocationExt;

import java.util.HashMap;

public class UploadApi {

    //上传游戏背景
    public static void uploadGameBg(int mode, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(mode));
        // bg_id is the saved team-theme preference, falling back to 2 when it was never stored;
        // mode comes from the caller.
        params.put("bg_id", String.valueOf(PrefUtil.getInstance().getInt("game_setting_team_theme", 2)));
        SkHttpClient.post(UrlConfig.UPDATE_GAME_BG_API, params, new CommonHandler(callback));
    }

    /**
     * 上传分享事件
     */
    public static void uploadShareEvent(ShareChannel share_channel, ShareType share_type, CommonHandler.CommonCallback callback) {
        // Delegates with an empty activity id, so no activity_id parameter is sent; share_type
        // becomes the numeric code, so SKIN gives "4".
        uploadShareEvent(share_channel, share_type.toString(), "", callback);
    }

    public static void uploadShareEvent(ShareChannel share_channel, String shareType, String activityId, CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("share_channel", share_channel.toString());
        params.put("share_type", shareType);
        // Only a non-empty activity id is included; null and "" both leave the key out.
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activity_id", activityId);
        }
        SkHttpClient.post(UrlConfig.SHARE_EVENT_UPLOAD, params, new CommonHandler(callback));
    }

    //上传违规头像
    public static void upload_illegal_avatar(IllegalAvatarInfo info) {
        HashMap<String, String> params = new HashMap<>();
        // The whole IllegalAvatarInfo is serialized to one JSON string, logged at error level and
        // sent under "info".
        String json = new Gson().toJson(info);
        LogUtils.e("IllegalAvatar", json);
        params.put("info", json);
        // CommonHandler gets a null callback, so no result reaches any caller.
        SkHttpClient.post(UrlConfig.UPLOAD_ILLEGAL_AVATAR, params, new CommonHandler(null));
    }

    public static void uploadAppActiveTime(String uid, long beginTime, long endTime, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", uid);
        // Both bounds are sent as given, with no check that beginTime precedes endTime.
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        SkHttpClient.post(UrlConfig.APP_ACTIVE_TIME, params, new CommonHandler(callback));
    }

    //上传每局在线对战的网络表现
    public static void upload_online_game_perform(long gameStartTime) {
        HashMap<String, String> params = new HashMap<>();
        // All network figures are read from the shared statInfo.netInfo at the moment of the call.
        GameStatus.StatInfo.NetInfo net = GameStatus.statInfo.netInfo;

        // Area is "province-city"; a province P and city C give "P-C".
        params.put("area", LocationExt.getProvince() + "-" + LocationExt.getCity());
        params.put("network_type", NetWorkUtil.getNetName());
        params.put("relay_ip", net.relay_ip);//ip地址

        params.put("rid", "" + net.rid);//本局room id
        params.put("game_mode", "" + net.game_mode);//mode value

        params.put("no_data", OnlineUploadRepo.getNoData());//延迟过高点
        params.put("ping_list", OnlineUploadRepo.getPingData());//延迟list
        params.put("frame", OnlineUploadRepo.getFPSData());//fps变化list
        // Numeric values are turned into strings by concatenating with an empty string.
        params.put("avg_delay", net.getRttAverage() + "");//平均延迟
        params.put("server_action_miss", net.server_action_miss + "");//接收server数据丢失率

        params.put("send_double_action", ConfigManager.getInstance().getmConfig().olGameConfig.ol_up_action_double + "");
        params.put("start_time", gameStartTime + "");

        // use_multi is "2" whenever the open_multi_used flag is set, whatever the other flag says;
        // otherwise it is "1" or "0" from open_multi_state. For example, used=false and state=true
        // give "1".
        String multi_is_open = DebugPreUtil.getBoolean("open_multi_state", false) ? "1" : "0";
        String use_multi = DebugPreUtil.getBoolean("open_multi_used", false) ? "2" : multi_is_open;
        params.put("use_multi", use_multi);

        SkHttpClient.post(UrlConfig.UPLOAD_API_ONLINE_GAME_PERFORM, params, new CommonHandler(null));
        // The repo is reported and cleaned only after the post is issued; the values above were
        // already copied into params as immutable strings, so cleaning does not alter this upload.
        OnlineUploadRepo.reportNoData();
        OnlineUploadRepo.clean();
    }

    /**
     * Share channel codes 1 to 13. toString returns the code, so putting a constant into params
     * sends its number.
     */
    public enum ShareChannel {
        OTHRER(1),
        QQ(2),
        WECHAT(3),
        SINA(4),
        LOCAL(5),
        WECHAT_FRIEND(6),
        WECHAT_CIRCLE(7),
        QQ_FRIEND(8),
        QQ_ZONE(9),
        WEIBO(10),
        KUAISHOU(11),
        DOUYIN(12),
        REDBOOK(13);

        private int type;

        ShareChannel(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return String.valueOf(type);
        }
    }

    /**
     * Share type codes 1 to 21, declared out of numeric order (SKIN is 4, ENDLESS_MODE 2).
     * toString yields the code, and unlike ShareChannel there is no getter.
     */
    public enum ShareType {
        COIN(1),
        SKIN(4),
        ENDLESS_MODE(2),
        LIMIT_MODE(3),
        TEAM_MODE(5),
        CLAN_MODE(6),
        HAPPY_MODE(7),
        PUZZLE_PIECE(8),
        RECALL(9),
        LIFE(10),
        SPRING_SHARE(11),
        ACTIVITY_SHARE(12),
        TEAM_KILL(13),
        TEAM_RACE(14),
        H5_ACTIVITY(15),
        TEAM_MATCH(16),
        CLAN_MATCH(17),
        RACE_MATCH(18),
        FRIEND_INVITE(19),
        UNITY_TEAM_MATCH(20),
        UNITY_TEAM_MODE(21);

        private int type;

        ShareType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return String.valueOf(type);
        }
    }
}
