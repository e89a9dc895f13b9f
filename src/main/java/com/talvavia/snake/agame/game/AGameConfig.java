/*
 * Holds the tunable numbers of the life mode as static fields shared across the game: map bounds,
 * and snake, food, prop, terrain, stone, missile and electricity sizes and frame counts. Most
 * fields start with built-in defaults. initAGameConfig then overwrites the map size, the derived
 * bounds and a few counts from the config manager's life mode server config. Small helpers pick AI
 * skin ids and compute combo duration, terrain count and extra kill score from these values.
 */
package com.talvavia.snake.agame.game;

import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.config.AAiElectricityConfig;
import com.talvavia.snake.agame.game.config.AAiTypeConfig;
import com.talvavia.snake.agame.game.config.AGameServerConfig;
import com.talvavia.snake.agame.game.config.AShockConfig;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.List;
import java.util.Random;

public class AGameConfig {

    public static final int MODE_LIFE = 8;

    /**
     * The map is centred on the origin with y growing upward, so the 8.0 defaults give left -4,
     * right 4, top 4 and bottom -4. Static fields initialise in text order, so the bound fields
     * must stay below the width and height they read. initAGameConfig recomputes the bounds
     * whenever it changes the size.
     */
    public static double map_width = 8.0;
    public static double map_height = 8.0;
    /**
     * AGameGLSurfaceView.glStart resets this to 1.0 each time a game starts.
     */
    public static double factor = 1.0;
    public static double map_left = -map_width / 2.0;
    public static double map_right = map_width / 2.0;
    public static double map_top = map_height / 2.0;
    public static double map_bottom = -map_height / 2.0;

    /**
     * Built once from the default bounds when the class loads, and rebuilt by initAGameConfig.
     * Assigning map_width alone does not update it.
     */
    public static ARect mapRect = new ARect(map_left, map_top, map_right, map_bottom);

    // 蛇的半径宽度
    public static final double snake_width_change_max_length = 52.0 * 100;
    public static double snake_width_default = 0.0525;
    public static double snake_width_max = 0.1736;
    public static final double moving_radius = 0.1;
    /**
     * Computed once at class load from the default width: 0.0525 * 2 * 4 / 5 / 5 = 0.0168. Later
     * changes to snake_width_default leave it unchanged, and initAGameConfig does not recompute
     * it.
     */
    public static double body_data_node_r = snake_width_default * 2.0 * 4 / 5 / 5;      // 每5个点一个点

    public static final double stone_radius = 0.1;
    public static final double wreck_radius = 0.04;

    // 食物半径
    public static final double peas_radius = 0.015;

    public static final double drop_radius = 0.015;
    public static final int frames_count_for_drop = 12;         // 吃掉一节后，drop的时间，方便动画表现

    public static final int per_node_point_count = 5;
    public static final double per_frame_rad = 0.1745329201221466;
    public static final double speed_up_rate_default = 2.0; // 两倍加速

    // 头盔
    public static final int helmet_appear_1_frame = 12;
    public static final int helmet_appear_2_frame = 24;
    public static final int helmet_explore_frame = 24;
    public static final double helmet_radius_body_width_rate = 2.2;

    // prop  道具半径
    public static final double prop_radius = 0.08;
    public static final double prop_moving_speed = 0.015;
    public static final double prop_cordial_speed_rate = 1.0;       // 功能加速道具给的speedup
    public static final int prop_sustain_frame_count = 1200;
    public static final double prop_alpha_countdown_blink_count = 3.5;
    public static final int prop_alpha_countdown_frame_count = 180;
    public static final int prop_refresh_period_frame_count = 1800;
    public static final int prop_protect_sustain_frame_count = 60;
    public static final int prop_time_replenish_frame_count = 2 * 60;      // 时间补充  道具获得的时间
    public static final double prop_collision_border_rate = 2.0;

    public static final double prop_blast_stone_radius = 0.15;
    public static final double prop_blast_radius_rate = 1.25;       // 爆炸道具 吞mine时半径放大
    public static final int prop_blast_frame_count = 60;


    // terrain
    public static final double terrain_size_fixation = 0.5;
    public static final double terrain_size_random = 0.5;
    public static final double terrain_ice_angle_rate = 0.5;
    public static final double terrain_ice_speed_rate = 0.5;
    public static final double terrain_marsh_drop_rate = 2.0;
    public static final double terrain_marsh_speed_rate = -0.5;
    public static final int terrain_refresh_frame_count = 3600;
    public static final int terrain_sustain_duration = 3300;
    public static final int terrain_delay_range = 5 * 60;

    public static final int init_body_count_default = 5;
    public static final int init_time_frame_count = 3600;

