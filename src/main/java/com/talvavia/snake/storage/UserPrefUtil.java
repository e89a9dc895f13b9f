/*
 * Per-user preferences kept in the user_pref store that KVStorageUtil.getUserKV returns, looked up
 * again on every call. The typed getters and setters take a bare key name, add the current uid to
 * it via getKey, and pass the boxed class that tells the store the value type. clearKey uses the
 * same suffixed key, while contains and getAllKeys work on keys exactly as stored. The constants
 * are the bare key names, some tagged with @SPMark values that these methods never read.
 */
package com.talvavia.snake.storage;

import com.talvavia.annotation.kv.SPMark;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.kv.KVStorageUtil;

/**
 * 用户偏好设置
 */
public class UserPrefUtil {

    private static UserPrefUtil sInstance;

    /**
     * The object has no fields, so all reads and writes go through getKVStore and every call sees
     * the same stored data.
     */
    public static UserPrefUtil getInstance() {
        if (sInstance == null) {
            sInstance = new UserPrefUtil();
        }
        return sInstance;
    }

    private UserPrefUtil() {
    }

    public static IKVStore getKVStore() {
        // Not cached in a field, so each read or write uses whatever store getUserKV returns for
        // user_pref at that moment.
        return KVStorageUtil.getUserKV("user_pref");
    }

    // 每个 key 后面拼接当前用户的 uid
    private String getKey(String key) {
        // Example: key skin_id with uid 10086 becomes skin_id10086, with no separator. The uid is
        // read on every call, so once it changes, the same bare name points at a different entry.
        return key + KVStorageUtil.getUid();
    }

    public void clearKey(String key) {
        // Removes only the entry under the current uid; values stored under other uid suffixes are
        // left in place.
        getKVStore().remove(getKey(key));
    }

    public boolean contains(String key) {
        // Checks the key exactly as passed, without getKey, so to ask about a value written by the
        // setters the caller must pass the already suffixed key.
        return getKVStore().contains(key);
    }

    public String[] getAllKeys() {
        // Returns what the store's allKeys gives, so keys written through the setters show up with
        // their uid suffix, not as the constant values below.
        return getKVStore().allKeys();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // The caller's defValue is handed to the store as the fallback; a defaultBool on the
        // constant's @SPMark is not applied here.
        return getKVStore().get(getKey(key), defValue, Boolean.class);
    }

    public int getInt(String key, int defValue) {
        return getKVStore().get(getKey(key), defValue, Integer.class);
    }

    public long getLong(String key, long defValue) {
        return getKVStore().get(getKey(key), defValue, Long.class);
    }

    public String getString(String key) {
        // There is no default parameter; an empty string is passed as the fallback, so a stored
        // empty string and the fallback look the same to the caller.
        return getKVStore().get(getKey(key), "", String.class);
    }

    public void setBoolean(String key, boolean val) {
        // Read a key back with the getter of the same type, since the class argument passed here
        // is what tells the store how to handle the value.
        getKVStore().put(getKey(key), val, Boolean.class);
    }

    public void setInt(String key, int val) {
        getKVStore().put(getKey(key), val, Integer.class);
    }

    public void setLong(String key, long val) {
        getKVStore().put(getKey(key), val, Long.class);
    }

    public void setString(String key, String val) {
        getKVStore().put(getKey(key), val, String.class);
    }

    /**
     * The string values, not the constant names, are the persisted key names before the uid
     * suffix. Changing a value, as with max_endless_score_v2, sends reads to a new entry and
     * leaves earlier data unread.
     */
    @SPMark(spType = 1, type = 1)
    public static final String KEY_USED_OGAME_BUBBLE_ID = "KEY_USED_OGAME_BUBBLE_ID";//泡泡id
    @SPMark(spType = 1, type = 1)
    public static final String KEY_USED_OGAME_TEAM_SUIT_ID = "KEY_USED_OGAME_TEAM_SUIT_ID";

