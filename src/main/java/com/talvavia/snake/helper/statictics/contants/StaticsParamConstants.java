/*
 * Lists the parameter names and coded values that go with analytics events: lower snake-case
 * String keys such as stage, score or skin, loosely grouped by feature, plus int and String codes
 * for rescue cost types, death reasons, end reasons and cost types. It has no behaviour. Interface
 * fields are implicitly public static final, so every constant here is a compile-time constant
 * that Java copies into each class that uses it, and changing a value needs those classes rebuilt.
 */
package com.talvavia.snake.helper.statictics.contants;

public interface StaticsParamConstants {
    String StageId = "stage_id"; //关卡

    String Times = "times";
    String Score = "score";
    String Duration = "duration";
    String GameDuration = "game_duration";
    String Rank = "rank";
    String WreckId = "wreck_id";//残骸ID
    String GameModeId = "game_mode_id";
    String GamePropId = "game_prop_id";
    String GamePropIdList = "game_prop_id_list";
    String GameUsedPropIdList = "prop_id_list";
    String MapType = "map_type";
    String RoomId = "room_id";
    String TopKill = "top_kill";
    String TopScore = "top_score";
    String KillTimes = "kill_times";
    String SkinId = "skin_id";
    String PowerStarLevel = "power_star_level";//加速星等级
    String MagnetLevel = "magnet_level";//磁铁等级
    String MoneyLevel = "moneybag_level";//金币袋等级
    String DoubleLevel = "double_level";//双倍分等级
    String HamburgerLevel = "hamburger_level";//汉堡等级
    String ColaLevel = "cola_level";//可乐等级
    String StartLength = "start_length";//开局蛇身
    String IsAiMode = "is_ai_mode";
    String EventDuration = "event_duration";
    String DieReason = "die_reason";
    String DieArea = "die_area";
    String IsGuideMode = "is_guide_mode";
    String ADPropType = "ad_prop_type";

    /**
     * Rescue cost types are distinct powers of two from 1 through 32, so several can be packed
     * into one int with bitwise OR and tested with AND. For example, free plus ad gives 1 | 4 = 5,
     * and 5 & 4 is nonzero.
     */
    String RescueCostType = "rescue_cost_type";//复活消耗类型
    int RescueCostTypeFree = 1;//一次免费
    int RescueCostTypeApple = 2;//苹果支付
    int RescueCostTypeAD = 4;//广告道具
    int RescueCostTypeReviveCard = 8;//复活卡
    int RescueCostTypeSilverCoin = 16;//银币
    int RescueCostTypeNoDieCard = 32;//免死金牌
    String RescueTimes = "rescue_times";//复活次数
    /**
     * Death-reason and end-reason codes are separate numbering spaces: DieReasonAISnake and
     * EndReasonExit are both 2, so a number means nothing without the key it is sent under,
     * DieReason or EndReason.
     */
    int DIE_REASON_BOSS = 9;//移动ボスショットによる失败
    int DieReasonBonusClose = 8;//ボーナスの失败
    int DieReasonWall = 1;//外壁による失败
    int DieReasonAISnake = 2;//人・AI蛇による失败
    int EndReasonExit = 2;//退出结束
    int EndReasonBanlance = 1;//余额不足结束
    String LoginType = "login_type";//登陆方式
    String PlayId = "play_id";
    String MushroomId = "mushroom_id";
    String FollowMessage = "follow_message";
    String followSource = "follow_source";
    String EndReason = "end_reason";
    String GuideStage = "guide_stage";
    String IsTopMode = "is_top_mode";
    /**
     * CostAmount and costAmount below hold the same value, cost_amount, so either constant
     * produces the same parameter key in an event.
     */
    String CostAmount = "cost_amount";
    /**
     * These cost-type codes are Strings, unlike the int rescue codes above, so they are sent as
     * text such as "11" rather than as numbers.
     */
    String CostTypeAd = "11";
    String CostTypeFree = "12";
    String costAmount = "cost_amount";
    String costType = "cost_type";
    String BonusTotalScore = "bonus_total_score";
    String BonusTriggerCount = "bonus_trigger_count";
    String BonusEnterCount = "bonus_enter_count";
    String CollectDoubleTimes = "collect_double_times";//采集道具使用数:"双倍"
    String CollectMagnetTimes = "collect_magnet_times";//采集道具使用数:"磁铁"
    String CollectBatteryTimes = "collect_battery_times";//采集道具使用数:"电池"
    String CollectColaTimes = "collect_cola_times";//采集道具使用数:"可乐"
    String CollectHamburgerTimes = "collect_hamburger_times";//采集道具使用数:"汉堡"
    String CollectMoneyBagTimes = "collect_moneybag_times";//采集道具使用数:"金币袋"
    String CollectPowerStarTimes = "collect_power_star_times";//采集道具使用数:"加速星"
    String CollectBean = "collect_bean";//采集豆豆
    String FloatingCollectInfo = "floating_collect_info";
    String HitStoneTimes = "hit_stone_times";//撞石头次数
    String UseElectricTimes = "use_electric_times";//使用电击次数
    String UseHelMetTimes = "use_helmet_times";//使用头盔次数
    String IsFirst = "is_first";//是否为首次
    String worldDuration = "world_duration";//世界频道
    String friendChatDuration = "friend_chat_duration";//好友频道
    String clanChatDuration = "clan_chat_duration";//帮派频道
    String broadcastDuration = "broadcast_duration";//广播时长
    String hasChattedInWorld = "has_chatted_in_world";//是否在世界频道发过消息
    String hasChattedInFriend = "has_chatted_in_friend";//是否在好友频道发过消息
    String hasChattedInClan = "has_chatted_in_clan";//是否在帮派频道发过消息
    String ThemeId = "theme_id";
    String endlessBgId = "endless_bg_id";
    String MushroomNum = "mushroom_num";//蘑菇的数量
    String NumOfHelmet = "num_of_helmet";//头盔数
    String BullshitId = "bullshit_id";//装饰气泡ID
    String iconId = "icon_id";//头像框ID
    String avatarStyleId = "avatar_style_id";
    String chatStyleId = "chat_style_id";
    String BatteryLevel = "battery_level";//电池等级
    String HasDataException = "has_data_exception";//数据是否存在异常
    String DieNormalArea = "normal_area";//普通区域
    String DieBonusArea = "bonus_area";//红利区
    String CollectCharacterNum = "collect_character_num"; //收集的道具数

