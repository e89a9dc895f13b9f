/*
 * Builds a fixed table from string keys to KVModel descriptors once, when the class is
 * initialized, and exposes it through two static accessors. The static block finishes before
 * either accessor can run, so callers see the fully populated table. getKVModel looks up one
 * descriptor by exact key, and getMapper hands back the whole table. Each descriptor is built from
 * an integer, a value and a Class, and in every entry the value's boxed type equals that Class.
 * Nothing here writes to the map after the static block, but getMapper returns the live instance,
 * so a write through it is seen by later lookups.
 */
package com.talvavia.snake.storage.kv.mark_data;

import com.talvavia.annotation.kv.KVModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static state and static methods, and final prevents subclassing, so one table is shared
 * by all code that uses this class through the same class loader.
 */
public final class KVMarkData_BizStorage {

    /**
     * The raw KVModel type lets descriptors of different value types sit side by side. Callers get
     * back a raw KVModel and must know each key's value type themselves, e.g. Long for chat_id but
     * Integer for clan_msg_unread_num. HashMap keeps no order, so iterating getMapper does not
     * follow the order of the puts below.
     */
    private static final Map<String , KVModel> kvMapper = new HashMap<>();

    static {
		// The JVM runs the static initializer once, under its class-initialization lock, before
		// any static method here executes, so no reader sees a half-built table. Each call passes
		// an integer first; the values used are 1 through 6. If a key were put twice, HashMap.put
		// would keep only the later descriptor.
		kvMapper.put("last_receive_broadcast_time", new KVModel<>(6, 0L, Long.class));
		kvMapper.put("last_receive_broadcast_content", new KVModel<>(6, "", String.class));
		// Value types vary within one integer group: this key takes an Integer, while its
		// neighbours last_receive_broadcast_time and chat_id take Long. A caller must cast per
		// key, not per group.
		kvMapper.put("last_send_broadcast_id", new KVModel<>(6, 0, Integer.class));
		kvMapper.put("broadcast_guide_show", new KVModel<>(6, false, Boolean.class));
		kvMapper.put("chat_id", new KVModel<>(6, 0L, Long.class));
		kvMapper.put("is_show_fan_fold_tips", new KVModel<>(6, false, Boolean.class));
		kvMapper.put("clan_msg_unread_num", new KVModel<>(6, 0, Integer.class));
		kvMapper.put("clan_create_msg_unread_num", new KVModel<>(6, 0, Integer.class));
		kvMapper.put("system_chat_id", new KVModel<>(6, 0L, Long.class));
		// From here the first argument changes from 6 to 2. The integer is only passed to KVModel,
		// and nothing in this class reads it back, so any grouping by it has to scan the whole
		// map.
		kvMapper.put("local_avatar_url", new KVModel<>(2, "", String.class));
		kvMapper.put("skin_id", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("is_enter_online", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("is_team_unlocked", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("is_clan_unlock_show", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("shown_team_rule", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("is_overtime_rule", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("kill_style_id", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("first_init_fans", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("last_read_top_time", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("max_endless_score_v2", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("max_endless_kill", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("last_update_user_info_time", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("first_care", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("last_time_when_charm_star_dialog_show", new KVModel<>(2, 0L, Long.class));
		// This Long starts at -1L rather than 0L. The same appears for
		// robcoin_in_game_total_coin_add, SKIN_LAST_PROMPT_BUBBLE and trial_skin_expire_time, so
		// code reading these keys cannot assume the supplied value is zero.
		kvMapper.put("read_charm_count", new KVModel<>(2, -1L, Long.class));
		kvMapper.put("first_gift_dialog", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("first_wedding_gift_dialog", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("low_promise_count_time", new KVModel<>(2, "", String.class));
		// Lookups must use this exact spelling. Any other string, even one differing by a single
		// letter, gets null from getKVModel.
		kvMapper.put("start_match_tiem", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("first_time_rank_game_over_v2", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("near_people_filter_type", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("care_guide", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("robcoin_in_game_total_coin_add", new KVModel<>(2, -1L, Long.class));
		kvMapper.put("activity_id_list", new KVModel<>(2, "", String.class));
		kvMapper.put("is_newversion_launch", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("first_recharge_show_count", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("user_pay_recode", new KVModel<>(2, -1, Integer.class));
		kvMapper.put("relive_life_pack_date", new KVModel<>(2, "", String.class));
		kvMapper.put("alive_life_daily_popup_Count", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("alive_life_popup_order", new KVModel<>(2, "", String.class));
		kvMapper.put("marry_message_id_map", new KVModel<>(2, "", String.class));
		kvMapper.put("total_len", new KVModel<>(2, "", String.class));
		kvMapper.put("wedding_permission_introduce", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("wedding_music_switch", new KVModel<>(2, false, Boolean.class));
		// Keys are case-sensitive. This uppercase key and the lowercase wedding_music_switch above
		// are separate entries, and wedding_audio_mic_state would not find this one.
		kvMapper.put("WEDDING_AUDIO_MIC_STATE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("WEDDING_AUDIO_RUMPET_STATE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("wedding_bless_tips", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("marry_no_wedding_id", new KVModel<>(2, "", String.class));
		kvMapper.put("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_1", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_AGAME_HAS_SHOW_PROP_UPDATE_GUIDE_2", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("share_code", new KVModel<>(2, "", String.class));
		kvMapper.put("recall_time", new KVModel<>(2, "", String.class));
		kvMapper.put("champion_speak_close", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("champion_listen_close", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("SKIN_LAST_PROMPT_BUBBLE", new KVModel<>(2, -1L, Long.class));
		kvMapper.put("life_game_start_time", new KVModel<>(2, "", String.class));
		kvMapper.put("life_game_mode_start_count", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("KEY_DAILY_TOTAL_ACTIVE_TIME", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_USER_LAST_ACTIVE_TIME", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", new KVModel<>(2, -1, Integer.class));
		kvMapper.put("KEY_COMPLETE_SKIN_IDS", new KVModel<>(2, "", String.class));
		kvMapper.put("KEY_COMPLETE_KILL_STYLE_IDS", new KVModel<>(2, "", String.class));
		kvMapper.put("KEY_NEXT_REVIVAL_REQUEST_TIME", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_EAT_CLUB_FIRST", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("KEY_EAT_LAST_UNLOCKED_READ_TAB", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("KEY_CLICK_BIND_PHONE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("Chat_Safe_Warn", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_TEAM_KILL_RULE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_TEAM_MElEE_RULE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("BARRAGE_GIFT_PLAY_ID", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("BARRAGE_RING_PLAY_ID", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("BARRAGE_BROADCAST_PLAY_ID", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_RENAME_POPUP_TIME", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_NEWBIE_CLUE_RENAME_POPUP_TIMES", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("KEY_TEAM_MATCH_RENAME_POPUP_TIMES", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("KEY_CLICK_RENAME_BUTTON", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_CARE_RECORD_READ_TIME", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_VISIT_RECORD_READ_TIME", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("KEY_AVATAR_STATE", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("KEY_AVATAR_INFO_VIEW", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_AVATAR_HOME_VIEW", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_QY_HAVE_PUSH_MESSAGE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_SHOWN_USER_SOURCE_QA_DIALOG", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_SHOW_ANCHOR_RECRUIT_QA_DIALOG_ID", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("KEY_SHARED_SCREEN_RECORD", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_CHANGE_NICK_NAME_USE_FREE_COUNT_DATE", new KVModel<>(2, "", String.class));
		// The integer switches to 1 here, back to 2 for a few entries after KEY_PV_PLAY_COUNT,
		// then to 1 again. Entries sharing an integer therefore do not form one contiguous run.
		kvMapper.put("KEY_SESSION_LAST_FINISH_TIME", new KVModel<>(1, 0L, Long.class));
		kvMapper.put("KEY_USED_OGAME_TEAM_SUIT_ID", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("KEY_USED_OGAME_BROADCAST_ID", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("KEY_USED_OGAME_BUBBLE_ID", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("KEY_USED_TEAM_SUIT_DEFAULT_HEAD", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_OBTAINED_TEAM_SUIT", new KVModel<>(1, false, Boolean.class));
		// This key contains a literal %d and is stored exactly as written. HashMap matching is
		// exact, so getKVModel finds it only with this unformatted string; a String.format result
		// such as KEY_CLICKED_BACK_CAMP_3 returns null.
		kvMapper.put("KEY_CLICKED_BACK_CAMP_%d", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_PV_PLAY_COUNT", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("KEY_SHOWN_NEWBIE_CHECKIN", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_OPEN_SHOW_HOME_PAGE", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("KEY_OPEN_SHOW_WINDOW", new KVModel<>(2, false, Boolean.class));
		// The trailing underscore is part of the stored key, so a string with text appended after
		// it is a different key and misses this entry. upgrade_dialog_popup_count_ at the end of
		// the table works the same way.
		kvMapper.put("KEY_SHOWN_FARM_GUIDE_", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("push_id", new KVModel<>(1, "", String.class));
		kvMapper.put("push_alias", new KVModel<>(1, "", String.class));
		// This is one of the few non-zero Integer values, along with game_setting_team_theme and
		// KEY_ENTER_BASE_SETTING_TIMES (2) and endless_new_theme (1). This class gives them no
		// meaning and only passes them to KVModel.
		kvMapper.put("push_channel", new KVModel<>(1, 9, Integer.class));
		kvMapper.put("diff_cs_time", new KVModel<>(1, 0L, Long.class));
		kvMapper.put("config_product_version_v2", new KVModel<>(1, "", String.class));
		kvMapper.put("CONFIG_SKIN_CONTENT_LENGTH", new KVModel<>(1, 0L, Long.class));
		kvMapper.put("world_chat_send_time", new KVModel<>(1, 0L, Long.class));
		kvMapper.put("game_setting_team_theme", new KVModel<>(1, 2, Integer.class));
		kvMapper.put("general_reward_skip", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("bind_phone_list", new KVModel<>(1, "", String.class));
		kvMapper.put("IS_SINGLE_USER", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("excessive_ad_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("clean_envi_user_level", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("CHOOSE_SKIN_TIP", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("low_performance_switch", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("has_shown_team_battle_force_guide_v1", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("has_shown_make_team_view_rank_hint_bubble_v1", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("screen_helper_display_cutout_height_v1", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("screen_helper_display_cutout_width_v1", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("screen_helper_display_cutout_safe_width_v1", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("trial_skin_expire_time", new KVModel<>(1, -1L, Long.class));
		kvMapper.put("trial_skin_id", new KVModel<>(1, "", String.class));
		kvMapper.put("trial_skin_use_time", new KVModel<>(1, "", String.class));
		kvMapper.put("video_ad_buff_show_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("video_ad_trial_skin_show_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("video_ad_endless_roulette_show_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("video_ad_challage_roulette_show_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("video_ad_limit_roulette_show_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("inter_ad_show_count", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("record_ad_show_count_time", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("has_new_title", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("last_new_title", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("close_chat_container_count_v1", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("home_activity_check_notification_count_v1", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("CURRENT_TEAM_SKIN_ID", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("RECORD_SKIN_ASSET_MIGRATE_V", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("DOC_VERSION_AGREEMENT", new KVModel<>(1, "", String.class));
		kvMapper.put("DOC_VERSION_PRIVACY", new KVModel<>(1, "", String.class));
		kvMapper.put("DOC_VERSION_ANNOUNCE", new KVModel<>(1, "", String.class));
		kvMapper.put("DOC_VERSION_INFO_SHARING_LIST", new KVModel<>(1, "", String.class));
		kvMapper.put("DOC_VERSION_INFO_PERSON_LIST", new KVModel<>(1, "", String.class));
		// These five KEY_CLICK_DOC_* entries use true, unlike most Boolean entries. Their suffixes
		// match the five DOC_VERSION_* String keys above one for one.
		kvMapper.put("KEY_CLICK_DOC_AGREEMENT", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("KEY_CLICK_DOC_PRIVACY", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("KEY_CLICK_DOC_ANNOUNCE", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("KEY_CLICK_DOC_INFO_SHARING_LIST", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("KEY_CLICK_DOC_INFO_PERSON_LIST", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("KEY_ENTER_BASE_SETTING_TIMES", new KVModel<>(1, 2, Integer.class));
		kvMapper.put("KEY_NOT_SUPPORT_3D_SNAKE", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_VOICE_ROOM_USE_SIMPLE_LAYOUT", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_VOICE_ROOM_NEWBIE_DIALOG_SHOWED", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_START_ACTIVITY_LOADING_CONFIG", new KVModel<>(1, "", String.class));
		kvMapper.put("has_show_cuisines_guide", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_SUPPORT_VIDEO_RESOLUTION", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("KEY_IS_FIRST_INSTALL", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_SKIN_JUDGE_GUIDE_SHOWN", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_BACKGROUND_DOWNLOAD", new KVModel<>(1, false, Boolean.class));
		kvMapper.put("KEY_COMMON_PERFORMANCE_LEVEL", new KVModel<>(1, 0, Integer.class));
		kvMapper.put("KEY_CLICK_TEAM_JUMP_ICON", new KVModel<>(1, false, Boolean.class));
		// The integer returns to 2 for this block of season and clan keys. A Boolean true here
		// (clan_first_join_clan) sits beside false entries, so the supplied value differs per key
		// even within one topic.
		kvMapper.put("first_need_season_reward_preview", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("first_need_join_hint", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("clan_first_join_clan", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("last_show_clan_position", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("CREATE_CLAN_ID", new KVModel<>(2, "", String.class));
		kvMapper.put("CLAN_ANIM_ID", new KVModel<>(2, "", String.class));
		kvMapper.put("CLAN_APPLY_TIME", new KVModel<>(2, 0L, Long.class));
		// This is the first use of 3. The integers 4 and 5 appear only in the next few entries,
		// while 3 also recurs later with TeamPosOpen and open_join_tip.
		kvMapper.put("game_bg_voc", new KVModel<>(3, true, Boolean.class));
		kvMapper.put("game_voc", new KVModel<>(3, true, Boolean.class));
		kvMapper.put("game_gif_sound", new KVModel<>(3, true, Boolean.class));
		kvMapper.put("is_operate_left", new KVModel<>(3, true, Boolean.class));
		kvMapper.put("mail", new KVModel<>(4, "", String.class));
		kvMapper.put("last_public_mail_time", new KVModel<>(4, 0L, Long.class));
		kvMapper.put("public_mail_read_time", new KVModel<>(4, 0L, Long.class));
		kvMapper.put("race_mail", new KVModel<>(5, "", String.class));
		// These Integer values are large and non-zero rather than 0, and room_enter_effect_id
		// below uses -1. All of them are passed through unchanged, and this class gives them no
		// meaning.
		kvMapper.put("bubble_id", new KVModel<>(2, 140001, Integer.class));
		kvMapper.put("room_background_id", new KVModel<>(2, 180001, Integer.class));
		kvMapper.put("card_user_info_bg_id", new KVModel<>(2, 190001, Integer.class));
		kvMapper.put("room_enter_effect_id", new KVModel<>(2, -1, Integer.class));
		kvMapper.put("broadcast_effect_id", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("OneRmbPackPopCount", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("OneRmbPackPopTime", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("EndlessLimitModePlayedCount", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("key_last_verify_dialog", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("key_last_verify_limit_dialog", new KVModel<>(2, 0L, Long.class));
		kvMapper.put("key_verify_pop_times", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("key_verify_pop_limit_times", new KVModel<>(2, 0, Integer.class));
		kvMapper.put("UserCensorModel", new KVModel<>(2, "", String.class));
		kvMapper.put("VoiceRoomShownGameLottery", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("VoiceRoomShownGameDice", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("VoiceSdkConnectedTime", new KVModel<>(2, "", String.class));
		kvMapper.put("key_team_game_make_team_channel", new KVModel<>(2, "", String.class));
		kvMapper.put("key_team_game_all_team_channel", new KVModel<>(2, "", String.class));
		kvMapper.put("key_shown_new_sign_in_rule_dialog", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("key_show_snake_journey_icon_red_dot", new KVModel<>(2, true, Boolean.class));
		kvMapper.put("key_shown_picture_wall_guide", new KVModel<>(2, false, Boolean.class));
		kvMapper.put("key_show_meetup_buff_icon_red_dot", new KVModel<>(2, false, Boolean.class));
		// Across the next few entries the integer goes 1, 3, 1, 3 and back to 1. Only the explicit
		// argument decides an entry's integer, never its position in this block.
		kvMapper.put("AudioMsgOpen", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("TeamPosOpen", new KVModel<>(3, true, Boolean.class));
		kvMapper.put("OffRecordScreenOpen", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("OffRecordScreenTipsFirst", new KVModel<>(1, true, Boolean.class));
		kvMapper.put("open_join_tip", new KVModel<>(3, true, Boolean.class));
		kvMapper.put("snakeddd", new KVModel<>(1, "", String.class));
		kvMapper.put("endless_new_theme", new KVModel<>(1, 1, Integer.class));
		kvMapper.put("key_changed_new_theme", new KVModel<>(1, false, Boolean.class));
		// This is the last put. Once the static block ends, the map holds every key listed above
		// and nothing else unless a caller adds to it through getMapper.
		kvMapper.put("upgrade_dialog_popup_count_", new KVModel<>(1, 0, Integer.class));
    }

    /**
     * Returns the descriptor stored for exactly this key, or null when no entry has that key,
     * including any case or spelling variant. A null argument also returns null, because HashMap
     * accepts a null key and none is stored. The result is the same object held in the table, not
     * a copy, and is raw-typed, so the caller supplies the value type.
     */
    public static KVModel getKVModel(String key) {
        return kvMapper.get(key);
    }

    /**
     * Returns the live map itself, not a copy or read-only view, so a put or remove by the caller
     * changes what getKVModel returns for everyone afterwards. HashMap is unsynchronized, and only
     * the initializer's writes are ordered by class initialization. A later write from one thread
     * has no ordering guarantee against lookups from another.
     */
    public static Map<String , KVModel> getMapper(){
        return kvMapper;
    }
}