    @SPMark(spType = 1, type = 1)
    public static final String KEY_USED_OGAME_BROADCAST_ID = "KEY_USED_OGAME_BROADCAST_ID";//广播id
    @SPMark(spType = 1, type = 1)
    public static final String KEY_PV_PLAY_COUNT = "KEY_PV_PLAY_COUNT";//pv游玩次数
    public static final String KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT = "KEY_ENDLESS_AND_LIMIT_MODE_GAME_COUNT";//无尽模式游玩次数
    public static final String KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME = "KEY_ENDLESS_AND_LIMIT_MODE_GAME_START_TIME";//无尽模式游戏开始时间
    public static final String KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME = "KEY_ENDLESS_AND_LIMIT_MODE_GAME_TIME";//无尽模式游戏已经游玩时间
    public static final String KEY_ENDLESS_AND_LIMIT_MODE_GAME_REAL_START_TIME = "KEY_ENDLESS_AND_LIMIT_MODE_GAME_REAL_START_TIME";//无尽模式游戏真正开始时间
    public static final String KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME = "KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME";//无尽模式游戏结束时间

    /**
     * defaultBool = true here is annotation data only; getBoolean still falls back to whatever
     * defValue the caller passes.
     */
    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String CARE_GUIDE = "care_guide";
    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String FIRST_CARE = "first_care";
    @SPMark(spType = 2, type = 5)
    public static final String FIRST_GIFT_DIALOG = "first_gift_dialog";
    @SPMark(spType = 2, type = 5)
    public static final String FIRST_WEDDING_GIFT_DIALOG = "first_wedding_gift_dialog";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_WEDDING_PERMISSION_INTRODUCE = "wedding_permission_introduce";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_WEDDING_MUSIC_SWITCH = "wedding_music_switch";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_WEDDING_BLESS_TIPS = "wedding_bless_tips";

    @SPMark(spType = 2, type = 5)
    public static final String WEDDING_AUDIO_MIC_STATE = "WEDDING_AUDIO_MIC_STATE";
    @SPMark(spType = 2, type = 5)
    public static final String WEDDING_AUDIO_RUMPET_STATE = "WEDDING_AUDIO_RUMPET_STATE";


    public static final String WEDDING_SETTING_ENTERED = "WEDDING_SETTING_ENTERED";
    @SPMark(spType = 2, type = 1)
    public static final String SKIN_ID = "skin_id";
    /**
     * 皮肤最后一次气泡弹窗
     */
    @SPMark(defaultLong = -1L, spType = 2, type = 2)
    public static final String SKIN_LAST_PROMPT_BUBBLE = "SKIN_LAST_PROMPT_BUBBLE";
    @SPMark(spType = 2, type = 1)
    public static final String KILL_STYLE_ID = "kill_style_id";
    @SPMark(spType = 2, type = 6)
    public static final String KEY_COMPLETE_SKIN_IDS = "KEY_COMPLETE_SKIN_IDS"; // 本人拥有的皮肤
    @SPMark(spType = 2, type = 6)
    public static final String KEY_COMPLETE_KILL_STYLE_IDS = "KEY_COMPLETE_KILL_STYLE_IDS"; // 本人拥有的特效
    /**
     * getInt falls back to the caller's defValue; a caller that passes -1 can tell a key that was
     * never set from a stored 0.
     */
    @SPMark(defaultInt = -1, spType = 2, type = 1)
    public static final String USER_PAY_RECODE = "user_pay_recode";//用户支付记录
    @SPMark(spType = 2, type = 6)
    public static final String LOCAL_AVATAR_URL = "local_avatar_url";//本地的url
    @SPMark(spType = 2, type = 5)
    public static final String IS_TEAM_UNLOCKED = "is_team_unlocked";
    @SPMark(spType = 2, type = 5)
    public static final String IS_CLAN_UNLOCK_SHOW = "is_clan_unlock_show";//公会解锁弹窗
    @SPMark(spType = 2, type = 5)
    public static final String IS_ENTER_ONLINE = "is_enter_online";
    @SPMark(spType = 2, type = 5)
    public static final String IS_OVER_TIME_RULE = "is_overtime_rule";
    @SPMark(spType = 2, type = 5)
    public static final String IS_HAVE_SHOW_TEAM_RULE = "shown_team_rule";
    @SPMark(spType = 2, type = 1)
    public static final String FIRST_RECHARGE_SHOW_COUNT = "first_recharge_show_count";
    public static final String KEY_DAILY_RED_DOT_PREFIX = "KEY_DAILY_RED_DOT_PREFIX";

