/*
 * Holds one snake's state for an online round: its length and body-node bookkeeping, kill and
 * death statistics, frame-counted prop states, AI warning distances and its drawn appearance.
 * Eating methods add to foodCount and collectLength, checkFoodCount turns stored food into one
 * pending node at a time, and refreshLength or refreshLengthForIncreaseState work out length from
 * bodyCount. Those two then resize the body and retarget the per-node point count. Timed states
 * use -1 for inactive: a doEat method starts them and the matching refresh method counts them down
 * once per call. The code reads the shared GameStatus.gameInfo and OGameConfig values, and for the
 * player's own snake it writes the global map zoom in OGameConfig.factor and ScaleInfo.
 */
package com.talvavia.snake.online.main.game;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.NickCanvas;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.game.snake.team.TeamAiLevelConfig;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameStaticInfo;
import com.talvavia.snake.online.main.config.AiBrain;
import com.talvavia.snake.online.main.config.BorderInfo;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OvertimeHelper;
import com.talvavia.snake.online.main.controller.RenderManager;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.ui.team.OTeamAiDebugView;
import com.talvavia.snake.online.robcoin.ORobcoinRate;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.online.video.WSnakeManager;
import com.talvavia.snake.resource.loader.TextureLoader;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OSnakeInfo {
    public int hit_wall_times;
    public int use_shield_times;
    public double kill_effect_score;
    public double kill_effect_radius;
    public int kill_effect_count;
    public int kill_effect_id;
    public double kill_bonus_score;
    public int team_broadcast_id;
    public int team_bubble_id;
    public ShowValue showValue;
    public boolean isInScreen;
    /**
     * Incremented by doAddAliveTime and zeroed by resetSnakeStatus on each death, while
     * maxAliveTimeEver keeps the peak until reset.
     */
    public int aliveTime;
    public int maxAliveTimeEver;
    public int maxCoinEver;
    public int speedUpCount;
    /**
     * The target is recomputed from the body radius by set_target_snake_node_point_count, and
     * snake_node_point_count moves toward it one step per refresh call. Both start at 22.
     */
    public int target_snake_node_point_count;
    public int snake_node_point_count;
    public String uid;
    /**
     * Set by setRobcoinLengthConfig or setRobcoinStealConfig. The two body counts bound how far
     * refreshLengthForIncreaseState moves bodyCount down or up.
     */
    public int robcoinInitCoin;
    public int robcoinInitLength;
    public int robcoinIncreaseLength;
    public int robcoinInitBodyCount;
    public int robcoinIncreaseBodyCount;
    public long robcoinTotalCoin;
    //头部位置
    public double headX;
    public double headY;

    /**
     * -1 marks that no death turn is recorded; the constructor and reset both restore it.
     */
    public int dieTurnNum;

    //比赛结果的飞跃显示相关
    public int killBoss;//击杀boss
    public double length;//长度
    public String name;
    public String clan_name;
    public int coin;//硬币
    public int deathCount;//死亡
    public String lastKillerUid;//上一个杀我的人
    public int reliveCount;//复活次数

    //是否退出游戏
    public boolean isExit;

    /**
     * checkFoodCount sets this to 0 or 1 on each call, never more.
     */
    public int needAddNodeCount;//需要增加的节点数
    public int bodyCount;
    public double foodCount;

    public boolean isAlive;
    public boolean isOnlineSpeedUp;

    //道具类型 -> 吃到的次数
    public SparseIntArray propEatCount;
    public boolean titlePentaKill;
    public boolean titleLegendary;
    public boolean titleDragonSlayer;
    public boolean titleFirstBlood;
    public int terminateCount;
    public int avengeCount;
    public int killStealSnakeTimes;

    /**
     * Each warning distance is the body diameter (2 × bodyGlRadius) times a level-config factor,
     * and the factor switches to its attack variant while isAttackAi holds; for example radius 10
     * and factor 3 give 60.
     */
    public double warnFloaterDis() {
        return bodyGlRadius * 2 * getAiLevelConfig().getFloater(useAttackParam());
    }

    public double warnPropDis() {
        return bodyGlRadius * 2 * getAiLevelConfig().getProps(useAttackParam());
    }

    public double warnWallDis() {
        return bodyGlRadius * 2 * getAiLevelConfig().getWall(useAttackParam());
    }

    public double warnWreckDis() {
        return bodyGlRadius * 2 * getAiLevelConfig().getWreck(useAttackParam());
    }

    public double warnSnakeDis() {
        return bodyGlRadius * 2 * getAiLevelConfig().getSnake(useAttackParam());
    }

    /**
     * Unlike the warning distances, this factor does not depend on the attack state.
     */
    public double attackBossDis() {
        return bodyGlRadius * 2 * getAiLevelConfig().attack_circle_dis_factor;
    }

    public double getHalfVisualAngle() {
        return getAiLevelConfig().getHalfVisualAngle(useAttackParam());
    }

    //收集到的长度
    public double collectLength;

    public double collect_star_score;
    public double collect_color_dot_score;
    public double collect_wreck_score;

    //角度
    public int degree;

    public int noneStopKillCount;

    //丢失的长度
    public int destroyLength;
    //击杀蛇数量
    public int killNum;
    //被击杀数量
    public int killedNum;

    //宽度
    public double bodyGlRadius = OGameConfig.body_radius_default;
    public long lastKillTime;
    public int lastKillFrame;
    public int continueKillCount;

    //无敌帧
    public int superFrameCount;
    //大蛇加速帧数
    public int state_big_ai_speed_frame_count;
    //护盾相关
    public int state_shield_frame_count;
    public int shieldCount;
    public boolean shield_count_change;
    //磁铁相关
    public int state_magnet_frame_count;
    //加速相关
    public int state_accelerate_frame_count;
    //膨胀相关
    public int state_increase_frame_count;

    //是否为大蛇AI
    public boolean isBigAi;
    public int continueKillCount2;

    //当前是否是自己的蛇
    public boolean isSnakeSelf;
    //是否为AI
    public boolean isSnakeAi;
    public boolean revenged;
    /**
     * aiSnakeStatus is created in the constructor, so this read needs no null check.
     */
    public boolean isPlayerAi() {
        return aiSnakeStatus.isPlayerAi;
    }
    public AiBrain aiBrain;
    /**
     * Read once at construction from debug preferences; it only gates postDebugInfo.
     */
    private boolean openDebug;
    public OAiSnakeStatus aiSnakeStatus;
    public TeamAiLevelConfig aiLevelConfig ;
    public int targetAiDegree;
    public BorderInfo aiBorder;
    public SnakeAppear snakeAppear;
    public SnakeComponent snakeComponent;

    public int continue511ActionCount;

    protected static final int CACHE_V_COUNT = 200;

    public int suit_id;
    public int team_id ;//在组队模式下有用处

    /**
     * Clears per-round stats, streaks, titles and prop timers, but keeps uid, name, clan, team and
     * suit. It relies on propEatCount and aiSnakeStatus already existing from the constructor.
     */
    public void reset() {
        resetSnakeStatus();
        killNum = 0;
        killedNum = 0;
        destroyLength = 0;
        killBoss = 0;
        lastKillTime = 0;
        lastKillFrame = 0;
        continueKillCount = 0;
        continueKillCount2 = 0;
        noneStopKillCount = 0;

        lastKillerUid = "";
        isExit = false;
        snakeAppear = null;
        reliveCount = 0;
        maxCoinEver = 0;
        maxAliveTimeEver = 0;
        // -1 makes each timed state inactive, because the isIn...State checks test for a value of
        // zero or more.
        state_accelerate_frame_count = -1;
        state_increase_frame_count = -1;
        state_magnet_frame_count = -1;
        state_shield_frame_count = -1;
        shieldCount = 0;
        killStealSnakeTimes = 0;
        propEatCount.clear();
        titlePentaKill = false;
        titleLegendary = false;
        titleDragonSlayer = false;
        terminateCount = 0;
        avengeCount = 0;
        collectLength = 0;
        titleFirstBlood = false;
        collect_star_score = 0;
        collect_color_dot_score = 0;
        collect_wreck_score = 0;
        kill_bonus_score = 0;

        hit_wall_times = 0;
        use_shield_times = 0;
        isInScreen = true;

        dieTurnNum = -1;
        deathCount = 0;
        // With this null, getAiLevelConfig falls back to a level-0 config until a new config is
        // assigned.
        aiLevelConfig = null;
        aiSnakeStatus.reset();
    }

    public OSnakeInfo() {
        uid = "";
        this.name = "";
        this.clan_name = "";
        team_id = 0;
        suit_id = 0;
        isExit = false;
        needAddNodeCount = 0;

        speedUpCount = 0;
        isSnakeSelf = false;
        isSnakeAi = false;
        isAlive = true;
        isOnlineSpeedUp = false;
        eatMap = new HashMap<String, Double>();
        superFrameCount = OGameConfig.ol_super_turn_num;
        lastKillTime = 0;
        continueKillCount = 0;
        lastKillFrame = 0;
        continueKillCount2 = 0;
        noneStopKillCount = 0;

        lastKillerUid = "";
        revenged = false;
        isBigAi = false;
        state_big_ai_speed_frame_count = -1;
        state_shield_frame_count = -1;
        state_magnet_frame_count = -1;
        shieldCount = 0;
        shield_count_change = false;
        kill_effect_id = 0;
        continue511ActionCount = 0;
        state_increase_frame_count = -1;
        state_accelerate_frame_count = -1;
        noRankFrameCount = 0;
        killStealSnakeTimes = 0;
        titlePentaKill = false;
        titleLegendary = false;
        titleDragonSlayer = false;
        terminateCount = 0;
        avengeCount = 0;
        collectLength = 0;
        titleFirstBlood = false;
        // showValue supplies the bonuses for shield and magnet durations, initial length and
        // revival length used further down.
        showValue = ShowValue.create();
        propEatCount = new SparseIntArray();
        isInScreen = true;
        dieTurnNum = -1;
        aiSnakeStatus = new OAiSnakeStatus();
        // Defaults to false when the preference is absent.
        openDebug = DebugPreUtil.getBoolean("team_open_ai_debug_info",false);
        // 22 points per node is used until the first set_target_snake_node_point_count call after
        // a length refresh.
        target_snake_node_point_count = snake_node_point_count = 22;
        bodyGlRadius = OGameConfig.body_radius_default;
    }

    /**
     * Called once per tick while alive; the peak survives deaths because only aliveTime is zeroed
     * on death.
     */
    public void doAddAliveTime() {
        aliveTime++;
        if (maxAliveTimeEver < aliveTime) {
            maxAliveTimeEver = aliveTime;
        }
    }

    /**
     * Human snakes in team mode get the team skin; AI snakes keep the regular appearance in every
     * mode.
     */
    public boolean useTeamSkin() {
        return !isSnakeAi && GameStatus.gameInfo.isGameModeTeam();
    }

    /**
     * The peak is taken after adding, so a negative increaseCoin lowers coin but never
     * maxCoinEver.
     */
    public void doAddCoin(int increaseCoin) {
        coin += increaseCoin;
        if (maxCoinEver < coin) {
            maxCoinEver = coin;
        }
    }

    /**
     * Run before every draw, so a null or mismatched snakeAppear is rebuilt lazily on the next
     * frame.
     */
    protected void checkRenderNodeAndTextures() {
        if (snakeAppear != null) {
            // The current appearance is kept only when its team flag matches useTeamSkin, meaning
            // both are true or both are false.
            if (useTeamSkin() && snakeAppear.isTeamAppear() ||
                    (!useTeamSkin() && !snakeAppear.isTeamAppear())
            ) {
                return;
            }
        }
        //外观与皮肤类型不符时重建
        snakeAppear = null;
        //头顶名字
        GLTexture nickTexture;
        String needClanName = clan_name;
        // The nickname is normalized through UserManager and stored back before the texture is
        // built, so name may change here.
        name = UserManager.checkGameNickName(uid,name);
        nickTexture = createNick(name,needClanName);
        //设置昵称
        snakeComponent.setNickTexture(nickTexture);
        if (useTeamSkin()){
            snakeAppear = new SnakeAppear(snakeComponent,team_id,suit_id);
        }else {
            snakeAppear = new SnakeAppear(snakeComponent);
        }
    }

    /**
     * Renders the name and clan into a bitmap and uploads it as a GL texture.
     */
    public static GLTexture createNick(String name, String clanName) {
        GLTexture nickTexture;
        Bitmap bmp = NickCanvas.getBitmapByString(name, clanName);
        // With no bitmap, a texture with id 0 and zero size is returned, so callers always receive
        // an object.
        if (bmp == null) {
            nickTexture = new GLTexture(0, 0.0f, 0.0f);
        } else {
            nickTexture = TextureLoader.getGlTextureFromBmp(bmp);
        }
        return nickTexture;
    }

    /**
     * Starts the shield timer at its full length, including the prop bonus, sets the stored shield
     * count to zero, flags the change and counts one use.
     */
    public void useShield(int count) {
        state_shield_frame_count = getState_shield_frame_count();
        shieldCount = 0;
        shield_count_change = true;
        use_shield_times++;
    }

    /**
     * Base shield turns plus the showValue bonus worked out from the current turn time, recomputed
     * on each call so it follows the current gameInfo.
     */
    private int getState_shield_frame_count() {
        //护盾帧数,加上持久道具加成
        return OGameConfig.ol_prop_shield_turn_num + showValue.getShieldFrameIncrease(GameStatus.gameInfo.turn_time);
    }

    public boolean hasKillEffect() {
        return kill_effect_id > 0;
    }

    public boolean hasShield() {
        return shieldCount > 0;
    }

    public boolean isInAccelerateState() {
        return state_accelerate_frame_count >= 0;
    }

    public boolean isInIncreaseState() {
        return state_increase_frame_count >= 0;
    }

    /**
     * Remaining frames over total frames: 1.0 right after pickup, falling toward 0. For example,
     * 150 left of 300 gives 0.5.
     */
    public double getIncreaseProgress() {
        return state_increase_frame_count * 1.0 / OGameConfig.ol_prop_increase_turn_num;
    }

    public boolean isInMagnetState() {
        return state_magnet_frame_count >= 0;
    }

    /**
     * Same ratio as the other progress values, but the total includes the magnet bonus from
     * showValue.
     */
    public double getMagnetProgress() {
        int total_frame_count = getState_magnet_frame_count();
        return state_magnet_frame_count * 1.0 / total_frame_count;
    }

    public boolean isInBigAiSpeedState() {
        return state_big_ai_speed_frame_count >= 0;
    }

    /**
     * Robcoin mode uses the accelerate prop as its extra speed, and every other mode uses the
     * speed gained from eating a big AI.
     */
    public boolean isInExtraSpeedState() {
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            return isInAccelerateState();
        } else {
            return isInBigAiSpeedState();
        }
    }

    public double getAccelerateProgress() {
        return state_accelerate_frame_count * 1.0 / OGameConfig.ol_prop_accelerate_turn_num;
    }

    public double getBigAiSpeedProgress() {
        return state_big_ai_speed_frame_count * 1.0 / OGameConfig.ol_big_ai_killed_speed_turn_num;
    }

    public boolean isInShieldState() {
        return state_shield_frame_count >= 0;
    }

    /**
     * The total is recomputed each call, so a change in turn_time also changes this ratio.
     */
    public double getShieldProgress() {
        return state_shield_frame_count * 1.0 / getState_shield_frame_count();
    }

    ///--------------------------------------state
    public void refreshShieldState() {
        // Decrements with no floor; the state counts as ended at any negative value.
        state_shield_frame_count--;
    }

    /**
     * The test is greater than zero, unlike the timed states; superFrameCount restarts at
     * ol_super_turn_num on each resetSnakeStatus.
     */
    public boolean isInSuper() {
        return superFrameCount > 0;
    }

    /**
     * Invincibility frames take priority, then remaining shield frames, otherwise 0.
     */
    public int getProtectFrame() {
        return isInSuper() ? superFrameCount : isInShieldState() ? state_shield_frame_count : 0;
    }

    public void refreshMagnetState() {
        state_magnet_frame_count--;
    }

    public void refreshIncreaseState() {
        state_increase_frame_count--;
    }

    public void refreshBigAiSpeedState() {
        state_big_ai_speed_frame_count--;
    }

    public void refreshAccelerateState() {
        state_accelerate_frame_count--;
    }

    /**
     * Shields stack as a count until useShield spends them. propEatCount key 2 tallies shield
     * pickups.
     */
    public void doEatShield() {
        shieldCount++;
        shield_count_change = true;

        propEatCount.put(2, propEatCount.get(2, 0) + 1);
    }

    /**
     * Restarts the magnet timer at its full length rather than adding to what remains. Key 1
     * tallies magnet pickups.
     */
    public void doEatMagnet() {
        state_magnet_frame_count = getState_magnet_frame_count();

        propEatCount.put(1, propEatCount.get(1, 0) + 1);
    }

    /**
     * Same effect as the no-argument overload.
     */
    public void doEatMagnet(int count) {
        state_magnet_frame_count = getState_magnet_frame_count();

        propEatCount.put(1, propEatCount.get(1, 0) + 1);
    }

    /**
     * Restarts the increase timer; key 3 tallies increase pickups.
     */
    public void doEatIncrease() {
        state_increase_frame_count = OGameConfig.ol_prop_increase_turn_num;

        propEatCount.put(3, propEatCount.get(3, 0) + 1);
    }

    /**
     * Restarts the accelerate timer; key 4 tallies accelerate pickups.
     */
    public void doEatAccelerate() {
        state_accelerate_frame_count = OGameConfig.ol_prop_accelerate_turn_num;

        propEatCount.put(4, propEatCount.get(4, 0) + 1);
    }

    //吃完蛇bossOrAi需要加速
    public void doEatBigAi(int killedSnakeType) {
        // Restarts the big-AI speed timer at its full length for any killedSnakeType.
        state_big_ai_speed_frame_count = OGameConfig.ol_big_ai_killed_speed_turn_num;

    }

    private int getState_magnet_frame_count() {
        return OGameConfig.ol_prop_magnet_turn_num + showValue.getMagnetFrameIncrease(GameStatus.gameInfo.turn_time);
    }

    /**
     * Needs at least three body points. The head position is stored even for off-screen snakes,
     * and only the drawing is skipped when isInScreen is false.
     */
    public void drawSelf(MultiSprite renderer, ArrayList<GLPoint> bodyPointList) {
        checkRenderNodeAndTextures();
        if (bodyPointList.size() < 3)
            return;
        headX = bodyPointList.get(0).getX();
        headY = bodyPointList.get(0).getY();
        if (!isInScreen) {
            return;
        }
        boolean isSpeedUp = false;
        // The player's own speed-up comes from the global input flag, and other snakes use the
        // value received online.
        if (isSnakeSelf) {
            isSpeedUp = OGameStaticInfo.speedUp;
        } else {
            isSpeedUp = isOnlineSpeedUp;
        }
        boolean isSelfInSpeedUpState = isInExtraSpeedState();
        // interruptSpeed is given the current extra-speed state before render on every frame, so
        // the appearance knows whether the timed speed is active.
        snakeAppear.interruptSpeed(isSelfInSpeedUpState);
        snakeAppear.render(renderer, bodyGlRadius, isSpeedUp);
        //加速或者减速的节点层
        if (isSelfInSpeedUpState) {
            snakeAppear.drawSnakeSpeedState(renderer, bodyGlRadius, isSpeedUp);
        }
    }

    /**
     * 夺金模式下的绘制函数
     *
     * @param renderer       渲染器
     * @param bodyPointList  需要绘制的点
     */
    public void drawRobcoin(MultiSprite renderer, ArrayList<GLPoint> bodyPointList) {
        // Follows the same steps as drawSelf: rebuild the appearance, check the point count, store
        // the head, check visibility, then render.
        checkRenderNodeAndTextures();
        if (bodyPointList.size() < 3)
            return;
        headX = bodyPointList.get(0).getX();
        headY = bodyPointList.get(0).getY();
        //不在屏幕内则不绘制
        if (!isInScreen) {
            return;
        }

        boolean isSpeedUp = false;
        if (isSnakeSelf) {
            isSpeedUp = OGameStaticInfo.speedUp;
        } else {
            isSpeedUp = isOnlineSpeedUp;
        }
        boolean isSelfInSpeedUpState = isInExtraSpeedState();

        snakeAppear.interruptSpeed(isSelfInSpeedUpState);
        snakeAppear.render(renderer, bodyGlRadius, isSpeedUp);
        //加速或者减速的节点层
        if (isSelfInSpeedUpState) {
            snakeAppear.drawSnakeSpeedState(renderer, bodyGlRadius, isSpeedUp);
        }
    }

    /**
     * Adds amount to the running total for key; a null or empty key is ignored. For example, "a"
     * with 2 and then 3 gives 5.
     */
    public void eatRecord(String key, double amount) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (eatMap.containsKey(key)) {
            Double total = eatMap.get(key).doubleValue() + amount;
            eatMap.put(key, total);
        } else {
            eatMap.put(key, amount);
        }
    }

    public void addDestroyLength(double length) {
        // destroyLength is an int, so the compound assignment truncates the sum; 3 + 2.7 stores 5.
        destroyLength += length;
    }

    public void addKillBoss() {
        killBoss++;
    }

    public void addKilled() {
        killedNum++;
    }

    /**
     * Zeroes length, coin and food, restarts invincibility and clears streaks, but keeps killNum
     * and the titles. The killer uid is stored as given.
     */
    public void doDie(String lastKillerUid) {
        isAlive = false;
        resetSnakeStatus();
        lastKillTime = 0;
        lastKillFrame = 0;
        continueKillCount = 0;
        continueKillCount2 = 0;
        noneStopKillCount = 0;
        this.lastKillerUid = lastKillerUid;
        deathCount++;
    }

    public void doDie2(OSnakeInfo killInfo) {
        isAlive = false;
        resetSnakeStatus();
        lastKillTime = 0;
        lastKillFrame = 0;
        continueKillCount = 0;
        continueKillCount2 = 0;
        noneStopKillCount = 0;
        // The killer uid is replaced only for a non-AI killer, so an earlier human killer can
        // still be avenged.
        if (killInfo != null && !killInfo.isSnakeAi)
            this.lastKillerUid = killInfo.uid;

        //撞墙的击杀
        if (killInfo == null) {
            hit_wall_times++;
        }
        deathCount++;
    }

    /**
     * Time-based streak: each kill within 5000 ms of the previous one extends continueKillCount,
     * otherwise it restarts at 1. For example, kills at 0, 3000 and 9000 ms give 1, 2, 1.
     */
    public void doKill(String killedSnakeBodyUid) {
        killNum++;
        noneStopKillCount++;
        // 连续杀蛇
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastKillTime < 5000)
            continueKillCount++;
        else
            continueKillCount = 1;
        lastKillTime = currentTime;
        //复仇
        if (killedSnakeBodyUid.equals(lastKillerUid) && !TextUtils.isEmpty(lastKillerUid)) {
            lastKillerUid = "";
            revenged = true;
        } else {
            revenged = false;
        }
    }

    /**
     * Frame-based streak keyed on renderManager.lastCollisionNum. killInfo must be non-null, since
     * its uid is read below.
     */
    public void doKill2(RenderManager renderManager, OSnakeInfo killInfo) {
        killNum++;
        noneStopKillCount++;
        // 连续杀蛇
        int currentFrameCount = renderManager.lastCollisionNum;
        // Within 300 collision steps the streak grows; for example, last kill at 1000 and now 1250
        // gives 250, which extends it.
        if (currentFrameCount - lastKillFrame < 300)
            continueKillCount2++;
        else
            continueKillCount2 = 1;
        lastKillFrame = currentFrameCount;
        // Five quick kills give the penta title and seven kills without dying give the legendary
        // title. Both stay set through later deaths until reset.
        if (continueKillCount2 >= 5)
            titlePentaKill = true;//五连杀

        if (noneStopKillCount >= 7)
            titleLegendary = true;//主宰比赛

        //监测吃龙,终结,复仇的情况
        // 终结
        if (renderManager.collision.longestSnake == killInfo)
            terminateCount++;

        //复仇
        if (killInfo.uid.equals(lastKillerUid) && !TextUtils.isEmpty(lastKillerUid)) {
            lastKillerUid = "";
            revenged = true;
            avengeCount++;
        } else {
            revenged = false;
        }
    }

    /**
     * Restores per-life values. bodyGlRadius returns to default directly, without
     * refreshBodyWidth, so the map zoom is not recomputed here.
     */
    private void resetSnakeStatus() {
        this.length = 0;
        this.coin = 0;
        this.foodCount = 0;
        this.speedUpCount = 0;
        this.needAddNodeCount = 0;
        this.bodyGlRadius = OGameConfig.body_radius_default;
        this.superFrameCount = OGameConfig.ol_super_turn_num;
        this.aliveTime = 0;
    }

    //吃食物时,
    public void doEatFood() {
        // A plain dot adds one unit of food, length and colour-dot score.
        this.foodCount += 1;
        this.collectLength += 1;

        collect_color_dot_score += 1;
    }

    public void doEatMovingFood() {
        // Each moving food is worth the configured multiple of a plain dot.
        double inc = 1 * OGameConfig.ol_eat_fly_food_increase_food_count;
        this.foodCount += inc;
        this.collectLength += inc;
        this.collect_star_score += inc;
    }

    public void doEatKillEffect(double expAdd) {
        // expAdd is added to food, collected length and wreck score alike.
        this.foodCount += expAdd;
        this.collectLength += expAdd;
        this.collect_wreck_score += expAdd;
    }

    public void doAddKillBonusScore(double score) {
        this.foodCount += score;
        this.collectLength += score;
        this.kill_bonus_score += score;
    }

    public void doEatWreck() {
        this.foodCount += OGameConfig.ol_eat_wreck_increase_food_count;
        this.collectLength += OGameConfig.ol_eat_wreck_increase_food_count;
        this.collect_wreck_score += OGameConfig.ol_eat_wreck_increase_food_count;
    }

    /**
     * Lowers stored food only; bodyCount and length change later through the node refresh.
     */
    public void dropFoodBySpeedup() {
        this.foodCount -= 1;
    }

    public int noRankFrameCount;

    /**
     * Robcoin increase prop: while it is active, bodyCount grows by one per call up to
     * robcoinIncreaseBodyCount, and afterwards it shrinks by one per call back to
     * robcoinInitBodyCount. It returns +1, -1 or 0 so the caller can add or remove a node.
     */
    public int refreshLengthForIncreaseState() {
        boolean isInIncreaseState = isInIncreaseState();
        int ret = 0;
        if (isInIncreaseState) {
            if (bodyCount < robcoinIncreaseBodyCount) {
                ret = 1;
                bodyCount++;
            }
        } else {
            if (bodyCount > robcoinInitBodyCount) {
                ret = -1;
                bodyCount--;
            }
        }
        // Unlike refreshLength, this length comes from bodyCount alone, without foodCount.
        this.length = getLengthByBodyCount(bodyCount);
        refreshBodyWidth();//根据不同的length刷新角色的显示事物大小
        set_target_snake_node_point_count();
        return ret;
    }

    /**
     * Radius is interpolated piecewise on length: default to step_1 up to len1, step_1 to step_2
     * up to len2, then a constant step_2.
     */
    public void refreshBodyWidth() {
        //夺金模式下的宽度缩放比例
        double scantyPerRate = 1;
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            scantyPerRate = OGameConfig.ol_wt_mode_width_scale;
        }
        if (length < OGameConfig.ol_snake_width_len1) {
            // For example, a length halfway between len_default and len1 gives a radius halfway
            // between body_radius_default and body_radius_step_1. No robcoin scale applies in this
            // segment.
            double percent = (length - OGameConfig.len_default) * 1.0 / (OGameConfig.ol_snake_width_len1 - OGameConfig.len_default);
            bodyGlRadius = OGameConfig.body_radius_default + (OGameConfig.body_radius_step_1 - OGameConfig.body_radius_default) * percent;
        } else if (length < OGameConfig.ol_snake_width_len2) {
            double percent = (length - OGameConfig.ol_snake_width_len1) * 1.0 / (OGameConfig.ol_snake_width_len2 - OGameConfig.ol_snake_width_len1);
            // In robcoin mode the scale shrinks only the growth beyond step_1 in this segment, and
            // the whole radius beyond len2.
            bodyGlRadius = OGameConfig.body_radius_step_1 + (OGameConfig.body_radius_step_2 - OGameConfig.body_radius_step_1) * percent * scantyPerRate;
        } else {
            bodyGlRadius = OGameConfig.body_radius_step_2 * scantyPerRate;
        }

        // Only the player's own snake drives the global map zoom.
        if (!isSnakeSelf)
            return;
        // When the watching activity is open with no watched snake, the zoom is left unchanged.
        if (WGameActivity.isExist && TextUtils.isEmpty(WSnakeManager.watchedSnakeUid)) {
            return;
        }
        if (length < OGameConfig.ol_map_scale_len1) {
            // Zoom falls from ol_map_scale_default to factor1 up to len1, from factor1 to factor2
            // up to len2, and then stays at factor2.
            double percent = (length - OGameConfig.len_default) * 1.0 / (OGameConfig.ol_map_scale_len1 - OGameConfig.len_default);
            //地图缩放的默认值
            OGameConfig.factor = (float) (OGameConfig.ol_map_scale_default - (OGameConfig.ol_map_scale_default - OGameConfig.ol_map_scale_factor1) * percent);
        } else if (length < OGameConfig.ol_map_scale_len2) {
            double percent = (length - OGameConfig.ol_map_scale_len1) * 1.0 / (OGameConfig.ol_map_scale_len2 - OGameConfig.ol_map_scale_len1);
            OGameConfig.factor = (float) (OGameConfig.ol_map_scale_factor1 - (OGameConfig.ol_map_scale_factor1 - OGameConfig.ol_map_scale_factor2) * percent);
        } else {
            OGameConfig.factor = (float) OGameConfig.ol_map_scale_factor2;
        }
        // ScaleInfo keeps the computed factor as its origin before applying it.
        ScaleInfo.origin_factor = OGameConfig.factor;
        ScaleInfo.setFactor();
    }

    /**
     * Effect radius is body radius times the rate, capped at the maximum, and each effect is worth
     * radius × score rate. For example, a score of 30 and a total of 100 give 3 effects, and the
     * leftover 10 is not counted.
     */
    public void refreshKillEffectInfo(double totalScore) {
        kill_effect_radius = bodyGlRadius * OGameConfig.ol_initial_kill_effect_body_rate;
        if (kill_effect_radius > OGameConfig.kill_effect_radius_max) {
            kill_effect_radius = OGameConfig.kill_effect_radius_max;
        }
        kill_effect_score = kill_effect_radius * OGameConfig.kill_effect_score_radius_rate;
        kill_effect_count = (int) (totalScore / kill_effect_score);
    }

    /**
     * With kill effects, this also updates kill_effect_radius but not kill_effect_score. Without
     * them, a wreck is worth the fixed wreck food amount.
     */
    public double getOneWreckLength(boolean useKillEffect) {
        if (useKillEffect) {
            kill_effect_radius = bodyGlRadius * OGameConfig.ol_initial_kill_effect_body_rate;
            if (kill_effect_radius > OGameConfig.kill_effect_radius_max) {
                kill_effect_radius = OGameConfig.kill_effect_radius_max;
            }
            return kill_effect_radius * OGameConfig.kill_effect_score_radius_rate;
        }
        return OGameConfig.ol_eat_wreck_increase_food_count;
    }

    public double getScoreByKillEffectCount(int count) {
        // Uses kill_effect_score from the last refreshKillEffectInfo, which is 0 before the first
        // call.
        return kill_effect_score * count;
    }

    public double getScoreByWreckCount(int count) {
        return count * OGameConfig.ol_eat_wreck_increase_food_count;
    }

    public double getInitLength() {
        return getInitLength(true);
    }

    /**
     * Robcoin mode starts from the gamer's configured length and other modes from len_default.
     * showValue can adjust either when needShowInfluence is true.
     */
    public double getInitLength(boolean needShowInfluence) {
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            return needShowInfluence ? showValue.getInitLen(robcoinInitLength) : robcoinInitLength;
        } else {
            return needShowInfluence ? showValue.getInitLen(OGameConfig.len_default) : OGameConfig.len_default;
        }
    }

    /**
     * Revival never makes a snake longer than it was before dying.
     */
    public double getReviveLength(double prevLength) {
        double reviveIncreaseLength = getReviveIncreaseLength(prevLength);
        return reviveIncreaseLength > prevLength ? prevLength : reviveIncreaseLength;
    }

    /**
     * Length above the scope threshold is kept at the configured rate and added to the unboosted
     * initial length, then the showValue bonus applies and the maximum caps the result. For
     * example, with scope 100 and rate 0.5, a previous length of 300 adds 100.
     */
    public double getReviveIncreaseLength(double prevLength) {
        double increaseLengthFromKeepRate = OGameConfig.ol_snake_revival_length_rate;//继承原长度的比例
        int originRevivalLength = OGameConfig.ol_snake_revival_length_scope;//原长度起始奖励点
        int maxRevivalLength = OGameConfig.ol_snake_revival_length_max_length;//复活长度的最大上限
        double increaseLength;
        if (prevLength > originRevivalLength) {
            increaseLength = (prevLength - originRevivalLength) * increaseLengthFromKeepRate;
        } else {
            increaseLength = 0;
        }
        increaseLength = getInitLength(false) + increaseLength;
        //计算Prop的生效
        increaseLength = showValue.getRevivalLen(increaseLength);
        if (increaseLength > maxRevivalLength) {
            increaseLength = maxRevivalLength;
        }
        return increaseLength;
    }

    public HashMap<String, Double> eatMap;

    /**
     * A null or empty nickname becomes "snake".
     */
    public void initNode(String nick) {
        name = nick;
        if (TextUtils.isEmpty(name)) {
            name = "snake";
        }
    }

    /**
     * Clearing snakeAppear makes the next draw rebuild both the nickname texture and the
     * appearance.
     */
    public void updateNode(String nick) {
        initNode(nick);
        // 使昵称头像失效，等待重建
        snakeAppear = null;
    }

    /**
     * A null clan is stored as empty. snakeAppear is left as it is, so the new name shows only
     * after the appearance is next rebuilt.
     */
    public void updateNode(String nick, String clanName) {
        clan_name = clanName;
        if (clanName == null) {
            clan_name = "";
        }
        initNode(nick);
    }

    //长度
    public int initWithLength(double length) {
        // Splits length into whole nodes plus leftover food, keeps the leftover as foodCount and
        // returns the node count.
        double[] lengthInfo = getBodyCountByLength(length);
        int resultBodyCount = (int) lengthInfo[0];
        double resultFoodCount = lengthInfo[1];
        // Below the minimum node count the snake is raised to that minimum and the leftover food
        // is dropped.
        if (resultBodyCount < OGameConfig.ol_snake_init_node_count) {
            resultBodyCount = OGameConfig.ol_snake_init_node_count;
            resultFoodCount = 0;
        }
        this.foodCount = resultFoodCount;
        return resultBodyCount;
    }

    /**
     * Length is the food cost of all bodyCount nodes plus the food not yet turned into a node.
     */
    public void refreshLength(int bodyCount) {
        this.length = getLengthByBodyCount(bodyCount) + foodCount;
        this.bodyCount = bodyCount;
        refreshBodyWidth();
        set_target_snake_node_point_count();
    }

    /**
     * Nodes come in tiers of r = ol_eat_food_rate_change_scope, and each node in tier k (from 0)
     * costs α × (k + 1) food, where α = ol_eat_food_count_for_increase_node. Index 0 holds the
     * node count and index 1 the leftover food.
     */
    public static double[] getBodyCountByLength(double length) {
        double[] resultArr = new double[2];
        int foodIncreaseBase = OGameConfig.ol_eat_food_count_for_increase_node;//常数α;
        int bodyListRate = OGameConfig.ol_eat_food_rate_change_scope;//长度变化范围;
        int startSubCount = 1;//原始需要求解的阶段
        double accumulateIncNodeFoodCount = foodIncreaseBase * bodyListRate * startSubCount * (startSubCount + 1) / 2;
        // Finds the first whole-tier total at or above length, then steps back one tier. With α =
        // 2 and r = 10, length 90 passes 20 and 60 and stops at 120, ending at 2 full tiers (20
        // nodes, 60 food).
        while (length > accumulateIncNodeFoodCount) {
            startSubCount++;
            accumulateIncNodeFoodCount = foodIncreaseBase * bodyListRate * startSubCount * (startSubCount + 1) / 2;
        }
        startSubCount--;

        int currentBodyCount = bodyListRate * startSubCount;
        double currentLengthForResting = length - (foodIncreaseBase * bodyListRate * startSubCount * (startSubCount + 1) / 2);

        // The rest is priced at the next tier's cost: 30 left at 6 per node gives 5 more nodes, so
        // 25 nodes with 0 leftover. A length of 0 gives 0 nodes.
        int needIncNodeCount = (int) (currentLengthForResting / getFoodCountForIncreaseNode(currentBodyCount));
        int needBodyCount = currentBodyCount + needIncNodeCount;
        resultArr[0] = needBodyCount;
        resultArr[1] = currentLengthForResting - getFoodCountForIncreaseNode(currentBodyCount) * needIncNodeCount;
        return resultArr;
    }

    /**
     * Tier index is bodyCount / r by integer division; for example α = 2, r = 10 and bodyCount 25
     * give 2 × 3 = 6.
     */
    public static int getFoodCountForIncreaseNode(int bodyCount) {
        int bodyListRate = OGameConfig.ol_eat_food_rate_change_scope;//长度变化范围;
        return OGameConfig.ol_eat_food_count_for_increase_node * (bodyCount / bodyListRate + 1);
    }

    /**
     * Inverse of getBodyCountByLength: full tiers cost α·r·n(n+1)/2, plus the partial tier's nodes
     * at its own cost. With α = 2, r = 10 and 25 nodes this is 60 + 5 × 6 = 90.
     */
    public static int getLengthByBodyCount(int bodyCount) {
        int startSubCount = bodyCount / OGameConfig.ol_eat_food_rate_change_scope;
        int startBodyCount = startSubCount * OGameConfig.ol_eat_food_rate_change_scope;
        int increaseNodeFoodCount = getFoodCountForIncreaseNode(bodyCount);
        return (int) (OGameConfig.ol_eat_food_count_for_increase_node * OGameConfig.ol_eat_food_rate_change_scope * startSubCount * (startSubCount + 1) / 2 + (bodyCount - startBodyCount) * increaseNodeFoodCount);
    }


    public void checkFoodCount(int bodyCount) {
        // At 5000 nodes or more the method returns at once, leaving foodCount and needAddNodeCount
        // unchanged.
        if (bodyCount >= 5000) return;
        int currentBodyCount = bodyCount;
        this.needAddNodeCount = 0;
        int increaseNodeFoodCount = getFoodCountForIncreaseNode(currentBodyCount);
        // At most one node is granted per call even when the food would pay for several; the rest
        // carries over to later calls.
        if (foodCount >= increaseNodeFoodCount) {
            this.needAddNodeCount++;
            foodCount -= increaseNodeFoodCount;
        }
    }

    //蛇转向相关
    public int frameDir;
    /**
     * The share of length dropped as wreck on death switches to the team overtime rate while
     * overtime is active.
     */
    public double getWreckLengthForDie(int inSpecialTime) {
        double lengthRateForDie = OGameConfig.ol_snake_wreck_rate;
        if (OvertimeHelper.inOvertime(inSpecialTime)) {
            lengthRateForDie = OGameConfig.ol_team_overtime_snake_wreck_rate;
        }
        return this.length * lengthRateForDie;
    }

    public void set_target_snake_node_point_count() {
        // Points per node are 70% of the body diameter divided by the per-step speed, truncated;
        // for example radius 10 and speed 2 give 7.
        target_snake_node_point_count = (int) (bodyGlRadius * 2 * 7 / 10 / OGameConfig.body_speed_gl);
    }

    /**
     * Moves one point per call toward the target so a change in body size takes effect gradually;
     * resetCurSnake_node_point_count jumps there at once.
     */
    public void refreshSnake_node_point_count() {
        if (target_snake_node_point_count > snake_node_point_count) {
            snake_node_point_count++;
        } else if (target_snake_node_point_count < snake_node_point_count) {
            snake_node_point_count--;
        }
    }

    public void resetCurSnake_node_point_count() {
        snake_node_point_count = target_snake_node_point_count;
    }

    public boolean isTempSnake() {
        // A snake with a null or empty uid counts as temporary.
        return TextUtils.isEmpty(uid);
    }

    /**
     * Body counts are derived from the lengths, and the leftover food from getBodyCountByLength is
     * discarded.
     */
    public void setRobcoinLengthConfig(GamerInfo gameInfo) {
        robcoinInitCoin = gameInfo.robcoin_count;
        robcoinInitLength = gameInfo.robcoin_len;
        robcoinTotalCoin = gameInfo.robcoin_happycoin;
        robcoinInitBodyCount = (int) getBodyCountByLength(robcoinInitLength)[0];
        robcoinIncreaseLength = OGameConfig.ol_prop_increase_target_length;
        robcoinIncreaseBodyCount = (int) getBodyCountByLength(robcoinIncreaseLength)[0];
    }

    public void setRobcoinStealConfig() {
        // The steal snake has a fixed coin value and length and carries no total coin.
        robcoinInitCoin = ORobcoinRate.stealCoinValue;
        robcoinInitLength = OGameConfig.ol_steal_coin_snake_length;
        robcoinTotalCoin = 0;
        robcoinInitBodyCount = (int) getBodyCountByLength(robcoinInitLength)[0];
        robcoinIncreaseLength = OGameConfig.ol_prop_increase_target_length;
        robcoinIncreaseBodyCount = (int) getBodyCountByLength(robcoinIncreaseLength)[0];
    }

    /**
     * Without an assigned config, a new level-0 config is built on every call rather than stored.
     */
    public TeamAiLevelConfig getAiLevelConfig() {
        if (aiLevelConfig == null) {
            return new TeamAiLevelConfig(0);
        }
        return aiLevelConfig;
    }

    public boolean useAttackParam() {
        return isAttackAi();
    }

    public boolean isAttackAi(){
        // Only player AIs count, and only while their attack frame counter is positive.
        return isPlayerAi() && aiSnakeStatus.attackFrameCount > 0;
    }

    public void postDebugInfo() {
        if (openDebug) {
            // Posts nothing unless the debug preference was on at construction.
            GameCenter.postAiDebugInfo(new OTeamAiDebugView.AiDebugInfo(uid, isAlive, aiSnakeStatus.speedUp, aiSnakeStatus.changeDirectionType));
        }
    }

    public void setAttackFrame(int frameCount) {
        aiSnakeStatus.attackFrameCount = frameCount;
    }
}