    //--------------------语音----------------------------
    String VoiceMode = "voice_mode";  //语音模式

    //-------------------openshow---------
    String openshow_id = "openshow_id";

    /**
     * AI难度
     */
    String AiDifficultyLevel = "ability_level";//级别
    /**
     * The AI difficulty values use an ability_ prefix rather than anything matching the constant
     * names, so logged data is found under ability_level and ability_score.
     */
    String AiDifficultyScore = "ability_score";//能力分

    String AiScoreGameLevel = "game_level";//ゲーム难易度
    /**
     * This holds a %d placeholder and is a format pattern, not a finished key.
     * String.format(AiScoreGameLevelCount, 3) yields game_level3_count, while sending it
     * unformatted would log the literal %d.
     */
    String AiScoreGameLevelCount = "game_level%d_count";//ゲーム难易度的次数
    String AiScoreHigherGameLevel = "higher_game_level";//游戏难度是否更高
    String AiScoreIsLevelDown = "is_level_down";//级别是否下降

    String NumOfGroupMembers = "num_of_group_members";

    String RecordCastClick = "cast_click";
    String RecordCastDuration = "cast_duration";

    String IsClick = "is_click"; //是否有点击

    String taskId = "task_id";
    String Content = "content";

    String LoginFailedCode = "login_failed_code";
    String LoginFailedMessage = "login_failed_message";
    String error_code = "error_code";
    String error_message = "error_message";

    String AdViewId = "ad_view_id";//广告位ID
    String adNetwork = "ad_network";
    String adPositionId = "ad_position_id";

    //--------------排位赛---------
    String DanGrading = "dan_grading";//赛季段位

    //----------------------改名------------------
    String ChangeNameSource = "change_name_source";
    String ChangeNameOther = "source_other";
    String ChangeNameAuto = "source_auto";

    //--------------------首页------------------
    String backHome = "back_home";
    String homeBanner = "home_banner";
    String homeIcon = "home_icon";
    String homeSlideBanner = "home_slide_banner";
    String bannerId = "banner_id";
    String bannerOccasion = "banner_occasion";
    /**
     * Unlike its neighbours, this key's value has no banner_ prefix and is just the bare word
     * position.
     */
    String bannerPosition = "position";
    String bannerTitle = "banner_title";

    //--------------------活动------------------
    String activityId = "activity_id";
    String activityType = "activity_type";

    //--------------------道具------------------
    String itemId = "item_id";
    String itemName = "item_name";
    String itemType = "item_type";
    String price = "price";

    //--------------------婚礼------------------
    String weddingId = "wedding_id";
    String weddingLevel = "wedding_level";

    /**
     * The keys from here to the end sit outside any section heading and are generic names such as
     * count, day and source.
     */
    String buttonType = "button_type";
    String count = "count";
    String day = "day";
    String detailType = "detail_type";
    String showCount = "show_count";
    String source = "source";
    String targetId = "target_id";
}
