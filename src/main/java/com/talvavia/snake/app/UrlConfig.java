/*
 * Builds the client's server endpoint addresses as static strings when the class is first
 * initialized. Each endpoint joins a relative path to a base address taken from UrlContracts. Most
 * use the main API base. Upload paths use a separate upload base, the payment notify path uses the
 * order base, and the nested GET interface uses the GET base. The strings are concatenated once,
 * so the base that UrlContracts chooses must be settled before anything touches UrlConfig. The
 * static methods call UrlContracts again on every call instead of reading the stored fields.
 */
package com.talvavia.snake.app;

import com.talvavia.snake.net.UrlContracts;

/**
 * Every member is static, and the field initializers run top to bottom during class
 * initialization. Any field that reads another field must therefore be declared after it. Reading
 * K_API_URL by simple name above its declaration is a compile error. Reading it qualified, or
 * through a method, before it is assigned yields null. For example, QUERY_PATCH would become
 * "nullconfig/get_patch_url".
 */
public class UrlConfig {


    /**
     * WeChat's OAuth token address, not relative to the game server base; the system property
     * "snake.wx.token.url" names another one (a stand-in), as UrlContracts does for the game API.
     */
    public static final String WX_TOKEN_URL = System.getProperty("snake.wx.token.url", "https://api.weixin.qq.com/sns/oauth2/access_token");

    /**
     * A fixed literal that does not go through UrlContracts, so it does not change with whatever
     * base UrlContracts selects. No other constant in this class is built from it.
     */
    public static final String BASE_URL_RELEASE = "https://api.snake.example/";


    /**
     * Filled once from UrlContracts during class initialization, and each derived constant below
     * copies its value at that moment. The field is public and not final, but assigning it later
     * does not rewrite QUERY_PATCH or any other constant already built from it. Only code that
     * reads K_API_URL directly sees the new value.
     */
    public static String K_API_URL = getBaseUrl();

    /**
     * 用于GET方式的接口请求地址.
     */
    public static String K_API_GET_URL = getBaseGetUrl();

    /**
     * Base for the upload_api paths, read once at class initialization.
     * UPLOAD_API_ONLINE_GAME_PERFORM, UPLOAD_ILLEGAL_AVATAR, VIDEO_UPLOAD_API, APP_ACTIVE_TIME,
     * UPDATE_GAME_BG_API and UPLOAD_CUSTOM_AD join this base instead of K_API_URL.
     */
    public static final String UPLOAD_API_URL = getUploadAPIUrl();

    public static final String QUERY_PATCH = K_API_URL + "config/get_patch_url";

    /**
     * Both score endpoints share the top_list_v2 prefix with the rank lists below, so a change to
     * that prefix on the server affects the update and the read paths together.
     */
    public static final String UPDATE_SCORE = K_API_URL + "top_list_v2/update_score";

    public static final String UPDATE_EXCITE_SCORE = K_API_URL + "top_list_v2/update_excite_score";
    //排行榜接口
    public static final String GET_RANK_WORLD_TOP_LIST = K_API_URL + "top_list_v2/get_excite_top_list";
    public static final String GET_RANK_SKIN_VALUE_TOP_LIST = K_API_URL + "top_list_v2/get_skin_top_list";

    /**
     * Joins K_API_URL at class initialization like its neighbours, so it carries whatever base
     * UrlContracts.getBaseUrl returned at that moment.
     */
    public static final String GET_ENDLESS_NOTICE = K_API_URL + "top_list_v2/get_endless_notice";
    /////////////////////////////////////config接口地址////////////////////////////
    public static final String GET_CONFIG_ANDROID = K_API_URL + "config/config_v4_android";
    public static final String GET_PUBLIC_NEWS_ANDROID = K_API_URL + "config/public_news_config";
    public static final String GET_BAN_WORDS = K_API_URL + "config/get_ban_word_info";
    public static final String GET_MS_ADDRESS = K_API_URL + "config/get_ms_address";
    public static final String GET_BETA_STATE = K_API_URL + "config/get_beta_state";
    public static final String GET_STORE_CONFIG = K_API_URL + "config/get_store_config";


