/*
 * Collects the string keys for user profile values and the integer codes for login types. Most
 * keys are lowercase words, some equal their own constant name, and prop entries use numeric id
 * strings, so a lookup must pass the constant rather than a string rebuilt from its name.
 * Interface fields are implicitly public static final compile-time constants, which Java inlines
 * into callers, so changing a value requires recompiling every class that uses it.
 */
package com.talvavia.snake.model.define.pref;

/**
 * 用户信息
 */
public interface UserInfoDef {
    String KEY_UID = "uid";
    String KEY_REGISTER_DEVICE_ID = "register_device_id";
    String KEY_COIN = "coin";
    String KEY_BACK_INFO = "back_info";
    String KEY_DIAMOND = "diamond";
    String KEY_CRYSTAL = "crystal";
    String KEY_HONOR_CRYSTAL = "honor_crystal";
    String KEY_REGISTER_TIME = "register_time";
    String KEY_NICKNAME_UPDATE_TIME = "nickname_update_time";
    String KEY_NICKNAME_REMAIN = "nickname_remain";
    String KEY_ORDER_PROTECTOR = "order_protector";
    String KEY_ESC_LEVEL = "esc_level";
    String KEY_SID = "sid";
    String KEY_CERTIFY_BY_THIRD = "certify_by_third"; //第三方验证状态
    String KEY_PUSH_CHANNEL = "push_channel"; //推送渠道
    String KEY_PUSH_ID = "push_id"; //推送id
    String KEY_SELF_CLAN_INFO = "self_clan_info"; //家族信息
    String KEY_IS_REGISTER = "is_register";
    String KEY_ACTIVE_TIME = "active_time"; //活跃时间
    String KEY_SEASON_REWARD_STATE = "season_reward_state";
    //颜色豆
    String KEY_COLORFUL_BEAN = "colorful_bean";
    String KEY_SIGNATURE_REMAIN = "signature_remain"; //个签免费修改次数
    String KEY_AVATAR_REMAIN = "avatar_remain"; //头像免费修改次数
    /**
     * Prop entries use numeric id strings. The 20001 to 20005 ids and 20011 are scattered through
     * this interface, so check all of them before adding a prop id to avoid a clash.
     */
    String KEY_PROP_BROADCAST = "20002"; //全服广播卡


    String KEY_PROP_HELMET = "20005"; //头盔

    String KEY_ID_AGE = "user_id_age";
    String KEY_BET_COIN = "bet_coin";

    String BROADCAST_EFFECT = "broadcast_effect";
    /**
     * Login type codes are ints, not keys. They skip 9 and 10, MI is 11 although it is declared
     * after 13, and TAPTAP jumps to 26, so they form neither a contiguous range nor a
     * declaration-ordered one.
     */
    int LOGIN_TYPE_VISITOR = 1;
    int LOGIN_TYPE_QQ = 2;
    int LOGIN_TYPE_WX = 3;
    int LOGIN_TYPE_FLYME = 4;
    int LOGIN_TYPE_OPPO = 5;
    int LOGIN_TYPE_360 = 6;
    int LOGIN_TYPE_HUAWEI = 7;
    int LOGIN_TYPE_VIVO = 8;
    int LOGIN_TYPE_TECENT_QQ = 12;
    int LOGIN_TYPE_TECENT_WX = 13;
    int LOGIN_TYPE_MI = 11;
    int LOGIN_TYPE_TAPTAP = 26;
    String KEY_REG_SURVEY_STATE = "reg_survey_state";
    //主播认证
    String KEY_ANCHOR = "KEY_ANCHOR";
    String KEY_FREE_GENDER = "KEY_FREE_GENDER";
    String KEY_DifficultyScore = "KEY_DifficultyScore";
    String KEY_PURE_FLAG = "KEY_PURE_FLAG";
    String KEY_OTHER_OPEN_ID = "other_openid";
    String KEY_LOGIN_TYPE = "login_type";
    String KEY_BAN_STATE = "login_ban_state";
    String KEY_SETTING_HEAD_FRAMES = "head_frames";
    //设置项
    String KEY_GAME_SETTING = "game_setting";
    String KEY_WECHAT_UID = "wechat_uid";
    String KEY_QQ_UID = "qq_uid";
    /**
     * The stored key is excite_stat, which does not follow the constant name, so the name cannot
     * be used to infer the key.
     */
    String KEY_LIFE_STAT = "excite_stat";
    String KEY_HAPPY_STAT = "happy_stat";
    String KEY_GUIDE_PROGRESS = "guide_progress";
    //道具id
    String KEY_PROP_LOTTERY = "20004";
    String KEY_REGISTER_PLATFORM = "register_platform";
    String KEY_PERSON = "person";
    String KEY_PHONE_BIND_STATE = "phone_bind_state";
    String KEY_CANCELLATION_STATE = "KEY_CANCELLATION_STATE";
    String KEY_CANCELLATION_REMAIN_DAYS = "KEY_CANCELLATION_REMAIN_DAYS";
    String ENDLESS_BG = "endless_bg_id";
    String KEY_CARD_GUIDE_FLAG = "card_guide_flag";
    String KEY_ACC_POINT = "acc_point"; //积分
    /**
     * This key is last_login_type, separate from KEY_LOGIN_TYPE's login_type, so the two address
     * different values.
     */
    String LastLoginType = "last_login_type";
    String WECHAT_REWARD_STATE = "wechat_reward_state";
    //金币数
    String KEY_GOLD_COIN = "gold_coin";
    String KEY_CHARM_LEVEL = "charm_level";
    String KEY_CERTIFIED = "certified";
    String KEY_CHARGE_FLAG = "charge_flag";
    String LoginLimit = "login_limit";
    String KEY_REMOVE_AD_FLAG = "remove_ad_flag";  //无广告角标
    String KEY_REMAIN_AD_COUPON = "remain_ad_coupon";
    String KEY_REMAIN_AD_DIAMOND = "remain_ad_diamond";
    String KEY_REMAIN_AD_HAT = "remain_ad_hat";
    String KEY_REMAIN_AD_RELIVE = "remain_ad_relive";
    String KEY_REMAIN_AD_SINGLE_CHEST = "remain_ad_single_chest";
    String KEY_REMAIN_AD_COLORFUL_BEAN_COUNT = "KEY_REMAIN_AD_COLORFUL_BEAN_COUNT";
    String KEY_REMAIN_HAPPYCOIN_LOW_INCOME = "remain_happycoin_low_income";
    String COMMENT_STATE = "commentState"; //评论开关


    String KEY_HAPPY_COIN = "happy_coin";//欢乐币
    /**
     * Life prop level entries use ids 80001 to 80007, with HAMBURGER (80007) declared further
     * down, so 80008 is the next unused id in this run.
     */
    String KEY_LIFE_PROP_LEVEl_MAGNET = "80001";
    String KEY_LIFE_PROP_LEVEl_CORDIAL = "80002";
    String KEY_LIFE_PROP_LEVEl_COLA = "80003";
    String KEY_LIFE_PROP_LEVEl_INVINCIBLE = "80004";
    String KEY_LIFE_PROP_LEVEl_DOUBLE_SCORE = "80005";
    String KEY_LIFE_PROP_LEVEl_COIN = "80006";
    String KEY_PROP_CLAN_NAME_CARD = "20003";
    String KEY_PROP_NAME_CARD = "20001";

    String KEY_LIFE_PROP_LEVEl_HAMBURGER = "80007";
    String KEY_VOICE_ROOM_FLAG = "KEY_VOICE_ROOM_FLAG";


    String KEY_PROP_HAPPY_BROADCAST = "20011";
}