    /**
     * 上次活跃时间
     */
    @SPMark(spType = 2, type = 2)
    public static final String KEY_USER_LAST_ACTIVE_TIME = "KEY_USER_LAST_ACTIVE_TIME";

    @SPMark(spType = 2, type = 1)
    public static final String MAX_ENDLESS_KILL = "max_endless_kill";
    @SPMark(spType = 2, type = 2)
    public static final String MAX_ENDLESS_SCORE = "max_endless_score_v2";

    @SPMark(spType = 2, type = 2)
    public static final String KEY_RENAME_POPUP_TIME = "KEY_RENAME_POPUP_TIME";
    @SPMark(spType = 2, type = 1)
    public static final String KEY_TEAM_MATCH_RENAME_POPUP_TIMES = "KEY_TEAM_MATCH_RENAME_POPUP_TIMES";
    @SPMark(spType = 2, type = 1)
    public static final String KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES = "KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES";
    @SPMark(spType = 1, type = 5)
    public static final String KEY_OBTAINED_TEAM_SUIT = "KEY_OBTAINED_TEAM_SUIT";
    @SPMark(spType = 1, type = 5)
    public static final String KEY_USED_TEAM_SUIT_DEFAULT_HEAD = "KEY_USED_TEAM_SUIT_DEFAULT_HEAD";

    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String IS_NEW_VERSION_LAUNCH = "is_newversion_launch";
    /**
     * The value holds %d, so it is a String.format template: formatting it with 3 gives
     * KEY_CLICKED_BACK_CAMP_3, and getKey then appends the uid. Passed unformatted, the literal %d
     * becomes part of the stored key.
     */
    @SPMark(spType = 1, type = 5)
    public static final String KEY_CLICKED_BACK_CAMP = "KEY_CLICKED_BACK_CAMP_%d";

    @SPMark(spType = 2, type = 5)
    public static final String KEY_TEAM_MElEE_RULE = "KEY_TEAM_MElEE_RULE";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_TEAM_KILL_RULE = "KEY_TEAM_KILL_RULE";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_CLICK_RENAME_BUTTON = "KEY_CLICK_RENAME_BUTTON";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_CLICK_BIND_PHONE = "KEY_CLICK_BIND_PHONE";
    /**
     * The value ends in an underscore: used as is with uid 10086 it becomes
     * KEY_SHOWN_FARM_GUIDE_10086, and any text a caller appends first sits between the underscore
     * and the uid.
     */
    @SPMark(spType = 2, type = 5)
    public static final String KEY_SHOWN_FARM_GUIDE = "KEY_SHOWN_FARM_GUIDE_";