    /**
     * The skin_api group covers store items, purchases, item use and state updates.
     * SKIN_API_ASSEMBLE_ITEM and GET_SKIN_TRIAL_MSG further down also use this prefix.
     */
    public static final String SKIN_API_GET_USER_STORE = K_API_URL + "skin_api/get_user_store_item";

    public static final String SKIN_API_GET_SKIN_LIST = K_API_URL + "skin_api/get_skin_list";

    public static final String SKIN_API_BUY_SHOP_ITEM = K_API_URL + "skin_api/buy_store_item";

    public static final String SKIN_API_USE_ITEM = K_API_URL + "skin_api/use_item";

    public static final String SKIN_API_EXCHANGE_SKIN_CHIP = K_API_URL + "skin_api/exchange_skin";

    public static final String SKIN_API_USE_LIMIT_SKIN = K_API_URL + "skin_api/use_limited_skin";

    public static final String SKIN_API_USE_LIMIT_KILL_STYLE = K_API_URL + "skin_api/use_limited_kill_style";

    public static final String SKIN_API_UPDATE_ITEM_STATE = K_API_URL + "skin_api/update_item_state";


    /**
     * The chest_api paths are the only ones in this class under that prefix.
     */
    public static final String CHEST_API_DRAW_CARD = K_API_URL + "chest_api/draw_card";

    public static final String CHEST_API_DRAW_CARD_STATE = K_API_URL + "chest_api/get_draw_card_state";

    public static final String CHEST_API_DRAW_CARD_NEWBIE_REWARD = K_API_URL + "chest_api/draw_card_newbie_reward";


    public static final String SKIN_API_ASSEMBLE_ITEM = K_API_URL + "skin_api/compose_outward";

    /**
     * The share_api group is distinct from the "share/" prefix used by USER_CERTIFY and
     * SHARE_API_CHECK_WORD further down. The two prefixes differ by "_api", so they must not be
     * merged when editing.
     */
    public static final String SHARE_API_GET_SHARE_INFO = K_API_URL + "share_api/get_share_info";

    public static final String SHARE_API_UPDATE_PLAY = K_API_URL + "share_api/update_play";

    public static final String SHARE_API_GET_REWARD = K_API_URL + "share_api/get_share_reward";

    public static final String SHARE_API_CHECK_KS_AUTH = K_API_URL + "share_api/check_kuaishou_auth";
    public static final String SHARE_API_UPLOAD_KS_CODE = K_API_URL + "share_api/upload_kuaishou_code";


    /**
     * The user_api prefix is shared with the photo, nickname, ID-age and device-identify endpoints
     * declared later.
     */
    public static final String USER_API_GET_USER_INFO = K_API_URL + "user_api/get_user_info";

    /**
     * Each login endpoint is a separate constant under login_api, and the class does not choose
     * between them. The caller picks the constant that matches its sign-in method.
     */
    public static final String LOGIN_API_VISITOR = K_API_URL + "login_api/visitor_login";

    public static final String LOGIN_API_QQ_LOGIN = K_API_URL + "login_api/qq_login";
    public static final String LOGIN_API_WACHAT_LOGIN = K_API_URL + "login_api/wechat_login";

    /**
     * The v2 strings sit beside the unversioned ones, and both remain available. Renaming one does
     * not affect the other.
     */
    public static final String LOGIN_API_QQ_LOGIN_V2 = K_API_URL + "login_api/qq_login_v2";
    public static final String LOGIN_API_WACHAT_LOGIN_V2 = K_API_URL + "login_api/wechat_login_v2";
    public static final String LOGIN_API_BIND = K_API_URL + "login_api/bind";
    public static final String LOGIN_API_SUPER_LOGIN = K_API_URL + "login_api/super_login";

    public static final String LOGIN_API_ALI_URL = K_API_URL + "login_api/aligame_login";
    public static final String LOGIN_API_ANZHI_LOGIN = K_API_URL + "login_api/anzhi_login";
    public static final String LOGIN_API_FLYME_LOGIN = K_API_URL + "login_api/flyme_login";
    public static final String LOGIN_API_HUAWEICAR_LOGIN = K_API_URL + "login_api/huaweicar_login";
    public static final String LOGIN_API_HUAWEI_LOGIN_V4 = K_API_URL + "login_api/huawei_login_v4";
    public static final String LOGIN_API_LESHI_URL = K_API_URL + "login_api/letv_login";