    /**
     * The three weights 15, 25 and 60 add up to 100. Each snake class pairs a fixed body count
     * with a random amount; long snakes, for example, have 25 fixed and 8 random.
     */
    public static final double snake_long_weight = 15.0;
    public static final int snake_long_body_count_fixation = 25;
    public static final int snake_long_body_count_random = 8;

    public static final double snake_normal_weight = 25.0;
    public static final int snake_normal_body_count_fixation = 10;
    public static final int snake_normal_body_count_random = 8;

    public static final double snake_low_weight = 60.0;
    public static final int snake_low_body_count_fixation = 5;
    public static final int snake_low_body_count_random = 4;

    public static final int snake_refresh_interval_frame_count = 1800;

    public static final int increase_wreck_need_food_count = 6;

    // bot 碰撞
    public static final double collision_ai_rate = 3.0;
    public static final double collision_wreck_rate = 4.0;
    public static final double collision_stone_rate = 6.0;
    public static final double collision_border_rate = 6.0;

    // brain ai
    public static final int brain_attack_time_frame_count = 600;
    public static final double brain_attack_chosen_per_frame_rate = 0.01;
    public static final double brain_attack_circle_inner_radius = 0.8;
    public static final double brain_attack_circle_outer_radius = 1.0;
    public static final double brain_ai_change_direction_random_rate_per_frame = 0.01;
    public static final double brain_visible_radian = Math.PI / 4;

    // peas food
    public static int peas_food_count = 450;
    public static final int food_eat_anim_linear_frame_count = 10;
    public static final int eat_wreck_for_increase_food = 3;
    public static final double peas_render_radius_rate = 25.0 / 10.0;

    // combo hit
    public static final int combo_ui_min = 2;

    // fury:狂暴值:狂暴模式
    public static int kill_snake_add_fury = 100;

    // kill
    public static final int kill_snake_score_base = 100;
    
    public static final double kill_effect_radius_rate = 1.5;

    public static final int relive_time_plus_frame_count = 1200;

    // shield
    public static final int shield_sustain_born_frame_count = 2 * 60;
    public static final int shield_sustain_frame_count = 2 * 60;

    // skill
    public static final int SKILL_MISSILE = 1;
    public static final int SKILL_ELECTRICITY = 2;
    public static final int SKILL_INVINCIBLE = 3;       // 无敌
    public static final int SKILL_HELMET = 4;           // 护甲

    // missile
    public static int missile_prepare_frame_count = 30;
    public static int missile_scanning_frame_count = 2 * 30;
    public static int missile_fly_frame_count = 4 * 30;
    public static int missile_explode_frame_count = 10;
    /**
     * Summed once at class load from the current phase lengths: 30 + 10 * 30 + 60 + 120 + 10 = 520
     * frames. Assigning new values to the phase fields later does not recompute it.
     */
    public static int missile_cd_frame_count = missile_prepare_frame_count + 10 * 30 + missile_scanning_frame_count +
            missile_fly_frame_count + missile_explode_frame_count;
    public static double missile_body_radius = 0.16;
    public static double missile_speed_rate = 2.0;
    public static double missile_explode_radius = 0.3 / 2;
    public static double missile_explode_induction_distance = 0.04;
    public static double missile_ai_detect_distance = 0.8;

    // electricity
    public static final int electricity_warning_frame_count = 4 * 30;
    public static final int electricity_explore_frame_count = 30;
    public static final int electricity_cd_frame_count = 15 * 30;
    public static final double electricity_explore_max_radius = 0.8;
    public static final double electricity_warning_induction_distance = 0.6;
    public static final double electricity_warning_render_radius = 0.05;
    /**
     * Both stay null until initAGameConfig copies them from the server config.
     */
    public static AAiElectricityConfig selfElectricityConfig;
    public static AShockConfig shockConfig;

    // new ai
    public static int snake_init_length = 80;       // 默认80食物链:ai初始长度
    public static int prop_fury_electricity_enable = 500;

    // stone
    public static int stone_count = 15;
    public static final int stone_appear_frame_count = 30;
    public static final double stone_appear_radius_rate = 1.4;
    public static final int stone_explore_frame_count = 30;
    public static final double stone_explore_radius_rate = 2.5;
    public static final int stone_max_survival_count = 20;
    public static final int stone_refresh_frame_count = 60 * 60;
    public static int stone_relive_frame_count = 1800;

    // 头盔张数
    public static int helmet_limit_count = 0;

    /**
     * AI皮肤
     */
    public static int getSkinId(AAiTypeConfig aiTypeConfig, Random random) {
        // Picks a skin uniformly from the configured list when that list is non-null and
        // non-empty. A null or empty list falls back to the fixed skin for the AI type.
        List<Integer> skin_ids = aiTypeConfig.skin_ids;
        if (skin_ids != null && skin_ids.size() > 0) {
            int index = random.nextInt(aiTypeConfig.skin_ids.size());
            return aiTypeConfig.skin_ids.get(index);
        } else {
            return getSkinIdByType(aiTypeConfig.ai_type);
        }
    }