    @SPMark(spType = 2, type = 5)
    public static final String KEY_SHOWN_NEWBIE_CHECKIN = "KEY_SHOWN_NEWBIE_CHECKIN";

    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String KEY_CHAMPION_SPEAK_CLOSE = "champion_speak_close";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_CHAMPION_LISTEN_CLOSE = "champion_listen_close";
    /**
     * A template with %d in the middle: String.format with 2 gives
     * KEY_NEED_SHOW_USER_PLAY_LIMIT_2_TIP, and getKey then appends the uid.
     */
    public static final String KEY_NEED_SHOW_USER_PLAY_LIMIT_TIP = "KEY_NEED_SHOW_USER_PLAY_LIMIT_%d_TIP";
    public static final String KEY_HOME_PAGE_PACK_DOT = "KEY_HOME_PAGE_PACK_DOT";
    @SPMark(spType = 2, type = 2)
    public static final String KEY_NEXT_REVIVAL_REQUEST_TIME = "KEY_NEXT_REVIVAL_REQUEST_TIME";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_OPEN_SHOW_WINDOW = "KEY_OPEN_SHOW_WINDOW";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_OPEN_SHOW_HOME_PAGE = "KEY_OPEN_SHOW_HOME_PAGE";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_QY_HAVE_PUSH_MESSAGE = "KEY_QY_HAVE_PUSH_MESSAGE";

    @SPMark(spType = 2, type = 6)
    public static final String KEY_MARRY_NO_WEDDING_ID = "marry_no_wedding_id";
    @SPMark(spType = 2, type = 6)
    public static final String MARRY_MESSAGE_ID_MAP = "marry_message_id_map";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_SHARED_SCREEN_RECORD = "KEY_SHARED_SCREEN_RECORD";
    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String KEY_EAT_CLUB_FIRST = "KEY_EAT_CLUB_FIRST";
    @SPMark(spType = 2, type = 1)
    public static final String KEY_EAT_LAST_UNLOCKED_READ_TAB = "KEY_EAT_LAST_UNLOCKED_READ_TAB";
    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String FIRST_INIT_FANS = "first_init_fans";
    @SPMark(defaultBool = true, spType = 2, type = 5)
    public static final String FIRST_TIME_RANK_GAME_OVER = "first_time_rank_game_over_v2";


    /**
     * 游戏内金币增加量
     */
    @SPMark(defaultLong = -1L, spType = 2, type = 2)
    public static final String ROBCOIN_IN_GAME_TOTAL_COIN_ADD = "robcoin_in_game_total_coin_add";
    /**
     * 匹配开始时间
     */
    @SPMark(spType = 2, type = 2)
    public static final String ROBCOIN_START_MATCH_TIEM = "start_match_tiem";
    @SPMark(spType = 2, type = 6)
    public static final String ROBCOIN_LOW_PROMISE_TIMES = "low_promise_count_time";
    /**
     * 处理回流弹窗
     */
    @SPMark(spType = 2, type = 6)
    public static final String KEY_RECALL_TIME = "recall_time";
    @SPMark(spType = 2, type = 1)
    public static final String KEY_SHOW_ANCHOR_RECRUIT_QA_DIALOG_ID = "KEY_SHOW_ANCHOR_RECRUIT_QA_DIALOG_ID";

