// Stand-in for the game's HTTP API server, on this machine (plain JDK HttpServer, gson for JSON).
// Both of the app's HTTP stacks post application/x-www-form-urlencoded forms to <base><path> and
// read {"code":200,"message":"","data":{...},"time":<unix s>}. It answers every path: the ones
// whose answer follows from the app's own requests (logins and the account they make, profile
// changes, balances that purchases lower, items a buy or reward adds, follows and blocks, the match
// server address) keep that state in StubAccounts; grants, sales and checks that no list of the
// stand-in names (and the real-name submit) are refused; picture and log uploads (qiniu_upload)
// are kept and served under their key; any other path (reports, acknowledgements) gets code 200
// with an empty data object. Requests are not signed-checked.
package com.talvavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiStubServer {

    /** Currency types as the app counts them (CurrencyHelper): 2 diamond, 3 happy coin, 10 snake coin. */
    public static final int CURRENCY_DIAMOND = 2;
    public static final int CURRENCY_HAPPYCOIN = 3;
    public static final int CURRENCY_SNAKE_COIN = 10;
    /** The challenge mode's gold coins (the app's currency type 6). */
    public static final int CURRENCY_GOLD = 6;
    /** Item types as in RewardInfo / the store's TypeInfo: 3 skin, 4 skin chip, 5 kill style, 7 prop, 9 gift. */
    public static final int TYPE_SKIN = 3;
    public static final int TYPE_SKIN_CHIP = 4;
    public static final int TYPE_KILL_STYLE = 5;
    public static final int TYPE_KILL_STYLE_CHIP = 6;
    public static final int TYPE_PROP = 7;
    public static final int TYPE_GIFT = 9;
    public static final int TYPE_RING = 17;
    /** Endless-mode game props (GamePropTypeInfo): owned ones come in login's endless_buff. */
    public static final int TYPE_GAME_PROP = 28;
    /** Wish-gift slots each user has. */
    static final int WISH_SLOTS = 5;
    /** Revival card prop id (OffGameRevivePackManager). */
    public static final int REVIVAL_CARD = 20012;
    /** Helmet prop id (UserInfoDef.KEY_PROP_HELMET), spent in the life (excite) mode. */
    public static final int HELMET = 20005;
    /** A kill style and a ring of the store catalogue, each bought with diamonds. */
    public static final int KILL_STYLE = 501;
    public static final int RING = 1701;
    /** The endless prop the match takes by itself (OffPropManager.GameHelmetBuff), bought with gold coins; here an invincibility prop. */
    public static final int ENDLESS_PROP = 150106;
    /** A time-limited kill style of the catalogue (10 diamonds): its KILL_STYLE_LIMIT seconds start at its first use. */
    public static final int LIMITED_KILL_STYLE = 503;
    static final int KILL_STYLE_LIMIT = 7 * 86400;
    /** Rename card prop id (ChangeNickNameView). */
    public static final int RENAME_CARD = 20001;
    /** A show card (prop_type 4, as the prop page and Unity's command 826 use it): each card used adds its effect to the account's show. */
    public static final int SHOW_CARD = 30001;
    static final int SHOW_CARD_EFFECT = 50;
    /** The skin every account owns. */
    public static final int DEFAULT_SKIN = 1;

    /** The life-mode props (game_prop_list2): level 0 is the default a new account has; level 0's effect is the game's own default. */
    static final String LIFE_PROPS = "[{\"prop_id\":80005,\"name\":\"双倍\",\"effect_desc\":\"{effect}s\",\"level_info\":["
            + "{\"level\":0,\"effect\":10,\"cost_goldcoin\":0},{\"level\":1,\"effect\":12,\"cost_goldcoin\":100},"
            + "{\"level\":2,\"effect\":15,\"cost_goldcoin\":300}]}]";

    /** The rob-coin config's happy-coin offer (happy_coin_list): 100 happy coins and 20 free ones for 10 diamonds. */
    static final String HAPPY_COINS = "[{\"coin_id\":\"1\",\"coin_value\":100,\"free_coin\":20,\"cost_diamond\":10,\"img_url\":\"\",\"free_img_url\":\"\"}]";

    /**
     * The client config (config_v4_android "data"): each section the app's Config parsers read
     * without a presence check, with neutral values (no activity, no ads, nothing for sale but the
     * catalogue below). The ping list names this machine.
     */
    static final String CLIENT_CONFIG = "{"
            + "\"ping_config\":{\"ping_strategy\":0,\"ping_count\":3,\"ping_loss_rate\":0.5,\"ping_interval_switch\":false,"
            + "\"ping_interval_time\":60,\"ping_interval_count\":3,\"new_ping_count\":3,\"ping_ip_list\":{\"local\":\"127.0.0.1\"}},"
            + "\"interface_expire\":{\"friend_api\":{\"get_friend_list\":0},\"activity_api\":{\"get_latest_activity\":0},"
            + "\"inbox_api\":{\"get_mail_list\":0},\"share_api\":{\"get_share_info\":0},\"top_list_v2\":{\"get_top_list\":0},"
            + "\"score_api\":{\"get_rank\":0,\"get_user_score_info\":0},\"clan_api\":{}},"
            // endless matches: three AI snakes of lengths 100-300 at the start (five at most); one revive, for a revival card or 10 diamonds;
            // challenge matches: one relive for 10 diamonds
            + "\"offline_game_config\":{\"ai_config_v3\":{\"ai_length_range\":[{\"min_length\":100,\"max_length\":300,\"weight\":100,"
            + "\"initial_count\":3,\"max_count\":5,\"level_list\":[{\"level\":1,\"weight\":20}]}]},"
            + "\"endless_revive_config\":[{\"card_revive\":1,\"diamond_revive\":10}],\"excite_revive_config2\":[{\"diamond_revive\":10}]},"
            + "\"ol_game_config\":{\"team_mode_win_length\":3000,\"fly_food_url\":\"\",\"qualifying_guide\":0,"
            + "\"game_status_track\":{\"ping_interval\":1000,\"frame_min_delay\":200},"
            + "\"ol_game_predict_data_count\":12,\"ol_game_predict_data_count_new\":12,\"team_boss_skin_id\":35,"
            + "\"team_neck_urls\":[],\"no_team_skin_id_list\":[],\"no_team_second_head_point_skins\":[],\"hc_match_cancel_time\":[]},"
            + "\"reward_config\":{},"
            // rob-coin (happy) mode: open all day, three sites of three lengths each, one happy-coin offer, titles by happy coins (most first)
            + "\"rob_coin_config\":{\"open_time\":{\"start_time\":\"00:00\",\"end_time\":\"24:00\"},\"race_list\":["
            + "{\"race_id\":1,\"name\":\"新手场\",\"img_url\":\"\",\"entrance_fee\":0,\"hide_nickname\":0,\"low_limit\":0,\"upper_limit\":100000000,"
            + "\"length_config\":[{\"length\":\"100\",\"fee\":10},{\"length\":\"200\",\"fee\":20},{\"length\":\"300\",\"fee\":30}]},"
            + "{\"race_id\":2,\"name\":\"中等场\",\"img_url\":\"\",\"entrance_fee\":0,\"hide_nickname\":0,\"low_limit\":0,\"upper_limit\":100000000,"
            + "\"length_config\":[{\"length\":\"100\",\"fee\":10},{\"length\":\"200\",\"fee\":20},{\"length\":\"300\",\"fee\":30}]},"
            + "{\"race_id\":3,\"name\":\"高手场\",\"img_url\":\"\",\"entrance_fee\":0,\"hide_nickname\":0,\"low_limit\":0,\"upper_limit\":100000000,"
            + "\"length_config\":[{\"length\":\"100\",\"fee\":10},{\"length\":\"200\",\"fee\":20},{\"length\":\"300\",\"fee\":30}]}],"
            + "\"happy_coin_list\":" + HAPPY_COINS + ",\"title_list\":[{\"name\":\"富豪\",\"bg_url\":\"\",\"start_coin_num\":\"1000000\"},"
            + "{\"name\":\"新人\",\"bg_url\":\"\",\"start_coin_num\":\"0\"}],\"low_gift_coin\":{\"num\":\"0\",\"happycoin\":\"0\"}},"
            + "\"share_config\":{\"channel_config\":{},\"game_invite\":{}},"
            // the ranked ladder: the app takes its last level as the top (QualifyingManage.getChallenger)
            + "\"rank_config\":{\"level\":[{\"name\":\"青铜\",\"url\":\"\",\"rule\":[],\"star_start_num\":0,\"star_end_num\":99},"
            + "{\"name\":\"王者\",\"url\":\"\",\"rule\":[],\"star_start_num\":100,\"star_end_num\":99999}]},"
            + "\"order_config\":" + StubStore.ORDER_CONFIG + "," + StubStore.CONFIG
            // charm titles by the charm received
            + "\"social_config\":{\"charm_level\":[{\"num\":1,\"charm_start\":100,\"icon_url\":\"\",\"icon_url_v2\":\"\"},"
            + "{\"num\":2,\"charm_start\":500,\"icon_url\":\"\",\"icon_url_v2\":\"\"},{\"num\":3,\"charm_start\":2000,\"icon_url\":\"\",\"icon_url_v2\":\"\"}]},"
            + "\"clan_config\":{\"rule_desc\":{\"race_cup_rate\":2},\"race_time_config\":["
            + "{\"week_day\":1,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},{\"week_day\":2,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},{\"week_day\":3,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},"
            + "{\"week_day\":4,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},{\"week_day\":5,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},{\"week_day\":6,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"},"
            + "{\"week_day\":7,\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\"}"
            + "]},"
            // the team screen's quick phrases (scene 3)
            + "\"text_config\":{\"charm_star\":\"\",\"happycoin_title\":\"\",\"share_text_list\":[],"
            + "\"quick_phrase_text_list\":[{\"type\":3,\"name\":\"组队\",\"list\":[\"快来一起玩！\",\"准备好了，开始吧\",\"等我一下\"]}]},"
            + "\"excite_mode_config\":{\"game_prop_list2\":" + LIFE_PROPS + ",\"ad_hat_popup\":[],\"text_config\":[],"
            + "\"param_config\":{\"rate_config\":{\"stone\":{\"rate\":0},\"AI\":{\"K\":0,\"special\":0,\"boss\":0,\"normal\":0},"
            + "\"map\":{\"cycle_time\":10,\"num\":3}},\"relive_limit\":3,\"prop_rate\":[],"
            + "\"in_game\":{\"combo_interval\":60,\"eat_efficiency\":1,\"speed_up_reduce\":[0,0],\"max_prop_num\":5}}},"
            + "\"emulator\":{},"
            + "\"client_config\":{\"huawei_highlight\":{\"open\":1}}," // highlight recording on (its replay SDK logs in at ReplayStubServer)
            // the show levels (show_config.level_config): level 1 up to a show of 100, level 2 up to 250, level 3 up to 400
            // the network check Unity starts (command 35) pings and traces this machine
            // the feedback prompt (after an endless game of 100 or more, three times a version) and the questionnaire (a
            // best endless length over 300 in the first 7 days) end the results' popups (new_end_popup_order2)
            + "\"user_config\":{\"show_config\":{\"level_config\":[{\"level\":1,\"total_show\":100},{\"level\":2,\"total_show\":250},"
            + "{\"level\":3,\"total_show\":400}]},\"setting_conf\":{\"network_check\":{\"open\":1,\"target\":\"127.0.0.1\",\"resource\":\"\"}},"
            + "\"feedback\":{\"switch\":1,\"version\":\"1\",\"play_count\":1,\"score\":100,\"limit\":3,\"register_days\":0},"
            + "\"register_survey\":{\"switch\":1,\"score\":300,\"new_user_day\":7,\"qa_url\":\"\"},\"login_limit_msg\":\"服务器维护中，请先登录账号。\"},"
            + "\"show_ad_config\":{\"android_ad_popups_config\":{\"popus_order\":[\"skin_trial\",\"endless_buff\"],"
            + "\"new_end_popup_order2\":[\"survey\",\"feedback\"]}}"
            + "}";

    private final String host;
    private final StubAccounts accounts;
    private HttpServer server;
    private volatile String matchHost = "127.0.0.1";
    private volatile int matchPort;
    /** Days of the newbie check-in. */
    private static final int NEWBIE_CHECKIN_DAYS = 7;
    /** diamonds a late re-sign of the seven-day sign-in costs in this stand-in's catalogue */
    private static final int RESIGN_COST = 10;
    /** Price of a catalogue item: "itemType:itemId:currencyType" -> price. */
    private final Map<String, Integer> prices = new LinkedHashMap<>();
    /** Clans made by create_clan: clan id -> members (uid -> role: 1 captain, 3 member). */
    private final Map<String, Map<String, Integer>> clans = new LinkedHashMap<>();
    /** Names given by create_clan: clan id -> name. */
    private final Map<String, String> clanNames = new LinkedHashMap<>();
    /** Open applications to each clan: clan id -> uid -> time (s). */
    private final Map<String, Map<String, Long>> clanApplies = new LinkedHashMap<>();
    /** Clan race: matches a week gives a player, and its tasks (id, matches needed, snake coins given). */
    static final int CLAN_RACE_CHANCES = 10;
    private static final int[][] CLAN_RACE_TASKS = {{1, 1, 100}, {2, 8, 500}};
    /** Clan race tasks whose reward each player took (get_race_task_reward): uid -> task ids. */
    private final Map<String, java.util.Set<Integer>> clanTasksTaken = new java.util.concurrent.ConcurrentHashMap<>();
    /** Clan-mode matches each player played, as the match server counts them (uid -> count). */
    private volatile java.util.function.ToIntFunction<String> clanMatches = uid -> 0;

    public void setClanMatches(java.util.function.ToIntFunction<String> clanMatches) {
        this.clanMatches = clanMatches;
    }

    /** Players each user shared a match room with, per mode, newest first, as the match server keeps them. */
    private volatile java.util.function.BiFunction<String, Integer, java.util.List<String>> recentPlayers = (uid, mode) -> new java.util.ArrayList<>();

    public void setRecentPlayers(java.util.function.BiFunction<String, Integer, java.util.List<String>> recentPlayers) {
        this.recentPlayers = recentPlayers;
    }

    /** Positions uploaded by nearby_api/upload_location: uid -> {longitude, latitude}. */
    private final Map<String, double[]> positions = new java.util.concurrent.ConcurrentHashMap<>();

    /** App alive time reported by upload_api/app_active_time: user_id -> seconds. */
    private final Map<String, Long> activeSeconds = new java.util.concurrent.ConcurrentHashMap<>();

    /** Each account's last online-match network report (upload_api/online_game_perform): uid -> its form fields. */
    private final Map<String, Map<String, String>> gamePerform = new java.util.concurrent.ConcurrentHashMap<>();

    /** The SMS code login_api/get_phone_code texted to each phone number; the last one texted. */
    private final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String lastSms;

    /** The code of the last SMS that login_api/get_phone_code sent, as its phone's owner reads it. */
    public String lastSms() {
        return lastSms;
    }

    /** Refuses a phone login or bind whose phone_code is not the code get_phone_code texted to its phone. */
    private void checkSmsCode(Map<String, String> params) {
        if (!params.getOrDefault("phone_code", "").equals(smsCodes.get(phone(params)))) throw new ApiError(500, "验证码错误");
    }

    /** The key and IV ("key:iv") that the app encrypts phone numbers with (LoginApi's setting "snake.phone.aes", set by StubServers). */
    public static final String PHONE_AES = "snake-stub-phone:stub-phone-iv-16";

    /** The phone number of telephonea (AES/CBC with PHONE_AES, Base64); a request without one is refused. */
    private static String phone(Map<String, String> params) {
        String[] aes = PHONE_AES.split(":");
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(aes[0].getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(aes[1].getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(params.getOrDefault("telephonea", ""))), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError(500, "手机号错误");
        }
    }

    /** The form fields of uid's last online-match network report, or null. */
    public Map<String, String> gamePerform(String uid) {
        return gamePerform.get(uid);
    }

    /** The seconds of app alive time reported for uid. */
    public long activeSeconds(String uid) {
        return activeSeconds.getOrDefault(uid, 0L);
    }

    /** Game settings each player changed (update_game_setting): uid -> key -> value (1 on, 2 off). */
    private final Map<String, Map<String, Integer>> gameSettings = new LinkedHashMap<>();
    /** The keys of login's game_setting that update_game_setting may change. */
    private static final java.util.List<String> GAME_SETTING_KEYS = java.util.List.of("friend_notify", "follower_notify",
            "follower_msg_fold", "clan_notify", "ignore_chest", "nearby_invite", "nearby_join", "like_auto_follow",
            "recent_join", "hide_voice_room", "voice_room_invite", "hide_mentorship", "hide_mode", "super_ad_card",
            "charge_exp_flag");

    /** Renames each account has a week (login's nickname_remain). */
    static final int RENAMES_A_WEEK = 2;
    /** The skin a new account is given for the beginner guidance (its first login's guide_reward). */
    public static final int GUIDE_SKIN = 3;
    /** The end of the stand-in's activities (2100-01-01, s). */
    static final long NO_END = 4102444800L;
    /** The plain pages served at stub_res/help (customer service's help), stub_res/qa (the survey), stub_res/event and stub_res/banner (an activity: the activity centre's web event, the cartoon banner's page). */
    static final String HELP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助</title></head>"
            + "<body><h1>帮助与反馈</h1><p>遇到问题请在游戏内联系客服。</p></body></html>";
    static final String SURVEY_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>问卷</title></head>"
            + "<body><h1>问卷调查</h1><p>你是从哪里知道这个游戏的？</p></body></html>";
    static final String EVENT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动</title></head>"
            + "<body><h1>限时活动</h1><p>活动进行中，欢迎参与。</p></body></html>";
    /** The store banner's picture (a plain 4x1 PNG), served at stub_res/store_banner.png. */
    private static final byte[] STORE_BANNER_PICTURE = picture(4, 1, 0x000000);
    /** Placeholder pictures, one solid colour each, served at stub_res/picture/<name>.png: the cartoon banner's two, the charge packs' and the currencies' icons (the snake coin's also each newbie check-in day's). */
    private static final Map<String, byte[]> PICTURES = new LinkedHashMap<>(Map.of("carton_1", picture(40, 40, 0x3366CC), "carton_2", picture(40, 40, 0x33AA55),
            "pack_bg", picture(48, 30, 0x5E4B8B), "diamond", picture(16, 16, 0x33CCFF),
            "snake_coin", picture(16, 16, 0xC0C0C0), "gold", picture(16, 16, 0xFFCC00), "happy_coin", picture(16, 16, 0xFF66CC)));
    /** The value bands' tags (worth_level_1 for C up to worth_level_6 for SSS), a colour each: grey, green, blue, purple, orange, red. */
    private static final int[] WORTH_LEVEL_COLOURS = {0x9E9E9E, 0x43A047, 0x1E88E5, 0x8E24AA, 0xFB8C00, 0xE53935};
    static {
        for (int level = 1; level <= WORTH_LEVEL_COLOURS.length; level++) PICTURES.put("worth_level_" + level, picture(40, 16, WORTH_LEVEL_COLOURS[level - 1]));
    }
    /** The new-player meetup (activity_config.new_meetup_v3): milestones of the endless lengths uploaded, by the account's day. */
    public static final int MEETUP = 1;
    static final String MEETUP_DAYS = "[{\"length_list\":["
            + "{\"id\":11,\"unlock_days\":1,\"unlock_length\":100,\"important\":1,\"popup_count\":1,\"desc\":\"100\",\"price\":100,\"reward_list\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":100,\"name\":\"100蛇币\"}]},"
            + "{\"id\":12,\"unlock_days\":1,\"unlock_length\":300,\"desc\":\"300\",\"price\":100,\"reward_list\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":100,\"name\":\"100蛇币\"}]}]},"
            + "{\"length_list\":[{\"id\":21,\"unlock_days\":2,\"unlock_length\":600,\"important\":1,\"desc\":\"600\",\"price\":200,\"reward_list\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":200,\"name\":\"200蛇币\"}]}]}]";
    /** The endless rewards (activity_config.endless_game_reward) after the meetup: the second is taken for 30 diamonds. */
    public static final int ENDLESS_REWARDS = 2;
    static final String ENDLESS_REWARD_LIST = "[{\"id\":1,\"unlock_length\":200,\"important\":1,\"desc\":\"200\",\"diamond_price\":50,\"reward\":{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":50,\"name\":\"50蛇币\"}},"
            + "{\"id\":2,\"unlock_length\":500,\"important\":1,\"diamond\":30,\"desc\":\"500\",\"diamond_price\":300,\"reward\":{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":300,\"name\":\"300蛇币\"}}]";
    /** The egg levels (activity_config.hatch_egg): a low egg hatches in an hour (a first hatch in 3 s) into 100 snake coins. */
    static final String EGG_LEVELS = "[{\"level\":1,\"hatch_time\":3600,\"need_collect\":100,\"diamond_value\":50,\"reward_list\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":100}]}]";
    /** The camp (activity_api/get_eat_club): one day of two tasks, 50 snake coins each, whose box gives the chosen skin's reward. */
    static final String CLUB_TASKS = "[{\"task_id\":1,\"desc\":\"登录游戏\",\"need_num\":1,\"reward\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":50}]},"
            + "{\"task_id\":2,\"desc\":\"玩一局无尽模式\",\"need_num\":1,\"reward\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":50}]}]";
    static final String CLUB_BOX = "[{\"skin_id\":2,\"reward\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":80}]}]";
    /** A card bag of the catalogue (type 24): one card for 10 diamonds or ten for 90, five a day; a card is a rare skin one time in ten. */
    public static final int TYPE_CARD_BAG = 24;
    public static final int CARD_BAG = 7;
    static final int CARD_BAG_DAILY = 5;
    static final String CARD_BAG_PRICES = "[[{\"price\":10,\"count\":1,\"currency_type\":2}],[{\"price\":90,\"count\":10,\"currency_type\":2}]]";
    static final String CARD_BAG_GENERAL = "[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":20,\"name\":\"蛇币\"}]";
    static final String CARD_BAG_RARE = "[{\"type\":3,\"skin_id\":2,\"num\":1,\"name\":\"皮肤2\"}]";
    /**
     * The one little game of the list (plugin_api/get_little_game): a web game whose package, a zip of a
     * plain web-mobile/index.html (what CocosWebActivity opens once LittleGameManager has unpacked it), is built
     * once and served at stub_res/little_game/<id>.zip; the list names it with the md5 of those bytes.
     */
    public static final int LITTLE_GAME = 7;
    static final byte[] LITTLE_GAME_PACKAGE = littleGamePackage();

    private static byte[] littleGamePackage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("web-mobile/index.html"));
            zip.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>小游戏</body></html>".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public ApiStubServer(StubAccounts accounts) {
        this("127.0.0.1", accounts);
    }

    public ApiStubServer(String host, StubAccounts accounts) {
        this.host = host;
        this.accounts = accounts;
        // the small catalogue served in product_config; buys are charged from it
        prices.put(TYPE_SKIN + ":2:" + CURRENCY_DIAMOND, 60);
        prices.put(TYPE_SKIN + ":3:" + CURRENCY_SNAKE_COIN, 500);
        prices.put(TYPE_PROP + ":" + HELMET + ":" + CURRENCY_GOLD, 100);
        prices.put(TYPE_PROP + ":" + RENAME_CARD + ":" + CURRENCY_DIAMOND, 20);
        prices.put(TYPE_PROP + ":" + SHOW_CARD + ":" + CURRENCY_DIAMOND, 10);
        prices.put(TYPE_KILL_STYLE + ":" + KILL_STYLE + ":" + CURRENCY_DIAMOND, 30);
        prices.put(TYPE_KILL_STYLE + ":" + LIMITED_KILL_STYLE + ":" + CURRENCY_DIAMOND, 10);
        prices.put(TYPE_RING + ":" + RING + ":" + CURRENCY_DIAMOND, 20);
        prices.put(TYPE_GAME_PROP + ":" + ENDLESS_PROP + ":" + CURRENCY_GOLD, 50);
        StubStore.addPrices(prices);
    }

    /** Pushes an api command to a user over the match server: (uid, command, payload). */
    public interface CommandPusher {
        void push(String uid, int command, String payload);
    }

    /** CommandFactory's command for "someone followed you" (payload: follower count). */
    public static final int CMD_NEW_CARE = 24;
    /** CommandFactory's command for "a new fan" (CmdNewFriend: the fans list refreshes). */
    public static final int CMD_NEW_FAN = 2;

    private volatile CommandPusher commandPusher;

    /** Where match results come from: the relay's reported result of a room (null if none). */
    private volatile java.util.function.IntFunction<JsonArray> resultSource;

    public void setResultSource(java.util.function.IntFunction<JsonArray> resultSource) {
        this.resultSource = resultSource;
    }

    /** Where happy-mode results come from: the relay's reported coins of a room (null if none). */
    private volatile java.util.function.IntFunction<JsonArray> coinResultSource;

    public void setCoinResultSource(java.util.function.IntFunction<JsonArray> coinResultSource) {
        this.coinResultSource = coinResultSource;
    }

    /** Where match records come from: the relay's record of a room (null if none). */
    private volatile java.util.function.IntFunction<byte[]> recordSource;
    /** The record files that get_game_record made: rid -> bytes. */
    private final Map<Integer, byte[]> recordFiles = new java.util.concurrent.ConcurrentHashMap<>();

    public void setRecordSource(java.util.function.IntFunction<byte[]> recordSource) {
        this.recordSource = recordSource;
    }

    public void setCommandPusher(CommandPusher commandPusher) {
        this.commandPusher = commandPusher;
    }

    /** The match server address answered to config/get_ms_address. */
    public void setMatchServer(String host, int port) {
        this.matchHost = host;
        this.matchPort = port;
    }

    /** Starts on port (0: a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server == null ? 0 : server.getAddress().getPort();
    }

    /** The base URL the app must use (UrlContracts' setting), ending with "/". */
    public String getBaseUrl() {
        return "http://" + host + ":" + getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            // a multipart body is a file upload (the upload store's form), not API form fields
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && (type == null || !type.startsWith("multipart/"))) {
                params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            // the help page (tool_api/get_kefu_user_info), the survey (register_survey.qa_url), the centre's web event and the cartoon banner's page
            String page = path.endsWith("stub_res/help") ? HELP_PAGE : path.endsWith("stub_res/qa") ? SURVEY_PAGE
                    : path.endsWith("stub_res/event") || path.endsWith("stub_res/banner") ? EVENT_PAGE : null;
            if (page != null) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                sendFile(ex, page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.contains("stub_res/record/")) { // a room's record file, downloaded by the replay
                sendFile(ex, recordFiles.get(Integer.parseInt(path.replaceAll("\\D", ""))));
                return;
            }
            if (path.contains("stub_res/upload/")) { // a file the upload store keeps, under its key
                sendFile(ex, uploads.get(path.substring(path.indexOf("stub_res/upload/") + "stub_res/upload/".length())));
                return;
            }
            if (path.contains("stub_res/release/")) { // the package file of the release the update check names
                sendFile(ex, releaseFile(path));
                return;
            }
            if (path.contains("stub_res/little_game/")) { // the package of the little game the game list names
                sendFile(ex, path.endsWith("/" + LITTLE_GAME + ".zip") ? LITTLE_GAME_PACKAGE : null);
                return;
            }
            if (path.endsWith("stub_res/store_banner.png")) { // the store banner's picture (share/get_rebate_state)
                sendFile(ex, STORE_BANNER_PICTURE);
                return;
            }
            if (path.contains("stub_res/picture/")) { // a placeholder picture that an answer names
                sendFile(ex, PICTURES.get(path.substring(path.lastIndexOf('/') + 1).replace(".png", "")));
                return;
            }
            String body;
            if (path.endsWith("stub_res/product_config")) {
                body = productConfig().toString(); // a downloaded file, not an API envelope
            } else if (path.endsWith(WX_TOKEN_PATH)) {
                body = wxToken(params).toString(); // WeChat's own answer, not an API envelope
            } else if (path.endsWith("qiniu_upload")) {
                body = upload(type, readAll(ex.getRequestBody())).toString(); // the upload store's answer, not an API envelope
            } else if (path.endsWith("api/upgrade/snake")) {
                body = upgrade(params).toString(); // the update server's answer, not an API envelope
            } else {
                body = answer(path, params);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of path (leading "/" optional) for the given form fields. */
    public String answer(String path, Map<String, String> params) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        JsonObject rsp = new JsonObject();
        rsp.addProperty("time", System.currentTimeMillis() / 1000);
        if (p.equals("order_api/check_order")) {
            // payment stand-in: no order is ever paid (OrderCheckHandler reads message.finished)
            JsonObject message = new JsonObject();
            message.addProperty("finished", 0);
            rsp.addProperty("code", 200);
            rsp.add("message", message);
            rsp.add("data", new JsonObject());
            return rsp.toString();
        }
        JsonElement data;
        try {
            data = route(p, params);
        } catch (ApiError e) {
            rsp.addProperty("code", e.code);
            rsp.addProperty("message", e.getMessage());
            return rsp.toString();
        }
        rsp.addProperty("code", 200);
        rsp.addProperty("message", "");
        rsp.add("data", data == null ? new JsonObject() : data);
        return rsp.toString();
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubAccounts.Account session(Map<String, String> params) {
        StubAccounts.Account a = accounts.session(params.get("uid"), params.get("sid"));
        if (a == null) {
            throw new ApiError(401, "请重新登录");
        }
        return a;
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private JsonElement route(String p, Map<String, String> params) {
        switch (p) {
            // ---------------------------------------------------------------- logins
            case "login_api/visitor_login":
                return login("visitor:" + params.getOrDefault("device_id", ""), 1);
            case "login_api/qq_login":
            case "login_api/qq_login_v2":
                return login("qq:" + params.getOrDefault("qq_uid", ""), 2);
            case "login_api/wechat_login":
            case "login_api/wechat_login_v2":
                return login("wx:" + params.getOrDefault("openid", ""), 3);
            case "login_api/aligame_login": // the UC session names its UC user before its last dot (the UC SDK stand-in's sid)
                return login("ali:" + params.getOrDefault("uc_sid", "").replaceAll("\\.[^.]*$", ""), 9);
            case "login_api/phone_login":
                checkSmsCode(params);
                return login("phone:" + phone(params), 16); // "phone" in LoginUtilDefault
            case "login_api/super_login": // the debug takeover needs a staff password that the stand-in does not hold
                throw new ApiError(500, "密码错误");
            case "login_api/bind": {
                StubAccounts.Account a = session(params);
                return loginInfo(a, false);
            }
            case "tool_api/get_kefu_user_info": { // customer-service config: the Qiyu app and the help page
                session(params);
                JsonObject kefu = new JsonObject();
                kefu.addProperty("type", 2);
                kefu.addProperty("qiyu_app_id", "stub-qiyu-app");
                JsonObject d = new JsonObject();
                d.add("kefu_info", kefu);
                d.addProperty("helper_url", getBaseUrl() + "stub_res/help");
                d.add("user_info", new JsonArray());
                return d;
            }
            case "login_api/get_phone_code": {
                String phone = phone(params);
                lastSms = String.valueOf(100000 + java.util.concurrent.ThreadLocalRandom.current().nextInt(900000));
                smsCodes.put(phone, lastSms);
                return new JsonObject();
            }
            case "login_api/update_phone": { // the phone is the account's: logins answer it bound, a phone login signs it in
                StubAccounts.Account a = session(params);
                checkSmsCode(params);
                accounts.bind("phone:" + phone(params), a);
                return new JsonObject();
            }
            // ---------------------------------------------------------------- user
            case "user_api/get_user_info":
                return loginInfo(session(params), false);
            case "user_api/update_user_info": {
                StubAccounts.Account a = session(params);
                if (params.containsKey("nickname")) a.nickname = params.get("nickname");
                if (params.containsKey("avatar")) a.avatar = params.get("avatar");
                if (params.containsKey("gender")) a.gender = intParam(params, "gender", a.gender);
                return JsonNull.INSTANCE; // UpdateUserInfoHandler (the head frame's use) reads data null as success
            }
            case "user_api/update_gender": {
                StubAccounts.Account a = session(params);
                pay(a, CURRENCY_DIAMOND, intParam(params, "price", 0));
                a.gender = intParam(params, "gender", a.gender);
                JsonObject d = balances(a);
                d.addProperty("remain", a.diamond);
                return d;
            }
            case "upload_api/app_active_time": {
                long span = Long.parseLong(params.getOrDefault("end_time", "0")) - Long.parseLong(params.getOrDefault("begin_time", "0"));
                activeSeconds.merge(params.getOrDefault("user_id", ""), span, Long::sum);
                return new JsonObject();
            }
            case "upload_api/online_game_perform":
                gamePerform.put(session(params).uid, new LinkedHashMap<>(params));
                return new JsonObject();
            case "user_api/update_game_setting": {
                StubAccounts.Account a = session(params);
                synchronized (gameSettings) {
                    Map<String, Integer> mine = gameSettings.computeIfAbsent(a.uid, k -> new LinkedHashMap<>());
                    for (String key : GAME_SETTING_KEYS) {
                        if (params.containsKey(key)) mine.put(key, intParam(params, key, 0));
                    }
                }
                return new JsonObject();
            }
            case "user_api/update_signature":
                session(params).signature = params.getOrDefault("signature", "");
                return new JsonObject();
            case "user_api/update_user_avatar":
                session(params).avatar = params.getOrDefault("avatar", "");
                return new JsonObject();
            case "user_api/update_nickname": {
                StubAccounts.Account a = session(params);
                if (renamesLeft(a) < 1) throw new ApiError(500, "本周修改昵称次数已用完");
                if ("0".equals(params.get("cost_type"))) { // paid with a rename card
                    if (a.itemCount(TYPE_PROP, RENAME_CARD) < 1) throw new ApiError(500, "改名卡不足");
                    a.addItem(TYPE_PROP, RENAME_CARD, -1);
                }
                a.nickname = params.getOrDefault("nickname", a.nickname);
                a.renamesLeft--;
                JsonObject d = balances(a);
                d.addProperty("nickname", a.nickname);
                d.addProperty("nickname_remain", a.renamesLeft);
                return d;
            }
            case "user_api/get_target_user_info": {
                session(params);
                return person(accounts.get(params.get("target_uid")), params.get("target_uid"));
            }
            case "user_api/multi_get_target_user": {
                session(params);
                JsonObject d = new JsonObject();
                for (String uid : params.getOrDefault("target_list", "").split("[,\\[\\]\"\\s]+")) {
                    if (!uid.isEmpty()) d.add(uid, person(accounts.get(uid), uid));
                }
                return d;
            }
            // ---------------------------------------------------------------- friends
            case "friend_api/add_following":
            case "social_api/care": {
                StubAccounts.Account a = session(params);
                String target = params.containsKey("following_uid") ? params.get("following_uid") : params.get("target_uid");
                if (accounts.get(target) == null) throw new ApiError(500, "用户不存在");
                boolean added;
                synchronized (a) {
                    added = !a.following.contains(target);
                    if (added) a.following.add(target);
                }
                CommandPusher pusher = commandPusher;
                if (added && pusher != null) { // a new fan (the fans list refreshes on it) and the count of new follows
                    pusher.push(target, CMD_NEW_FAN, "");
                    pusher.push(target, CMD_NEW_CARE, String.valueOf(accounts.followerCount(target)));
                }
                // FriendRepo.focus reads the followed user from following_user_info
                JsonObject d = new JsonObject();
                JsonObject followed = person(accounts.get(target), target);
                followed.addProperty("friend_state", friendState(a.uid, accounts.get(target)));
                d.add("following_user_info", followed);
                return d;
            }
            case "friend_api/delete_following": {
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    a.following.remove(params.get("following_uid"));
                }
                return new JsonObject();
            }
            case "social_api/get_care_list": {
                StubAccounts.Account a = session(params);
                JsonArray list = new JsonArray();
                synchronized (a) {
                    for (String uid : a.following) {
                        JsonObject p2 = person(accounts.get(uid), uid);
                        p2.addProperty("status", 1);
                        list.add(p2);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                return d;
            }
            case "nearby_api/upload_location": {
                StubAccounts.Account a = session(params);
                positions.put(a.uid, new double[]{Double.parseDouble(params.get("longitude")), Double.parseDouble(params.get("latitude"))});
                return new JsonObject();
            }
            case "nearby_api/get_nearby": { // the others who uploaded a position, nearest first; distance in metres
                StubAccounts.Account a = session(params);
                double lon = Double.parseDouble(params.get("longitude")), lat = Double.parseDouble(params.get("latitude"));
                java.util.List<JsonObject> near = new java.util.ArrayList<>();
                positions.forEach((uid, at) -> {
                    if (uid.equals(a.uid)) return;
                    double dLat = Math.toRadians(at[1] - lat), dLon = Math.toRadians(at[0] - lon);
                    double h = Math.pow(Math.sin(dLat / 2), 2)
                            + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(at[1])) * Math.pow(Math.sin(dLon / 2), 2);
                    JsonObject p2 = person(accounts.get(uid), uid);
                    p2.addProperty("distance", (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
                    near.add(p2);
                });
                near.sort(java.util.Comparator.comparingInt(o -> o.get("distance").getAsInt()));
                JsonArray list = new JsonArray();
                near.forEach(list::add);
                JsonObject d = new JsonObject();
                d.add("nearby_list", list); // NearPeopleServerModel reads nearby_list
                return d;
            }
            case "social_api/get_recent_player_list": {
                StubAccounts.Account a = session(params);
                JsonArray list = new JsonArray();
                for (String uid : recentPlayers.apply(a.uid, Integer.parseInt(params.getOrDefault("mode", "0")))) {
                    list.add(person(accounts.get(uid), uid));
                }
                JsonObject d = new JsonObject();
                d.add("user_list", list); // RecentPlayerServerModel reads user_list
                return d;
            }
            case "friend_api/get_follower_list": {
                StubAccounts.Account a = session(params);
                JsonArray list = new JsonArray();
                for (StubAccounts.Account f : accounts.followers(a.uid)) list.add(person(f, f.uid));
                JsonObject d = new JsonObject();
                d.addProperty("follower_num", list.size());
                d.addProperty("new_follower_num", 0);
                d.addProperty("is_last_page", 1);
                d.add("follower_list", list);
                return d;
            }
            // ---------------------------------------------------------------- clans (Unity's clan pages make, join and leave them)
            case "clan_api/create_clan": {
                StubAccounts.Account a = session(params);
                synchronized (clans) {
                    if (clanOf(a.uid) != null) throw new ApiError(500, "已加入公会");
                    String id = String.valueOf(clans.size() + 1);
                    clans.put(id, new LinkedHashMap<>(Map.of(a.uid, 1)));
                    clanApplies.put(id, new LinkedHashMap<>());
                    clanNames.put(id, params.getOrDefault("name", ""));
                    JsonObject d = new JsonObject();
                    d.addProperty("clan_id", id);
                    return d;
                }
            }
            case "clan_api/apply_join_clan": {
                StubAccounts.Account a = session(params);
                synchronized (clans) {
                    Map<String, Long> applies = clanApplies.get(params.get("clan_id"));
                    if (applies == null) throw new ApiError(500, "公会不存在");
                    if (clanOf(a.uid) != null) throw new ApiError(500, "已加入公会");
                    applies.put(a.uid, System.currentTimeMillis() / 1000);
                    return new JsonObject();
                }
            }
            case "clan_api/approve_clan_apply": {
                StubAccounts.Account a = session(params);
                synchronized (clans) {
                    String id = clanOf(a.uid);
                    if (id == null || clans.get(id).get(a.uid) != 1) throw new ApiError(500, "没有权限");
                    String target = params.get("target_uid");
                    if (clanApplies.get(id).remove(target) == null) throw new ApiError(500, "申请不存在");
                    if (clanOf(target) != null) throw new ApiError(500, "已加入公会");
                    clans.get(id).put(target, 3);
                    return new JsonObject();
                }
            }
            case "clan_api/exit_clan": {
                StubAccounts.Account a = session(params);
                synchronized (clans) {
                    String id = clanOf(a.uid);
                    if (id == null) throw new ApiError(500, "未加入公会");
                    clans.get(id).remove(a.uid);
                    return new JsonObject();
                }
            }
            case "clan_api/get_clan_info": {
                session(params);
                synchronized (clans) {
                    String id = params.get("clan_id");
                    Map<String, Integer> members = clans.get(id);
                    if (members == null) throw new ApiError(500, "公会不存在");
                    JsonObject d = new JsonObject();
                    d.addProperty("clan_id", id);
                    d.addProperty("name", clanNames.get(id));
                    members.forEach((uid, role) -> {
                        if (role == 1) d.addProperty("captain", uid);
                    });
                    return d;
                }
            }
            case "clan_api/get_clan_member_list": {
                session(params);
                JsonArray list = new JsonArray();
                synchronized (clans) {
                    for (Map.Entry<String, Integer> m : clans.getOrDefault(params.get("clan_id"), Map.of()).entrySet()) {
                        JsonObject p2 = person(accounts.get(m.getKey()), m.getKey());
                        p2.addProperty("role", m.getValue());
                        list.add(p2);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("member_list", list);
                return d;
            }
            case "clan_api/get_clan_apply_list": {
                session(params);
                JsonArray list = new JsonArray();
                synchronized (clans) {
                    for (Map.Entry<String, Long> m : clanApplies.getOrDefault(params.get("clan_id"), Map.of()).entrySet()) {
                        JsonObject p2 = person(accounts.get(m.getKey()), m.getKey());
                        p2.addProperty("time", m.getValue());
                        list.add(p2);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("apply_list", list);
                return d;
            }
            case "clan_api/get_race_info": { // the player's clan race: chances left and its tasks
                StubAccounts.Account a = session(params);
                synchronized (clans) {
                    if (clanOf(a.uid) == null) throw new ApiError(500, "未加入公会");
                }
                int played = clanMatches.applyAsInt(a.uid);
                JsonArray tasks = new JsonArray();
                for (int[] t : CLAN_RACE_TASKS) {
                    JsonObject r = new JsonObject();
                    r.addProperty("task_id", t[0]);
                    r.addProperty("type", 1); // snake coins
                    r.addProperty("reward_num", t[2]);
                    r.addProperty("state", played < t[1] ? 1 : clanTasksTaken.getOrDefault(a.uid, java.util.Set.of()).contains(t[0]) ? 3 : 2);
                    r.addProperty("desc", "完成" + t[1] + "场战队赛");
                    r.addProperty("progress", Math.min(played, t[1]) + "/" + t[1]);
                    tasks.add(r);
                }
                JsonObject d = new JsonObject();
                d.addProperty("race_count_limit", CLAN_RACE_CHANCES);
                d.addProperty("remain_chance", Math.max(0, CLAN_RACE_CHANCES - played));
                d.add("reward", tasks);
                return d;
            }
            case "clan_api/get_race_task_reward": {
                StubAccounts.Account a = session(params);
                int id = intParam(params, "task_id", 0);
                for (int[] t : CLAN_RACE_TASKS) {
                    if (t[0] != id) continue;
                    if (clanMatches.applyAsInt(a.uid) < t[1]) throw new ApiError(500, "任务未完成");
                    if (!clanTasksTaken.computeIfAbsent(a.uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(id)) {
                        throw new ApiError(500, "奖励已领取");
                    }
                    synchronized (a) {
                        a.snakeCoin += t[2];
                    }
                    return balances(a);
                }
                throw new ApiError(500, "任务不存在");
            }
            case "friend_api/add_black_user": {
                StubAccounts.Account a = session(params);
                String target = params.get("black_uid");
                synchronized (a) {
                    if (target != null && !a.blacklist.contains(target)) a.blacklist.add(target);
                }
                return person(accounts.get(target), target);
            }
            case "friend_api/delete_black_user": {
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    a.blacklist.remove(params.get("black_uid"));
                }
                return new JsonObject();
            }
            case "friend_api/get_user_black_list":
            case "friend_api/user_black_list": {
                StubAccounts.Account a = session(params);
                JsonArray list = new JsonArray();
                synchronized (a) {
                    for (String uid : a.blacklist) list.add(person(accounts.get(uid), uid));
                }
                JsonObject d = new JsonObject();
                d.add("black_list", list); // FriendRepo.getBlockList reads black_list
                return d;
            }
            // ---------------------------------------------------------------- scores
            case "top_list_v2/update_score": {
                // the length is kept as the mode's best; rank = place among the best scores held
                StubAccounts.Account a = session(params);
                int mode = intParam(params, "game_mode", 1);
                int length = intParam(params, "length", 0);
                a.submitScore(mode, length);
                JsonObject d = new JsonObject();
                d.addProperty("rank", String.valueOf(accounts.rank(a, mode)));
                d.addProperty("display_score", length);
                if (mode == 1) { // endless: the length goes on to the new-player meetup (then the endless rewards); the eggs; their popups first
                    synchronized (a) {
                        a.endlessLength += Math.max(0, length);
                    }
                    JsonArray meetup = meetupProgress(a, Math.max(0, length));
                    if (meetup != null) d.add("new_meetup_v3_list", meetup);
                    else d.add("endless_game_reward", endlessRewardProgress(a, Math.max(0, length)));
                    d.add("hatch_egg", eggProgress(a));
                    d.add("new_end_popup_order1", JsonParser.parseString("[\"newMeetup\",\"hatchEgg\"]"));
                }
                return d;
            }
            case "score_api/get_user_score_info": {
                // the profile page's user: who it is and the best lengths uploaded (game_mode 1 endless, 2 time-limit)
                session(params);
                String target = params.get("target_uid");
                StubAccounts.Account t = accounts.get(target);
                JsonObject d = person(t, target);
                if (t != null) {
                    d.addProperty("signature", t.signature);
                    d.addProperty("end_len", t.best(1));
                    d.addProperty("limit_len", t.best(2));
                }
                return d;
            }
            case "top_list_v2/get_excite_top_list": {
                // the life-mode bests uploaded, highest first; the stand-in keeps no weeks, so the week and all-time lists agree
                StubAccounts.Account a = session(params);
                JsonArray list = new JsonArray();
                for (StubAccounts.Account o : accounts.top(8)) {
                    JsonObject row = person(o, o.uid);
                    row.addProperty("score", o.best(8));
                    list.add(row);
                }
                JsonObject d = new JsonObject();
                d.addProperty("week_best", a.best(8));
                d.addProperty("history_best", a.best(8));
                d.add("week_top_list", list);
                d.add("history_top_list", list);
                return d;
            }
            case "top_list_v2/get_best_today": { // the day's best lengths uploaded, with their players' names (GameRankView shows
                // challenge_top_info in the time-limit match)
                JsonObject d = new JsonObject();
                d.add("endless_top_info", bestToday(1));
                d.add("endless_top_info_v3", bestToday(1));
                d.add("challenge_top_info", bestToday(2));
                return d;
            }
            case "top_list_v2/update_excite_score": {
                StubAccounts.Account a = session(params);
                a.submitScore(intParam(params, "game_mode", 8), intParam(params, "score", 0));
                int add = Math.max(0, intParam(params, "gold_coin", 0));
                JsonObject d = new JsonObject();
                synchronized (a) {
                    a.goldCoin += add;
                    int used = Math.min(a.itemCount(TYPE_PROP, HELMET), Math.max(0, intParam(params, "helmet_num", 0)));
                    if (used > 0) a.addItem(TYPE_PROP, HELMET, -used);
                    d.addProperty("remain_coin", a.goldCoin);
                    d.addProperty("remain_hat", a.itemCount(TYPE_PROP, HELMET));
                }
                d.addProperty("add_coin", add);
                return d;
            }
            // ---------------------------------------------------------------- config
            case "score_api/get_qualifying_result": {
                // the room's result as the relay got it reported; the asker's place is its team's place
                StubAccounts.Account a = session(params);
                java.util.function.IntFunction<JsonArray> source = resultSource;
                JsonArray teams = source == null ? null : source.apply(intParam(params, "rid", 0));
                if (teams == null) {
                    throw new ApiError(404, "对局结果未上报");
                }
                JsonObject grade = new JsonObject();
                grade.addProperty("rank_star", "0");
                JsonArray mvps = new JsonArray();
                String mvp = null;
                int longest = -1;
                for (int t = 0; t < teams.size(); t++) {
                    for (com.google.gson.JsonElement e : teams.get(t).getAsJsonArray()) {
                        JsonObject s = e.getAsJsonObject();
                        if (s.get("uid").getAsString().equals(a.uid)) grade.addProperty("team_rank", t + 1);
                        if (s.get("length").getAsInt() > longest) {
                            longest = s.get("length").getAsInt();
                            mvp = s.get("uid").getAsString();
                        }
                    }
                }
                if (mvp != null) mvps.add(mvp);
                JsonObject d = new JsonObject();
                d.add("grade_state", grade);
                d.add("all_mvps", mvps);
                d.add("result", teams);
                return d;
            }
            case "score_api/get_game_record": {
                // a room's record the relay kept, as a file to download, and its reported result
                int rid = intParam(params, "rid", 0);
                java.util.function.IntFunction<byte[]> records = recordSource;
                byte[] record = records == null ? null : records.apply(rid);
                if (record == null) {
                    throw new ApiError(404, "录像不存在");
                }
                recordFiles.put(rid, record); // the file as the record is now (its room may run on), which src_url names
                JsonArray teams = resultSource == null ? null : resultSource.apply(rid);
                JsonObject d = new JsonObject();
                d.addProperty("src_url", getBaseUrl() + "stub_res/record/" + rid + ".dat");
                d.add("all_mvps", new JsonArray());
                d.add("result", teams == null ? new JsonArray() : teams);
                return d;
            }
            case "score_api/get_happycoin_result": {
                // the room's happy-mode result as the relay got it reported (no pieces dropped here)
                session(params);
                java.util.function.IntFunction<JsonArray> source = coinResultSource;
                JsonArray players = source == null ? null : source.apply(intParam(params, "rid", 0));
                if (players == null) {
                    throw new ApiError(404, "对局结果未上报");
                }
                JsonObject d = new JsonObject();
                d.add("result", players);
                d.add("piece_list", new JsonArray());
                return d;
            }
            case "config/get_ms_address": {
                JsonObject d = new JsonObject();
                d.addProperty("ms_host", matchHost);
                d.addProperty("ms_port", matchPort);
                d.addProperty("hb_rate", 3);
                d.addProperty("relay_hb_rate", 3);
                return d;
            }
            case "config/config_v4_android": {
                JsonObject d = JsonParser.parseString(CLIENT_CONFIG).getAsJsonObject();
                d.add("product_config", storeConfig());
                d.add("activity_config", activityConfig());
                d.getAsJsonObject("user_config").getAsJsonObject("register_survey").addProperty("qa_url", getBaseUrl() + "stub_res/qa");
                return d;
            }
            case "config/get_product_config":
                return productConfig();
            case "config/get_ad_config": // the ad slots the app registers (ADContact), graded; the ad SDK stand-ins have no ad
                return JsonParser.parseString("{\"ad_percent\":[{\"id\":\"reward1\",\"grade\":5}],\"interstitial_ad_percent\":"
                        + "[{\"id\":\"intervideo1\",\"grade\":3}],\"excessive_ad\":[{\"id\":\"native1\",\"grade\":2}]}");
            // ---------------------------------------------------------------- store, currency
            case "prop_api/get_remain_diamond":
                return balances(session(params));
            case "skin_api/get_user_store_item":
                return storeInfo(session(params));
            case "skin_api/buy_store_item": {
                StubAccounts.Account a = session(params);
                int itemId = intParam(params, "item_id", 0);
                int itemType = intParam(params, "item_type", 0);
                int currency = intParam(params, "currency_type", CURRENCY_DIAMOND);
                int count = Math.max(1, intParam(params, "buy_count", 1));
                if (itemType == StubStore.TYPE_PACK) return StubStore.buyPack(a, itemId, currency, count);
                Integer price = prices.get(itemType + ":" + itemId + ":" + currency);
                if (price == null) throw new ApiError(500, "商品不存在");
                if ((itemType == TYPE_SKIN || itemType == TYPE_KILL_STYLE) && a.itemCount(itemType, itemId) > 0) throw new ApiError(500, "已拥有"); // a ring is held by count (weddings use them)
                pay(a, currency, price * count);
                a.addItem(itemType, itemId, count);
                JsonObject d = balances(a);
                JsonArray list = new JsonArray();
                list.add(reward(itemType, itemId, count));
                d.add("item_list", list);
                return d;
            }
            case "skin_api/use_limited_kill_style": { // the limited kill style's time starts at its first use
                StubAccounts.Account a = session(params);
                int ksId = intParam(params, "ks_id", 0);
                synchronized (a) {
                    if (ksId != LIMITED_KILL_STYLE || a.itemCount(TYPE_KILL_STYLE, ksId) < 1) throw new ApiError(500, "未拥有");
                    a.limitExpiry.putIfAbsent(TYPE_KILL_STYLE + ":" + ksId, System.currentTimeMillis() / 1000 + KILL_STYLE_LIMIT);
                }
                return new JsonObject();
            }
            case "skin_api/use_item": { // a prop used from the backpack: one fewer of item_id
                StubAccounts.Account a = session(params);
                int itemId = intParam(params, "item_id", 0);
                if (a.itemCount(TYPE_PROP, itemId) < 1) throw new ApiError(500, "道具不足");
                a.addItem(TYPE_PROP, itemId, -1);
                return new JsonObject();
            }
            case "prop_api/apply_show_card": { // num show cards used: each adds its effect to the account's show, answered as show
                StubAccounts.Account a = session(params);
                int itemId = intParam(params, "item_id", 0);
                int num = intParam(params, "num", 0);
                JsonObject d = new JsonObject();
                synchronized (a) {
                    if (itemId != SHOW_CARD || num < 1 || a.itemCount(TYPE_PROP, itemId) < num) throw new ApiError(500, "道具不足");
                    a.addItem(TYPE_PROP, itemId, -num);
                    a.show += SHOW_CARD_EFFECT * num;
                    d.addProperty("show", a.show);
                }
                return d;
            }
            case "reward_api/check_in":
            case "reward_api/checkin/in": {
                StubAccounts.Account a = session(params);
                long today = System.currentTimeMillis() / 86400000L;
                if (a.lastCheckIn == today) throw new ApiError(501, "今日已签到");
                a.lastCheckIn = today;
                a.checkInDays++;
                a.snakeCoin += 100;
                JsonObject d = signInReward(a);
                d.addProperty("days", a.checkInDays);
                return d;
            }
            case "reward_api/checkin/re": { // a missed day signed late, after today's sign-in
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    if (a.lastCheckIn != System.currentTimeMillis() / 86400000L || intParam(params, "day", 0) != a.checkInDays + 1
                            || a.checkInDays >= checkInWeekDay(a)) throw new ApiError(500, "不可补签");
                    pay(a, CURRENCY_DIAMOND, RESIGN_COST);
                    a.checkInDays++;
                    a.snakeCoin += 100;
                }
                return signInReward(a);
            }
            case "reward_api/get_check_in_state": {
                StubAccounts.Account a = session(params);
                JsonObject d = new JsonObject();
                d.addProperty("check_in_days", a.checkInDays);
                d.addProperty("days", a.checkInDays);
                d.addProperty("state", a.lastCheckIn == System.currentTimeMillis() / 86400000L ? 2 : 1);
                d.addProperty("month_day", 7); // the seven-day table, 100 snake coins a day
                d.addProperty("period", "本周");
                JsonArray table = new JsonArray();
                for (int day = 1; day <= 7; day++) {
                    JsonObject r = new JsonObject();
                    r.addProperty("day", day);
                    r.addProperty("coin", 100);
                    r.addProperty("desc", "100蛇币");
                    table.add(r);
                }
                d.add("special_reward", table);
                return d;
            }
            case "config/get_individuation_config": {
                JsonObject d = new JsonObject();
                d.add("abtest_group", new JsonArray());
                return d;
            }
            // chips are priced by the server's catalogue, which this stand-in does not hold:
            // they are refused rather than given away
            case "prop_api/buy_chip":
                session(params);
                throw new ApiError(500, "商品不存在");
            case "prop_api/buy_happycoin": { // an offer of HAPPY_COINS, paid in diamonds (money_type 2)
                StubAccounts.Account a = session(params);
                JsonObject offer = null;
                for (com.google.gson.JsonElement o : JsonParser.parseString(HAPPY_COINS).getAsJsonArray()) {
                    if (o.getAsJsonObject().get("coin_id").getAsString().equals(params.get("happycoin_id"))) offer = o.getAsJsonObject();
                }
                if (offer == null || intParam(params, "money_type", 0) != CURRENCY_DIAMOND) throw new ApiError(500, "商品不存在");
                JsonObject d = new JsonObject();
                synchronized (a) {
                    pay(a, CURRENCY_DIAMOND, offer.get("cost_diamond").getAsInt());
                    a.happycoin += offer.get("coin_value").getAsInt() + offer.get("free_coin").getAsInt();
                    d.addProperty("remain", a.diamond);
                    d.addProperty("happycoin", a.happycoin);
                }
                return d;
            }
            case "prop_api/relive_v2": {
                StubAccounts.Account a = session(params);
                int type = intParam(params, "relive_type", 0);
                int cost = Math.max(0, intParam(params, "cost", 0));
                JsonObject d = new JsonObject();
                if (type == 1) { // diamonds
                    pay(a, CURRENCY_DIAMOND, cost);
                    d.addProperty("remain", a.diamond);
                } else if (type == 2) { // revival cards (prop 20012)
                    synchronized (a) {
                        if (a.itemCount(TYPE_PROP, REVIVAL_CARD) < cost) throw new ApiError(500, "复活卡不足");
                        a.addItem(TYPE_PROP, REVIVAL_CARD, -cost);
                        d.addProperty("remain", a.itemCount(TYPE_PROP, REVIVAL_CARD));
                    }
                } else if (type == 3) { // an ad was watched: the ad stand-in shows none
                    throw new ApiError(500, "广告未完成");
                } else {
                    d.addProperty("remain", 0);
                }
                return d;
            }
            case "ad_show_api/verify_reward_ad": {
                JsonObject d = new JsonObject();
                d.addProperty("remain_count", 0);
                return d;
            }
            case "event_api/exchange_reward": {
                session(params);
                JsonObject d = new JsonObject();
                d.add("reward", new JsonArray());
                return d;
            }
            case "prop_api/use_endless_buff_prop": { // the endless props a match took: one fewer of each owned id in id_list
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    for (com.google.gson.JsonElement id : JsonParser.parseString(params.getOrDefault("id_list", "[]")).getAsJsonArray()) {
                        if (a.itemCount(TYPE_GAME_PROP, id.getAsInt()) > 0) a.addItem(TYPE_GAME_PROP, id.getAsInt(), -1);
                    }
                }
                return new JsonObject();
            }
            case "prop_api/get_endless_prop_va": {
                JsonObject d = new JsonObject();
                d.add("prop_list", new JsonArray());
                return d;
            }
            // ---------------------------------------------------------------- activities: new-player meetup, endless rewards, camp, eggs, card bags, banners, pass
            case "share/new_meetup/get_reward": { // a milestone of MEETUP_DAYS that the account's day and endless length reached, taken once
                StubAccounts.Account a = session(params);
                JsonObject m = null;
                for (JsonElement day : JsonParser.parseString(MEETUP_DAYS).getAsJsonArray()) {
                    for (JsonElement e : day.getAsJsonObject().getAsJsonArray("length_list")) {
                        if (e.getAsJsonObject().get("id").getAsInt() == intParam(params, "id", 0)) m = e.getAsJsonObject();
                    }
                }
                synchronized (a) {
                    if (m == null || intParam(params, "act_id", 0) != MEETUP || m.get("unlock_days").getAsInt() > meetupDay(a)
                            || m.get("unlock_length").getAsLong() > a.endlessLength || !a.taken.add("meetup:" + m.get("id"))) {
                        throw new ApiError(500, "奖励不可领取");
                    }
                    return granted(a, m.getAsJsonArray("reward_list"));
                }
            }
            case "share/endless_reward/take": { // an endless reward reached by the endless length, taken once; a priced one for its diamonds
                StubAccounts.Account a = session(params);
                JsonObject r = null;
                for (JsonElement e : JsonParser.parseString(ENDLESS_REWARD_LIST).getAsJsonArray()) {
                    if (e.getAsJsonObject().get("id").getAsInt() == intParam(params, "id", 0)) r = e.getAsJsonObject();
                }
                int price = r == null || !r.has("diamond") ? 0 : r.get("diamond").getAsInt();
                synchronized (a) {
                    if (r == null || intParam(params, "act_id", 0) != ENDLESS_REWARDS || r.get("unlock_length").getAsLong() > a.endlessLength
                            || (price > 0) != params.containsKey("diamond") || a.taken.contains("endless:" + r.get("id"))) {
                        throw new ApiError(500, "奖励不可领取");
                    }
                    pay(a, CURRENCY_DIAMOND, price);
                    a.taken.add("endless:" + r.get("id"));
                    JsonArray rewards = new JsonArray();
                    rewards.add(r.get("reward"));
                    return granted(a, rewards);
                }
            }
            case "activity_api/get_eat_club": { // the camp: a day whose tasks a login and an endless game do, and its box
                StubAccounts.Account a = session(params);
                JsonObject tab = clubDay(a);
                JsonArray tabs = new JsonArray();
                tabs.add(tab);
                JsonArray skins = new JsonArray();
                for (JsonElement b : tab.getAsJsonArray("box_reward")) {
                    JsonObject skin = new JsonObject();
                    skin.add("skin_id", b.getAsJsonObject().get("skin_id"));
                    skins.add(skin);
                }
                JsonObject d = new JsonObject();
                d.addProperty("finish", tab.get("box_state").getAsInt()); // its only box opened
                d.addProperty("chosen_skin", a.clubSkin);
                d.add("skin_list", skins);
                d.add("tab_list", tabs);
                return d;
            }
            case "activity_api/get_club_task_reward": { // a done task's reward, once
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    for (JsonElement e : clubDay(a).getAsJsonArray("task_list")) {
                        JsonObject t = e.getAsJsonObject();
                        if (intParam(params, "tab_id", 0) == 1 && t.get("task_id").getAsInt() == intParam(params, "task_id", 0) && t.get("state").getAsInt() == 2) {
                            a.taken.add("club:" + t.get("task_id"));
                            return granted(a, t.getAsJsonArray("reward"));
                        }
                    }
                }
                throw new ApiError(500, "奖励不可领取");
            }
            case "activity_api/get_club_box_reward": { // the box, once every task's reward is taken: the chosen skin's reward
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    JsonObject tab = clubDay(a);
                    boolean allTaken = true;
                    for (JsonElement e : tab.getAsJsonArray("task_list")) allTaken &= e.getAsJsonObject().get("state").getAsInt() == 3;
                    for (JsonElement b : tab.getAsJsonArray("box_reward")) {
                        if (allTaken && intParam(params, "tab_id", 0) == 1 && b.getAsJsonObject().get("skin_id").getAsInt() == intParam(params, "skin_id", 0)
                                && a.taken.add("clubbox:1")) {
                            a.clubSkin = intParam(params, "skin_id", 0);
                            return granted(a, b.getAsJsonObject().getAsJsonArray("reward"));
                        }
                    }
                }
                throw new ApiError(500, "奖励不可领取");
            }
            case "activity_api/get_egg_progress":
                return eggProgress(session(params));
            case "activity_api/hatch_egg": { // an unlocked egg starts hatching: its level's time, the first egg's 3 s; none hatches by an ad
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    for (Map.Entry<Integer, long[]> e : a.eggs.entrySet()) {
                        long[] egg = e.getValue();
                        if (egg[0] != intParam(params, "egg_id", 0) || egg[2] != 1) continue;
                        if (intParam(params, "use_ad", 0) != 0) throw new ApiError(500, "广告未完成");
                        egg[2] = 2;
                        egg[4] = System.currentTimeMillis() / 1000;
                        egg[3] = egg[4] + (a.eggsHatched == 0 ? 3 : eggLevel(egg[1]).get("hatch_time").getAsLong());
                        return egg(e.getKey(), egg);
                    }
                }
                throw new ApiError(500, "彩蛋不存在");
            }
            case "activity_api/get_egg_reward": { // a hatched egg's reward, once its time is up; the egg is gone then
                StubAccounts.Account a = session(params);
                synchronized (a) {
                    for (Map.Entry<Integer, long[]> e : a.eggs.entrySet()) {
                        long[] egg = e.getValue();
                        // up to a second early: the app's countdown ticks on whole seconds of uptime and opens 领取 that soon
                        if (egg[0] != intParam(params, "egg_id", 0) || egg[2] != 2 || egg[3] > System.currentTimeMillis() / 1000 + 1) continue;
                        a.eggs.remove(e.getKey());
                        a.eggsHatched++;
                        return granted(a, eggLevel(egg[1]).getAsJsonArray("reward_list"));
                    }
                }
                throw new ApiError(500, "奖励不可领取");
            }
            case "chest_api/get_draw_card_list": { // the activity centre: the card bag and a web activity the stand-in serves, marked for preload
                session(params);
                JsonObject d = new JsonObject();
                d.add("card_list", JsonParser.parseString("[{\"id\":1,\"type\":1,\"sub_type\":1,\"sub_id\":" + CARD_BAG + ",\"title\":\"卡包\","
                        + "\"start_time\":0,\"end_time\":" + NO_END + ",\"imgurl\":\"\",\"bg_color\":\"#3366CC\"},{\"id\":2,\"type\":2,\"title\":\"活动\","
                        + "\"start_time\":0,\"end_time\":" + NO_END + ",\"link_url\":\"" + getBaseUrl() + "stub_res/event\",\"imgurl\":\"\",\"bg_color\":\"#CC6633\","
                        + "\"act_extra\":{\"preload\":1}}]"));
                return d;
            }
            case "chest_api/get_draw_card_state": { // the card bag's draws today
                StubAccounts.Account a = session(params);
                JsonObject bag = new JsonObject();
                bag.addProperty("item_id", CARD_BAG);
                bag.addProperty("buy_times", bagDraws(a));
                JsonArray cards = new JsonArray();
                cards.add(bag);
                JsonObject d = new JsonObject();
                d.addProperty("is_newbie", 0);
                d.add("user_card", cards);
                return d;
            }
            case "chest_api/draw_card": { // num cards of the card bag at its price for num (else num times a card's), within the day's draws; a card is rare one time in ten
                StubAccounts.Account a = session(params);
                int num = intParam(params, "num", 0);
                Integer price = null;
                for (JsonElement row : JsonParser.parseString(CARD_BAG_PRICES).getAsJsonArray()) {
                    JsonObject p2 = row.getAsJsonArray().get(0).getAsJsonObject();
                    if (p2.get("currency_type").getAsInt() != intParam(params, "currency_type", 0)) continue;
                    if (p2.get("count").getAsInt() == num) price = p2.get("price").getAsInt();
                    else if (p2.get("count").getAsInt() == 1 && num > 1 && price == null) price = p2.get("price").getAsInt() * num; // the rest of the day's cards (CardBagPresenter.getCanBuyPrice)
                }
                synchronized (a) {
                    if (intParam(params, "item_id", 0) != CARD_BAG || price == null) throw new ApiError(500, "商品不存在");
                    if (bagDraws(a) + num > CARD_BAG_DAILY) throw new ApiError(500, "今日次数已用完");
                    pay(a, intParam(params, "currency_type", 0), price);
                    a.bagDraws.put(CARD_BAG, bagDraws(a) + num);
                    JsonArray cards = new JsonArray();
                    for (int i = 0; i < num; i++) {
                        String pool = java.util.concurrent.ThreadLocalRandom.current().nextInt(10) == 0 ? CARD_BAG_RARE : CARD_BAG_GENERAL;
                        cards.add(JsonParser.parseString(pool).getAsJsonArray().get(0));
                    }
                    return granted(a, cards);
                }
            }
            case "activity_api/get_banner_list": { // one cartoon banner of two pictures, the first linking to a page the stand-in serves
                JsonObject d = new JsonObject();
                d.add("banner_list", JsonParser.parseString("[{\"banner_id\":5,\"type\":9,\"carton_list\":[{\"imgurl\":\"" + getBaseUrl() + "stub_res/picture/carton_1.png\",\"btn_link\":"
                        + "\"snake://webBanner?url=" + getBaseUrl() + "stub_res/banner\"},{\"imgurl\":\"" + getBaseUrl() + "stub_res/picture/carton_2.png\",\"btn_link\":\"\"}]}]"));
                return d;
            }
            case "activity_api/pass_check/v2/get_state": { // the season's pass (item 5 of activity_config); no match gives pass exp here
                session(params);
                if (intParam(params, "item_id", 0) != 5) throw new ApiError(500, "通行证不存在");
                JsonObject d = new JsonObject();
                d.addProperty("item_id", 5);
                d.addProperty("total_exp", 0);
                d.addProperty("coin", 0);
                return d;
            }
            case "reward_api/checkin/info": { // the seven-day sign-in (new_checkin): the days signed, the day of the account's week
                StubAccounts.Account a = session(params);
                JsonArray days = new JsonArray();
                for (int day = 1; day <= 7; day++) days.add(reward(StubStore.REWARD_SNAKE_COIN, 0, 100));
                JsonObject resign = new JsonObject();
                resign.addProperty("type", CURRENCY_DIAMOND);
                resign.addProperty("num", RESIGN_COST);
                JsonObject d = new JsonObject();
                d.add("list", days);
                d.addProperty("checkin_day", a.checkInDays);
                d.addProperty("week_day", checkInWeekDay(a));
                d.addProperty("checkin_today", a.lastCheckIn == System.currentTimeMillis() / 86400000L);
                d.addProperty("period", "本周");
                d.addProperty("desc", "每天签到得100蛇币，漏签的日子可用钻石补签");
                d.add("re_checkin", resign);
                return d;
            }
            case "plugin_api/get_little_game": { // the one little game (LITTLE_GAME), a web game with a back button, and its package's address and md5
                JsonObject game = new JsonObject();
                game.addProperty("game_id", LITTLE_GAME);
                game.addProperty("use_web", 1);
                game.addProperty("transparent", 0);
                game.addProperty("exit_flag", 1);
                game.addProperty("loading_url", "");
                game.addProperty("src", getBaseUrl() + "stub_res/little_game/" + LITTLE_GAME + ".zip");
                try {
                    game.addProperty("md5", java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("MD5").digest(LITTLE_GAME_PACKAGE)));
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                JsonArray list = new JsonArray();
                list.add(game);
                JsonObject d = new JsonObject();
                d.add("src_list", list);
                return d;
            }
            case "config/get_beta_state": { // the endless huge mode's event runs
                JsonObject d = new JsonObject();
                d.add("huge_game", JsonParser.parseString("{\"start_time\":1,\"end_time\":" + NO_END + "}"));
                return d;
            }
            case "score_api/get_rank": { // the friend rank: the accounts followed, best endless length first, 0 where they follow back
                StubAccounts.Account a = session(params);
                java.util.List<StubAccounts.Account> followed = new java.util.ArrayList<>();
                synchronized (a) {
                    for (String uid : a.following) {
                        if (accounts.get(uid) != null) followed.add(accounts.get(uid));
                    }
                }
                followed.sort((x, y) -> y.best(1) - x.best(1));
                JsonArray list = new JsonArray();
                for (StubAccounts.Account f : followed) {
                    JsonObject p2 = person(f, f.uid);
                    p2.addProperty("friend_state", friendState(a.uid, f));
                    list.add(p2);
                }
                JsonObject d = new JsonObject();
                d.add("score_list", list);
                return d;
            }
            case "reward_api/get_newbie_checkin_state": {
                StubAccounts.Account a = session(params);
                JsonObject d = new JsonObject();
                // days the newbie has logged in: those claimed, and today if today's is not taken yet
                boolean takenToday = a.lastNewbieCheckIn == System.currentTimeMillis() / 86400000L;
                d.addProperty("days", Math.min(NEWBIE_CHECKIN_DAYS, a.newbieCheckInDays + (takenToday ? 0 : 1)));
                d.addProperty("finish", a.newbieCheckInDays >= NEWBIE_CHECKIN_DAYS ? 1 : 0);
                d.addProperty("remain_sec", (NEWBIE_CHECKIN_DAYS - a.newbieCheckInDays) * 86400L);
                JsonArray states = new JsonArray();
                for (int day = 1; day <= a.newbieCheckInDays; day++) {
                    JsonObject s = new JsonObject();
                    s.addProperty("day", day);
                    s.addProperty("state", 1);
                    states.add(s);
                }
                d.add("reward_state", states);
                return d;
            }
            case "reward_api/get_newbie_checkin_reward": {
                StubAccounts.Account a = session(params);
                long today = System.currentTimeMillis() / 86400000L;
                synchronized (a) {
                    if (intParam(params, "day", 0) != a.newbieCheckInDays + 1
                            || a.newbieCheckInDays >= NEWBIE_CHECKIN_DAYS || a.lastNewbieCheckIn == today) {
                        throw new ApiError(500, "奖励不可领取");
                    }
                    a.lastNewbieCheckIn = today;
                    a.newbieCheckInDays++;
                    a.snakeCoin += 100;
                }
                return signInReward(a);
            }
            case "share_api/get_share_reward": {
                StubAccounts.Account a = session(params);
                JsonObject d = new JsonObject();
                d.addProperty("remain_coin", a.snakeCoin);
                d.addProperty("text", "");
                return d;
            }
            case "config/get_upload_photo_token":
            case "config/get_upload_token": {
                JsonObject d = new JsonObject();
                d.addProperty("token", "stub-upload-token");
                d.addProperty("domain", getBaseUrl() + "stub_res/upload/");
                return d;
            }
            // priced or rewarded by the server's catalogue, which this stand-in does not hold
            case "prop_api/upgrade_excite_prop": { // the next level's cost from LIFE_PROPS, paid in gold coins
                StubAccounts.Account a = session(params);
                int propId = intParam(params, "prop_id", 0);
                JsonArray levels = null;
                for (com.google.gson.JsonElement lp : JsonParser.parseString(LIFE_PROPS).getAsJsonArray()) {
                    if (lp.getAsJsonObject().get("prop_id").getAsInt() == propId) levels = lp.getAsJsonObject().getAsJsonArray("level_info");
                }
                if (levels == null) throw new ApiError(500, "道具不存在");
                JsonObject d = new JsonObject();
                synchronized (a) {
                    int grade = a.lifePropGrades.getOrDefault(propId, 0);
                    JsonObject next = null;
                    for (com.google.gson.JsonElement lv : levels) {
                        if (lv.getAsJsonObject().get("level").getAsInt() == grade + 1) next = lv.getAsJsonObject();
                    }
                    if (next == null) throw new ApiError(500, "已满级");
                    int cost = next.get("cost_goldcoin").getAsInt();
                    if (a.goldCoin < cost) throw new ApiError(500, "金币不足");
                    a.goldCoin -= cost;
                    a.lifePropGrades.put(propId, grade + 1);
                    d.addProperty("remain_coin", a.goldCoin);
                    d.addProperty("grade", grade + 1);
                }
                return d;
            }
            case "reward_api/get_wechat_reward":
                throw new ApiError(500, "暂无");
            // real-name check: the stand-in verifies no identity, so a submit or an age update is refused, never certified
            case "share/user_certify":
            case "user_api/update_ID_age":
                session(params);
                throw new ApiError(500, "实名认证不可用");
            case "gift_api/wear_nameplate":
                session(params).namePlateId = intParam(params, "id", 0);
                return new JsonObject();
            case "gift_api/set_wish_gift": { // type 1 puts gift_id/need in slot idx, type 2 empties it
                StubAccounts.Account a = session(params);
                int idx = intParam(params, "idx", 0);
                JsonObject gift = new JsonObject();
                synchronized (a) {
                    if (intParam(params, "type", 1) == 2) a.wishGifts.remove(idx);
                    else a.wishGifts.put(idx, new int[]{intParam(params, "gift_id", 0), intParam(params, "need", 0)});
                    int[] w = a.wishGifts.getOrDefault(idx, new int[2]);
                    gift.addProperty("gift_id", w[0]);
                    gift.addProperty("need", w[1]);
                }
                JsonObject d = new JsonObject();
                d.add("gift_info", gift);
                return d;
            }
            case "gift_api/get_wish_gift_info": { // the target's wish slots (kept wishes, the rest empty) and worn nameplate
                StubAccounts.Account a = accounts.get(params.get("target_uid"));
                JsonArray slots = new JsonArray();
                for (int i = 0; i < WISH_SLOTS; i++) {
                    int[] w = a == null ? null : a.wishGifts.get(i);
                    JsonObject slot = new JsonObject();
                    slot.addProperty("gift_id", w == null ? 0 : w[0]);
                    slot.addProperty("need", w == null ? 0 : w[1]);
                    slot.addProperty("progress", 0);
                    slots.add(slot);
                }
                JsonObject wish = new JsonObject();
                wish.add("gift_list", slots);
                wish.add("care_top3", new JsonArray());
                JsonObject wall = new JsonObject();
                wall.addProperty("nameplate_id", a == null ? 0 : a.namePlateId);
                JsonObject d = new JsonObject();
                d.add("wish_gift_info", wish);
                d.add("gift_wall", wall);
                return d;
            }
            // payment stand-in: an order is made but never paid
            case "order_api/create_order": { // kept on the account, unpaid
                StubAccounts.Account a = session(params);
                JsonObject d = new JsonObject();
                d.addProperty("order_id", "stub-" + System.nanoTime());
                synchronized (a) {
                    a.orders.add(new LinkedHashMap<>(params));
                }
                return d;
            }
            case "order_api/android_verify":
                session(params);
                throw new ApiError(500, "未支付");
            case "share/get_rebate_state": { // the recharge dialog's store banner: one picture banner, running from 1970 to NO_END, linking to the recharge tab
                session(params);
                java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // the pattern and zone BuyAppleViewModel parses with
                JsonObject banner = new JsonObject();
                banner.addProperty("type", 1);
                banner.addProperty("imgurl", getBaseUrl() + "stub_res/store_banner.png");
                banner.addProperty("link_url", "snake://chargeTab");
                banner.addProperty("start_date", date.format(new java.util.Date(0)));
                banner.addProperty("finish_date", date.format(new java.util.Date(NO_END * 1000)));
                JsonObject d = new JsonObject();
                d.add("store_banner", banner);
                return d;
            }
            // rewards, exchanges and sales named by lists (pass, mail, packs, seasons, chips) or
            // prices this stand-in does not hold: refused rather than given away
            case "activity_api/buy_pass_check_rank":
            case "activity_api/exchange_pass_check_item":
            case "activity_api/get_pass_check_reward":
            case "activity_api/pass_check_task_reward":
            case "chest_api/draw_card_newbie_reward":
            case "skin_api/exchange_skin":
            case "skin_api/sell_chip_v2":
            case "event_api/exchange_reward_v2":
            case "event_api/get_return_reward":
            case "inbox_api/get_reward":
            case "invite_api/get_invite_reward":
            case "comment_api/get_comment_reward":
            case "reward_api/get_first_charge_reward":
            case "reward_api/get_pack_reward":
            case "reward_api/get_channel_vip_reward":
            case "score_api/get_season_reward":
            case "clan_api/get_clan_season_reward":
            case "prop_api/receive_red_pack":
                session(params);
                throw new ApiError(500, "奖励不可领取");
            case "reward_api/get_ad_coin_reward": // the ad stand-in shows no ad
                session(params);
                throw new ApiError(500, "广告未完成");
            // ---------------------------------------------------------------- store catalogue (StubStore)
            case "prop_api/buy_currency":
                return StubStore.buyCurrency(session(params), intParam(params, "currency_type", 0), intParam(params, "item_id", 0));
            case "skin_api/get_chest_info":
                return StubStore.chestInfo(session(params), intParam(params, "item_id", 0));
            case "skin_api/use_chest":
                return StubStore.useChest(session(params), intParam(params, "item_id", 0), intParam(params, "num", 0));
            case "skin_api/compose_outward":
                return StubStore.compose(session(params), intParam(params, "item_type", 0), intParam(params, "item_id", 0));
            case "reward_api/get_charge_pack_config": // offered, never paid
                session(params);
                return JsonParser.parseString(StubStore.chargePacks(getBaseUrl() + "stub_res/picture/"));
            case "gift_api/gift_wall":
            case "gift_api/get_gift_detail": {
                session(params);
                StubAccounts.Account target = accounts.get(params.get("target_uid"));
                if (target == null) throw new ApiError(500, "用户不存在");
                return p.endsWith("gift_wall") ? StubStore.giftWall(target, Long.parseLong(params.getOrDefault("begin_timestamp", "0")))
                        : StubStore.giftDetail(target, intParam(params, "gift_id", 0));
            }
            case "skin_api/get_recent_list":
                session(params);
                return StubStore.recentOwners(accounts, intParam(params, "item_type", 0), intParam(params, "item_id", 0));
            case "gift_api/gift_wall_toplist": {
                StubAccounts.Account a = session(params);
                StubAccounts.Account target = accounts.get(params.get("target_uid"));
                if (target == null) throw new ApiError(500, "用户不存在");
                return StubStore.giftRank(accounts, target, a.uid, intParam(params, "gift_id", 0), Long.parseLong(params.getOrDefault("timestamp", "0")));
            }
            default:
                return new JsonObject();
        }
    }

    /** Where WeChat's OAuth token request goes (StubServers points UrlConfig.WX_TOKEN_URL here). */
    public static final String WX_TOKEN_PATH = "sns/oauth2/access_token";

    /**
     * WeChat's token answer to a sign-in's code, which the WeChat SDK stand-in makes of its user's id,
     * a dot and a nonce: that user as openid and unionid (wechat_login then keeps its account), a new token.
     */
    private static JsonObject wxToken(Map<String, String> params) {
        String code = params.getOrDefault("code", "");
        String user = code.substring(0, Math.max(0, code.lastIndexOf('.')));
        JsonObject t = new JsonObject();
        t.addProperty("access_token", java.util.UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("expires_in", 7200);
        t.addProperty("openid", user);
        t.addProperty("unionid", user);
        return t;
    }

    private JsonObject login(String key, int loginType) {
        boolean isNew = accounts.isNew(key);
        StubAccounts.Account a = accounts.login(key, loginType);
        if (isNew) a.addItem(TYPE_SKIN, GUIDE_SKIN, 1); // the beginner guidance's reward, answered in guide_reward
        return loginInfo(a, isNew);
    }

    static void pay(StubAccounts.Account a, int currency, int price) {
        synchronized (a) {
            switch (currency) {
                case CURRENCY_DIAMOND:
                    if (a.diamond < price) throw new ApiError(500, "钻石不足");
                    a.diamond -= price;
                    break;
                case CURRENCY_HAPPYCOIN:
                    if (a.happycoin < price) throw new ApiError(500, "点券不足");
                    a.happycoin -= price;
                    break;
                case CURRENCY_SNAKE_COIN:
                    if (a.snakeCoin < price) throw new ApiError(500, "蛇币不足");
                    a.snakeCoin -= price;
                    break;
                case CURRENCY_GOLD:
                    if (a.goldCoin < price) throw new ApiError(500, "金币不足");
                    a.goldCoin -= price;
                    break;
                default:
                    if (price > 0) throw new ApiError(500, "货币不足");
            }
        }
    }

    private static JsonObject reward(int type, int id, int num) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("skin_id", id);
        r.addProperty("num", num);
        return r;
    }

    /** The answer to a sign-in that gave 100 snake coins: the balances and that reward. */
    private static JsonObject signInReward(StubAccounts.Account a) {
        JsonObject d = balances(a);
        JsonArray list = new JsonArray();
        list.add(reward(StubStore.REWARD_SNAKE_COIN, 0, 100));
        d.add("reward_list", list);
        return d;
    }

    static JsonObject balances(StubAccounts.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("diamond", a.diamond);
        d.addProperty("remain_diamond", a.diamond);
        d.addProperty("snake_coin", a.snakeCoin);
        d.addProperty("happycoin", a.happycoin);
        return d;
    }

    /** The clan uid is a member of, or null. */
    private String clanOf(String uid) {
        for (Map.Entry<String, Map<String, Integer>> c : clans.entrySet()) {
            if (c.getValue().containsKey(uid)) return c.getKey();
        }
        return null;
    }

    /** Gives a the rewards ({type, skin_id, num}: 23 snake coins, 2 diamonds, other types items) and answers them with the balances. */
    private static JsonObject granted(StubAccounts.Account a, JsonArray rewards) {
        synchronized (a) {
            for (JsonElement e : rewards) {
                JsonObject r = e.getAsJsonObject();
                int type = r.get("type").getAsInt();
                int num = r.get("num").getAsInt();
                if (type == StubStore.REWARD_SNAKE_COIN) a.snakeCoin += num;
                else if (type == CURRENCY_DIAMOND) a.diamond += num;
                else a.addItem(type, r.get("skin_id").getAsInt(), num);
            }
        }
        JsonObject d = balances(a);
        d.add("reward_list", rewards);
        return d;
    }

    /** The account's day of its new-player meetup: 1 on the (UTC) day a login made it. */
    private static int meetupDay(StubAccounts.Account a) {
        return (int) (System.currentTimeMillis() / 86400000L - a.registerTime / 86400) + 1;
    }

    /** The account's new-player meetup as an endless score answer carries it (new_meetup_v3_list), or null once each milestone is taken. */
    private static JsonArray meetupProgress(StubAccounts.Account a, int added) {
        JsonArray tasks = new JsonArray();
        boolean allTaken = true;
        for (JsonElement day : JsonParser.parseString(MEETUP_DAYS).getAsJsonArray()) {
            for (JsonElement m : day.getAsJsonObject().getAsJsonArray("length_list")) {
                JsonObject task = new JsonObject();
                task.add("id", m.getAsJsonObject().get("id"));
                task.addProperty("state", a.taken.contains("meetup:" + m.getAsJsonObject().get("id")) ? 1 : 0);
                allTaken &= task.get("state").getAsInt() == 1;
                tasks.add(task);
            }
        }
        if (allTaken) return null;
        JsonObject progress = new JsonObject();
        progress.addProperty("act_id", MEETUP);
        progress.addProperty("days", meetupDay(a));
        progress.addProperty("len", a.endlessLength);
        progress.addProperty("add_len", added);
        progress.add("task_info", tasks);
        JsonObject item = new JsonObject();
        item.addProperty("button_msg", "继续游戏");
        item.add("progress", progress);
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    /** The account's endless rewards as an endless score answer carries them (endless_game_reward). */
    private static JsonObject endlessRewardProgress(StubAccounts.Account a, int added) {
        JsonArray tasks = new JsonArray();
        boolean allTaken = true;
        for (JsonElement r : JsonParser.parseString(ENDLESS_REWARD_LIST).getAsJsonArray()) {
            JsonObject task = new JsonObject();
            task.add("id", r.getAsJsonObject().get("id"));
            task.addProperty("state", a.taken.contains("endless:" + r.getAsJsonObject().get("id")) ? 1 : 0);
            allTaken &= task.get("state").getAsInt() == 1;
            tasks.add(task);
        }
        JsonObject d = new JsonObject();
        d.addProperty("finish", allTaken ? 1 : 0);
        d.addProperty("len", a.endlessLength);
        d.addProperty("add_len", added);
        d.add("task_info", tasks);
        return d;
    }

    /** The camp's day for a: CLUB_TASKS with their progress and state (1 open, 2 done, 3 taken), and its box (1 opened). */
    private static JsonObject clubDay(StubAccounts.Account a) {
        JsonArray tasks = JsonParser.parseString(CLUB_TASKS).getAsJsonArray();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            int progress = t.get("task_id").getAsInt() == 1 || a.endlessLength > 0 ? 1 : 0; // logged in; an endless game uploaded
            t.addProperty("progress", progress);
            t.addProperty("state", a.taken.contains("club:" + t.get("task_id")) ? 3 : progress >= t.get("need_num").getAsInt() ? 2 : 1);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("tab_id", 1);
        tab.addProperty("unlock", 1);
        tab.addProperty("box_state", a.taken.contains("clubbox:1") ? 1 : 0);
        tab.add("task_list", tasks);
        tab.add("box_reward", JsonParser.parseString(CLUB_BOX));
        return tab;
    }

    /** The level's entry of EGG_LEVELS. */
    private static JsonObject eggLevel(long level) {
        for (JsonElement e : JsonParser.parseString(EGG_LEVELS).getAsJsonArray()) {
            if (e.getAsJsonObject().get("level").getAsLong() == level) return e.getAsJsonObject();
        }
        throw new ApiError(500, "彩蛋不存在");
    }

    /** An egg of slot pos as the app reads it (EggInfo); a hatching egg whose time is up is to be collected (3). */
    private static JsonObject egg(int pos, long[] egg) {
        JsonObject o = new JsonObject();
        o.addProperty("pos", pos);
        o.addProperty("id", egg[0]);
        o.addProperty("level", egg[1]);
        o.addProperty("state", egg[2] == 2 && egg[3] <= System.currentTimeMillis() / 1000 ? 3 : egg[2]);
        o.addProperty("open_time", egg[3]);
        return o;
    }

    /** The account's eggs (activity_api/get_egg_progress, and an endless score answer's hatch_egg). */
    private static JsonObject eggProgress(StubAccounts.Account a) {
        JsonArray eggs = new JsonArray();
        synchronized (a) {
            a.eggs.forEach((pos, e) -> eggs.add(egg(pos, e)));
        }
        JsonObject d = new JsonObject();
        d.addProperty("hatched", a.eggsHatched);
        d.add("egg_list", eggs);
        return d;
    }

    /** The card bag's draws of today (UTC). */
    private static int bagDraws(StubAccounts.Account a) {
        synchronized (a) {
            if (a.drawDay != System.currentTimeMillis() / 86400000L) {
                a.drawDay = System.currentTimeMillis() / 86400000L;
                a.bagDraws.clear();
            }
            return a.bagDraws.getOrDefault(CARD_BAG, 0);
        }
    }

    /** The day of the account's seven-day sign-in week (1-7) that today is. */
    private static int checkInWeekDay(StubAccounts.Account a) {
        return (int) Math.min(7, System.currentTimeMillis() / 86400000L - a.checkInWeekStart + 1);
    }

    /** Renames left to a this (UTC) week: RENAMES_A_WEEK at a week's start. */
    private static int renamesLeft(StubAccounts.Account a) {
        synchronized (a) {
            long week = System.currentTimeMillis() / 86400000L / 7;
            if (a.renameWeek != week) {
                a.renameWeek = week;
                a.renamesLeft = RENAMES_A_WEEK;
            }
            return a.renamesLeft;
        }
    }

    /** Person.friend_state of a followed account f to uid: 0 when f follows uid back, else 1. */
    private static int friendState(String uid, StubAccounts.Account f) {
        synchronized (f) {
            return f.following.contains(uid) ? 0 : 1;
        }
    }

    /** config_v4_android's activity_config: the new-player meetup, the endless rewards, the eggs, the newbie check-in's days, the lottery page and the pass season. */
    private JsonObject activityConfig() {
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= NEWBIE_CHECKIN_DAYS; day++) {
            days.append(day > 1 ? "," : "").append("{\"imgurl\":\"" + getBaseUrl() + "stub_res/picture/snake_coin.png\",\"anim_url\":\"\",\"reward_list\":[{\"type\":" + StubStore.REWARD_SNAKE_COIN + ",\"skin_id\":0,\"num\":100}]}");
        }
        java.time.LocalDate month = java.time.LocalDate.now(java.time.ZoneOffset.UTC).withDayOfMonth(1); // the eggs run this month (UTC)
        return JsonParser.parseString("{\"new_meetup_v3\":{\"list\":[{\"act_id\":" + MEETUP + ",\"finish_time\":" + NO_END + ",\"intro\":\"\",\"days_list\":" + MEETUP_DAYS + "}]},"
                + "\"endless_game_reward\":{\"act_id\":" + ENDLESS_REWARDS + ",\"intro\":\"\",\"period\":\"\",\"list\":" + ENDLESS_REWARD_LIST + "},"
                + "\"hatch_egg\":{\"start_time\":" + month.toEpochDay() * 86400 + ",\"finish_time\":" + month.plusMonths(1).toEpochDay() * 86400 + ",\"disappear_time\":" + NO_END + ",\"egg_list\":" + EGG_LEVELS + "},"
                + "\"newbie_checkin\":{\"endless_show_count\":3,\"day_list\":[" + days + "]},"
                + "\"turntable\":{\"config\":{\"lottery_link\":\"" + getBaseUrl() + "stub_res/lottery?uid={uid}\"}},"
                + "\"pass_check_v2\":{\"item_id\":5,\"common\":{\"title\":\"第1赛季\",\"season\":1,\"start_time\":0,\"finish_time\":" + NO_END + ",\"per_rank_exp\":1000},"
                + "\"reward_config\":{\"reward_list\":[{\"rank\":1,\"free_reward\":[{\"type\":1,\"skin_id\":0,\"num\":100}]}]}}}").getAsJsonObject();
    }

    /** The catalogue's card bags (type 24): CARD_BAG, a daily-limited bag (type 3) of CARD_BAG_DAILY draws. */
    private static JsonObject cardBags() {
        JsonObject bag = catalogueItem(CARD_BAG, "卡包", -1, 0, 0);
        bag.getAsJsonObject("store").addProperty("buy_limit", CARD_BAG_DAILY);
        bag.getAsJsonObject("store").addProperty("buy_limitation", 2);
        bag.add("info", JsonParser.parseString("{\"type\":3,\"ad_times\":0,\"discount_times\":0,\"multi_buy_price\":" + CARD_BAG_PRICES
                + ",\"general_reward_list\":" + CARD_BAG_GENERAL + ",\"rare_reward_list\":" + CARD_BAG_RARE + "}"));
        JsonArray items = new JsonArray();
        items.add(bag);
        JsonObject group = new JsonObject();
        group.addProperty("type", TYPE_CARD_BAG);
        group.add("items", items);
        return group;
    }

    /** The player with the day's best score in mode (UTC days): its nickname and score; an empty name and 0 when none. */
    private JsonObject bestToday(int mode) {
        JsonObject best = new JsonObject();
        best.addProperty("nickname", "");
        best.addProperty("score", 0);
        for (StubAccounts.Account o : accounts.all()) {
            int score = o.bestToday(mode);
            if (score > best.get("score").getAsInt()) {
                best = person(o, o.uid);
                best.addProperty("score", score);
            }
        }
        return best;
    }

    private static JsonObject person(StubAccounts.Account a, String uid) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid == null ? "" : uid);
        if (a != null) {
            p.addProperty("nickname", a.nickname);
            p.addProperty("avatar", a.avatar);
            p.addProperty("gender", a.gender);
        }
        return p;
    }

    /** The login / get_user_info answer: LoginUserInfo plus the user's store block. */
    private JsonObject loginInfo(StubAccounts.Account a, boolean isNew) {
        JsonObject d = storeInfo(a);
        JsonObject user = new JsonObject();
        user.addProperty("uid", a.uid);
        user.addProperty("nickname", a.nickname);
        user.addProperty("avatar", a.avatar);
        user.addProperty("gender", a.gender);
        user.addProperty("register_time", a.registerTime);
        d.add("user_info", user);
        d.addProperty("nickname_remain", renamesLeft(a));
        if (isNew) d.add("guide_reward", JsonParser.parseString("[{\"type\":" + TYPE_SKIN + ",\"skin_id\":" + GUIDE_SKIN + ",\"num\":1,\"name\":\"皮肤"
                + GUIDE_SKIN + "\",\"use_time\":\"0\"}]"));
        d.addProperty("sid", a.sid);
        d.addProperty("login_type", a.loginType);
        d.addProperty("phone_bind_state", accounts.hasKey(a, "phone:") ? 1 : 0);
        d.addProperty("rename_flag", a.nickname.equals("玩家" + a.uid) ? 1 : 0); // still the name it was given
        d.addProperty("is_register", isNew);
        d.addProperty("signature", a.signature);
        d.addProperty("show", a.show); // LoginUserInfo's show, the player's Person.show
        JsonObject clan = new JsonObject(); // LoginHelper keeps clan_info.clan_id as the player's clan
        synchronized (clans) {
            String id = clanOf(a.uid);
            clan.addProperty("clan_id", id == null ? "" : id);
        }
        d.add("clan_info", clan);
        JsonObject setting = new JsonObject(); // the settings this player changed; the app keeps its defaults for the rest
        synchronized (gameSettings) {
            gameSettings.getOrDefault(a.uid, Map.of()).forEach(setting::addProperty);
        }
        d.add("game_setting", setting);
        JsonObject excite = new JsonObject();
        excite.addProperty("goldcoin", a.goldCoin);
        JsonArray grades = new JsonArray(); // the life-mode prop levels bought with upgrade_excite_prop
        synchronized (a) {
            a.lifePropGrades.forEach((id, grade) -> {
                JsonObject g = new JsonObject();
                g.addProperty("prop_id", id);
                g.addProperty("grade", grade);
                grades.add(g);
            });
        }
        excite.add("prop_grade", grades);
        d.add("excite_info", excite);
        for (Map.Entry<String, com.google.gson.JsonElement> e : balances(a).entrySet()) d.add(e.getKey(), e.getValue());
        return d;
    }

    /** The owned-items block the store reads (SkinHandler.parseUserStoreInfo). */
    private static JsonObject storeInfo(StubAccounts.Account a) {
        JsonObject d = new JsonObject();
        JsonArray defaults = new JsonArray();
        defaults.add(DEFAULT_SKIN);
        d.add("default_skin_list", defaults);
        JsonArray skin = new JsonArray();
        skin.add(DEFAULT_SKIN);
        JsonArray skinList = new JsonArray();
        JsonArray skinChip = new JsonArray();
        JsonArray userKill = new JsonArray();
        JsonArray killList = new JsonArray();
        JsonArray limitKill = new JsonArray();
        JsonArray killChip = new JsonArray();
        JsonArray userProp = new JsonArray();
        JsonArray userGift = new JsonArray();
        JsonArray endlessBuff = new JsonArray();
        synchronized (a) {
            for (Map.Entry<String, Integer> e : a.items.entrySet()) {
                String[] k = e.getKey().split(":");
                int type = Integer.parseInt(k[0]);
                int id = Integer.parseInt(k[1]);
                int n = e.getValue();
                JsonObject o = new JsonObject();
                switch (type) {
                    case TYPE_SKIN:
                        if (id != DEFAULT_SKIN) skin.add(id);
                        o.addProperty("skin_id", id);
                        o.addProperty("add_time", 0);
                        skinList.add(o);
                        break;
                    case TYPE_SKIN_CHIP:
                        o.addProperty("skin_id", id);
                        o.addProperty("number", n);
                        skinChip.add(o);
                        break;
                    case TYPE_KILL_STYLE:
                        o.addProperty("kill_id", id);
                        o.addProperty("add_time", 0);
                        if (id == LIMITED_KILL_STYLE) { // expire_time -1 until its first use
                            Long expiry = a.limitExpiry.get(e.getKey());
                            o.addProperty("expire_time", expiry == null ? -1 : expiry);
                            o.addProperty("remain_time", expiry == null ? KILL_STYLE_LIMIT : expiry - System.currentTimeMillis() / 1000);
                            limitKill.add(o);
                            break;
                        }
                        userKill.add(id);
                        killList.add(o);
                        break;
                    case TYPE_KILL_STYLE_CHIP:
                        o.addProperty("kill_id", id);
                        o.addProperty("number", n);
                        killChip.add(o);
                        break;
                    case TYPE_PROP:
                        o.addProperty("prop_id", id);
                        o.addProperty("number", n);
                        userProp.add(o);
                        break;
                    case TYPE_GAME_PROP:
                        o.addProperty("item_id", id);
                        o.addProperty("number", n);
                        endlessBuff.add(o);
                        break;
                    case TYPE_GIFT:
                        o.addProperty("gift_id", id);
                        o.addProperty("number", n);
                        userGift.add(o);
                        break;
                    default:
                        break;
                }
            }
        }
        d.add("skin", skin);
        d.add("skin_list", skinList);
        d.add("skin_chip", skinChip);
        d.add("user_kill", userKill);
        d.add("kill_list", killList);
        d.add("limit_kill", limitKill);
        d.add("kill_chip", killChip);
        d.add("user_prop", userProp);
        d.add("user_gift", userGift);
        d.add("endless_buff", endlessBuff);
        d.add("chest", StubStore.chests(a));
        d.add("user_pack", StubStore.userPacks(a));
        return d;
    }

    /** config_v4_android's product_config: where the catalogue is downloaded from. */
    private JsonObject storeConfig() {
        JsonObject d = new JsonObject();
        d.addProperty("store_resource_url", getBaseUrl() + "stub_res/product_config");
        // the store settings SaveServerDataProcessor.saveProperty reads: the skins every account owns
        JsonObject property = new JsonObject();
        JsonArray defaults = new JsonArray();
        defaults.add(DEFAULT_SKIN);
        property.add("default_skin_list", defaults);
        // the currencies the app names (CurrencyManager): each currency type with its reward type, name and icon
        String pictures = getBaseUrl() + "stub_res/picture/";
        property.add("currency_list", JsonParser.parseString("[{\"currency_type\":" + CURRENCY_DIAMOND + ",\"reward_type\":2,\"name\":\"钻石\",\"imgurl\":\"" + pictures + "diamond.png\"},"
                + "{\"currency_type\":" + CURRENCY_SNAKE_COIN + ",\"reward_type\":" + StubStore.REWARD_SNAKE_COIN + ",\"name\":\"银币\",\"imgurl\":\"" + pictures + "snake_coin.png\"},"
                + "{\"currency_type\":" + CURRENCY_GOLD + ",\"reward_type\":1,\"name\":\"金币\",\"imgurl\":\"" + pictures + "gold.png\"},"
                + "{\"currency_type\":" + CURRENCY_HAPPYCOIN + ",\"reward_type\":10,\"name\":\"欢乐币\",\"imgurl\":\"" + pictures + "happy_coin.png\"}]"));
        // the value bands' tags (WorthLevelIconRepo): a placeholder picture for each worth level, C (1) to SSS (6)
        JsonArray worthLevelIcons = new JsonArray();
        for (int level = 1; level <= WORTH_LEVEL_COLOURS.length; level++) {
            worthLevelIcons.add(JsonParser.parseString("{\"worth_level\":" + level + ",\"icon\":\"" + pictures + "worth_level_" + level + ".png\"}"));
        }
        property.add("worth_level_icon", worthLevelIcons);
        d.add("property", property);
        d.add("currency_store", JsonParser.parseString(StubStore.CURRENCY_STORE));
        return d;
    }

    /** The store catalogue: the default skin plus the priced items of this stand-in. */
    private JsonObject productConfig() {
        JsonObject skins = new JsonObject();
        skins.addProperty("type", TYPE_SKIN);
        JsonArray items = new JsonArray();
        items.add(catalogueItem(DEFAULT_SKIN, "皮肤1", -1, 0, 1));
        for (Map.Entry<String, Integer> e : prices.entrySet()) {
            String[] k = e.getKey().split(":");
            if (Integer.parseInt(k[0]) == TYPE_SKIN) {
                int id = Integer.parseInt(k[1]);
                JsonObject skin = catalogueItem(id, "皮肤" + id, Integer.parseInt(k[2]), e.getValue(), 0);
                // a skin's series and level (SkinInfoModel): each priced skin is level 1 of its own series, made of no chips
                skin.add("info", JsonParser.parseString("{\"base_level_id\":" + id + ",\"level\":1,\"material_list\":[]}"));
                items.add(skin);
            }
        }
        skins.add("items", items);
        JsonArray list = new JsonArray();
        list.add(skins);
        JsonObject props = new JsonObject(); // props the app counts (MyPropManager looks them up here)
        props.addProperty("type", TYPE_PROP);
        JsonArray propItems = new JsonArray();
        propItems.add(catalogueItem(RENAME_CARD, "改名卡", CURRENCY_DIAMOND, prices.get(TYPE_PROP + ":" + RENAME_CARD + ":" + CURRENCY_DIAMOND), 0));
        propItems.get(0).getAsJsonObject().add("info", JsonParser.parseString("{\"prop_type\":1,\"link\":\"snake://rename\"}")); // a prop the rename's buy dialog sells (BuyPropDialogHelper); its link makes its backpack page offer 使用 (PropDetailView.canBeUse)
        propItems.add(catalogueItem(HELMET, "头盔", CURRENCY_GOLD, prices.get(TYPE_PROP + ":" + HELMET + ":" + CURRENCY_GOLD), 0));
        // a prop's page splits its description at its first line (NormalItemDetailPresenter)
        propItems.get(0).getAsJsonObject().getAsJsonObject("store").addProperty("desc", "修改一次昵称\n改名时消耗一张");
        propItems.get(1).getAsJsonObject().getAsJsonObject("store").addProperty("desc", "免疫一次死亡\n挑战模式可用");
        JsonObject showCard = catalogueItem(SHOW_CARD, "show值经验卡", CURRENCY_DIAMOND, prices.get(TYPE_PROP + ":" + SHOW_CARD + ":" + CURRENCY_DIAMOND), 0);
        showCard.getAsJsonObject("store").addProperty("desc", "增加" + SHOW_CARD_EFFECT + "点show值\n计入玩家的show值");
        showCard.add("info", JsonParser.parseString("{\"prop_type\":4,\"effect\":" + SHOW_CARD_EFFECT
                + ",\"link\":\"snake://itemDetail?id=" + SHOW_CARD + "&type=7&dst=bag\"}")); // PropInfoModel: a show card, its show per card; its link (its own backpack page, never followed: prop type 4 is used first) makes that page offer 使用 (PropDetailView.canBeUse)
        propItems.add(showCard);
        props.add("items", propItems);
        list.add(props);
        JsonObject gameProps = new JsonObject(); // the endless prop: invincible for 5 s, its button cools down 10 s
        gameProps.addProperty("type", TYPE_GAME_PROP);
        JsonObject endless = catalogueItem(ENDLESS_PROP, "无敌", CURRENCY_GOLD, prices.get(TYPE_GAME_PROP + ":" + ENDLESS_PROP + ":" + CURRENCY_GOLD), 0);
        endless.add("info", JsonParser.parseString("{\"prop_type\":304,\"game_mode\":1,\"long_desc\":\"5秒内无敌\","
                + "\"attribute\":{\"effective_duration\":5,\"cooling_duration\":10,\"gains_desc\":\"无敌\"}}"));
        endless.getAsJsonObject("store").addProperty("desc", "5秒内无敌\n冷却10秒，无尽模式可用"); // its page (SmallItemDetailView) shows it whole
        JsonArray gamePropItems = new JsonArray();
        gamePropItems.add(endless);
        gameProps.add("items", gamePropItems);
        list.add(gameProps);
        list.add(cardBags());
        for (int type : new int[]{TYPE_KILL_STYLE, TYPE_RING}) { // the priced kill style and ring, each level 1 of its own series
            JsonObject group = new JsonObject();
            group.addProperty("type", type);
            JsonArray groupItems = new JsonArray();
            for (Map.Entry<String, Integer> e : prices.entrySet()) {
                String[] k = e.getKey().split(":");
                if (Integer.parseInt(k[0]) != type) continue;
                int id = Integer.parseInt(k[1]);
                String name = (type == TYPE_RING ? "戒指" : "击杀特效") + id;
                JsonObject item = catalogueItem(id, name, Integer.parseInt(k[2]), e.getValue(), 0);
                item.getAsJsonObject("store").addProperty("desc", name); // a ring's page splits its description
                item.add("info", JsonParser.parseString("{\"base_level_id\":" + id + ",\"level\":1,\"material_list\":[]}"));
                if (id == LIMITED_KILL_STYLE) item.getAsJsonObject("info").addProperty("use_limit_time", KILL_STYLE_LIMIT);
                groupItems.add(item);
            }
            group.add("items", groupItems);
            list.add(group);
        }
        StubStore.addTo(list); // the packs, chests, gifts, chips and chip skin of StubStore
        JsonObject d = new JsonObject();
        d.add("item_list", list);
        return d;
    }

    private static JsonObject catalogueItem(int id, String name, int currency, int price, int getMethod) {
        JsonObject store = new JsonObject();
        store.addProperty("name", name);
        store.addProperty("get_method", getMethod);
        JsonArray priceInfo = new JsonArray();
        if (currency > 0) {
            JsonObject pi = new JsonObject();
            pi.addProperty("type", currency);
            pi.addProperty("num", price);
            pi.addProperty("discount", 100);
            priceInfo.add(pi);
        }
        store.add("price_info", priceInfo);
        JsonObject item = new JsonObject();
        item.addProperty("item_id", id);
        item.addProperty("active", 1); // ArticleBaseRepo keeps only active items
        item.add("store", store);
        item.add("info", new JsonObject());
        // the skin's look (SkinResourceConfig reads it): a static skin with no images, one body picture (a match draws
        // its body pictures in turn) of no image either
        JsonObject game = new JsonObject();
        game.addProperty("head_img_url", "");
        game.add("body_img_urls", JsonParser.parseString("[\"\"]"));
        game.addProperty("tail_img_url", "");
        game.add("wreck_img_urls", new JsonArray()); // none, as the app's default skins: a dead snake's remains take its body pictures
        item.add("game", game);
        return item;
    }

    /** The newest app release that the update check (api/upgrade/snake) offers; none until release() publishes one. */
    private int releaseVersion;
    private boolean releaseForced;
    private String releaseNotes;
    private byte[] releasePackage;

    /**
     * Publishes a release: the update check offers it to an app whose version_code is lower, and
     * stub_res/release/snake-<versionCode>.apk serves its package (a file holding the version and notes).
     */
    public synchronized void release(int versionCode, boolean forced, String notes) {
        releaseVersion = versionCode;
        releaseForced = forced;
        releaseNotes = notes;
        releasePackage = ("snake " + versionCode + "\n" + notes).getBytes(StandardCharsets.UTF_8);
    }

    /** The package file of the release at path, or null. */
    private synchronized byte[] releaseFile(String path) {
        return releasePackage != null && path.endsWith("/snake-" + releaseVersion + ".apk") ? releasePackage : null;
    }

    /** The update server's answer ({code, result}; result as UpdateInfo reads it) to an app of the version_code in params. */
    private synchronized JsonObject upgrade(Map<String, String> params) {
        JsonObject result = new JsonObject();
        boolean newer = intParam(params, "version_code", Integer.MAX_VALUE) < releaseVersion;
        result.addProperty("need_update", newer);
        if (newer) {
            result.addProperty("force_update", releaseForced);
            result.addProperty("download_url", getBaseUrl() + "stub_res/release/snake-" + releaseVersion + ".apk");
            result.addProperty("message", releaseNotes);
            result.addProperty("release_notes", releaseNotes);
            result.addProperty("qiniu_file_hash", qiniuHash(releasePackage));
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 200);
        rsp.add("result", result);
        return rsp;
    }

    /**
     * Qiniu's hash of a file (its etag): URL-safe Base64 of 0x16 and the SHA-1 of the bytes, or, for
     * more than one 4 MB block, of 0x96 and the SHA-1 of the blocks' SHA-1s.
     */
    static String qiniuHash(byte[] file) {
        try {
            int block = 4 << 20;
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream hash = new ByteArrayOutputStream();
            if (file.length <= block) {
                hash.write(0x16);
                hash.write(sha1.digest(file));
            } else {
                for (int i = 0; i < file.length; i += block) {
                    sha1.update(java.security.MessageDigest.getInstance("SHA-1").digest(java.util.Arrays.copyOfRange(file, i, Math.min(file.length, i + block))));
                }
                hash.write(0x96);
                hash.write(sha1.digest());
            }
            return java.util.Base64.getUrlEncoder().encodeToString(hash.toByteArray());
        } catch (java.security.NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Files of picture and log uploads (the upload store, QiniuUploadService's form upload): key -> bytes. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A form upload (multipart/form-data: token, key, file): keeps the file under its key, or its
     * hash when it names none, and answers {key, hash} as the upload store does.
     */
    private JsonObject upload(String type, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2]; // "\r\n" first, so that each part starts after a delimiter
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int at = indexOf(all, delimiter, 0); at >= 0 && all[at + delimiter.length] != '-'; ) {
            int head = at + delimiter.length;
            int content = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = indexOf(all, delimiter, content);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"")
                    .matcher(new String(all, head, content - head, StandardCharsets.ISO_8859_1));
            if (name.find()) parts.put(name.group(1), java.util.Arrays.copyOfRange(all, content, next));
            at = next;
        }
        byte[] file = parts.get("file");
        if (file == null) throw new IllegalArgumentException("no file in the upload");
        String hash = qiniuHash(file);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        uploads.put(key, file);
        JsonObject d = new JsonObject();
        d.addProperty("key", key);
        d.addProperty("hash", hash);
        return d;
    }

    /** Where pattern first occurs in bytes from index from, or -1. */
    private static int indexOf(byte[] bytes, byte[] pattern, int from) {
        for (int i = from; i <= bytes.length - pattern.length; i++) {
            if (java.util.Arrays.equals(bytes, i, i + pattern.length, pattern, 0, pattern.length)) return i;
        }
        return -1;
    }

    /**
     * Sends a file: to a Range request (bytes=from-[to]) the bytes asked for with 206 (416 past its
     * end), to a HEAD request only the length, its Content-Length; 404 when there is none.
     */
    private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0, to = file.length - 1;
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean partial = range.matches();
        if (partial) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from >= file.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) { // HttpServer sends no length of its own to a HEAD request
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file, from, length);
        }
    }

    /** A plain PNG of width x height, all of one colour (rgb). */
    private static byte[] picture(int width, int height, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        }
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
