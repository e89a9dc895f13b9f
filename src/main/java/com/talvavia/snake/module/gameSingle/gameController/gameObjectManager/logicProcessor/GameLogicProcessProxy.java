/*
 * Chooses and configures single-player game rules by game type: endless games get the V3 logic
 * processor and parameters read from AiConfigV3, and other types get the older processor with
 * mostly fixed values. createProcessor and initGameConfig both write the public static feature
 * flags, and initGameConfig also writes many GameConfig statics, so whichever runs later decides
 * those values. getBodyCountByLength and getLengthByBodyCount convert between score and body node
 * count using the same tiered cost model; the first inverts the second and also returns the score
 * left over.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import com.talvavia.snake.app.config.HighlightConfig;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.emulator.CPUCheck;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.module.debug.debugInfo.DebugDebugView;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiConfigV2;
import com.talvavia.snake.module.game.snake.wormszone.AiConfigV3;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

public class GameLogicProcessProxy {

    public static boolean useWormsZone = false;  //true 虫群模式
    public static boolean useEmoji = true;
    public static boolean useRevenge = true;
    public static boolean useDeathCamera = true;
    /** 是否使用新版死亡保护罩 */
    public static boolean useNewProtection = false;

    /**
     * Returns LogicProcessorV3 for endless games and LogicProcessor otherwise, and sets
     * useWormsZone to match, so the flag follows the processor chosen here.
     */
    public static ILogicProcessor createProcessor(GameObjectManager manager){
        ILogicProcessor logicProcessor;
        if(GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS){
            useWormsZone = true;
            logicProcessor = new LogicProcessorV3(manager);
        }else{
            useWormsZone = false;
            logicProcessor = new LogicProcessor(manager);
        }
        return logicProcessor;
    }



    /**
     * Inverse of getLengthByBodyCount: the 0.8 power undoes the 1.25 power, the loop finds the
     * tier k whose triangular sum scope*k(k+1)/2 first reaches sumFence, then steps back one tier
     * and adds the partial tier divided by its cost k+1. Element 0 is the node count and element 1
     * the score past that count. Example with scope 250, perNode 6 and score 6000: sumFence =
     * 1000^0.8 → 251, k stops at 2 and drops to 1, count = 250 + 1/2 → 250, length(250) = 5964,
     * leftover 36.
     */
    public static double[] getBodyCountByLength(double score, boolean useV3) {
        int perNodeScoreZ = GameConfig.getEatFoodCountForIncreaseNode(useV3);
        int eatFoodRateChangeScopeZ = GameConfig.getEatFoodRateChangeScope(useV3);
        int sumFence = (int) Math.pow(score / perNodeScoreZ, 0.8);
        int k = 1;
        // Each tier of scope nodes costs one unit more per node than the tier before, so the
        // running cost is triangular; when sumFence is 0 the loop never runs, k ends at 0 and the
        // count is 0.
        while (k * eatFoodRateChangeScopeZ * (k + 1) / 2 < sumFence) {
            k++;
        }
        k--;
        double[] bodyAndLeftLength=new double[2];
        int totalCount = (int) (k * eatFoodRateChangeScopeZ + (sumFence - k * eatFoodRateChangeScopeZ * (k + 1) / 2) * 1.0f / (k + 1));
        bodyAndLeftLength[0]=totalCount;
        bodyAndLeftLength[1]=score - getLengthByBodyCount(totalCount,useV3);
        return bodyAndLeftLength;
    }

    /**
     * Sums per-node cost: the first scope nodes cost 1 each, the next scope nodes cost 2 each, and
     * so on, and the mod nodes of the unfinished tier cost rate+1 each; the total is raised to
     * 1.25 and scaled by perNode. Example with scope 250: count 600 gives rate 2 and mod 100, so
     * leftSpace = 250 + 500 + 300 = 1050.
     */
    public static int getLengthByBodyCount(int count, boolean useV3) {
        int eatFoodRateChangeScopeZ = GameConfig.getEatFoodRateChangeScope(useV3);
        int perNodeScoreZ = GameConfig.getEatFoodCountForIncreaseNode(useV3);
        int rate = count / eatFoodRateChangeScopeZ;
        int mod = count % eatFoodRateChangeScopeZ;
        int leftSpace = 0;
        for (int i = 1; i <= rate; i++) {
            leftSpace += eatFoodRateChangeScopeZ * i;
        }
        leftSpace = leftSpace + mod * (rate + 1);
        return (int) (Math.pow(leftSpace, 1.25f) * perNodeScoreZ);
    }

    /**
     * load不同类型的配置
     */
    public static void initGameConfig() {
        // Endless branch: map size, food counts, camera, growth, shield, wreck and highlight
        // values come from AiConfigV3 and HighlightConfig.
        if (GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS) {
            int bgId;
            // A background the player has set wins; otherwise the offline config's dark theme flag
            // picks id 2, and any id other than 2 gets the default theme.
            if (MyEndlessBgManager.getInstance().hasSetEndlessBg()) {
                bgId = MyEndlessBgManager.getInstance().getInUseEndlessBgId();
            } else {
                OfflineGameConfig offlineConfig = OfflineGameConfig.getOfflineGameConfig();
                bgId = (offlineConfig != null && offlineConfig.useDarkTheme()) ? 2 : 1;
            }
            EndlessThemes.setCurrentTheme(bgId == 2 ? EndlessThemes.mThemeOceans : EndlessThemes.mDefault);
            useWormsZone = true;
            AiConfigV3 aiConfigV3 = OfflineGameConfig.getAiConfigV3();
            GameConfig.MAP_WIDTH = aiConfigV3.map_rate;
            // Height keeps the camera_left to camera_top ratio from CoordUtil.
            GameConfig.MAP_HEIGHT = GameConfig.MAP_WIDTH * CoordUtil.camera_left / CoordUtil.camera_top;

            // Grid size scales linearly and food counts scale with the square of width over 4,
            // never below the base values; e.g. map_rate 8 gives factor 2, N = M = 32, 2400
            // initial foods and 400 special foods.
            float factor = Math.max(GameConfig.MAP_WIDTH / 4f, 1f);
            GameConfig.N = GameConfig.M = (int) (16 * factor);
            GameConfig.INIT_FOOD_COUNT = (int) (600 * factor * factor);
            GameConfig.special_food_count = (int) (100 * factor * factor);
            // Read after setCurrentTheme above, so it takes the rate of the theme just chosen.
            GameConfig.food_rate = EndlessThemes.mCurrentTheme.food_rate;
            GameConfig.limit_node_count = !aiConfigV3.isAnchor();
            // Called only once MAP_WIDTH and MAP_HEIGHT hold the new values.
            MapBorderContacts.updateBorder();

            GameConfig.camera_max_factor = aiConfigV3.camera_max_factor;
            GameConfig.camera_min_factor = aiConfigV3.camera_min_factor;
            GameAiConfigV3Manager.getInstance().initAiConfig();
            // Low-performance devices get the _low growth and wreck score parameters; the player's
            // own growth parameters below are the same either way.
            if (CPUCheck.isLowPref()) {
                GameConfig.eat_food_rate_change_scope = aiConfigV3.eat_food_rate_change_scope_low;
                GameConfig.eat_food_count_for_increase_node = aiConfigV3.eat_food_count_for_increase_node_low;
                GameAiConfigV3Manager.getInstance().initWreckScore(OfflineGameConfig.getAiConfigV3().wreckNodeScoreRangesLow);
            } else {
                GameConfig.eat_food_rate_change_scope = aiConfigV3.eat_food_rate_change_scope;
                GameConfig.eat_food_count_for_increase_node = aiConfigV3.eat_food_count_for_increase_node;
                GameAiConfigV3Manager.getInstance().initWreckScore(OfflineGameConfig.getAiConfigV3().wreckNodeScoreRanges);
            }
            GameConfig.player_eat_food_rate_change_scope = aiConfigV3.player_eat_food_rate_change_scope;
            GameConfig.player_eat_food_count_for_increase_node = aiConfigV3.player_eat_food_count_for_increase_node;
            GameConfig.scale_shield_score = aiConfigV3.shieldScoreThreshold;
            GameConfig.shield_rate = aiConfigV3.shieldRate;
            GameConfig.ai_wreck_convert_rate = aiConfigV3.ai_wreck_convert_rate;


            GameConfig.SELF_SNAKE_INIT_LENGTH = 100; // 自己初始长度
            GameConfig.BODY_CHANGE_MAX_SCORE = aiConfigV3.length_width_param;
            GameConfig.camera_change_max_score = aiConfigV3.length_camera_param;
            GameConfig.MAX_BODY_RADIUS = ScreenUtil.dip2px(32);
            GameConfig.food_score = 3;

            GameConfig.max_ks_radius = CoordUtil.screenSize2GLSize(50) * GameConfig.initial_kill_effect_body_rate;


            useEmoji = true;
            useRevenge = aiConfigV3.useEndlessRevenge();
            useDeathCamera = aiConfigV3.useEndlessDeathCamera();
            useNewProtection = aiConfigV3.useNewProtectionShield();
            GameConfig.self_wreck_convert_rate = aiConfigV3.revive_weaken_percent;
            GameConfig.around_body_rect_update_frame = aiConfigV3.around_rect_refresh_cd;
            GameConfig.max_around_ai_count = aiConfigV3.max_around_snake;
            // The debug value acts as a floor on the born length; the born kill count is set
            // separately by initSelfKillNum.
            GameConfig.self_init_increment_length = Math.max(aiConfigV3.born_length, DebugDebugView.EndlessBornLength);
            GameConfig.seine_mode = aiConfigV3.direction_limit == 1 || aiConfigV3.direction_limit == 2;

            //高光时刻参数
            HighlightConfig.HighlightPoint p1 = HighlightConfig.getPoint(2);
            // Each highlight point is applied only when present; a missing point leaves the
            // earlier GameConfig values untouched.
            if (p1 != null) {
                GameConfig.highlight_kill_time = p1.time;
                GameConfig.highlight_kill_count = p1.obj;
            }

            HighlightConfig.HighlightPoint p2 = HighlightConfig.getPoint(3);
            if (p2 != null) {
                GameConfig.highlight_expand_time = p2.time;
                GameConfig.highlight_expand_length = p2.obj;
            }

            HighlightConfig.HighlightPoint p3 = HighlightConfig.getPoint(4);
            if (p3 != null) {
                GameConfig.highlight_extreme_walking_time = p3.time;
                GameConfig.highlight_extreme_walking_border = CoordUtil.screenSize2GLSize(p3.obj);
            }

        } else {
            // Non-endless branch: fixed grid, food, growth and size values, with the endless-only
            // features switched off. Fields such as special_food_count, the highlight values and
            // the wreck rates are not written here and keep whatever they held.
            EndlessThemes.setCurrentTheme(EndlessThemes.mDefault);
            useWormsZone = false;
            AiConfigV2 aiConfigV2 = OfflineGameConfig.getAiConfigV2();
            GameConfig.MAP_WIDTH = aiConfigV2.map_rate;
            GameConfig.MAP_HEIGHT = aiConfigV2.map_rate_h;
            GameConfig.N = GameConfig.M = 16;
            GameConfig.INIT_FOOD_COUNT = 600;
            MapBorderContacts.updateBorder();

            GameConfig.camera_max_factor = aiConfigV2.camera_max_factor;
            GameConfig.camera_min_factor = aiConfigV2.camera_min_factor;
            GameConfig.scale_shield_score = 0;
            GameConfig.shield_rate = 0;
            GameConfig.eat_food_rate_change_scope = 250;
            GameConfig.eat_food_count_for_increase_node = 6;
            GameConfig.SELF_SNAKE_INIT_LENGTH = 30;
            GameConfig.BODY_CHANGE_MAX_SCORE = 5200;
            GameConfig.camera_change_max_score = 5200;
            GameConfig.MAX_BODY_RADIUS = ScreenUtil.dip2px(25);
            GameConfig.food_score = 1;
            GameConfig.food_rate = 1;
            GameConfig.limit_node_count = true;

            useEmoji = false;
            useRevenge = false;
            useDeathCamera = false;
            useNewProtection = false;
            GameConfig.self_init_increment_length = 0;
            GameConfig.self_init_increment_kill_num = 0;
            GameConfig.seine_mode = false;
        }

        // Computed in both modes: the spacing between body points is four fifths of the default
        // body diameter in GL units, split across PER_NODE_POINT_COUNT points.
        GameConfig.point_space = CoordUtil.screenSize2GLSize(GameConfig.DEFAULT_BODY_RADIUS * 2 * 4 / 5) / GameConfig.PER_NODE_POINT_COUNT;
    }

    /**
     * Endless only: uses born_kill unless both min_born_kill and max_born_kill are positive, in
     * which case OffRandom picks a value between them, and the debug value is a floor. For other
     * game types this method does nothing, and initGameConfig zeroes the field.
     */
    public static void initSelfKillNum() {
        if (GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS) {
            AiConfigV3 aiConfigV3 = OfflineGameConfig.getAiConfigV3();
            int killNum = aiConfigV3.born_kill;
            if (aiConfigV3.min_born_kill > 0 && aiConfigV3.max_born_kill > 0) {
                killNum = (int) OffRandom.next(aiConfigV3.min_born_kill, aiConfigV3.max_born_kill);
            }
            GameConfig.self_init_increment_kill_num = Math.max(killNum, DebugDebugView.EndlessBornKillNum);
        }
    }

}
