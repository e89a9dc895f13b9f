/*
 * Gathers every activity's settings from the server config into one holder. parse reads the
 * "activity_config" object from the root JSON and hands that same object to each activity's own
 * parser, and each parser looks up its own key inside it. getConfig does no parsing and returns
 * the holder already stored on ConfigManager's current config. Every field starts as a constructed
 * default instance, and those defaults are what parse returns when the root has no
 * "activity_config" key.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.FarmConfig;
import com.talvavia.snake.app.config.FarmConfigV2;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.app.config.PictureWallConfig;
import com.talvavia.snake.app.config.RouletteConfig;
import com.talvavia.snake.app.config.SkinUgcConfig;
import com.talvavia.snake.app.config.SkinUgcConfigV2;
import com.talvavia.snake.app.config.SuperShowConfig;
import com.talvavia.snake.model.entity.passcheck.PassCheckConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.snake.foodfloater.FoodFloaterConfig;

public class ActivityConfig {
    public LotteryConfig lotteryConfig = new LotteryConfig();
    public BindConfig bindPhoneConfig = new BindConfig();
    public RouletteConfig rouletteConfig = new RouletteConfig();
    public HatchEggConfig hatchEggConfig = new HatchEggConfig();
    public PassCheckConfig passCheckConfig = new PassCheckConfig();
    public PassCheckConfig passCheckV2Config = new PassCheckConfig();
    public NewMeetupConfig newMeetupConfigV3 = new NewMeetupConfig();
    public EndlessRewardConfig endlessRewardConfig = new EndlessRewardConfig();
    public NewbieCheckinConfig newbieCheckinConfig = new NewbieCheckinConfig();
    public BonusActConfig mBonusActConfig = new BonusActConfig();
    public FoodFloaterConfig foodFloaterConfig = new FoodFloaterConfig();
    public FoodFloaterConfig foodFloaterConfigV2 = new FoodFloaterConfig();
    public PictureWallConfig mPictureWallConfig = new PictureWallConfig();
    public SuperShowConfig superShowConfig = new SuperShowConfig();
    public FarmConfig farmConfig = new FarmConfig();
    public SkinUgcConfig skinUgcConfig = new SkinUgcConfig();
    public SkinUgcConfigV2 skinUgcConfigV2 = new SkinUgcConfigV2();
    public GoatChestConfig goatChestConfig = new GoatChestConfig();
    public ThroughWallConfig throughWallConfig = new ThroughWallConfig();
    public FarmConfigV2 farmConfigV2 = new FarmConfigV2();

    /**
     * Builds and returns a fresh holder; it does not touch the instance that getConfig reads.
     * Example: a root of {} leaves all twenty fields at the defaults from their initializers.
     */
    public static ActivityConfig parse(JsonObject root, Gson gson) {
        ActivityConfig activityConfig = new ActivityConfig();

        // A missing key gives null here, which skips every sub-parser below.
        JsonObject actConfig = root.has("activity_config") ?
                root.getAsJsonObject("activity_config") : null;

        if (actConfig != null) {
            // The parsers shown in this package fall back to a default instance when their key is
            // absent, so a partial payload only replaces the sections it contains.
            activityConfig.lotteryConfig = LotteryConfig.parseLottery(actConfig, gson);
            activityConfig.bindPhoneConfig = BindConfig.parse(actConfig, gson);
            activityConfig.rouletteConfig = RouletteConfig.parse(actConfig, gson);
            activityConfig.hatchEggConfig = HatchEggConfig.parseConfig(actConfig, gson);
            // Both pass-check fields use the same parser and differ only in the boolean flag,
            // false here and true for the V2 field, so the two results differ only by what that
            // flag selects inside PassCheckConfig.
            activityConfig.passCheckConfig = PassCheckConfig.parseConfig(actConfig, gson, false);
            activityConfig.passCheckV2Config = PassCheckConfig.parseConfig(actConfig, gson, true);
            activityConfig.newMeetupConfigV3 = NewMeetupConfig.parseConfigV3(actConfig, gson);
            activityConfig.endlessRewardConfig = EndlessRewardConfig.parseConfig(actConfig, gson);
            activityConfig.newbieCheckinConfig = NewbieCheckinConfig.parseConfig(actConfig, gson);
            activityConfig.mBonusActConfig = BonusActConfig.parseConfig(actConfig, gson);
            // FoodFloaterConfig has two entry points: parseConfig fills this field and
            // parseConfigV2 fills foodFloaterConfigV2 further down.
            activityConfig.foodFloaterConfig = FoodFloaterConfig.parseConfig(actConfig, gson);
            activityConfig.mPictureWallConfig = PictureWallConfig.parseConfig(actConfig, gson);
            // This is the one parser called without the Gson instance.
            activityConfig.superShowConfig = SuperShowConfig.parseConfig(actConfig);
            activityConfig.skinUgcConfig = SkinUgcConfig.parseConfig(actConfig, gson);
            activityConfig.skinUgcConfigV2 = SkinUgcConfigV2.parseConfig(actConfig, gson);
            activityConfig.foodFloaterConfigV2 = FoodFloaterConfig.parseConfigV2(actConfig, gson);
            activityConfig.goatChestConfig = GoatChestConfig.parseConfig(actConfig, gson);
            activityConfig.throughWallConfig = ThroughWallConfig.parseConfig(actConfig, gson);
            // farmConfig is never reassigned in parse, so it always keeps the default built by its
            // initializer; only farmConfigV2 is read from the payload.
            activityConfig.farmConfigV2 = FarmConfigV2.parseConfig(actConfig, gson);
        }
        return activityConfig;
    }

    /**
     * Returns whatever ActivityConfig the ConfigManager singleton's current config holds, rather
     * than building a new one.
     */
    public static ActivityConfig getConfig() {
        return ConfigManager.getInstance().getmConfig().activityConfig;
    }
}
