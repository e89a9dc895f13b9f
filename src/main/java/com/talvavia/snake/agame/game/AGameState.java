/*
 * Holds process-wide static game settings and flags: whether a match is running and the player
 * snake is alive, the growth and speed-cost rates, the combo threshold, and per-prop durations and
 * values. initWithGameMode fills these from the life-mode config, looking up each prop's effect at
 * the level LoginHelper reports for it, and it must run before those values are read.
 * recordTipsGameCount keeps a persisted game counter that decides whether in-game tips may still
 * be shown. reset clears only the two running flags.
 */
package com.talvavia.snake.agame.game;

import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;

public class AGameState {

    /** 已经启动 */
    public static boolean isGameRunning = false;
    public static boolean isSelfAlive = false;

    /**----------------------------- 吃东西带来的长度增加 --------------------------*/
    /**
     * 吃icon增长系数
     */
    public static double increase_food_effect_rate = 0;


    /** 加速减长度的系数 */
    public static double speed_cost_effect_rate_percent = 0;


    /**------------------------------ 与连击相关的 ---------------------------------*/
    /** 超过最小连击帧数才计算连击数 */
    public static int combo_sustain_frame_min;


    /**----------------------- 双倍积分卡,安全盔,闪电,钻石,汉堡,磁铁,体力饮料 ------------------*/
    public static int prop_double_score_valid_frame_count;
    public static int prop_invincible_valid_frame_count;
    public static int prop_battery_fury;
    public static int prop_coin_value;
    public static int prop_hamburger_add_length; //增长长度
    public static int prop_magnet_valid_frame_count;
    public static int prop_cordial_valid_frame_count;

    public static boolean isCanShowGameTips = true;


    /**
     * 读取生存模式配置
     */
    public static void initWithGameMode() {
        LifeModeConfig lifeModeConfig = ConfigManager.getInstance().getmConfig().lifeModeConfig;
        ArrayList<LifeModeConfig.Prop> props = lifeModeConfig.propList;
        // These defaults apply to any prop that is missing from propList. The last three stay 0
        // unless the config supplies them.
        prop_double_score_valid_frame_count = 600;
        prop_invincible_valid_frame_count = 600;
        prop_battery_fury = 5;
        prop_coin_value = 10;
        prop_hamburger_add_length = 0;
        prop_magnet_valid_frame_count = 0;
        prop_cordial_valid_frame_count = 0;
        // Each prop id sets at most one field, ids not listed below are ignored, and if an id
        // appears twice the later entry wins. The frame-count fields multiply the effect by 60 and
        // truncate: effect 10 gives 600, and effect 2.51 gives 150.
        for (int i = 0; i < props.size(); i++) {
            LifeModeConfig.Prop modelProp = props.get(i);
            int id = modelProp.prop_id;
            if (id == 80005) { // 双倍积分卡
                prop_double_score_valid_frame_count = (int) (modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80005)).effect * 60.0F);
            } else if (id == 80004) { // 安全盔
                prop_invincible_valid_frame_count = (int) (modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80004)).effect * 60.0F);
            } else if (id == 80003) { // 闪电, effect决定一次释放多少闪电，
                // The cast truncates the effect, so an effect of 3.9 yields 3.
                prop_battery_fury = (int) modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80003)).effect;
            } else if (id == 80006) { // 钻石
                prop_coin_value = (int) modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80006)).effect;
            } else if (id == 80007) { // 汉堡
                prop_hamburger_add_length = (int) modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80007)).effect;
            } else if (id == 80001) { // 磁铁
                prop_magnet_valid_frame_count = (int) (modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80001)).effect * 60.0F);
            } else if (id == 80002) {// 体力饮料
                prop_cordial_valid_frame_count = (int) (modelProp.getLevelInfoByLevel(LoginHelper.getLifePropLevel(80002)).effect * 60.0F);
            }
        }

        // Unlike the props, these three have no fallback values; they are overwritten from the
        // config on every call.
        combo_sustain_frame_min = lifeModeConfig.combo_sustain_frame_min;
        speed_cost_effect_rate_percent = lifeModeConfig.gameServerConfig.speed_cost_effect_rate_percent;
        increase_food_effect_rate = lifeModeConfig.gameServerConfig.increase_food_effect_rate;
    }

    private static final String ALIFE_TIPS_GAME_COUNT = "alife_game_count";

    /**
     * 现记录5局游戏
     */
    public static void recordTipsGameCount() {
        // Trace: over the first five calls the stored value climbs from 0 through 1, 2, 3, 4 to 5.
        // Calls one to four leave the flag true, and the fifth sets it false. From then on the
        // stored value stays at 5 and the flag stays false; before the first call the flag is true
        // by default.
        int count = UserPrefUtil.getInstance().getInt(ALIFE_TIPS_GAME_COUNT, 0);
        if (count <= 4) {
            count++;
            UserPrefUtil.getInstance().setInt(ALIFE_TIPS_GAME_COUNT, count);
        }
        isCanShowGameTips = count <= 4;
    }

    public static void reset() {
        // Prop settings and the tips flag are left as they are. They persist until the next
        // initWithGameMode or recordTipsGameCount call.
        AGameState.isGameRunning = false;
        AGameState.isSelfAlive = false;
    }
}