    public static final String LOGIN_API_OPPO_LOGIN = K_API_URL + "login_api/oppo_login";
    public static final String LOGIN_API_QUHOO360_LOGIN = K_API_URL + "login_api/qihoo360_login";
    public static final String LOGIN_API_VIVO_LOGIN = K_API_URL + "login_api/vivo_login";
    public static final String LOGIN_API_XIAOMI_LOGIN = K_API_URL + "login_api/xiaomi_login";
    public static final String LOGIN_API_TAPTAP_LOGIN = K_API_URL + "login_api/taptap_login";
    public static final String LOGIN_API_TOUTIAO_LOGIN_V2 = K_API_URL + "login_api/toutiao_login_v2";
    public static final String LOGIN_API_HONOR = K_API_URL + "login_api/honor_login";
    public static final String LOGIN_API_KUAISHOU_LOGIN = K_API_URL + "login_api/kuaishou_login";
    public static final String LOGIN_API_233XYX_LOGIN = K_API_URL + "login_api/m233xyx_login";

    /**
     * The phone endpoints share login_api with the other login constants. A caller would typically
     * fetch a code, then log in or update with it, but this class imposes no order.
     */
    public static final String LOGIN_API_WITH_PHONE = K_API_URL + "login_api/phone_login";
    public static final String LOGIN_API_GET_PHONE_CODE = K_API_URL + "login_api/get_phone_code";
    public static final String LOGIN_API_UPDATE_PHONE = K_API_URL + "login_api/update_phone";

    /**
     * The activity_api prefix is also used later by the eat-club and pass-check constants.
     */
    public static final String GET_BANNER_LIST = K_API_URL + "activity_api/get_banner_list";
    public static final String GET_ACTIVITY_PLANNING = K_API_URL + "activity_api/get_latest_activity";
    public static final String ACTIVITY_API_GET_USER_PAY_STATE = K_API_URL + "activity_api/get_user_pay_state";
    public static final String ACTIVITY_API_GET_PAY_GUIDE_PACK_INFO = K_API_URL + "activity_api/get_pay_guide_pack_info";
    public static final String ACTIVITY_API_GET_EXPOSURE_INFO = K_API_URL + "activity_api/get_exposure_info";
    public static final String ACTIVITY_API_GET_EGG_PROGRESS = K_API_URL + "activity_api/get_egg_progress";
    public static final String ACTIVITY_API_GET_EGG_REWARD = K_API_URL + "activity_api/get_egg_reward";
    public static final String ACTIVITY_API_HATCH_EGG = K_API_URL + "activity_api/hatch_egg";

    /**
     * The mail endpoints map to the server's inbox_api prefix, not a mail prefix, so the constant
     * names and the paths do not match.
     */
    public static final String MAIL_API_LIST = K_API_URL + "inbox_api/get_mail_list";
    public static final String MAIL_API_READ = K_API_URL + "inbox_api/mark_read";
    public static final String MAIL_API_REWARD = K_API_URL + "inbox_api/get_reward";


    /**
     * Joins K_API_URL, not UrlContracts.ORDER_API_URL, even though its path is under order_api.
     * Only ALIPAY_NOTIFY_URL uses the order base.
     */
    public static final String TEST_PAY_API = K_API_URL + "order_api/android_verify";


    /**
     * The friend_api group. The block-list constants further down use the same prefix.
     */
    public static final String FRIEND_API_SEARCH_USER_BY_NICKNAME = K_API_URL + "friend_api/search_user_by_nickname";
    public static final String FRIEND_API_SEARCH_USER_BY_PLAYER_ID = K_API_URL + "friend_api/search_user_by_player_id";
    public static final String FRIEND_API_GET_FOLLOWER_LIST = K_API_URL + "friend_api/get_follower_list";
    public static final String FRIEND_API_ADD_FOCUS = K_API_URL + "friend_api/add_following";
    public static final String FRIEND_API_REMOVE_FOCUS = K_API_URL + "friend_api/delete_following";
    public static final String FRIEND_API_SEARCH_USER_BY_UID = K_API_URL + "friend_api/search_user_by_uid";
    public static final String FRIEND_API_SET_FRIEND_REMARK = K_API_URL + "friend_api/set_friend_remark";


