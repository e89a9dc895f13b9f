/*
 * Aggregates every section of the downloaded client configuration. parseFromConfigJson takes the
 * response root and pulls out its data object. It passes that object and one shared Gson from
 * GsonExt.get() to each section's static parser and assigns whatever comes back, so a section is
 * null whenever its parser returns null. It changes the Config passed in rather than building a
 * new one. isReviewState and useNewCheckIn read the instance held by ConfigManager, so they
 * reflect the last parse applied to it.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.HitPlanningConfig;
import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.app.config.emulator.EmulatorConfig;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.app.config.gift.CharmTourConfig;
import com.talvavia.snake.app.config.gift.GiftWallConfig;
import com.talvavia.snake.app.config.mentor.MentorConfig;
import com.talvavia.snake.app.config.reward.RewardMarkConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.share.ShareConfig;
import com.talvavia.snake.app.config.store.StoreVipConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.server.productModel.MonthCardConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

public class Config {
    public PingConfig pingConfig;
    /**
     * The initializers here only matter before the first parse, because parseFromConfigJson
     * reassigns every section field, including these, with its parser's result.
     */
    public ApiExpireConfig apiExpireConfig = new ApiExpireConfig();
    public OlGameConfig olGameConfig = new OlGameConfig();
    public OfflineGameConfig offlineGameConfig;
    public RewardConfig rewardConfig;
    public ShareConfig shareConfig;
    public RankConfig rankConfig = new RankConfig();
    public OrderConfig orderConfig;
    public CharmSocialConfig charmSocialConfig;
    public SocialConfig socialConfig;
    public TopListConfig topListConfig;
    public ClanConfig clanConfig;
    public RobCoinConfig robCoinConfig;
    public UserConfig userConfig;
    public TextConfig textConfig;
    public LifeModeConfig lifeModeConfig;
    public ActivityConfig activityConfig;
    public SubConfig subConfig;
    public HitPlanningConfig mHitPlanningConfig;
    public ShowAdConfig showAdConfig = new ShowAdConfig();
    public RaceConfig raceConfig = new RaceConfig();
    public TrialConfig trialConfig = new TrialConfig();
    public HomeUiConfigV3 homeUiConfigV3 = new HomeUiConfigV3();
    public EmulatorConfig emulatorConfig;
    public MentorConfig mentorConfig;
    public AlipayDiscountConfig alipayDiscountConfig = new AlipayDiscountConfig();
    public CharmExpConfig charmExpConfig;
    public ClientConfig clientConfig;
    public StoreVipConfig storeVipConfig;
    public MonthCardConfig monthCardConfig;
    public RewardMarkConfig rewardMarkConfig = new RewardMarkConfig();
    public GiftIllustrationConfig giftIllustrationConfig = new GiftIllustrationConfig();
    public ShowIllustrationConfig showIllustrationConfig = new ShowIllustrationConfig();
    public CharmTourConfig charmTourConfig;
    public GiftWallConfig giftWallConfig;
    public BackConfig backConfig;
    public PVConfig pvConfig;
    public UnityTeamGameOpenConfig unityTeamGameOpenConfig = new UnityTeamGameOpenConfig();
    public HotConfig hotConfig;

    /**
     * 1:开启审核模式
     */
    public int in_review_state;

    public boolean new_checkin = false;
    /**
     * parseFromConfigJson does not change this flag, so it starts false.
     */
    public boolean isInited = false;


    public static void parseFromConfigJson(Config config, JsonObject configJson){
        // Expects the root to carry data as a JSON object; getAsJsonObject throws
        // IllegalStateException when it is some other kind of element.
        JsonObject data = configJson.get("data").getAsJsonObject();
        Gson gson = GsonExt.get();
        config.pingConfig = PingConfig.parseFromConfigJson(data);
        config.apiExpireConfig = ApiExpireConfig.parseFromConfigJson(data);
        config.offlineGameConfig = OfflineGameConfig.parseFromConfigJson(data, gson);
        config.olGameConfig = OlGameConfig.parseFromConfigJson(data);
        config.rewardConfig = RewardConfig.parseFromConfigJson(data, gson);
        config.shareConfig = ShareConfig.parseFromConfigJson(data, gson);
        config.rankConfig = RankConfig.parseFromConfigJson(data, gson);
        config.orderConfig = OrderConfig.parseFromConfigJson(data, gson);
        // Unlike the parsers around it, this one receives the social_config element itself rather
        // than the whole data object, and that element is null when the key is missing.
        config.charmSocialConfig = CharmSocialConfig.parseSocialConfig(data.get("social_config"), gson);
        config.socialConfig = SocialConfig.parseSocialConfig(data, gson);
        config.topListConfig = TopListConfig.parseSocialConfig(data, gson);
        config.clanConfig = ClanConfig.parseClanConfig(data, gson);
        config.robCoinConfig = RobCoinConfig.parseRobCoinConfig(data, gson);
        config.userConfig = UserConfig.parseUserConfig(data, gson);
        config.textConfig = TextConfig.parseFromConfigJson(data);
        // Only this section receives the root configJson instead of data, so it reads from the top
        // level of the response.
        config.lifeModeConfig = LifeModeConfig.parseFromConfigJson(configJson, gson);
        config.activityConfig = ActivityConfig.parse(data, gson);
        config.mHitPlanningConfig = HitPlanningConfig.parseConfig(data, gson);
        config.subConfig = SubConfig.parse(data, gson);
        config.showAdConfig = ShowAdConfig.parseFromConfigJson(data, gson);
        config.raceConfig = RaceConfig.parseFromConfigJson(data, gson);
        config.trialConfig = TrialConfig.parseFromConfigJson(data, gson);
        config.homeUiConfigV3 = HomeUiConfigV3.parse(data, gson);
        config.emulatorConfig = EmulatorConfig.parseFromJson(data, gson);
        config.mentorConfig = MentorConfig.parse(data, gson);

        config.alipayDiscountConfig = AlipayDiscountConfig.parse(data, gson);
        config.charmExpConfig = CharmExpConfig.parseFromConfigJson(data,gson);
        // ClientConfig.parse returns null when client_config is missing, so clientConfig can be
        // null after a parse.
        config.clientConfig = ClientConfig.parse(data, gson);
        config.storeVipConfig = StoreVipConfig.parse(data, gson);
        config.monthCardConfig = MonthCardConfig.parse(data, gson);
        config.rewardMarkConfig = RewardMarkConfig.parse(data, gson);
        config.giftIllustrationConfig = GiftIllustrationConfig.parse(data, gson);
        config.showIllustrationConfig = ShowIllustrationConfig.parse(data, gson);
        config.charmTourConfig = CharmTourConfig.parse(data, gson);
        config.pvConfig = PVConfig.parseFromConfig(data, gson);
        config.giftWallConfig = GiftWallConfig.parse(data, gson);
        config.unityTeamGameOpenConfig = UnityTeamGameOpenConfig.parse(data, gson);
        config.hotConfig = HotConfig.parseFromConfig(data, gson);

        // These two flags are assigned only inside has checks, so they keep their previous values
        // when their keys are absent from a later response.
        if(data.has("in_review_state")){
            config.in_review_state = data.get("in_review_state").getAsInt();
        }

        if(data.has("new_checkin")){
            config.new_checkin = data.get("new_checkin").getAsBoolean();
        }


    }

    /**
     * 是否是上架审核版本
     * 1:开启审核模式
     */
    public static boolean isReviewState(){
        // Any stored value other than 1, including the default 0, means review mode is off.
        Config config = ConfigManager.getInstance().getmConfig();
        return config.in_review_state == 1;
    }

    public static boolean useNewCheckIn(){
        return ConfigManager.getInstance().getmConfig().new_checkin;
    }
}
