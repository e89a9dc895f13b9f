/*
 * Lazily created singleton over the key-value store named snake, together with the app-wide key
 * names kept in it, most of them annotated with SPMark. Accessors fetch the store through
 * KVStorageUtil on each call. Each one passes the value's class, so reads and writes use that
 * type.
 */
package com.talvavia.snake.storage;

import com.talvavia.annotation.kv.SPMark;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.storage.kv.KVStorageUtil;

public class PrefUtil {
    public static final String TAG = "com.talvavia.snake.storage.PrefUtil";
    private static PrefUtil sInstance;

    /**
     * Same double-checked locking as in GamePrefUtil. getKVStore is static, so store access itself
     * does not need the instance.
     */
    public static PrefUtil getInstance() {
        if (sInstance == null) {
            synchronized (PrefUtil.class) {
                if (sInstance == null) {
                    sInstance = new PrefUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * This is the only key here with a defaultLong in SPMark, set to -1. getLong takes its default
     * from the caller, not from this annotation.
     */
    @SPMark(defaultLong = -1L, spType = 1, type = 2)
    public static final String TRIAL_SKIN_EXPIRE_TIME = "trial_skin_expire_time";

    @SPMark(spType = 1, type = 6)
    public static final String TRIAL_SKIN_ID = "trial_skin_id";

    @SPMark(spType = 1, type = 6)
    public static final String TRIAL_SKIN_USE_TIME = "trial_skin_use_time";

    /**
     * These five KEY_CLICK_DOC keys are the only ones in this class whose SPMark sets defaultBool
     * to true.
     */
    @SPMark(defaultBool = true, spType = 1, type = 5)
    public static final String KEY_CLICK_DOC_PRIVACY = "KEY_CLICK_DOC_PRIVACY";

    @SPMark(defaultBool = true, spType = 1, type = 5)
    public static final String KEY_CLICK_DOC_ANNOUNCE = "KEY_CLICK_DOC_ANNOUNCE";

    @SPMark(defaultBool = true, spType = 1, type = 5)
    public static final String KEY_CLICK_DOC_INFO_PERSON_LIST = "KEY_CLICK_DOC_INFO_PERSON_LIST";

    @SPMark(defaultBool = true, spType = 1, type = 5)
    public static final String KEY_CLICK_DOC_AGREEMENT = "KEY_CLICK_DOC_AGREEMENT";

    @SPMark(defaultBool = true, spType = 1, type = 5)
    public static final String KEY_CLICK_DOC_INFO_SHARING_LIST = "KEY_CLICK_DOC_INFO_SHARING_LIST";

    /**
     * The five DOC_VERSION keys use the same five suffixes as the KEY_CLICK_DOC keys above.
     */
    @SPMark(spType = 1, type = 6)
    public static final String DOC_VERSION_PRIVACY = "DOC_VERSION_PRIVACY";

    @SPMark(spType = 1, type = 6)
    public static final String DOC_VERSION_ANNOUNCE = "DOC_VERSION_ANNOUNCE";

    @SPMark(spType = 1, type = 6)
    public static final String DOC_VERSION_INFO_PERSON_LIST = "DOC_VERSION_INFO_PERSON_LIST";

    @SPMark(spType = 1, type = 6)
    public static final String DOC_VERSION_AGREEMENT = "DOC_VERSION_AGREEMENT";

    @SPMark(spType = 1, type = 6)
    public static final String DOC_VERSION_INFO_SHARING_LIST = "DOC_VERSION_INFO_SHARING_LIST";

    @SPMark(spType = 1, type = 1)
    public static final String VIDEO_AD_BUFF_SHOW_COUNT = "video_ad_buff_show_count";

    @SPMark(spType = 1, type = 1)
    public static final String VIDEO_AD_ENDLESS_ROULETTE_SHOW_COUNT = "video_ad_endless_roulette_show_count";

    @SPMark(spType = 1, type = 1)
    public static final String VIDEO_AD_TRIAL_SKIN_SHOW_COUNT = "video_ad_trial_skin_show_count";

    /**
     * The stored key string differs from the constant name. Editing the string, here or in any
     * key, moves reads to a new key and leaves the stored values behind.
     */
    @SPMark(spType = 1, type = 1)
    public static final String VIDEO_AD_CHALLENGE_ROULETTE_SHOW_COUNT = "video_ad_challage_roulette_show_count";

    @SPMark(spType = 1, type = 1)
    public static final String VIDEO_AD_LIMIT_ROULETTE_SHOW_COUNT = "video_ad_limit_roulette_show_count";

    @SPMark(spType = 1, type = 1)
    public static final String INTER_AD_SHOW_COUNT = "inter_ad_show_count";

    /**
     * The stored string has a _v1 suffix that the constant name lacks, as do several keys below.
     * The suffix is part of the key, so dropping it would read a different entry.
     */
    @SPMark(spType = 1, type = 1)
    public static final String CLOSE_CHAT_CONTAINER_COUNT = "close_chat_container_count_v1";

    @SPMark(spType = 1, type = 1)
    public static final String EXCESSIVE_AD_COUNT = "excessive_ad_count";

    @SPMark(spType = 1, type = 1)
    public static final String RECORD_AD_SHOW_COUNT_TIME = "record_ad_show_count_time";

    /**
     * SPMark gives this key a defaultInt of 9. The only other int defaults in this class are the
     * two keys set to 2 below.
     */
    @SPMark(defaultInt = 9, spType = 1, type = 1)
    public static final String PREF_KEY_PUSH_CHANNEL = "push_channel";

    @SPMark(spType = 1, type = 6)
    public static final String PREF_KEY_PUSH_ALIAS = "push_alias";

    @SPMark(spType = 1, type = 6)
    public static final String PREF_KEY_PUSH_ID = "push_id";

    @SPMark(spType = 1, type = 2)
    public static final String WORLD_CHAT_SEND_TIME = "world_chat_send_time";

    @SPMark(spType = 1, type = 2)
    public static final String CONFIG_SKIN_CONTENT_LENGTH = "CONFIG_SKIN_CONTENT_LENGTH";

    /**
     * The constant name and the stored string differ: values live under config_product_version_v2.
     */
    @SPMark(spType = 1, type = 6)
    public static final String CONFIG_SKIN_VERSION = "config_product_version_v2";

    /**
     * Stored with a KEY_ prefix that the constant name lacks.
     */
    @SPMark(spType = 1, type = 1)
    public static final String SUPPORT_VIDEO_RESOLUTION = "KEY_SUPPORT_VIDEO_RESOLUTION";


    @SPMark(spType = 1, type = 5)
    public static final String KEY_VOICE_ROOM_NEWBIE_DIALOG_SHOWED = "KEY_VOICE_ROOM_NEWBIE_DIALOG_SHOWED";

    @SPMark(spType = 1, type = 5)
    public static final String KEY_VOICE_ROOM_USE_SIMPLE_LAYOUT = "KEY_VOICE_ROOM_USE_SIMPLE_LAYOUT";

    /**
     * Stored under diff_cs_time, not under the constant name.
     */
    @SPMark(spType = 1, type = 2)
    public static final String TIME_DIFF_KEY = "diff_cs_time";

    @SPMark(spType = 1, type = 5)
    public static final String KEY_IS_FIRST_INSTALL = "KEY_IS_FIRST_INSTALL";

    @SPMark(spType = 1, type = 5)
    public static final String IS_SINGLE_USER = "IS_SINGLE_USER";

    @SPMark(spType = 1, type = 5)
    public static final String HAS_NEW_TITLE = "has_new_title";

    @SPMark(spType = 1, type = 1)
    public static final String LAST_NEW_TITLE = "last_new_title";

    @SPMark(spType = 1, type = 5)
    public static final String HAS_SHOWN_TEAM_BATTLE_FORCE_GUIDE = "has_shown_team_battle_force_guide_v1";

    @SPMark(spType = 1, type = 5)
    public static final String HAS_SHOWN_MAKE_TEAM_VIEW_RANK_HINT_BUBBLE = "has_shown_make_team_view_rank_hint_bubble_v1";

    @SPMark(spType = 1, type = 6)
    public static final String KEY_START_ACTIVITY_LOADING_CONFIG = "KEY_START_ACTIVITY_LOADING_CONFIG";

    @SPMark(spType = 1, type = 1)
    public static final String HOME_ACTIVITY_CHECK_NOTIFICATION_COUNT = "home_activity_check_notification_count_v1";

    @SPMark(spType = 1, type = 1)
    public static final String CLEAN_ENVI_USER_LEVEL = "clean_envi_user_level";

    @SPMark(spType = 1, type = 5)
    public static final String HAS_SHOW_CUISINES_GUIDE = "has_show_cuisines_guide";

    @SPMark(spType = 1, type = 1)
    public static final String RECORD_SKIN_ASSET_MIGRATE_V = "RECORD_SKIN_ASSET_MIGRATE_V";

    /**
     * Like LITTLE_GAME_UNZIP_RECORD and TINKER_LOADED_PATCH_URL below, this key has no SPMark
     * annotation, and it ends in an underscore.
     */
    public static final String KEY_ANIM_ASSETS_RES_COPY_VERSION = "KEY_ANIM_ASSETS_RES_COPY_VERSION_";

    @SPMark(spType = 1, type = 6)
    public static final String BIND_PHONE_LIST = "bind_phone_list";

    @SPMark(spType = 1, type = 5)
    public static final String KEY_BACKGROUND_DOWNLOAD = "KEY_BACKGROUND_DOWNLOAD";

    @SPMark(spType = 1, type = 1)
    public static final String KEY_COMMON_PERFORMANCE_LEVEL = "KEY_COMMON_PERFORMANCE_LEVEL";

    @SPMark(spType = 1, type = 5)
    public static final String LOW_PERF_SWITCH = "low_performance_switch";

    @SPMark(spType = 1, type = 5)
    public static final String GENERAL_REWARD_SKIP = "general_reward_skip";

    /**
     * GAME_SETTING_TEAM_THEME and KEY_ENTER_BASE_SETTING_TIMES both take a defaultInt of 2 in
     * SPMark.
     */
    @SPMark(defaultInt = 2, spType = 1, type = 1)
    public static final String GAME_SETTING_TEAM_THEME = "game_setting_team_theme";

    @SPMark(defaultInt = 2, spType = 1, type = 1)
    public static final String KEY_ENTER_BASE_SETTING_TIMES = "KEY_ENTER_BASE_SETTING_TIMES";

    @SPMark(spType = 1, type = 5)
    public static final String KEY_CLICK_TEAM_JUMP_ICON = "KEY_CLICK_TEAM_JUMP_ICON";

    @SPMark(spType = 1, type = 5)
    public static final String CHOOSE_SKIN_TIP = "CHOOSE_SKIN_TIP";

    /**
     * Stored as KEY_NOT_SUPPORT_3D_SNAKE, without the FLAG_ part of the constant name.
     */
    @SPMark(spType = 1, type = 5)
    public static final String KEY_FLAG_NOT_SUPPORT_3D_SNAKE = "KEY_NOT_SUPPORT_3D_SNAKE";

    public static final String LITTLE_GAME_UNZIP_RECORD = "little_game_unzip_";

    public static final String TINKER_LOADED_PATCH_URL = "TINKER_LOADED_PATCH_URL";

    @SPMark(spType = 1, type = 5)
    public static final String KEY_SKIN_JUDGE_GUIDE_SHOWN = "KEY_SKIN_JUDGE_GUIDE_SHOWN";

    @SPMark(spType = 1, type = 1)
    public static final String CURRENT_TEAM_SKIN_ID = "CURRENT_TEAM_SKIN_ID";

    /**
     * All three SCREEN_HELPER cutout keys carry the _v1 suffix in their stored strings.
     */
    @SPMark(spType = 1, type = 1)
    public static final String SCREEN_HELPER_DISPLAY_CUTOUT_HEIGHT = "screen_helper_display_cutout_height_v1";

    @SPMark(spType = 1, type = 1)
    public static final String SCREEN_HELPER_DISPLAY_CUTOUT_SAFE_WIDTH = "screen_helper_display_cutout_safe_width_v1";

    @SPMark(spType = 1, type = 1)
    public static final String SCREEN_HELPER_DISPLAY_CUTOUT_WIDTH = "screen_helper_display_cutout_width_v1";

    /**
     * Private, so instances come only from getInstance.
     */
    private PrefUtil() {
    }

    /**
     * Looks up the snake store through KVStorageUtil on every call instead of keeping it in a
     * field.
     */
    public static IKVStore getKVStore() {
        return KVStorageUtil.getKV("snake");
    }

    /**
     * Has the same effect as remove below: both delete the key from the snake store.
     */
    public void clear(String key) {
        getKVStore().remove(key);
    }

    public boolean contains(String key) {
        return getKVStore().contains(key);
    }

    /**
     * Returns the boxed Boolean from the store as it is, while getInt and getLong unbox their
     * results into primitives.
     */
    public Boolean getBoolean(String key, boolean defValue) {
        return getKVStore().get(key, defValue, Boolean.class);
    }

    public int getInt(String key, int defValue) {
        return getKVStore().get(key, defValue, Integer.class);
    }

    public long getLong(String key, long defValue) {
        return getKVStore().get(key, defValue, Long.class);
    }

    public String getString(String key, String defValue) {
        return getKVStore().get(key, defValue, String.class);
    }

    public void remove(String key) {
        getKVStore().remove(key);
    }

    /**
     * setBoolean and setLong take boxed values, while setInt takes a primitive int. Each passes
     * the value's class, so the store writes that type.
     */
    public void setBoolean(String key, Boolean value) {
        getKVStore().put(key, value, Boolean.class);
    }

    public void setInt(String key, int value) {
        getKVStore().put(key, value, Integer.class);
    }

    public void setLong(String key, Long value) {
        getKVStore().put(key, value, Long.class);
    }

    public void setString(String key, String value) {
        getKVStore().put(key, value, String.class);
    }

}