    public static final String LAST_WEEK_LIMIT_SHOW_TIMES = "last_week_limit_show_times";
    public static final String LAST_WEEK_LIMIT_RANK = "last_week_limit_rank";
    public static final String LAST_WEEK_UNLIMIT_SHOW_TIMES = "last_week_unlimit_show_times";
    public static final String LAST_WEEK_UNLIMIT_RANK = "last_week_unlimit_rank";
    public static final String SUNDAY_RESET = "sunday_reset";
    public static final String THIS_WEEK = "this_week";
    @SPMark(spType = 1, type = 2)
    public static final String KEY_SESSION_LAST_FINISH_TIME = "KEY_SESSION_LAST_FINISH_TIME";
    @SPMark(spType = 2, type = 6)
    public static final String RELIVE_LIFE_PACK_DATE = "relive_life_pack_date";
    @SPMark(spType = 2, type = 1)
    public static final String ALIVE_LIFE_DAILY_POPUP_COUNT = "alive_life_daily_popup_Count";
    @SPMark(spType = 2, type = 6)
    public static final String ALIVE_LIFE_DAILY_POPUP_ORDER = "alive_life_popup_order";
    /**
     * 生存今天已经进入次数
     */
    @SPMark(spType = 2, type = 1)
    public static final String KEY_LIFE_GAME_MODE_START_COUNT = "life_game_mode_start_count";
    @SPMark(spType = 2, type = 6)
    public static final String KEY_LIFE_GAME_START_TIME = "life_game_start_time";
    /**
     * 总时长
     */
    @SPMark(spType = 2, type = 6)
    public static final String KEY_TOTAL_LEN = "total_len";
    @SPMark(spType = 2, type = 6)
    public static final String KEY_CHANGE_NICK_NAME_USE_FREE_COUNT_DATE = "KEY_CHANGE_NICK_NAME_USE_FREE_COUNT_DATE";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_CHAT_SAFE_WARN = "Chat_Safe_Warn";
    public static final String KEY_GIFT_WISHMSG = "KEY_GIFT_WISHMSG";
    @SPMark(defaultInt = -1, spType = 2, type = 1)
    public static final String KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX = "KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX";
    @SPMark(spType = 2, type = 2)
    public static final String KEY_VISIT_RECORD_READ_TIME = "KEY_VISIT_RECORD_READ_TIME";
    public static final String KEY_AD_COLORFUL_BEAN_CD_END_TIME = "KEY_AD_COLORFUL_BEAN_CD_END_TIME";
    public static final String KEY_AD_COUPON_CD_END_TIME = "KEY_AD_COUPON_CD_END_TIME"; // 看广告领减免券CD结束时间戳
    @SPMark(spType = 2, type = 6)
    public static final String ACTIVITY_ID_LIST = "activity_id_list";
    @SPMark(defaultLong = -1L, spType = 2, type = 2)
    public static final String READ_CHARM_COUNT = "read_charm_count";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1 = "KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2 = "KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_AVATAR_HOME_VIEW = "KEY_AVATAR_HOME_VIEW";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_AVATAR_INFO_VIEW = "KEY_AVATAR_INFO_VIEW";
    @SPMark(spType = 2, type = 1)
    public static final String KEY_AVATAR_STATE = "KEY_AVATAR_STATE";
    @SPMark(spType = 2, type = 6)
    public static final String KEY_SHARE_CODE = "share_code";
    @SPMark(spType = 2, type = 5)
    public static final String KEY_SHOWN_USER_SOURCE_QA_DIALOG = "KEY_SHOWN_USER_SOURCE_QA_DIALOG";
    @SPMark(spType = 2, type = 2)
    public static final String BARRAGE_BROADCAST_PLAY_ID = "BARRAGE_BROADCAST_PLAY_ID";
    @SPMark(spType = 2, type = 2)
    public static final String BARRAGE_GIFT_PLAY_ID = "BARRAGE_GIFT_PLAY_ID";
    @SPMark(spType = 2, type = 2)
    public static final String BARRAGE_RING_PLAY_ID = "BARRAGE_RING_PLAY_ID";
    @SPMark(spType = 2, type = 2)
    public static final String CHARM_STAR_DIALOG_LAST_TIME = "last_time_when_charm_star_dialog_show";
    public static final String EVA_PRESS = "evaluate_pressed";
    @SPMark(spType = 2, type = 2)
    public static final String FANS_LAST_READ_TOP_TIME = "last_read_top_time";
    @SPMark(spType = 2, type = 2)
    public static final String KEY_CARE_RECORD_READ_TIME = "KEY_CARE_RECORD_READ_TIME";
    @SPMark(spType = 2, type = 2)
    public static final String KEY_DAILY_TOTAL_ACTIVE_TIME = "KEY_DAILY_TOTAL_ACTIVE_TIME";
    @SPMark(spType = 2, type = 2)
    public static final String LAST_UPDATE_USER_INFO_TIME = "last_update_user_info_time";
    @SPMark(spType = 2, type = 1)
    public static final String NEAR_PEOPLE_FILTER_TYPE = "near_people_filter_type";
}
