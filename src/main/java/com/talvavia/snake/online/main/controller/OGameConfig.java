/*
 * Holds the tuning values of the online snake match as mutable static fields. They start from
 * built-in defaults and are overwritten from the server's gameConfigAndroid packet. init() derives
 * world sizes from the current base values and builds the default prop spawn regions.
 * initFromProto copies the packet fields, reruns the same derivation, rebuilds the regions, turns
 * duration fields into turn counts with GameStatus.gameInfo.turn_time, and then loads team-mode
 * and coin-mode values. Derived fields such as radii, speeds and the *_num counts only match the
 * base values after one of these two entry points has run.
 */
package com.talvavia.snake.online.main.controller;

import android.graphics.Color;

import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.resource.ColorUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.online.robcoin.BaseRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 游戏全局设置项
 */
public class OGameConfig {
    /**
     * Fallback when the derived map size is not positive. map_w and map_h are a rate times gl_h
     * (2), so this only triggers when a rate is zero or negative, for example a packet rate of 0.
     * It logs the values, then resets both rates to 6 in coin mode or 9.5 otherwise and recomputes
     * the sizes. With 9.5 that gives map_w = map_h = 9.5 × 2 = 19; with 6 it gives 12. The other
     * derived sizes do not depend on the map size, so they are left unchanged.
     */
    private static void checkMapSize() {
        if (map_w <= 0 || map_h <= 0) {
            GameStaticesUtil.logException("可能导致红屏 map_w = " + map_w + " map_h = " + map_h +
                    " gl_h = " + gl_h  + " ol_map_size_width_rate = " + ol_map_size_width_rate + " ol_map_size_height_rate = " + ol_map_size_height_rate);
            if (GameStatus.gameInfo.isGameModeRobcoin()) {
                ol_map_size_width_rate = 6;
                ol_map_size_height_rate = 6;
            } else {
                ol_map_size_width_rate = 9.5f;
                ol_map_size_height_rate = 9.5f;
            }
            map_w = ol_map_size_width_rate * gl_h;
            map_h = ol_map_size_height_rate * gl_h;
        }
    }

    /**
     * World height in GL units. Every world size in this class is a multiple or fraction of it:
     * with the default rates, map_w = 10 × 2 = 20 and body_radius_default = 2 / 32 = 0.0625.
     */
    private static final double gl_h = 2;


    public static int ol_eat_food_count_for_increase_node = 4;
    /**
     * Assigning this value later, as initFromProto does, does not change factor below. factor
     * copied the primitive value once, when the class was initialised.
     */
    public static float ol_map_scale_default = 0.75f;
    public static double ol_map_scale_factor1 = 0.6;
    public static double ol_map_scale_factor2 = 0.5;
    public static int ol_map_scale_len1 = 200;
    public static int ol_map_scale_len2 = 1800;
    public static int ol_game_upload_snap_shot_interval = 600;

    public static double ol_snake_speedup_rate = 2; //蛇的加速倍数

    public static int ol_snake_revival_length_scope = 100; //蛇死亡后重生范围
    public static double ol_snake_revival_length_rate = 0; //蛇死亡后重生的长度
    public static int ol_snake_revival_length_max_length = 500; // 死亡后重生最长长度

    public static double ol_ai_border_warn_dis_rate = 6;
    public static double ol_ai_body_warn_dis_rate = 2.5;
    public static int ol_ai_visual_degree = 30;
    public static float ol_ai_change_dir_probability = 0.01f;
    public static double ol_ai_wreck_eye_dis_rate = 12; //ai警戒墓碑距离

    public static int ol_auto_direction_511_count = 3; //禁用鼠标后多久自动向头部方向移动

    public static int ol_snake_init_node_count = 5; //蛇的初始节点数
    //局内地图缩放比例
    public static float factor = ol_map_scale_default;
    public static int ol_eat_fly_food_increase_food_count = 16; //吃下一个飞行食物 增加多少个普通食物点

    /***************************** 游戏队伍颜色相关 ************************************/
    public static List<Integer> ol_game_team_fore_color = new ArrayList<Integer>();  //队伍名字和球球特效颜色
    public static List<Integer> ol_game_team_bg_color = new ArrayList<Integer>();   //队伍背景颜色

    static {
        // Built-in team colours, used until initFromProto replaces them. initFromProto clears and
        // refills these same list objects instead of creating new ones, so any reference to either
        // list stays current.
        ol_game_team_fore_color.add(Color.parseColor("#27C1B6"));
        ol_game_team_fore_color.add(Color.parseColor("#FF5758"));
        ol_game_team_fore_color.add(Color.parseColor("#FFB400"));
        ol_game_team_bg_color.add(Color.parseColor("#E2F6F4"));
        ol_game_team_bg_color.add(Color.parseColor("#F9F5E2"));
        ol_game_team_bg_color.add(Color.parseColor("#FFEDED"));
    }

    public static int ol_team_Length_grow_first_node = 3000;
    public static int ol_team_length_grow_second_node = 10000;

    public static final int MAP_CELL_RATE = 16;
    public static final int INVALID_DEGREE = 511;  //屏幕无效角度
    public static final int N = 16, M = 16;
    public static final int RECYCLE_TURN_SPACE = 100;//轮空时  蛇尾巴回收的间隔帧数

    public static double ol_initial_kill_effect_body_rate = 0.8;//击杀能量球出现时的半径和身体的倍数关系
    public static double kill_effect_radius_scale_rate=0;//能量球缩放的比例
    public static double kill_effect_radius_default = 0;//击杀能量球的半径(默认长度)
    public static double ol_initial_kill_effect_value = 3;//默认初始击杀能量球的价值
    public static double ol_snake_kill_effect_distribution_y = 4;//每一个击杀能量的球坐标
    public static double kill_effect_radius_max = 10;//击杀能量球、吞噬能量球的半径最大值
    public static double kill_effect_score_radius_rate;//击杀能量球能量和半径的比例
    public static double kill_effect_collision_dis_rate= 6;

