/*
 * Key names for debug switches kept in key-value preferences. Each value is the stored key itself,
 * so changing a string leaves data saved under the old key unread.
 */
package com.talvavia.snake.model.define.pref;

public interface DebugDef {

    public static final String KEY_WATERMARK_OPEN = "KEY_WATER_MASK_OPEN";

    /**
     * These keys carry a _v2 suffix, so values stored under the names without the suffix are not
     * read through them.
     */
    String KEY_BASE_URL = "base_url_v2";
    String KEY_IS_DEBUG_ENV = "is_debug_env_v2";

    String KEY_MS_LOCATION = "ms_location";
    String KEY_DEBUG_SHOW_GUIDE = "debugShowGuide";
    String KEY_USE_SERVER_TIME = "user_server_time";

    String SHOW_SWITCH = "show_switch";
    String SHOW_VALUE = "show_value";
    String OPEN_PROFILE = "open_profile";
    String OPEN_ROOM_INTIMATE = "open_room_intimate";
    String SHOW_OL_EXTRA_INFO = "ol_extra_info_v2";
    String OPEN_NEW_MATCH = "open_new_match_page";

    String CLOSE_ACTIVITY_BANNER = "close_activity_banner";

    String KEY_DEBUG_OPEN_VOICE_LOG = "KEY_DEBUG_OPEN_VOICE_LOG";
    String KEY_DEBUG_IGNORE_SERVER_VOICE_CONFIG = "KEY_DEBUG_IGNORE_SERVER_VOICE_CONFIG";
    String KEY_DEBUG_FORCE_OPEN_U3D_MODE = "KEY_DEBUG_FORCE_OPEN_U3D_MODE";

    /**
     * Four separate entries that share the open_multi prefix and are stored independently.
     */
    String OPEN_MULTI = "open_multi";
    String OPEN_MULTI_STATE = "open_multi_state";
    String OPEN_MULTI_STATE_RED = "open_multi_state_red";
    String OPEN_MULTI_USED = "open_multi_used";

    /**
     * 团队模式-是否显示AI调试信息
     */
    String TEAM_OPEN_AI_DEBUG_INFO = "team_open_ai_debug_info";
    /**
     * 团队模式-是否显示表情音频位置
     */
    String TEAM_OPEN_EMOJI_AUDIO_AREA = "team_open_emoji_audio_area";
    /**
     * 团队模式-华为语音
     */
    String TEAM_GAME_OPEN_HUAWEI_VOICE = "team_game_open_huawei_voice";
    /**
     * 团队模式-忽略服务器语音配置
     */
    String TEAM_GAME_IGNORE_SERVER_VOICE = "team_game_ignore_server_voice";
    /**
     * 加时模式开关
     */
    String OVERTIME_SWITCH = "overtime_switch";

    /**
     * A separate key for each endless debug toggle, so each one can be switched on by itself.
     */
    String ENDLESS_DEBUG_INFO = "endless_debug_info";
    String ENDLESS_DEBUG_MESH = "endless_debug_mesh";
    String ENDLESS_DEBUG_MAP = "endless_debug_map";
    String ENDLESS_DEBUG_BONUS = "endless_debug_bonus";
    String ENDLESS_DEBUG_KILL = "endless_debug_kill";
    String ENDLESS_DEBUG_PROTECTION_MAKS_COLOR = "endless_debug_protection_mask_color";
    String ENDLESS_DEBUG_AUTO_REVIVE = "endless_debug_auto_revive";
    String ENDLESS_DEBUG_AI = "endless_debug_ai";

    /**
     * These keys use mixed-case strings, and preference keys are case-sensitive, so the exact
     * spelling matters.
     */
    String OpenFileLog = "OpenFileLog";

    String OpenAbnormal = "OpenAbnormal";

    String OpenLogWriter = "OpenLogWriter";
}