    /**
     * The score_api group. ROBCOIN_ROUND_RESULT, GET_TEAM_KILL_RESULT and UPLOAD_OGAME_STATE also
     * use this prefix.
     */
    public static final String SCORE_API_GET_QUALIFY_RESULT = K_API_URL + "score_api/get_qualifying_result";
    public static final String SCORE_API_GET_TEAM_MELEE_RESULT = K_API_URL + "score_api/get_team_melee_result";
    public static final String SCORE_API_GET_SEASON_REWARD = K_API_URL + "score_api/get_season_reward";
    public static final String SCORE_API_GET_SEASON_NOTIFY = K_API_URL + "score_api/get_season_notify";
    public static final String SCORE_API_GET_GAME_RECORD = K_API_URL + "score_api/get_game_record";

    /**
     * The two reward endpoints here use different prefixes, invite_api and comment_api, so each
     * needs its own path string.
     */
    public static final String INVITE_REWARD = K_API_URL + "invite_api/get_invite_reward";
    public static final String GOOD_EVALUATE = K_API_URL + "comment_api/get_comment_reward";

    public static final String REWARD_API_GET_WECHAT_REWARD = K_API_URL + "reward_api/get_wechat_reward";
    //获取签到信息
    public static final String SIGN_API_GET_SIGN_IN_STATE = K_API_URL + "reward_api/get_check_in_state";
    //执行签到
    public static final String SIGN_API_CHECK_IN = K_API_URL + "reward_api/check_in";

    /**
     * The only endpoint built on UrlContracts.ORDER_API_URL. That field is read when UrlConfig
     * initializes, which also initializes UrlContracts if it has not been initialized yet.
     */
    public static final String ALIPAY_NOTIFY_URL = UrlContracts.ORDER_API_URL + "order_api/alipay_notify";

    /**
     * The two ad endpoints use different prefixes, ad_show_api here and ad_api for
     * AD_API_AD_COUNT, and CONFIG_GET_AD_CONFIG uses config.
     */
    public static final String AD_VERIFY_REWARD = K_API_URL + "ad_show_api/verify_reward_ad";

    public static final String AD_API_AD_COUNT = K_API_URL + "ad_api/ad_count";
    public static final String CONFIG_GET_AD_CONFIG = K_API_URL + "config/get_ad_config";

    /**
     * The prop_api prefix is reused by many later constants, including the chip purchase, currency
     * conversion, red packet and endless prop endpoints.
     */
    public static final String PROP_API_RELIVE = K_API_URL + "prop_api/relive_v2";
    public static final String PROP_API_REMAIN_DIAMOND = K_API_URL + "prop_api/get_remain_diamond";

    /**
     * The tool_api group. The cancellation paths check, submit and cancel a request as three
     * separate calls, and this class does not enforce any order between them.
     */
    public static final String TOOL_API_UPLOAD_LOG = K_API_URL + "tool_api/upload_log";
    public static final String TOOL_API_FEEDBACK = K_API_URL + "tool_api/feedback";
    public static final String TOOL_API_CHECK_CANCELLATION = K_API_URL + "tool_api/check_cancellation";
    public static final String TOOL_API_SUBMIT_CANCELLATION = K_API_URL + "tool_api/submit_cancellation";
    public static final String TOOL_API_CANCEL_CANCELLATION = K_API_URL + "tool_api/cancel_cancellation";

    /**
     * One of the upload-base endpoints. It depends on UPLOAD_API_URL being declared above it,
     * because a null base would produce a "null..." string.
     */
    public static final String UPLOAD_API_ONLINE_GAME_PERFORM = UPLOAD_API_URL + "upload_api/online_game_perform";
    public static final String UPLOAD_ILLEGAL_AVATAR = UPLOAD_API_URL + "upload_api/illegal_avatar";