    public static int game_mode_rank_recover_delay_bind_relay=0;//断线重连时，绑定服务器延迟多少轮结算
    public static int ol_eat_food_rate_change_scope=50;

    //【双时长】
    public static int ol_team_regular_alert_end_turn_count=4545;//正常时间结束前开始提醒抢分，单位轮数
    public static int ol_team_regular_turn_count=4909;//正常时间，单位轮数
    public static int ol_team_overtime_turn_count=6545;//补时，单位轮数
    public static double ol_team_overtime_snake_wreck_rate=1;//补时阶段，每条蛇产出的墓碑的能量倍数
    public static int ol_team_overtime_snake_fly_food_add_count=10;//补时阶段拾取果酱所增加的能量球的个数
    public static int ol_team_overtime_alert_end_turn_count1=6000;//补时将结束前强抢弹窗提示，阶段一
    public static int ol_team_overtime_alert_end_turn_count2=6363;//补时将结束前强抢弹窗提示，阶段二
    //由于移动到gameInfo.turn_time  需要进行每帧转换
    public static int ol_super_frame_count = 3000;//超必杀时长
    public static int ol_speed_up_drop_node_frames = 8;  //身体加速后几帧掉一点点
    public static int ol_max_direction_change_per_frame = 18; //玩家没加速时每帧最大转角
    public static int ol_max_direction_change_per_frame_on_speedup = 22; //玩家加速后每帧最大转角
    public static int ol_ai_max_dir_change_per_frame = 12; //ai没加速，每帧最大转角
    public static int ol_ai_max_dir_change_per_frame_speedup = 18; //ai加速，每帧最大转角
    public static int ol_big_ai_max_dir_change_per_frame = 12; //大ai没加速，每帧最大转角
    public static int ol_big_ai_max_dir_change_per_frame_speedup = 18; //大ai加速，每帧最大转角

    //根据多少轮进行控制
    public static int ol_super_turn_num = 60;  //大招时长 (多少轮)


    /////////////////// 大ai ///////////////////////////
    //[大ai]
    public static double ol_big_ai_body_warn_dis_rate = 6; //大ai警戒距离
    public static double ol_big_ai_visual_degree = 70; //大ai视角
    public static float ol_big_ai_change_dir_probability = 0.01f;  //以均匀概率向左或向右随机一个方向
    public static int ol_big_ai_init_length = 300; //大ai默认长度


    //[大ai]
    public static int ol_big_ai_first_born_turn = 120000; //大ai第一次出现时刻
    /**
     * Each *_turn_num field is recomputed from its matching duration field by parseByTurnTime. The
     * initial values equal those quotients for a turn_time of 50, e.g. 120000 / 50 = 2400 and
     * 180000 / 50 = 3600.
     */
    public static int ol_big_ai_first_born_turn_num = 2400;  //根据多少轮进行控制

    public static int ol_big_ai_born_space = 180000; //大ai出生间隔
    public static int ol_big_ai_born_space_turn_num = 3600;  //根据多少轮进行控制

    public static int ol_big_ai_small_map_anim_turn = 5000; //大ai小地图出现动画时长

    public static int ol_big_ai_killed_speed_turn_count = 60000; //杀死大ai加速时间
    public static double ol_big_ai_killed_speedup_rate = 2.8; //杀死大ai加速、减速倍数

    //[大ai]
    public static int ol_big_ai_small_map_anim_turn_num = 100;


    //[大ai]
    public static int ol_big_ai_killed_speed_turn_num = 1200;

    //道具相关
    public static int ol_prop_first_born_turn = 30000; //第一次出现时间
    /**
     * Same relation as the big ai pair: 30000 / 50 = 600, and for the fields below 75000 / 50 =
     * 1500, 5000 / 50 = 100, 10000 / 50 = 200 and 3000 / 50 = 60.
     */
    public static int ol_prop_first_born_turn_num = 600;

    public static int ol_prop_born_space = 75000; //出现间隔
    public static int ol_prop_born_space_turn_num = 1500;

    public static int ol_prop_shield_turn_count = 5000; //护盾道具持续时间
    public static int ol_prop_shield_turn_num = 100;

    public static int ol_prop_magnet_turn_count = 10000; //吸铁石道具持续时间
    public static int ol_prop_magnet_turn_num = 200;

    public static int ol_prop_accelerate_turn_count = 10000; //加速道具持续时间
    public static int ol_prop_accelerate_turn_num = 200;

    public static int ol_prop_increase_turn_count = 10000; //增加道具持续时间
    public static int ol_prop_increase_turn_num = 200;

    public static int ol_prop_max_protect_turn = 3000; //触发死亡保护最长时间
    public static int ol_prop_max_protect_turn_num = 60;

    public static double ol_prop_magnet_increase_collision_rate = 3.5; //吸铁石拾取范围增大倍率

    public static int ol_prop_refresh_count = 10;  //道具最多刷新个数
    //道具相关 结束


    //团队模式警告
    public static int ol_team_win_warn_length_space = 500;  //提前警告长度距离

    //队伍名
    public static ArrayList<String> ol_team_game_name_list = new ArrayList<>();
    public static int ol_team_mode_lock_length = 3000;
    public static int ol_team_mode_unlock_length = 2500;

    public static int ol_auto_direction_max_511_time = 20000; //禁用鼠标后最多多久不操作，蛇终结
    /**
     * Recomputed in parseByTurnTime as ol_auto_direction_max_511_time / turn_time, which gives
     * 20000 / 50 = 400.
     */
    public static int ol_auto_direction_max_511_num = 400; //禁用鼠标后最多多久不操作，蛇终结

    public static boolean ol_use_snapshot = false;
    public static boolean ol_use_gzip = false;

    //-------------------------- 皮肤id -------------------------


