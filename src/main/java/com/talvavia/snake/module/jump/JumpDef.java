package com.talvavia.snake.module.jump;

/**
 * Fields declared in an interface are implicitly public static final, so every value here is a
 * compile-time constant that callers inline.
 */
public interface JumpDef {

    /**
     * 跳转来源
     */
    int JUMP_FROM_NONE = -1;//此来源代表任意来源
    /**
     * Source codes run from 1 to 23 without gaps; NONE, at -1, is the only negative, and 0, the
     * default int of an unset field such as JumpBuilder.from, has no name here.
     */
    int JUMP_FROM_BANNER = 1;//直接点击banner(顶部轮播banner)
    int JUMP_FROM_ACTIVITY = 2;//任意活动(包括首页、活动中心、商店轮播banner,点击活动中心活动，popup弹框)
    int JUMP_FROM_ICON = 3;//点击图标
    int JUMP_FROM_DEEPLINK = 4;//启动应用，外部deeplink跳转进来
    int JUMP_FROM_CHAT = 5;//聊天窗口，点击聊天连接
    int JUMP_FROM_HOW_TO_GET = 6;//任意如何获得入口(装备、猎币、积分详情中不包含“如何使用”和“如何兑换”的那个入口)
    int JUMP_FROM_EAT_CLUB = 7;//吃货排行点击跳转(活动tab、商场-推荐tab)
    int JUMP_FROM_SMALL_PREVIEW = 8;//小栏位，点击跳转(活动中心-小栏位、商店推荐区-小栏位)
    int JUMP_FROM_WEBVIEW = 9;//活动页，h5跳转
    int JUMP_FROM_BATTLE_PASS = 10;//大逃杀，成就页通行证tab，点击跳转
    int JUMP_FROM_MORE_LETTIE_GAME = 11;//更多页，乐猜游戏，点击跳转
    int JUMP_FROM_SINGLE_GAME_END = 12;//大逃杀，单局结算，点击跳转
    int JUMP_FROM_HTTP = 13;//通用网络请求，点击跳转
    int JUMP_FROM_NOTIFY = 14;//在线对战结算，点击通知栏跳转
    int JUMP_FROM_PASS_CHECK = 15;//通行证检测，检测时跳转
    int JUMP_FROM_HOW_TO_USE = 16;//点击装备、回城令牌、定时炸弹的“如何使用”
    int JUMP_FROM_MORE = 17;//更多tab，跳转
    int JUMP_FROM_HOME_VIEW = 18;//首页viewPager的跳转
    int JUMP_FROM_NEW_BANNER = 19;//首页新状态栏位跳转
    int JUMP_FROM_VOICE_ROOM = 20;//首次升级语音房间跳转
    int JUMP_FROM_TRIAL = 21;//试玩后进入页面跳转
    int JUMP_FROM_UNITY = 22;//Unity游戏
    /**
     * Highest source code; a new source takes the next free number so existing values keep their
     * meaning.
     */
    int JUMP_FROM_PROPOSE = 23;//求婚跳转
    /*HOSTS*/
    String HOST_STORE = "store";
    String HOST_BACKPACK = "backpack";
    String HOST_MAIL_TAB = "mailTab";
    String HOST_MORE_GAME = "moreGame";
    String HOST_ACTIVITY_CENTER = "activityCenter";
    String HOST_LOGIN = "login";
    String HOST_TEAM_MELEE = "teamMelee";
    String HOST_OLENDLESS_MODE = "olEndlessMode";
    String HOST_RACE = "race";
    String HOST_PACK_TAB = "packTab";
    String HOST_SHARE_IMAGE = "shareImage";
    String HOST_WEB_FRAGMENT = "webFragment";
    String HOST_SETTING = "setting";
    String HOST_ASSISTANT = "assistant";
    String HOST_CHARGE_TAB = "chargeTab";
    String HOST_CHALLENGE_TAB = "challengeTab";
    String HOST_CHECKIN_TAB = "checkInTab";
    String HOST_CHURCH_TAB = "churchTab";
    String HOST_RING_TAB = "ringTab";
    String HOST_SKIN_TAB = "skinTab";
    String HOST_BAG_FACE_TAB = "bagFaceTab";
    String HOST_BAG_KS_TAB = "bagKsTab";
    String HOST_BAG_PROP_TAB = "bagPropTab";
    String HOST_BAG_SKIN_TAB = "bagSkinTab";
    String HOST_EVENT_TAB = "eventTab";
    String HOST_CLAN_TAB = "clanTab";
    /**
     * Some hosts start with a capital letter, as here, or are all caps like IDCertify and
     * RMBCharge; getSnakeUrlHost compares only the scheme ignoring case and returns the host
     * exactly as written in the link.
     */
    String HOST_INFINITE_TAB = "InfiniteTab";
    String HOST_HAPPY_KS_TAB = "happyKsTab";
    String HOST_HAPPY_PROP_TAB = "happyPropTab";
    String HOST_HAPPY_SKIN_TAB = "happySkinTab";
    String HOST_LIMIT_TAB = "LimitTab";
    String HOST_UPLOAD_AVATAR_TAB = "uploadAvatarTab";
    String HOST_SKIN_ASSEMBLE_TAB = "skinAssembleTab";
    String HOST_SOCIAL_TAB = "socialTab";
    String HOST_FACE_TAB = "faceTab";
    String HOST_PROP_TAB = "propTab";
    String HOST_KS_TAB = "ksTab";
    String HOST_RECOMMEND_TAB = "recommendTab";
    String HOST_LITTLE_GAME = "littleGame";
    String HOST_UNITY_GAME = "unityGame";
    String HOST_EAT_CLUB = "eatClub";
    String HOST_ESCAPE_MODE = "escapeMode";
    String HOST_HAPPY_MODE = "happyMode";
    /**
     * The only host that begins with a digit.
     */
    String HOST_3DMODE = "3dMode";
    String HOST_SYSTEM_BROWSER = "systemBrowser";
    String HOST_HATCH_EGG = "hatchEgg";
    String HOST_PASS_CHECK = "passCheck";
    String HOST_VOICE_ROOM = "voiceRoom";
    String HOST_VOICE_ROOM_CARD = "voiceRoomCard";
    String HOST_DRAW_CARD = "drawCard";
    String HOST_ID_CERTIFY = "IDCertify";
    String HOST_RMB_CHARGE = "RMBCharge";
    String HOST_BIND_PHONE = "bindPhone";
    String HOST_PIECE_ACTIVITY = "pieceActivity";
    String HOST_GAME_REPLAY = "gameReplay";
    String HOST_PROFILE = "profile";
    String HOST_SINA_CLIENT = "sinaClient";
    String HOST_RENAME = "rename";
    String HOST_WEB_ACTIVITY = "webActivity";
    String HOST_RACE_PLAYER = "racePlayer";
    String HOST_RACE_SQUAD = "raceSquad";
    String HOST_RACE_NORMAL_MODE = "raceNormalMode";
    String HOST_WEB_BANNER = "webBanner";
    String HOST_CARTON_BANNER = "cartonBanner";
    String HOST_PROGRAM_OUT = "programOut";
    String HOST_CHAT = "chat";
    String HOST_FIRST_CHARGE = "firstCharge";
    String HOST_STORE_ITEM_VIEW = "storeItemView";
    String HOST_ITEM_DETAIL = "itemDetail";
    String HOST_ZHI_TOKEN = "zhiToken";
    String HOST_QUALIFYING = "qualifying";
    String HOST_TEAM_KILL = "teamKill";

    /*BI*/
    String TIAO_ZHAN_OUTER = "click_tiaozhanmoshi_outer";//首页点击的挑战模式的bi
    /**
     * Click event names; each starts with click_ and is a plain string, not a Uri host.
     */
    String TIAO_ZHAN_INNER = "click_tiaozhanmoshi_inner";//点击挑战模式的bi
    String TUAN_ZHAN = "click_tuanzhanmoshi";//团战模式bi
    String WU_JIN = "click_wujinmoshi";//无尽模式bi
    String SHANG_JIN = "click_shangjinmoshi";//赏金模式bi
    String XIAN_SHI = "click_xianshimoshi";//限时模式bi
    String YU_LE = "click_yulemoshi";//娱乐模式bi
    String DAO_JIAN = "click_daojiandazuozhan";//点击道具大作战bi
    String DA_TAO_SHA = "click_dataosha";//点击大逃杀bi

}