    // 购买碎片
    public static final String CHIP_BUY_API = K_API_URL + "prop_api/buy_chip";


    // 出售碎片
    public static final String CHIP_SELL_API = K_API_URL + "skin_api/sell_chip_v2";


    /**
     * Like the other prop_api constants, this joins K_API_URL.
     */
    public static final String UPGRADE_EXCITE_PROP = K_API_URL + "prop_api/upgrade_excite_prop";

    // 获取图片上传token
    public static final String PICTURE_UPLOAD_TOKEN_API = K_API_URL + "config/get_upload_photo_token";

    // 上传图片url接口
    public static final String PICTURE_UPLOAD_API = K_API_URL + "user_api/upload_photo";

    /**
     * The delete and report paths share user_api with PICTURE_UPLOAD_API. The upload token comes
     * from config, which is a different prefix.
     */
    public static final String PICTURE_DELETE_API = K_API_URL + "user_api/delete_photo";

    public static final String PICTURE_REPORT_API = K_API_URL + "user_api/report_photo";

    // 更新用户昵称
    public static final String UPDATE_USER_NAME_API = K_API_URL + "user_api/update_nickname";

    //添加屏蔽
    public static final String ADD_BLOCK_API = K_API_URL + "friend_api/add_black_user";

    //删除屏蔽
    public static final String DELETE_BLOCK_API = K_API_URL + "friend_api/delete_black_user";

    //获取屏蔽列表
    public static final String GET_BLOCK_API = K_API_URL + "friend_api/get_user_black_list";

    //实名制
    public static final String UPDATE_ID_AGE = K_API_URL + "user_api/update_ID_age";


    // 用户认证
    public static final String USER_CERTIFY=K_API_URL + "share/user_certify";

    //检查文字昵称是否正确
    public static final String SHARE_API_CHECK_WORD=K_API_URL+"share/assist/check_word";

    // 发送全区广播
    public static final String SEND_BROADCAST_API=K_API_URL+"broadcast_api/send_broadcast";

    // 获取系统新消息数量
    public static final String SOCIAL_NEW_NUM=K_API_URL + "social_api/get_new_num";

    // 获取乐币排行榜
    public static final String ROBCOIN_GET_RANK=K_API_URL + "top_list_v2/get_happy_top_list";

    // 获取团队模式周积分排行榜
    public static final String TEAM_KILL_TOP_GET_RANK=K_API_URL + "top_list_v2/get_team_kill_top_list_v2";

    // 购买乐币接口
    public static final String ROBCOIN_BUY_HAPPY_COIN=K_API_URL + "prop_api/buy_happycoin";

    // 领取乐币弱势救济金
    public static final String ROBCOIN_RECEIVE_LOW_INCOME=K_API_URL + "prop_api/happycoin_low_income";

    // 领取礼包奖励
    public static final String REWARD_GET_PACK_REWARD=K_API_URL + "reward_api/get_pack_reward";

    // 获取乐币积分结算
    public static final String ROBCOIN_ROUND_RESULT=K_API_URL + "score_api/get_happycoin_result";

    // 获取礼包信息
    public static final String GET_CHARGE_PACK_CONFIG=K_API_URL + "reward_api/get_charge_pack_config";

    //领取首充奖励
    public static final String GET__FIRST_CHARGE_REWARD=K_API_URL + "reward_api/get_first_charge_reward";

    //拉取皮肤试用信息
    public static final String GET_SKIN_TRIAL_MSG=K_API_URL + "skin_api/recommend_ad_skin";

    /**
     * Joins UPLOAD_API_URL rather than K_API_URL, so this string follows the upload base.
     */
    public static final String VIDEO_UPLOAD_API=UPLOAD_API_URL+"upload_api/recommend_perform";