    public static ArrayList<Integer> ol_team_skin_ids = new ArrayList<Integer>();
    public static int ol_ai_count = 6;   //ai条数
    public static int ol_ai_length_default = 20; //ai初始长度(备用)
    public static int ol_ai_skin_id = 35; //ai皮肤id
    public static int ol_big_ai_default_skin_id = 60; //大ai皮肤id
    public static int ol_team_win_length = 3000; //获胜条件
    public static int ol_revive_kick_time_seconds = 30; //复活弹出框的时间，单位为秒

    //-------------------宽高和比例 start--------------------
    public static volatile double map_w = 0, map_h = 0; //地图大小
    /**
     * The sizes and their rates are volatile, so writes made by initFromProto or checkMapSize are
     * visible to other threads that read them. The map size is rate × gl_h, for example 10 × 2 =
     * 20.
     */
    public static volatile float ol_map_size_width_rate = 10, ol_map_size_height_rate = 10; //地图宽高的比例,后台读取的
    public static double ol_snake_width_rate_default = 32, ol_food_width_rate_default = 88;//单位下的宽度比例
    public static double ol_snake_width_rate1 = 25; //单位下的宽度（步骤1）
    public static double ol_snake_width_rate2 = 15; //单位下的宽度（步骤2）
    public static int ol_snake_width_len1 = 200; //长度1
    public static int ol_snake_width_len2 = 1800; //长度2

    public static double ol_snake_wreck_rate = 0.8;
    public static double ol_wreck_width_body_rate = 0.65; //墓碑球的大小与身体的宽度比
    public static double ol_fly_food_width_rate = 5; //飞行球的宽度比

    /**
     * These derived radii stay at Java's default 0 until initFinalParameters runs. Each is gl_h
     * divided by a width rate, or scaled from another radius.
     */
    public static double body_radius_default, body_radius_step_1, body_radius_step_2, food_radius; //身体默认半径，身体（步骤1）半径，身体（步骤2）半径，食物半径
    public static double wreck_radius; //墓碑半径
    public static double moving_radius; //飞行食物半径
    public static float ol_snake_collision_dis_rate = 0.6f; //蛇碰撞距离比例
    public static double ol_food_collision_dis_rate = 6; //食物碰撞距离比例
    public static double ol_fly_food_collision_dis_rate = 8; //飞行食物碰撞距离比例

    /**
     * ol_snake_node_time feeds parseByTurnTime, and ol_snake_node_point_count divides
     * body_speed_gl. Changing either one shifts per-turn point counts or movement speed.
     */
    public static double ol_snake_node_time = 4.0;
    public static int ol_snake_node_point_count = 22;
    public static double ol_fly_food_speed_rate = 1.2;
    public static double ol_prop_accelerate_speed_rate = 2.8;
    public static int ol_food_init_count = 600;
    public static int ol_fly_food_init_count = 20;
    public static int ol_eat_wreck_increase_food_count = 3;
    public static float ol_snake_born_padding = 45.0f;
    public static int ol_predict_point_count = 12;
    public static int ol_speed_up_min_length = 20;

    public static final int SPEED_UP_COUNT_STEP = 7;
    public static final int SPEED_UP_MIN_BODY_COUNT = 5;
    public static final int SPEED_UP_OFFSET_STEP = 3;

    /**
     * Overwritten by initFinalParameters with
     * OSnakeInfo.getLengthByBodyCount(ol_snake_init_node_count). The 20 here only holds before
     * that call.
     */
    public static int len_default = 20; //蛇默认长度

    //////////////////bigAi边界 定义///////////////////////
    public static double ol_big_ai_left_border = 0.2;
    public static double ol_big_ai_right_border = 0.8;
    public static double ol_big_ai_top_border = 0.2;
    public static double ol_big_ai_bottom_border = 0.8;

    /**
     * Filled either by initPropBornRegion with five fixed regions or by parsePropBornRegion from
     * the packet string. Read by index through getBornRegion.
     */
    public static ArrayList<BornRegion> ol_prop_born_region_array = new ArrayList<>(); //道具出现区域

    //-------------------宽高和比例 end--------------------
    public static double body_speed_gl;


    /**
     * Derived as body_speed_gl × ol_fly_food_speed_rate. With the defaults that is about 0.003977
     * × 1.2 ≈ 0.00477.
     */
    public static double moving_food_speed;

    /**
     * A rectangle kept in two forms. xp1, xp2, yp1 and yp2 are the fractions passed in, such as
     * 0.1 to 0.5. x1, x2, y1 and y2 are those fractions converted through BaseRender.percent2glX
     * and percent2glY. Keeping the fractions lets initFromProto redo the conversion later. The
     * no-arg constructor leaves the fractions at 0 and keeps the field initialisers.
     */
    public static class BornRegion {
        public double x1 = 0.1;
        public double y1 = 0.1;
        public double x2 = 0.5;
        public double y2 = 0.1;
        public double xp1, xp2, yp1, yp2;

        public BornRegion() {
        }

        /**
         * Arguments are the two x fractions followed by the two y fractions. toString prints x1,
         * y1, x2, y2, which is a different order.
         */
        private void initRegion(double xp1, double xp2, double yp1, double yp2) {
            this.xp1 = xp1;
            this.xp2 = xp2;
            this.yp1 = yp1;
            this.yp2 = yp2;
            this.x1 = BaseRender.percent2glX(xp1);
            this.x2 = BaseRender.percent2glX(xp2);
            this.y1 = BaseRender.percent2glY(yp1);
            this.y2 = BaseRender.percent2glY(yp2);
        }

        public BornRegion(double xp1, double xp2, double yp1, double yp2) {
            initRegion(xp1, xp2, yp1, yp2);
        }

        /**
         * Double.valueOf accepts surrounding whitespace, so " 0.5" parses. Text that is not a
         * number throws NumberFormatException, which propagates out of parsePropBornRegion and
         * initFromProto.
         */
        public BornRegion(String x1, String x2, String y1, String y2) {
            double xp1 = Double.valueOf(x1);
            double xp2 = Double.valueOf(x2);
            double yp1 = Double.valueOf(y1);
            double yp2 = Double.valueOf(y2);
            initRegion(xp1, xp2, yp1, yp2);
        }