    /**
     * Maps AI types 1 to 4 onto the normal, electricity, missile and electricity boss skins; any
     * other type gets skin 4.
     */
    private static int getSkinIdByType(int ai_type) {
        switch (ai_type) {
            case 1:
                return skin_id_normal();
            case 2:
                return skin_id_electricity();
            case 3:
                return skin_id_missile();
            case 4:
                return skin_id_electricity_boss();
            default:
                return 4;
        }
    }

    public static int skin_id_normal() {
        // Returns 128 when PackageHelper reports a debug environment and 223 otherwise.
        int skin_id = 223;
        if (PackageHelper.isDebugEnv()) {
            skin_id = 128;
        }
        return skin_id;
    }

    public static int skin_id_electricity() {
        int skin_id = 10;
        if (PackageHelper.isDebugEnv()) {
            skin_id = 10;
        }
        return skin_id;
    }

    public static int skin_id_electricity_boss() {
        int skin_id = 57;
        if (PackageHelper.isDebugEnv()) {
            skin_id = 57;
        }
        return skin_id;
    }

    public static int skin_id_missile() {
        int skin_id = 105;
        if (PackageHelper.isDebugEnv()) {
            skin_id = 105;
        }
        return skin_id;
    }

    /**
     * Life mode prop ids occupy the consecutive range 80001 to 80007.
     */
    public static final int LIFE_PROP_ID_MAGNET = 80001;
    public static final int LIFE_PROP_ID_CORDIAL = 80002;
    public static final int LIFE_PROP_ID_BATTERY = 80003;
    public static final int LIFE_PROP_ID_INVINCIBLE = 80004;
    public static final int LIFE_PROP_ID_DOUBLE_SCORE = 80005;
    public static final int LIFE_PROP_ID_COIN = 80006;
    public static final int LIFE_PROP_ID_HAMBURGER = 80007;

    /**
     * Must run after the config manager has loaded, because it dereferences
     * lifeModeConfig.gameServerConfig directly. It must also run before game objects read the map
     * bounds or the counts it sets. Fields it does not assign keep their built-in defaults.
     */
    public static void initAGameConfig() {
        AGameServerConfig sms = ConfigManager.getInstance().getmConfig().lifeModeConfig.gameServerConfig;
        map_width = sms.map_width;
        map_height = sms.map_height;
        // Bounds are rebuilt from the new size the same way the static initialisers build them,
        // and mapRect is then rebuilt from the bounds. A width of 10, for example, gives left -5
        // and right 5.
        map_left = -map_width / 2.0;
        map_right = map_width / 2.0;
        map_top = map_height / 2.0;
        map_bottom = -map_height / 2.0;
        mapRect = new ARect(map_left, map_top, map_right, map_bottom);
        peas_food_count = sms.peas_count;
        snake_init_length = sms.snake_start_len;
        kill_snake_add_fury = sms.prop_kill_fury;
        prop_fury_electricity_enable = sms.prop_fury_electricity;
        stone_count = sms.stone_count;
        stone_relive_frame_count = sms.getStoneRefreshFrameCount();
        selfElectricityConfig = sms.selfElectricityConfig;
        shockConfig = sms.shockConfig;
        helmet_limit_count = sms.helmet_limit_count;
    }

    public static final int combo_sustain_frame(int count) {
        // More hits mean a shorter combo window: 20 - 2 * count, floored at
        // AGameState.combo_sustain_frame_min, then multiplied by 60. For count 3 the base is 14,
        // giving 840 if the floor is 14 or less; large counts all land on the floor.
        int combo_frame_sustain_count = Math.max(20 - count * 2, AGameState.combo_sustain_frame_min);
        return combo_frame_sustain_count * 60;
    }

    public static final int terrain_create_count(int frameCount) {
        // Integer division makes the count rise by one every 3600 frames, but the floor of 15
        // hides the early steps. 3 + frameCount / 3600 first exceeds 15 at frame 46800, where it
        // gives 16.
        return Math.max(15, 3 + frameCount / 3600);
    }

    public static int kill_snake_score_extra(int killCount) {
        // A single kill earns nothing extra. From two kills on, the bonus is min(killCount, 15) *
        // (killCount - 1) * 100 * 0.1, truncated to int. Three kills give 3 * 2 * 10 = 60; for 20
        // kills the first factor caps at 15, giving 15 * 19 * 10 = 2850.
        int extraScore = 0;
        if (killCount > 1) {
            extraScore = (int) (Math.min(killCount, 15) * (killCount - 1) * kill_snake_score_base * 0.1);
        }
        return extraScore;
    }
}
