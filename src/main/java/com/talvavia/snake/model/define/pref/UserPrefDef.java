/*
 * Declares preference key strings, most of them annotated with @SPMark carrying an int type code,
 * an optional default and spType 2. Every annotated key uses spType 2. Among the annotated keys,
 * defaultInt appears only with type 1 and defaultBool only with type 5, while type 2 and type 6
 * keys declare no default. Keys without @SPMark are bare strings with no declared type or default.
 */
package com.talvavia.snake.model.define.pref;

import com.talvavia.annotation.kv.SPMark;

public interface UserPrefDef {


    /**
     * Defaults to -1, whereas BROADCAST_EFFECT_ID defaults to 0, so a check for an unset value
     * must compare against the default of that particular key.
     */
    @SPMark(type = 1, defaultInt = -1, spType = 2)
    String ROOM_ENTER_EFFECT_ID = "room_enter_effect_id";
    //设置背景
    @SPMark(type = 1, defaultInt = 180001, spType = 2)
    String ROOM_BACKGROUND_ID = "room_background_id";

    //游戏玩家气泡
    @SPMark(type = 1, defaultInt = 140001, spType = 2)
    String BUBBLE_ID = "bubble_id";

    @SPMark(type = 1, defaultInt = 0, spType = 2)
    String BROADCAST_EFFECT_ID = "broadcast_effect_id";

    //用户模型
    @SPMark(type = 6, spType = 2)
    String UserCensorModel = "UserCensorModel";

    //电子名片背景
    @SPMark(type = 1, defaultInt = 190001, spType = 2)
    String CARD_USER_INFO_BG_ID = "card_user_info_bg_id";

    @SPMark(type = 5, defaultBool = false, spType = 2)
    String VoiceRoomShownGameDice = "VoiceRoomShownGameDice";
    //抽抽乐
    @SPMark(type = 5, defaultBool = false, spType = 2)
    String VoiceRoomShownGameLottery = "VoiceRoomShownGameLottery";
    //语音sdk连接时间
    @SPMark(type = 6, spType = 2)
    String VoiceSdkConnectedTime = "VoiceSdkConnectedTime";

    @SPMark(type = 5, defaultBool = false, spType = 2)
    String KEY_SHOWN_PICTURE_WALL_GUIDE = "key_shown_picture_wall_guide";
    @SPMark(type = 6, spType = 2)
    String KEY_TEAM_GAME_MAKE_TEAM_CHANNEL = "key_team_game_make_team_channel";
    @SPMark(type = 6, spType = 2)
    String KEY_TEAM_GAME_ALL_TEAM_CHANNEL = "key_team_game_all_team_channel";
    /**
     * No defaultInt is given here, unlike the id keys above, so an unset value reads as whatever
     * default SPMark itself declares.
     */
    @SPMark(type = 1, spType = 2)
    String KEY_VERIFY_POP_TIMES = "key_verify_pop_times";
    @SPMark(type = 1, spType = 2)
    String KEY_VERIFY_POP_LIMIT_TIMES = "key_verify_pop_limit_times";
    @SPMark(type = 2, spType = 2)
    String KEY_LAST_VERIFY_DIALOG = "key_last_verify_dialog";
    @SPMark(type = 2, spType = 2)
    String KEY_LAST_VERIFY_LIMIT_DIALOG = "key_last_verify_limit_dialog";
    /**
     * Defaults to true, the only boolean key here that does, so an unset preference reads true
     * until false is stored.
     */
    @SPMark(type = 5, defaultBool = true, spType = 2)
    String KEY_SHOW_SNAKE_JOURNEY_ICON_RED_DOT = "key_show_snake_journey_icon_red_dot";
    @SPMark(type = 5, defaultBool = false, spType = 2)
    String KEY_SHOW_MEETUP_BUFF_ICON_RED_DOT = "key_show_meetup_buff_icon_red_dot";
    //默认不弹
    @SPMark(type = 5, defaultBool = false, spType = 2)
    String KEY_SHOWN_NEW_SIGN_IN_RULE_DIALOG = "key_shown_new_sign_in_rule_dialog";
    String KEY_SHOWN_ORDER_CURATOR_DIALOG = "key_shown_order_curator_dialog";
    @SPMark(type = 1, spType = 2)
    String OneRmbPackPopCount = "OneRmbPackPopCount";
    String USER_GAME_PROP_FREE = "USER_GAME_PROP_FREE";
    String USER_GAME_PROP_FREE_DIALOG = "USER_GAME_PROP_FREE_DIALOG";
    String USER_GAME_PROP_RECORD = "USER_GAME_PROP_RECORD";
    String USER_GAME_PROP_RECORD_CHARGE_COUNT = "USER_GAME_PROP_RECORD_CHARGE_COUNT";
    String USER_GAME_PROP_RECORD_COUNT = "USER_GAME_PROP_RECORD_COUNT";
    String USER_GAME_PROP_RECORD_FREE_COUNT = "USER_GAME_PROP_RECORD_FREE_COUNT";
    @SPMark(type = 1, spType = 2)
    String EndlessLimitModePlayedCount = "EndlessLimitModePlayedCount";
    @SPMark(type = 2, spType = 2)
    String OneRmbPackPopTime = "OneRmbPackPopTime";
    String NewBannerPopupCount = "NewBannerPopupCount";
    String StartBannerClicked = "StartBannerClicked_";
    String PROP_STARRY_SKIP = "prop_starry_skip";
    String SILVER_III_CLAN_START = "SILVER_III_CLAN_START";
    String TEAM_NET_QUESTIONNAIRE = "team_net_questionnaire";
    String KEY_LAST_SHOW_CLAN_REMAIN_ZERO = "last_show_clan_remain_zero";
}