        @Override
        public String toString() {
            return "BornRegion{" +
                    "x1=" + x1 +
                    ", y1=" + y1 +
                    ", x2=" + x2 +
                    ", y2=" + y2 +
                    '}';
        }
    }

    /**
     * Entry point for the current base values without a packet. Derived sizes are computed first,
     * then the list is reset to the five fixed regions.
     */
    public static void init() {

        initFinalParameters();
        initPropBornRegion();
        LogUtils.e("999", "-------->OGameConfig int kill_effect_radius_default=" + kill_effect_radius_default+" kill_effect_score_radius_rate="+kill_effect_score_radius_rate);




    }

    /**
     * Recomputes every derived size from the base rates. With the defaults: body_radius_default =
     * 2 / 32 = 0.0625, body_radius_step_1 = 2 / 25 = 0.08, body_radius_step_2 = 2 / 15 ≈ 0.1333,
     * food_radius = 2 / 88 ≈ 0.02273, wreck_radius = 0.0625 × 0.65 ≈ 0.0406 and moving_radius ≈
     * 0.02273 × 5 ≈ 0.1136.
     */
    private static void initFinalParameters() {
        map_w = ol_map_size_width_rate * gl_h;
        map_h = ol_map_size_height_rate * gl_h;

        body_radius_default = gl_h / ol_snake_width_rate_default;
        body_radius_step_1 = gl_h / ol_snake_width_rate1;
        body_radius_step_2 = gl_h / ol_snake_width_rate2;

        // Twice the body radius times 0.7, divided by the points per node. With the defaults that
        // is 0.125 × 0.7 / 22 ≈ 0.003977 per step. A larger ol_snake_node_point_count makes the
        // snake slower.
        body_speed_gl = body_radius_default * 2 * 7d / 10d / ol_snake_node_point_count;

        moving_food_speed = body_speed_gl * ol_fly_food_speed_rate;
        food_radius = gl_h / ol_food_width_rate_default;
        wreck_radius = body_radius_default * ol_wreck_width_body_rate;
        moving_radius = food_radius * ol_fly_food_width_rate;
        len_default = OSnakeInfo.getLengthByBodyCount(ol_snake_init_node_count);

        // The radius comes first because the score rate divides by it. With the defaults, 0.0625 ×
        // 0.8 = 0.05, and 3 / 0.05 gives 60 score per unit of radius.
        kill_effect_radius_default = body_radius_default * ol_initial_kill_effect_body_rate;
        kill_effect_score_radius_rate = ol_initial_kill_effect_value / kill_effect_radius_default;
        checkMapSize();
    }