    //吃货社团拉取进度接口
    public static final String EAT_CLUB_GET_LIST = K_API_URL + "activity_api/get_eat_club";
    //吃货社团领取阶段宝箱接口
    public static final String EAT_CLUB_GET_BOX_REWARD = K_API_URL + "activity_api/get_club_box_reward";
    //吃货社团领取活动奖励
    public static final String EAT_CLUB_GET_TASK_REWARD = K_API_URL + "activity_api/get_club_task_reward";

    //获取活动列表
    public static final String ACTIVIYT_GET_LIST = K_API_URL + "event_api/get_event_list";
    //领取奖励
    public static final String ACTIVIYT_RECEIVE_REWARD = K_API_URL + "event_api/exchange_reward";

    //上传玩家分享活动
    public static final String SHARE_EVENT_UPLOAD = K_API_URL + "event_api/upload_game_share";

    /**
     * Uses the upload base, while APP_ONLINE_TIME just below uses K_API_URL with tool_api. The two
     * time-reporting endpoints can therefore reach different bases.
     */
    public static final String APP_ACTIVE_TIME = UPLOAD_API_URL + "upload_api/app_active_time";
    //上传在线时长
    public static final String APP_ONLINE_TIME = K_API_URL + "tool_api/upload_online_time";

    //上传游戏背景图
    public static final String UPDATE_GAME_BG_API = UPLOAD_API_URL + "upload_api/game_background";

    //打开红包
    public static final String RED_PACKET_RECEIVE_API = K_API_URL + "prop_api/receive_red_pack";


    /************************************************** 婚礼系统接口 ***************************************************/
    public static final String MARRY_RESERVE_WEDDING = K_API_URL + "server_api/reserve_wedding";
    //求婚
    public static final String MARRY_PROPOSE_REQUEST = K_API_URL + "marry_api/propose";
    //离婚
    public static final String MARRY_DIVORCE_REQUEST = K_API_URL + "marry_api/divorce";
    //应答离婚/求婚接口
    public static final String MARRY_DEAL_REQUEST = K_API_URL + "marry_api/deal_request";
    //标记已读
    public static final String MARRY_MARK_READ = K_API_URL + "marry_api/mark_read";
    //获取可求婚名单
    public static final String MARRY_GET_PROPOSE_LIST = K_API_URL + "marry_api/get_can_propose_list";
    //获取教堂信息
    public static final String MARRY_GET_CHURCH_LIST = K_API_URL + "marry_api/get_church_info";
    //邀请宾客/修改宾客接口
    public static final String MARRY_UPDATE_INVITATION = K_API_URL + "marry_api/update_invitation";
    //打开婚礼界面
    public static final String MARRY_GET_WEDDING_INFO = K_API_URL + "marry_api/get_wedding_info";
    //婚礼现场邀请
    public static final String MARRY_WEDDING_INVITE = K_API_URL + "marry_api/wedding_invite";
    //领取新戒指
    public static final String MARRY_USE_NEW_RING = K_API_URL + "marry_api/use_ring";
    //换戒指
    public static final String MARRY_CHANGE_RING = K_API_URL + "marry_api/change_ring";
    //获取婚礼状态
    public static final String MARRY_GET_CREATE_WEDDING_STATE = K_API_URL + "marry_api/get_create_wedding_state";

    /**
     * The recall state and reward paths both sit under event_api, but the reward path's endpoint
     * name is get_return_reward rather than a recall name.
     */
    public static final String GET_RECALL_STATE = K_API_URL + "event_api/get_recall_state";

    //老玩家回归领取奖励
    public static final String GET_RECALL_REWARD = K_API_URL + "event_api/get_return_reward";

    //渠道VIP奖励领取接口
    public static final String GET_CHANNEL_VIP_REWARD = K_API_URL + "reward_api/get_channel_vip_reward";

    //获取开机启动页配置
    public static final String GET_SPLASH_CONFIG = K_API_URL + "config/splash_config";
    //上传自定义广告统计
    public static final String UPLOAD_CUSTOM_AD = UPLOAD_API_URL+"upload_api/ad_count_native";

    //上传用户设备标识
    public static final String CLEAN_ENVI_UPLOAD_DID = K_API_URL + "user_api/user_identify";

    //广告只领取乐币
    public static final String GET_REWARD_AD_COIN_REWARD=K_API_URL + "reward_api/get_ad_coin_reward";

