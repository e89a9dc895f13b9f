/*
 * Holds the user_config section of the server config. Static accessors read the live instance at
 * ConfigManager.getInstance().getmConfig().userConfig and substitute defaults for missing parts.
 * parseUserConfig builds that instance, passes two downloader flags to RxDownloader, and saves
 * settingConfig as JSON under "setting_config" in the "snake" KV store. It also caches
 * settingConfig in sLocalSettingConfig, which getSettingConfig serves from memory or reloads from
 * storage without consulting ConfigManager.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.emulator.DeviceConfig;
import com.talvavia.snake.app.config.game.NewUserConfig;
import com.talvavia.snake.app.config.show.ShowConfig;
import com.talvavia.snake.app.config.user.BindConfig;
import com.talvavia.snake.app.config.user.FeedbackConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.app.config.user.MinorLimitConfig;
import com.talvavia.snake.app.config.user.RecruitPopup;
import com.talvavia.snake.app.config.user.RegisterSurvey;
import com.talvavia.snake.app.config.user.RenamePopupRuleConfig;
import com.talvavia.snake.app.config.user.SettingConfig;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.game.gameover.GameEndSkin;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.storage.kv.KVStorageUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserConfig {

    /* -----------------  static fun ---------------------*/

    public static String getAgeTipsText() {
        // Returns "" only when the whole userConfig is missing. A null age_tips_text is passed
        // through as null.
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        if (config == null) return "";
        return config.age_tips_text;
    }

    public static BindConfig getBindConfig() {
        // A fresh default is returned when the field is null, but it is not stored back, so
        // changes to it are lost.
        BindConfig result = ConfigManager.getInstance().getmConfig().userConfig.bindConfig;
        return result == null ? new BindConfig() : result;
    }

    public static List<RewardInfo> getCertifyReward() {
        List<RewardInfo> result = ConfigManager.getInstance().getmConfig().userConfig.certify_reward;
        return result == null ? new ArrayList<>() : result;
    }

    public static FeedbackConfig getFeedbackConfig() {
        // The field is read twice from the global config. A default is built only when it is null.
        if (ConfigManager.getInstance().getmConfig().userConfig.feedback != null) {
            return ConfigManager.getInstance().getmConfig().userConfig.feedback;
        }
        return new FeedbackConfig();
    }

    public static FlagsConfig getFlagsConfig() {
        FlagsConfig result = ConfigManager.getInstance().getmConfig().userConfig.flagsConfig;
        return result == null ? new FlagsConfig() : result;
    }

    public static NewUserConfig getNewUserConfig() {
        // Falls back to a default only when userConfig itself is null. A null newUserConfig field
        // is returned as null.
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        if (config == null) return new NewUserConfig();
        return config.newUserConfig;
    }

    public static boolean enableBannerWebTracker() {
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        // Both userConfig and its flags must exist. Otherwise the tracker is reported as disabled.
        if (config != null && config.flagsConfig != null) {
            return config.flagsConfig.enableBannerWebTracker();
        }
        return false;
    }

    public static boolean isOpenGameProfiler() {
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        if (config != null && config.flagsConfig != null) {
            return config.flagsConfig.isOpenGameProfiler();
        }
        return false;
    }

    public static boolean isThirdFailedVisitorFlagOpen() {
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        // Only the value 1 enables this. 0, 2 and an absent field (which stays 0) all read as off.
        return config != null && config.thirdFailedVisitorFlag == 1;
    }

    public static boolean isVisitorFlagOpen() {
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        return config != null && config.visitor_flag == 1;
    }

    public static String getPayTooYoungTips() {
        // Both censorConfig and its pay_notify must be present to get the minor tip. Otherwise "".
        if (ConfigManager.getInstance().getmConfig().userConfig.censorConfig != null
                && ConfigManager.getInstance().getmConfig().userConfig.censorConfig.getPay_notify() != null) {
            return ConfigManager.getInstance().getmConfig().userConfig.censorConfig.getPay_notify().getMinor();
        } else {
            return "";
        }
    }


    /**
     * Process-wide cache of the settings. It is set by parseUserConfig or by the first
     * getSettingConfig call, and once non-null, storage is never read again.
     */
    public static SettingConfig sLocalSettingConfig;

    public static SettingConfig getSettingConfig() {
        if (sLocalSettingConfig != null) {
            return sLocalSettingConfig;
        }

        try {
            // An empty or absent stored entry parses to null and is replaced by a default.
            // Malformed JSON lands in the catch and gets the same default. That default is cached,
            // so only parseUserConfig can replace it later.
            String json = KVStorageUtil.getKV("snake").get("setting_config", "", String.class);
            sLocalSettingConfig = GsonExt.get().fromJson(json, SettingConfig.class);
            if (sLocalSettingConfig == null) {
                sLocalSettingConfig = new SettingConfig();
            }
        } catch (Exception e) {
            sLocalSettingConfig = new SettingConfig();
        }

        return sLocalSettingConfig;
    }


    public static boolean openCpBgBtn() {
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        return config != null && config.openCpBgBtn == 1;
    }

    public static String getUploadAvatarTips() {
        if (ConfigManager.getInstance().getmConfig().userConfig == null) return "";
        return ConfigManager.getInstance().getmConfig().userConfig.upload_avatar_tips;
    }

    public static UserConfig parseUserConfig(JsonObject jsonObject, Gson mGson) {
        UserConfig config = new UserConfig();
        if (jsonObject.has("user_config")) {
            // Without the key, the constructed default is kept. Its default flags and settings
            // still go through the side effects below.
            config = mGson.fromJson(jsonObject.getAsJsonObject("user_config"), UserConfig.class);
        }

        if (config != null && config.flagsConfig != null) {
            // Runs on every parse, so the downloader switches follow the most recently parsed
            // config.
            RxDownloader.setSdkEnable(config.flagsConfig.useNewDownloader());
            RxDownloader.setSdkEnablePauseLogic(config.flagsConfig.enableDownloaderPauseLogic());
        }
        if (config != null && config.settingConfig != null) {
            // The settings are written to storage as well as cached, so a later process can
            // restore them through getSettingConfig before any config is parsed. When user_config
            // is absent, the default settings overwrite whatever was stored.
            KVStorageUtil.getKV("snake").put("setting_config", GsonExt.get().toJson(config.settingConfig), String.class);
            sLocalSettingConfig = config.settingConfig;
        }

        return config;
    }

    public static boolean showMultiDot() {
        // true only when game_multi_trans is 2. For 0 or 1 the dot is hidden.
        return getSettingConfig().game_multi_trans == 2;
    }

    public static boolean showNetCheck() {
        // false when the settings carry no network_check entry.
        SettingConfig.NetworkCheck networkCheck = getNetCheck();
        return networkCheck != null && networkCheck.isVisible();
    }

    public static boolean useMulti() {
        SettingConfig setting = getSettingConfig();
        if (setting.game_multi_trans == 0) {
            // Each call with the value 0 also forces the "open_multi" debug preference to false.
            // Any non-zero value, 1 or 2, turns multi on.
            DebugPreUtil.setBoolean("open_multi", false);
        }
        return setting.game_multi_trans != 0;
    }

    @SerializedName(value = "zhi_token_url2")                       public String zhiTokenUrl;                          // more获取登录密令
    @SerializedName(value = "certify_url")                          public String certifyUrl;                                      // 实名认证链接
    @SerializedName(value = "minor_limit")                          public MinorLimitConfig minorLimitConfig;               // 未成年限制配置
    @SerializedName(value = "anti_addiction")                       public CensorConfig censorConfig;              // 防沉迷相关
    @SerializedName(value = "clan_text_config")                     public String clanExplainText;                // 俱乐部解释文案
    @SerializedName(value = "single_text_config")                   public String offSingleExplainText;            // 单机排位解释
    @SerializedName(value = "qualifying_text_config")               public String teamModeExplainText;                // 组队模式解释

    @SerializedName(value = "gender_cost")                          public int gender_cost;                        // 性别修改花费数值
    @SerializedName(value = "send_red_pack_need_care")              public int sendRedpackNeedcare;                // 发红包需要关注
    @SerializedName(value = "open_cp_button")                       public int openCpBgBtn;                        // 是否打开cp背影按钮
    @SerializedName(value = "login_limit_msg")                      public String login_limit_msg;                 // 用户被禁时的弹窗文案
    @SerializedName(value = "online_interval_seconds")              public int online_interval_seconds;            // 在线时长间隔（秒）
    @SerializedName(value = "upload_avatar_tips")                   public String upload_avatar_tips;              // 上传头像提示文案
    @SerializedName(value = "age_tips_text")                        public String age_tips_text;                   // 年龄提示文案
    @SerializedName(value = "visitor_flag")                         public int visitor_flag;                       // 先玩后登的开关
    @SerializedName(value = "third_failed_visitor_flag")            public int thirdFailedVisitorFlag;             // 第三方登录失败后是否可以进入游客登录
    @SerializedName(value = "certify_reward_image")                 public String certify_reward_image;                      // 实名认证奖励图片
    /**
     * Defaults to 2 (closed) when the key is absent. isCanClearCache treats only 1 as open.
     */
    @SerializedName(value = "cache_clean_switch")                   public int cacheCleanSwitch = 2;               // 清理缓存入口开关(1 开 、其它 关)
    @SerializedName(value = "snake_coin_limit")                     public int colorfulBeanWeeklyLimit = 0; //每周限领数量
    @SerializedName(value = "abnormal_store")                       public ArrayList<DeviceConfig> deviceConfigs = new ArrayList<>();       // 异常设备配置列表
    /**
     * Private and only read by isHoliday. Entries must match the "MM-dd" text that method formats.
     */
    @SerializedName(value = "workday_list")                         private List<String> workday_list = new ArrayList<>();// 周末中的调休工作日，格式 MM-dd
    @SerializedName(value = "holiday_list")                         private List<String> holiday_list = new ArrayList<>();// 工作日中的节假日，格式 MM-dd
    @SerializedName(value = "show_config")                          public ShowConfig showConfig = new ShowConfig();                        // 展示配置
    @SerializedName(value = "game_end_skin")                        public GameEndSkin gameEndSkin = new GameEndSkin();                     // 游戏结算皮肤
    @SerializedName(value = "rename_popup_rule")                    public RenamePopupRuleConfig renamePopupRuleConfig = new RenamePopupRuleConfig(); // 改名弹窗规则
    @SerializedName(value = "bind_config")                          public BindConfig bindConfig = new BindConfig();       // 帐号绑定相关
    @SerializedName(value = "setting_conf")                          public SettingConfig settingConfig = new SettingConfig();
    @SerializedName(value = "feedback")                             public FeedbackConfig feedback = new FeedbackConfig();
    @SerializedName(value = "flags")                                public FlagsConfig flagsConfig = new FlagsConfig();
    @SerializedName(value = "certify_reward")                       public List<RewardInfo> certify_reward = new ArrayList<>();                      // 实名认证奖励
    @SerializedName(value = "new_user_config")                      public NewUserConfig newUserConfig = new NewUserConfig();          // 新手配置
    @SerializedName(value = "anr_uid_white_list")                   public List<String> anrWhiteList = new ArrayList<>();       //ANR白名单

    /**
     * These two fields have no SerializedName, so Gson matches the JSON keys nickname_home_count
     * and home_login_days by field name.
     */
    public int nickname_home_count;
    public List<Integer> home_login_days = new ArrayList<>();


    @SerializedName("register_survey")
    public RegisterSurvey registerSurvey;

    @SerializedName("recruit_popup")
    public RecruitPopup recruitPopup;


    public boolean isCanClearCache() {
        return this.cacheCleanSwitch == 1;
    }

    /**
     * Reads the URL from the global config's censorConfig, not from this instance's certifyUrl
     * field. Returns "" when either level is missing.
     */
    public String getCertifyUrl() {
        if (ConfigManager.getInstance().getmConfig().userConfig.censorConfig != null
                && ConfigManager.getInstance().getmConfig().userConfig.censorConfig.getCertifyUrl() != null) {
            return ConfigManager.getInstance().getmConfig().userConfig.censorConfig.getCertifyUrl();
        } else {
            return "";
        }
    }

    public static String getLoginLimitMsg() {
        // May return null when the server sends no login_limit_msg.
        return ConfigManager.getInstance().getmConfig().userConfig.login_limit_msg;
    }

    /**
     * 本地时间如果是周末，不在调休工作日列表中则为holiday
     * 本地时间如果是工作日，在节假日列表中则为holiday
     */
    public boolean isHoliday() {
        // Uses the device's default time zone and calendar. On a Saturday dated "05-04", a
        // workday_list containing "05-04" gives false and one without it gives true. On a
        // Wednesday, true only if holiday_list contains the date. A null list gives false in
        // either branch.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isWeekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String currentDateStr = sdf.format(calendar.getTimeInMillis());
        if (isWeekend) {
            return workday_list != null && !workday_list.contains(currentDateStr);
        } else {
            return holiday_list != null && holiday_list.contains(currentDateStr);
        }
    }

    public static SettingConfig.NetworkCheck getNetCheck() {
        // May return null, so callers such as showNetCheck check before use.
        return getSettingConfig().network_check;
    }


}