    /**
     * Loads a server packet into the static fields. It reads GameStatus.gameInfo (turn_time, the
     * team-mode check and, through checkMapSize, the coin-mode check), so that object must be
     * filled before this call. Base fields are copied first, then derived values are rebuilt from
     * them. Fields the packet does not carry keep their previous values.
     */
    public static void initFromProto(GamePackets.gameConfigAndroid config) {

        ol_map_size_width_rate = config.getOlMapSizeWidthRate();
        ol_map_size_height_rate = config.getOlMapSizeHeightRate();
        ol_snake_width_rate_default = config.getOlSnakeWidthRateDefault();
        ol_snake_width_rate1 = config.getOlSnakeWidthRate1();
        ol_snake_width_rate2 = config.getOlSnakeWidthRate2();
        ol_snake_width_len1 = config.getOlSnakeWidthLen1();
        ol_snake_width_len2 = config.getOlSnakeWidthLen2();
        ol_snake_node_time = config.getOlSnakeNodeTime();
        ol_snake_node_point_count = config.getOlSnakeNodePointCount();
        ol_snake_speedup_rate = config.getOlSnakeSpeedupRate();
        ol_fly_food_speed_rate = config.getOlFlyFoodSpeedRate();
        ol_prop_accelerate_speed_rate = config.getOlPropAccelerateSpeedRate();
        ol_speed_up_drop_node_frames = config.getOlSpeedUpDropNodeFrames();
        ol_max_direction_change_per_frame = config.getOlMaxDirectionChangePerFrame();
        ol_max_direction_change_per_frame_on_speedup = config.getOlMaxDirectionChangePerFrameOnSpeedup();
        ol_map_scale_default = config.getOlMapScaleDefault();
        ol_map_scale_factor1 = config.getOlMapScaleFactor1();
        ol_map_scale_factor2 = config.getOlMapScaleFactor2();
        ol_map_scale_len1 = config.getOlMapScaleLen1();
        ol_map_scale_len2 = config.getOlMapScaleLen2();
        ol_snake_init_node_count = config.getOlSnakeInitNodeCount();
        ol_eat_fly_food_increase_food_count = config.getOlEatFlyFoodIncreaseFoodCount();
        ol_food_init_count = config.getOlFoodInitCount();
        ol_fly_food_init_count = config.getOlFlyFoodInitCount();
        ol_snake_revival_length_scope = config.getOlSnakeRevivalLengthScope();
        ol_snake_revival_length_rate = config.getOlSnakeRevivalLengthRate();
        ol_snake_revival_length_max_length = config.getOlSnakeRevivalLengthMaxLength();
        ol_team_win_length = config.getOlTeamWinLength();
        ol_snake_collision_dis_rate = config.getOlSnakeCollisionDisRate();
        ol_food_collision_dis_rate = config.getOlFoodCollisionDisRate();
        ol_fly_food_collision_dis_rate = config.getOlFlyFoodCollisionDisRate();
        ol_eat_food_count_for_increase_node = config.getOlEatFoodCountForIncreaseNode();
        ol_eat_wreck_increase_food_count = config.getOlEatWreckIncreaseFoodCount();
        ol_game_upload_snap_shot_interval = config.getOlGameUploadSnapShotInterval();
        ol_snake_born_padding = config.getOlSnakeBornPadding();
        ol_ai_count = config.getOlAiCount();
        ol_ai_length_default = config.getOlAiLengthDefault();

        // The local JSON config, when present, overrides the packet for the ai skin. The packet
        // value is used only when getOlGameConfig returns null.
        OlGameConfig configJson = OlGameConfig.getOlGameConfig();
        if (configJson != null) {
            ol_ai_skin_id = configJson.team_boss_skin_id;
        } else {
            ol_ai_skin_id = config.getOlAiSkinId();
        }
        ol_ai_border_warn_dis_rate = config.getOlAiBorderWarnDisRate();
        ol_ai_body_warn_dis_rate = config.getOlAiBodyWarnDisRate();
        ol_ai_visual_degree = config.getOlAiVisualDegree();
        ol_ai_max_dir_change_per_frame = config.getOlAiMaxDirChangePerFrame();
        ol_ai_max_dir_change_per_frame_speedup = config.getOlAiMaxDirChangePerFrameSpeedup();
        ol_ai_change_dir_probability = config.getOlAiChangeDirProbability();
        ol_ai_wreck_eye_dis_rate = config.getOlAiWreckEyeDisRate();
        ol_snake_wreck_rate = config.getOlSnakeWreckRate();

        //皮肤 颜色数据
        ol_team_skin_ids.clear();
        // Replaced in place with the packet's list. An empty list leaves no skins, and
        // getSkinByTeamIndex then returns 0 for every team.
        ol_team_skin_ids.addAll(config.getOlTeamSkinIdList());

        //颜色数据 是数字 先转换为颜色值
        ol_game_team_bg_color.clear();
        // The packet carries colours as plain ints. Each one goes through ColorUtil.toHexColor
        // before it is stored, and the list ends up with exactly as many entries as the packet
        // sent.
        for (int color: config.getOlGameTeamBgColorList()) {
            ol_game_team_bg_color.add(ColorUtil.toHexColor(color));
        }

        ol_game_team_fore_color.clear();
        for (int color: config.getOlGameTeamForeColorList()) {
            ol_game_team_fore_color.add(ColorUtil.toHexColor(color));
        }


        ol_team_Length_grow_first_node = config.getOlTeamLengthGrowFirstNode();
        ol_team_length_grow_second_node=config.getOlTeamLengthGrowSecondNode();

        ol_revive_kick_time_seconds = config.getOlReviveKickTimeSeconds();

        ol_big_ai_body_warn_dis_rate = config.getOlBigAiBodyWarnDisRate();
        ol_big_ai_visual_degree = config.getOlBigAiVisualDegree();
        ol_big_ai_max_dir_change_per_frame = config.getOlBigAiMaxDirChangePerFrame();
        ol_big_ai_max_dir_change_per_frame_speedup = config.getOlBigAiMaxDirChangePerFrameSpeedup();
        ol_big_ai_change_dir_probability = config.getOlBigAiChangeDirProbability();
        ol_big_ai_first_born_turn = config.getOlBigAiFirstBornTurn();
        ol_big_ai_born_space = config.getOlBigAiBornSpace();
        ol_big_ai_small_map_anim_turn = config.getOlBigAiSmallMapAnimTurn();
        ol_big_ai_init_length = config.getOlBigAiInitLength();
        ol_big_ai_killed_speed_turn_count = config.getOlBigAiKilledSpeedTurnCount();
        ol_big_ai_killed_speedup_rate = config.getOlBigAiKilledSpeedupRate();


        //道具相关
        ol_prop_first_born_turn = config.getOlPropFirstBornTurn();
        ol_prop_born_space = config.getOlPropBornSpace();
        ol_prop_shield_turn_count = config.getOlPropShieldTurnCount();
        ol_prop_magnet_turn_count = config.getOlPropMagnetTurnCount();
        ol_prop_accelerate_turn_count = config.getOlPropAccelerateTurnCount();
        ol_prop_increase_turn_count = config.getOlPropIncreaseTurnCount();
        ol_prop_max_protect_turn = config.getOlPropMaxProtectTurn();
        ol_prop_magnet_increase_collision_rate = config.getOlPropMagnetIncreaseCollisionRate();
        ol_prop_refresh_count = config.getOlPropRefreshCount();

        //团队模式警告
        ol_team_win_warn_length_space = config.getOlTeamWinWarnLengthSpace();
        ol_use_snapshot = config.getOlUseSnapshot();
        ol_use_gzip = config.getOlUseGzip();

        //道具出现区域
        parsePropBornRegion(config);
        //大ai边界
        String bigAiBornStr = config.getOlBigAiBornRegion();
        // Four comma-separated numbers in the order left, right, top, bottom. Any other count,
        // such as "0.2,0.8", leaves all four borders at their previous values. A non-numeric part
        // throws from Double.valueOf.
        String[] bigAiBordBuff = bigAiBornStr.split(",");
        if (bigAiBordBuff.length == 4) {
            ol_big_ai_left_border = Double.valueOf(bigAiBordBuff[0]);
            ol_big_ai_right_border = Double.valueOf(bigAiBordBuff[1]);
            ol_big_ai_top_border = Double.valueOf(bigAiBordBuff[2]);
            ol_big_ai_bottom_border = Double.valueOf(bigAiBordBuff[3]);
        }

        //获取队伍名
        ol_team_game_name_list.clear();
        ol_team_game_name_list.addAll(config.getOlTeamGameNameListList());
        // An empty packet list is replaced by three built-in names. After this call the list is
        // never empty, which getTeamName relies on when it falls back to index 0.
        if (ol_team_game_name_list.size() == 0) {
            ol_team_game_name_list.add("绿队");
            ol_team_game_name_list.add("红队");
            ol_team_game_name_list.add("黄队");
        }

        //lock unlock
        ol_team_mode_lock_length = config.getOlTeamModeLockLength();
        ol_team_mode_unlock_length = config.getOlTeamModeUnlockLength();


        ol_initial_kill_effect_body_rate = config.getOlInitialKillEffectBodyRate();
        ol_initial_kill_effect_value = config.getOlInitialKillEffectValue();
        ol_snake_kill_effect_distribution_y = config.getOlSnakeKillEffectDistribution();

        // Read from ConfigManager's loaded config, not from the packet.
        ol_predict_point_count = ConfigManager.getInstance().getmConfig().olGameConfig.ol_game_predict_data_count_new;
        game_mode_rank_recover_delay_bind_relay=config.getOlTeamJoinRestoreRelayTime();

       LogUtils.e("999", "----->OGameConfig initFromProto ol_initial_kill_effect_body_rate="+ol_initial_kill_effect_body_rate+
                " ol_initial_kill_effect_value="+ol_initial_kill_effect_value+" ol_snake_kill_effect_distribution_y="+ol_snake_kill_effect_distribution_y);

        // Must run after every base field above is copied, because the derived sizes use them. For
        // example, a packet ol_snake_width_rate_default of 16 yields body_radius_default = 2 / 16
        // = 0.125 here.
        initFinalParameters();
        // This recomputes the regions parsed from the packet against the map size just derived,
        // and puts back the five fixed ones only when the packet string gave no region.
        if (ol_prop_born_region_array.isEmpty()) {
            initPropBornRegion();
        } else {
            for (BornRegion region : ol_prop_born_region_array) {
                region.initRegion(region.xp1, region.xp2, region.yp1, region.yp2);
            }
        }
        // Runs after the duration fields were copied, so the turn counts reflect the packet. A
        // turn_time of 0 leaves the previous counts unchanged.
        parseByTurnTime(GameStatus.gameInfo.turn_time);
        // Team timing fields only change in team mode. The coin-mode fields below are loaded for
        // every mode.
        parseNewConfig(config);
        parseRobcoin(config);
    }