    //小游戏配置
    public static final String GET_LITTLE_GAME_CONFIG = K_API_URL + "plugin_api/get_little_game";
    //上传在线状态
    public static final String UPLOAD_ONLINE_STATUS = K_API_URL + "tool_api/upload_online_status";

    /**
     * Joins K_API_URL with a config path, like the other config constants.
     */
    public static final String Get_Ab_config = K_API_URL + "config/get_individuation_config";

    //使用展示卡接口
    public static final String USE_SHOW_INCREASE_CARD = K_API_URL + "prop_api/apply_show_card";

    //拉取团队模式结算
    public static final String GET_TEAM_KILL_RESULT = K_API_URL + "score_api/get_team_kill_result";

    /**
     * Despite the UPLOAD prefix in its name, this joins K_API_URL under score_api, not
     * UPLOAD_API_URL.
     */
    public static final String UPLOAD_OGAME_STATE=K_API_URL + "score_api/upload_game_stat";

    //兑换货币
    public static final String CONVERT_CURRENCY = K_API_URL + "prop_api/buy_currency";

    //领取团队模式道具
    public static final String GET_TEAM_GAME_PROP = K_API_URL + "prop_api/get_team_kill_prop";

    //无尽乱斗道具接口
    public static final String GET_ENDLESS_PROP = K_API_URL + "prop_api/get_endless_prop_va";
    //日志上报获取道具接口
    public static final String REPORT_ENDLESS_PROP_GOT = K_API_URL + "prop_api/give_endless_buff_prop";
    //日志上报使用道具接口
    public static final String REPORT_ENDLESS_PROP_USED = K_API_URL + "prop_api/use_endless_buff_prop";

    /**
     * 通行证读取宝箱奖励界面数据
     */
    public static final String GET_PASS_CHECK_STATE = K_API_URL + "activity_api/get_pass_check_state";
    /**
     * 通行证领取宝箱奖励
     */
    public static final String GET_PASS_CHECK_REWARD = K_API_URL + "activity_api/get_pass_check_reward";
    /**
     * 升级通行证
     */
    public static final String BUY_PASS_CHECK_RANK = K_API_URL + "activity_api/buy_pass_check_rank";
    /**
     * 通行证兑换
     */
    public static final String EXCHANGE_PASS_CHECK_ITEM = K_API_URL + "activity_api/exchange_pass_check_item";
    /**
     * 通行证领取任务奖励
     */
    public static final String PASS_CHECK_TASK_REWARD = K_API_URL + "activity_api/pass_check_task_reward";
    /**
     * 通行证排行榜
     */
    public static final String PASS_CHECK_TOP_LIST = K_API_URL + "activity_api/pass_check_top_list";

    //获取抖音分享数据
    public static final String GET_DOUYIN_SHARE=K_API_URL+"tool_api/get_douyin_share";

    //上传抖音授权码
    public static final String UPLOAD_DOUYIN_CODE=K_API_URL + "tool_api/upload_douyin_code";

    //上传极光推送别名
    public static final String TOOL_API_UPLOAD_JIGUANG_ALIAS = K_API_URL + "tool_api/upload_jiguang_alias";