    /**
     * Four regions cover the quarters of the 0.1–0.9 square. Index 4 is a central region, the same
     * one that getBornRegion creates for an index past the end.
     */
    public static void initPropBornRegion() {
        ol_prop_born_region_array.clear();
        ol_prop_born_region_array.add(new BornRegion(0.1, 0.5, 0.1, 0.5));
        ol_prop_born_region_array.add(new BornRegion(0.5, 0.9, 0.1, 0.5));
        ol_prop_born_region_array.add(new BornRegion(0.5, 0.9, 0.5, 0.9));
        ol_prop_born_region_array.add(new BornRegion(0.1, 0.5, 0.5, 0.9));

        ol_prop_born_region_array.add(new BornRegion(0.4, 0.6, 0.4, 0.6)); //如果玩家区域跑越界，默认生产到地图正中央
    }

    /**
     * An index at or past the list size returns a new central region. That region is not added to
     * the list, so each such call builds a fresh object.
     */
    public static BornRegion getBornRegion(int indx) {
        if (indx >= ol_prop_born_region_array.size()) {
            return new BornRegion(0.4, 0.6, 0.4, 0.6);
        }
        return ol_prop_born_region_array.get(indx);
    }

    /**
     * Team index to skin id. An index outside the packet's skin list gives 0.
     */
    public static int getSkinByTeamIndex(int indx) {
        if (indx < ol_team_skin_ids.size()) {
            return ol_team_skin_ids.get(indx);
        }
        return 0;
    }

    /**
     * Maps the bid to a team index through GameStatus.gameInfo. Any index past the name list falls
     * back to the first name, so a fourth team with three names shows the first team's name.
     */
    public static String getTeamName(int bid) {
        int teamIndex = GameStatus.gameInfo.getTeamIndexByBid(bid);
        if (teamIndex >= ol_team_game_name_list.size()) {
            teamIndex = 0;
        }
        return ol_team_game_name_list.get(teamIndex);
    }

    /**
     * Recomputed in parseByTurnTime as (int)(turn_time / ol_snake_node_time). For example, 50 /
     * 4.0 = 12.5, which truncates to 12.
     */
    public static int ol_per_turn_points_count = 12;


    /**
     * Converts duration fields into counts of turns by integer division. The remainder is dropped:
     * with a turn_time of 66, 3000 / 66 gives 45 turns rather than 45.45. The early return on 0
     * avoids dividing by zero and keeps the earlier counts.
     */
    public static void parseByTurnTime(int turn_time) {
        if (turn_time == 0) {
            return;
        }

        ol_per_turn_points_count = (int) (turn_time / ol_snake_node_time);

        ol_super_turn_num = ol_super_frame_count / turn_time;  //大招时长 (多少轮)

        ol_big_ai_first_born_turn_num = ol_big_ai_first_born_turn / turn_time;  //根据多少轮进行控制
        ol_big_ai_born_space_turn_num = ol_big_ai_born_space / turn_time;  //根据多少轮进行控制
        ol_big_ai_small_map_anim_turn_num = ol_big_ai_small_map_anim_turn / turn_time;
        ol_big_ai_killed_speed_turn_num = ol_big_ai_killed_speed_turn_count / turn_time;

        ol_prop_first_born_turn_num = ol_prop_first_born_turn / turn_time;
        ol_prop_born_space_turn_num = ol_prop_born_space / turn_time;
        ol_prop_shield_turn_num = ol_prop_shield_turn_count / turn_time;
        ol_prop_magnet_turn_num = ol_prop_magnet_turn_count / turn_time;
        ol_prop_increase_turn_num = ol_prop_increase_turn_count / turn_time;
        ol_prop_accelerate_turn_num = ol_prop_accelerate_turn_count / turn_time;
        ol_prop_max_protect_turn_num = ol_prop_max_protect_turn / turn_time;
        ol_auto_direction_max_511_num = ol_auto_direction_max_511_time / turn_time; //禁用鼠标后最多多久不操作，蛇终结

        LogUtils.e("999", "------>ol_auto_direction_max_511_num=" + ol_auto_direction_max_511_num + " turn_time=" + turn_time);

    }

    /**
     * Guarded by switchNewTeam. Outside team mode the regular-time and overtime fields keep their
     * defaults, or the values from an earlier team match.
     */
    private static void parseNewConfig(GamePackets.gameConfigAndroid config) {
        if (!switchNewTeam()) {
            return;
        }
        ol_team_regular_alert_end_turn_count =config.getOlTeamRegularAlertEndTurnCount();
        ol_team_regular_turn_count =config.getOlTeamRegularTurnCount();
        ol_team_overtime_turn_count =config.getOlTeamOvertimeTurnCount();
        ol_team_overtime_snake_wreck_rate =config.getOlTeamOvertimeSnakeWreckRate();
        ol_team_overtime_snake_fly_food_add_count =config.getOlTeamOvertimeSnakeFlyFoodAddCount();
        ol_team_overtime_alert_end_turn_count1 =config.getOlTeamOvertimeAlertEndTurnCount1();
        ol_team_overtime_alert_end_turn_count2 =config.getOlTeamOvertimeAlertEndTurnCount2();
    }

    //---------------------------------道具出现区域 ---------------------------------
    private static void parsePropBornRegion(GamePackets.gameConfigAndroid config) {
        // Clears the list even when the string yields nothing. initFromProto then refills it with
        // the five fixed regions when it finds the list empty.
        ol_prop_born_region_array.clear();

        String indexStr = config.getOlPropBornRegion();
        String[] indexBuff = indexStr.split(",");
        // Only a count divisible by four is used, with every four values forming one region.
        // "".split(",") yields one empty element, so an empty string adds nothing. A string with 8
        // numbers gives two regions.
        if (indexBuff.length % 4 == 0) {
            for (int i = 0; i < indexBuff.length; i += 4) {
                ol_prop_born_region_array.add(new BornRegion(indexBuff[i],indexBuff[i +1],indexBuff[i + 2],indexBuff[i + 3]));
            }
        }
    }