    //赛事系列接口
    public static final String RACE_GET_HOME_STATE = K_API_URL + "race_api/get_home_state";
    /**
     * The race read path is race_api/read_msg, separate from MAIL_API_READ's inbox_api/mark_read.
     * The two must not be swapped.
     */
    public static final String RACE_MAIL_API_READ = K_API_URL + "race_api/read_msg";
    public static final String RACE_GET_WEEK_REWARD_STATE = K_API_URL + "race_api/get_week_reward_state";
    public static final String RACE_GET_RACE_PK_INFO = K_API_URL + "race_api/get_race_pk_info";
    public static final String RACE_GET_SQUAD_STAT = K_API_URL + "race_api/get_squad_stat";
    public static final String RACE_GET_PLAYER_STAT = K_API_URL + "race_api/get_player_stat";
    public static final String RACE_GET_CAN_INVITE_LIST = K_API_URL + "race_api/get_can_invite_list";
    public static final String RACE_SQUAD_INVITE = K_API_URL + "race_api/squad_invite";
    public static final String RACE_GET_INVITATION_LIST = K_API_URL + "race_api/get_invitation_list";
    public static final String RACE_HANDLE_SQUAD_INVITE = K_API_URL + "race_api/handle_squad_invite";
    public static final String RACE_GET_RACE_SQUAD_LIST = K_API_URL + "race_api/get_race_squad_list";
    public static final String RACE_GET_RACE_ROOM_STATE = K_API_URL + "race_api/get_race_room_state";
    public static final String RACE_CREATE_SQUAD = K_API_URL + "race_api/create_squad";
    public static final String RACE_UPDATE_CAPTAIN_INFO = K_API_URL + "race_api/update_captain_info";
    public static final String RACE_GET_SQUAD_INFO = K_API_URL + "race_api/get_squad_info";
    public static final String RACE_CHANGE_SQUAD_INFO = K_API_URL + "race_api/change_squad_info";
    public static final String RACE_KICKOUT_SQUAD = K_API_URL + "race_api/kickout_squad";
    public static final String RACE_EXIT_SQUAD = K_API_URL + "race_api/exit_squad";
    public static final String RACE_DISSOLVE_SQUAD = K_API_URL + "race_api/dissolve_squad";
    public static final String RACE_GET_WEEK_DATA = K_API_URL + "race_api/get_week_data";
    public static final String RACE_GET_RESULT = K_API_URL + "race_api/get_race_result";
    /**
     * Lives under race_api like the constants above it, though its name lacks the RACE_ prefix.
     */
    public static final String NOTIFY_USER_ONLINE = K_API_URL + "race_api/notify_user_online";


    /**
     * The newbie check-in pair sits under reward_api beside the regular check-in endpoints, with
     * its own state and reward paths.
     */
    public static final String GET_NEWBIE_CHECKIN_REWARD = K_API_URL + "reward_api/get_newbie_checkin_reward";
    public static final String GET_NEWBIE_CHECKIN_STATE = K_API_URL + "reward_api/get_newbie_checkin_state";

    /**
     * 获取请求的URL地址
     */
    public static String getBaseUrl() {
        // Asks UrlContracts on each call, so the result can differ from K_API_URL if the selection
        // in UrlContracts has changed since class initialization.
        return UrlContracts.getBaseUrl();
    }

    /**
     * 用于GET方式的URL地址
     */
    public static String getBaseGetUrl() {
        // Delegates on each call. The nested GET constants used the K_API_GET_URL field instead,
        // read when the GET interface first initialized.
        return UrlContracts.getBaseGetUrl();
    }

    /**
     * Delegates on each call, while UPLOAD_API_URL keeps only the value it received at class
     * initialization.
     */
    public static String getUploadAPIUrl() {
        return UrlContracts.getUploadAPIUrl();
    }



    /**
     * Reports whatever UrlContracts.isPreUrl returns at the time of the call. It does not reflect
     * which base the stored constants were built with.
     */
    public static boolean isPreUrl() {
        return UrlContracts.isPreUrl();
    }


    ///////////////////////////////////////////       GET请求方式 接口地址       //////////////////////////////////////

    public interface GET {

        /**
         * 排行榜.
         */
        String GET_RANK_TOP_LIST = K_API_GET_URL + "top_list_v2/get_top_list_v2";

        /**
         * 省级排行榜.
         */
        String GET_RANK_TOP_USER_PROVINCE_LIST = K_API_GET_URL + "top_list_v2/get_user_province_top_list";

        /**
         * 公会排行榜.
         */
        String GET_RANK_CLAN_TOP_LIST = K_API_GET_URL + "top_list_v2/get_clan_top_list_v2";

        /**
         * 获取今日之星.
         */
        String GET_BEST_TODAY = K_API_GET_URL + "top_list_v2/get_best_today";

        /**
         * 获取恋人排行榜.
         */
        String LOVERS_LIST = K_API_GET_URL + "top_list_v2/get_marry_top_list";

    }

}