    /**
     * Coin mode always uses theme 2; every other mode uses OTheme.theme.
     */
    public static int getOThemeId() {
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            return 2;
        }
        return OTheme.theme;
    }

    /**
     * Length at which the team-win warning starts. With the defaults, 3000 − 500 = 2500.
     */
    public static int getTeamWinWarnLength() {
        return ol_team_win_length - ol_team_win_warn_length_space;
    }

    /**
     * True only in team mode. This check decides whether parseNewConfig copies anything.
     */
    public static boolean switchNewTeam() {
        return GameStatus.gameInfo.isGameModeTeam();
    }

    //抢金币模式
    public static int ol_steal_coin_snake_length = 80;
    public static int ol_steal_coin_snake_gen_turn = 1636;
    public static int ol_steal_coin_snake_count = 4;
    public static int ol_steal_coin_snake_skin_id = 100;
    public static int ol_steal_coin_snake_refresh_ai_turn = 90;

    /**
     * The literals are written as four pairs of values, and the distance list below follows the
     * same pairing. parseRobcoin replaces both with whatever length the packet sends.
     */
    public static double[] ol_steal_coin_snake_refresh_ai_angle_list = new double[] {0.5,0.01,    0.3,0.01,    0.1,0.01,    0.1,0.01};
    public static double[] ol_steal_coin_snake_refresh_ai_distance_list = new double[] {0.5,10,    0.3,10,    0.1,10,    0.1,10};
    /**
     * Written as four groups of four fractions, which together cover the four quarters of the
     * 0.05–0.95 square.
     */
    public static double[] ol_steal_coin_snake_gen_areas = new double[] {0.05,0.5,0.05,0.5,   0.5,0.95,0.05,0.5,
                                                                         0.05,0.5,0.5,0.95,   0.5,0.95,0.5,0.95};
    public static double ol_wt_mode_width_scale = 2;

    public static final int ROBCOIN_LEVEL_LOW = 1;
    public static final int ROBCOIN_LEVEL_NORMAL = 2;
    public static final int ROBCOIN_LEVEL_HIGH = 3;

    public static final int ROBCOIN_GUIDANCE_ENTER_1 = 1;
    public static final int ROBCOIN_GUIDANCE_ENTER_2 = 2;
    public static final int ROBCOIN_GUIDANCE_KILL = 3;
    public static final int ROBCOIN_GUIDANCE_STEAL_SNAKE = 4;
    public static final int ROBCOIN_GUIDANCE_WATCH = 5;

    public static int[] ol_wt_mode_field_cost = new int[] {500,10000,100000};
    public static double[] ol_wt_mode_wreck_increase_rate = new double[] {1,1.5,2};
    public static int[] ol_common_food_node_unit_value = new int[] {1,20,200};
    /**
     * Written as six groups of four fractions: three columns across the top half and three across
     * the bottom half.
     */
    public static double[] ol_fly_food_node_gen_areas = new double[] {0.05,0.35,0.05,0.5,   0.35,0.65,0.05,0.5,   0.65,0.95,0.05,0.5,   0.05,0.5,0.5,0.95,    0.35,0.65,0.5,0.95,   0.65,0.95,0.5,0.95};
    public static int[] ol_fly_food_unit_value = new int[] {50,1000,10000};
    public static int ol_prop_increase_target_length = 500;//增长的目标值
    public static double ol_prop_increase_generate_rate = 0.25;
    public static double ol_prop_accelerate_generate_rate = 0.25;
    public static double ol_prop_shield_generate_rate = 0.25;
    public static double ol_prop_magnet_generate_rate = 0.25;
    public static double ol_happy_coin_rate = 0.6;
    public static double ol_common_food_node_rate = 0.4;
    /**
     * Integer division, so this is 545.
     */
    public static int ol_common_food_node_refresh_turn = 10900 / 20;
    public static double ol_fly_food_node_rate = 0.4;


    /**
     * Each array is replaced by a new one whose size is the packet's repeated-field count. A count
     * of 0 yields an empty array, not the default. A reference to an old array held elsewhere
     * keeps the old contents, so readers should fetch the field again after a reload.
     */
    public static void parseRobcoin(GamePackets.gameConfigAndroid config) {
        ol_happy_coin_rate = config.getOlHappyCoinRate();

        ol_wt_mode_field_cost = new int[config.getOlWtModeFieldCostCount()];
        for (int i = 0;i < ol_wt_mode_field_cost.length;i ++) {
            ol_wt_mode_field_cost[i] = config.getOlWtModeFieldCost(i);
        }

        ol_wt_mode_wreck_increase_rate = new double[config.getOlWtModeWreckIncreaseRateCount()];
        for (int i = 0;i < ol_wt_mode_wreck_increase_rate.length;i ++) {
            ol_wt_mode_wreck_increase_rate[i] = config.getOlWtModeWreckIncreaseRate(i);
        }

        ol_common_food_node_unit_value = new int[config.getOlCommonFoodNodeUnitValueCount()];
        for (int i = 0;i < ol_common_food_node_unit_value.length;i ++) {
            ol_common_food_node_unit_value[i] = config.getOlCommonFoodNodeUnitValue(i);
        }

        ol_common_food_node_rate = config.getOlCommonFoodNodeRate();
        ol_common_food_node_refresh_turn = config.getOlCommonFoodNodeRefreshTurn();

        ol_fly_food_node_gen_areas = new double[config.getOlFlyFoodNodeGenAreasCount()];
        for (int i = 0;i < ol_fly_food_node_gen_areas.length;i ++) {
            ol_fly_food_node_gen_areas[i] = config.getOlFlyFoodNodeGenAreas(i);
        }

        ol_fly_food_unit_value = new int[config.getOlFlyFoodUnitValueCount()];
        for (int i = 0;i < ol_fly_food_unit_value.length;i ++) {
            ol_fly_food_unit_value[i] = config.getOlFlyFoodUnitValue(i);
        }

        ol_fly_food_node_rate = config.getOlFlyFoodNodeRate();

        ol_steal_coin_snake_length = config.getOlStealCoinSnakeLength();
        ol_steal_coin_snake_gen_turn = config.getOlStealCoinSnakeGenTurn();
        ol_steal_coin_snake_refresh_ai_turn = config.getOlStealCoinSnakeRefreshAiTurn();

        ol_steal_coin_snake_refresh_ai_angle_list = new double[config.getOlStealCoinSnakeRefreshAiAngleListCount()];
        for (int i = 0;i < ol_steal_coin_snake_refresh_ai_angle_list.length;i ++) {
            ol_steal_coin_snake_refresh_ai_angle_list[i] = config.getOlStealCoinSnakeRefreshAiAngleList(i);
        }

        ol_steal_coin_snake_refresh_ai_distance_list = new double[config.getOlStealCoinSnakeRefreshAiDistanceListCount()];
        for (int i = 0;i < ol_steal_coin_snake_refresh_ai_distance_list.length;i ++) {
            ol_steal_coin_snake_refresh_ai_distance_list[i] = config.getOlStealCoinSnakeRefreshAiDistanceList(i);
        }

        ol_wt_mode_width_scale = config.getOlWtModeWidthScale();

        ol_steal_coin_snake_count = config.getOlStealCoinSnakeCount();

        ol_steal_coin_snake_gen_areas = new double[config.getOlStealCoinSnakeGenAreasCount()];
        for (int i = 0;i < ol_steal_coin_snake_gen_areas.length;i ++) {
            ol_steal_coin_snake_gen_areas[i] = config.getOlStealCoinSnakeGenAreas(i);
        }

        ol_steal_coin_snake_skin_id = config.getOlStealCoinSnakeSkinId();
        ol_prop_increase_target_length = config.getOlPropIncreaseTargetLength();
        ol_prop_increase_generate_rate = config.getOlPropIncreaseGenerateRate();
        ol_prop_accelerate_generate_rate = config.getOlPropAccelerateGenerateRate();
        ol_prop_shield_generate_rate = config.getOlPropShieldGenerateRate();
        ol_prop_magnet_generate_rate = config.getOlPropMagnetGenerateRate();
    }


    //=====================行为统计使用=========================

    public static final int STATISTICS_PROP_MAGNET = 1;
    public static final int STATISTICS_PROP_SHIELD = 2;
    public static final int STATISTICS_PROP_ACCELERATE = 3;
    public static final int STATISTICS_PROP_INCREASE = 4;


    //=====================信号=========================
    public static final int SIGNAL_GATHER = 1;
    public static final int SIGNAL_ATTACK_RED = 20;
    public static final int SIGNAL_ATTACK_YELLOW = 21;
    public static final int SIGNAL_ATTACK_GREEN = 22;

    public static final int SIGNAL_ATTACK_BOSS = 101;
    public static final int SIGNAL_PROTECT = 102;
    public static final int SIGNAL_DISPERSE = 103;
    public static final int SIGNAL_STEADY = 104;
    public static final int SIGNAL_GOOD_JOB = 105;
    public static final int SIGNAL_MISTAKE = 106;

    public static final int SIGNAL_I_LOVE_YOU = 308;
    public static final int SIGNAL_NICE_FIGHT = 309;
    public static final int SIGNAL_THANKS = 310;
    public static final int SIGNAL_LOVE_DEADLY = 311;
    public static final int SIGNAL_HELLO = 312;
    public static final int SIGNAL_COME_ON = 313;

    //=====================连杀=========================
    public static final int CONTINUE_KILL_FRAME = 300;
    public static final int CONTINUE_KILL_TIMESTEMP = 5000;

    //===================== 称号类型 =========================

    public static final String TITLE_FIRST_BLOOD = "dydx";
    public static final String TITLE_DRAGON_SLAYER = "tlz";
    public static final String TITLE_PENTA_KILL = "ws";
    public static final String TITLE_MAX_KILL = "ss";
    public static final String TITLE_TERMINATOR = "zjz";
    public static final String TITLE_AVENGER = "fcz";
    public static final String TITLE_COLLECT_LENGTH = "tcw";
    public static final String TITLE_LEGENDARY = "cs";
}
