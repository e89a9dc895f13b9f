/*
 * Holds the live state of one snake, player or AI, and runs its per-frame step. doMove turns the
 * heading through MoveInfo and shifts the BodyInfo points. SnakeStatus then decides whether to
 * drop food at the tail or remove a node. Each eat method hands a score to
 * SnakeStatus.eatScore2Increase and adds a node when it agrees, so mBodyCount, BodyInfo and
 * SnakeStatus stay in step and a SelfInfoEvent is posted. Init and revive rebuild the body from a
 * length. AI helpers choose the active AiLevelConfig, roll around and attack modes, and scale
 * warning distances by body width, while kill streaks and a short killer list are kept alongside.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake;

import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.game.glbase.ITransform;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.module.game.logic.entity.FloaterEvent;
import com.talvavia.snake.module.game.snake.AttrPropInfo;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.MoveInfo;
import com.talvavia.snake.module.game.snake.SnakeStatus;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.GameAiLenConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.IDifficultAdjust;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.game.ui.test.SelfInfoEvent;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup.ExtGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeFactory;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class SnakeInfo implements IDifficultAdjust, ISnakeHandleObject, ITransform {
    public AiLevelConfig aiLevelConfig = new AiLevelConfig();
    /**
     * Takes priority over aiLevelConfig in getAiLevelConfig and is cleared by doMove(ExtGroup)
     * once snakeStatus stops reporting bonus AI; volatile makes a write on any thread visible to
     * the next read.
     */
    public volatile AiLevelConfig bonusAiLevelConfig;
    public GameAiLenConfig gameAiLenConfig;
    public boolean canPlayVoice = false;
    public boolean isSnakeAi = false;
    public String name = "";
    /**
     * Centre and radius of the shield area, filled by updateProtectionPoint; its x is parked at
     * -200 while there is no shield.
     */
    public PointInfo protectionPoint = new PointInfo();
    public long lastAudioTime;
    /**
     * Incremented by each doDie; another snake's getKillerSnakes drops this snake once the count
     * exceeds 4.
     */
    private int dieCount;
    /**
     * Node count, kept equal to the BodyInfo nodes by addNode, removeNode and the init, revive and
     * multiply paths.
     */
    private int mBodyCount = 5;
    public int kill_effect_id = 0;
    public ShowValue showValue = new ShowValue();
    public int lastDynamicLen;
    /**
     * Bounding box of the body points, rebuilt by updateBodyRect; the four min/max fields below
     * are its raw bounds and are read directly by updateProtectionPoint.
     */
    private GLRect bodyRect = new GLRect();
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    private AttrPropInfo attrPropInfo = new AttrPropInfo(this);
    private int floater_collect_count = 0;
    public int deadReason;
    public MoveInfo moveInfo;
    public BodyInfo bodyInfo;
    public SnakeGObj snakeGObj;
    /**
     * Recent killers of a player snake, capped at two entries by addKiller.
     */
    private List<SnakeInfo> killerSnakes = new ArrayList<>();
    /**
     * setCurAroundTag shifts the current tag into the last one, and checkAroundAi resets both to
     * -1 when around mode starts.
     */
    private int lastAroundTag = -1;
    private int curAroundTag = -1;
    public SnakeStatus snakeStatus;
    public boolean isAnchor = false;
    public double kill_effect_radius;
    public double kill_effect_score;
    public int kill_effect_count;
    public String dieArea = "normal_area";
    public long lastKillTime = 0;
    public long highlightFirstKillTime = 0;
    public int continueKillCount = 0; //连续击杀(5秒)
    public int noneStopKillCount = 0; //无缝击杀(全程)
    public int highlightKillCount = 0; //连续击杀(高光时刻)
    public String playId;
    private BonusManager bonusManager;
    private ChestManager chestManager;

    /**
     * A player snake takes its ShowValue from the login show data, while an AI snake gets a fresh
     * one; the same instance is shared with SnakeStatus.
     */
    public SnakeInfo(SnakeGObj snakeGObj, String name, boolean isAi) {
        this.snakeGObj = snakeGObj;
        isSnakeAi = isAi;
        this.name = name;
        moveInfo = new MoveInfo();
        bodyInfo = new BodyInfo(this);
        ShowValue showInfo = null;
        if (!isSnakeAi) {
            showInfo = ShowValueHelper.getSelfShowValue(LoginHelper.getShow());
        } else {
            showInfo = ShowValue.create();
        }
        showValue = showInfo;
        snakeStatus = new SnakeStatus(showInfo, isSnakeAi);
    }

    @Override
    public GLPoint getPoint() {
        return this.bodyInfo.getHeadPoint();
    }

    /**
     * Lighter variant of the frame step: it skips attrPropInfo.doFrame, the bonus AI cleanup and
     * the bonus-map check. When pause is true the body still moves, but no tail food is dropped
     * and no node is removed.
     */
    @CalculateThread
    public void doMove(ExtGroup extGroup, boolean pause) {
        if (!snakeStatus.isAlive()) {
            return;
        }
        // The heading is advanced first so that moveBody receives this frame's dx and dy, and the
        // status update then sees the moved body.
        moveInfo.moveByDirection(GameConfig.point_space);
        bodyInfo.moveBody(moveInfo.dx, moveInfo.dy, snakeStatus.speedRate.getCacheObject().intValue(), moveInfo.cur_direction);
        // A result of 2 drops food at the tail and a result of 1 removes a node; any other value
        // leaves the body count unchanged.
        int changeDir = snakeStatus.updateMoveStatus(mBodyCount);
        if (!pause) {
            if (changeDir == 2) {
                addFood(extGroup);
            } else if (changeDir == 1) {
                removeNode();
            }
        }

        if (snakeStatus.hasShield()) {
            updateProtectionPoint();
        } else {
            // Only x is parked; y and protectionRadius keep their last values.
            protectionPoint.x = -200;
        }
    }

    @CalculateThread
    public void doMove(ExtGroup extGroup) {
        if (!snakeStatus.isAlive()) {
            return;
        }
        moveInfo.moveByDirection(GameConfig.point_space);
        bodyInfo.moveBody(moveInfo.dx, moveInfo.dy, snakeStatus.speedRate.getCacheObject().intValue(), moveInfo.cur_direction);
        int changeDir = snakeStatus.updateMoveStatus(mBodyCount);
        // 更新bonusAi参数
        if (bonusAiLevelConfig != null) {
            // The bonus config survives only while snakeStatus still says bonus AI, after which
            // getAiLevelConfig falls back to aiLevelConfig.
            if (!snakeStatus.isBonusAi()) {
                bonusAiLevelConfig = null;
            }
        }
        attrPropInfo.doFrame();
        // In this variant the drop or removal always happens, with no pause check.
        if (changeDir == 2) {
            addFood(extGroup);
        } else if (changeDir == 1) {
            removeNode();
        }
        if (snakeStatus.hasShield()) {
            updateProtectionPoint();
        } else {
            protectionPoint.x = -200;
        }
        // check在不在狂暴区
        if (!isSnakeAi) {
            PointInfo headPoint = this.bodyInfo.getHeadPoint();
            // Only for the player: true only when a bonus manager exists, a bonus is active and
            // the head lies in the bonus mesh map.
            snakeStatus.inBonusMap = (bonusManager != null && bonusManager.inBonus() && bonusManager.getBonusMeshUtil().inBonusMap(headPoint.x, headPoint.y));
        }
    }

    private void addFood(ExtGroup extGroup) {
        // Food is dropped at the tail point as it stands after this frame's move.
        PointInfo pointInfo = bodyInfo.getTailPoint();
        extGroup.addDrop(this, pointInfo.x, pointInfo.y);
    }

    /**
     * Every change to mBodyCount is paired with the BodyInfo change, a status refresh and an
     * event, so listeners always receive the new count.
     */
    private void addNode() {
        bodyInfo.addNode();
        mBodyCount++;
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
        SelfInfoEvent.sendEvent(isSnakeAi, mBodyCount);
    }

    private void removeNode() {
        bodyInfo.removeNode();
        mBodyCount--;
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
        SelfInfoEvent.sendEvent(isSnakeAi, mBodyCount);
    }

    @Override
    public void changeDirection(float newDirection) {
        moveInfo.setTargetDirection(newDirection);
    }

    @Override
    public void useGameProp() {
        attrPropInfo.useProp();
    }

    /**
     * Uses the two-argument eatScore2Increase; kill effects and wrecks pass add method 1 instead.
     */
    public void doEatFood(double score) {
        if (snakeStatus.eatScore2Increase(mBodyCount, score)) {
            addNode();
        }
    }

    @CalculateThread
    public void doEatKillEffect(double score) {
        if (snakeStatus.eatScore2Increase(mBodyCount, score, 1)) {
            addNode();
        }
    }

    public void doEatFloater(double score) {
        // The counter rises on every floater, even when no node is added, and only the player
        // posts the running total.
        floater_collect_count++;
        if (snakeStatus.eatScore2Increase(mBodyCount, score)) {
            addNode();
        }
        if (!isSnakeAi) {
            EventBus.getDefault().post(new FloaterEvent(floater_collect_count));
        }
    }

    public void doEatFoodFloater(double score) {
        if (snakeStatus.eatScore2Increase(mBodyCount, score)) {
            addNode();
        }
    }

    public void doEatNBFood(double score) {
        if (snakeStatus.eatScore2Increase(mBodyCount, score)) {
            addNode();
        }
    }

    @CalculateThread
    public void doEatWreck(double score) {
        // 吃残骸
        if (snakeStatus.eatScore2Increase(mBodyCount, score, 1)) {
            addNode();
        }
    }

    /**
     * Chooses the add method: bonus food gives 1, food_type 2 gives 2, food_type 3 keeps 3 and is
     * recorded with chestManager, and any other type gives 0. For example, a non-bonus chest food
     * (type 3) calls recordEat and then scores with method 3. setBonusManager must have supplied a
     * ChestManager before a type-3 food is eaten.
     */
    public void doEatBBFood(BBFoodInfo info) {
        int add_method = 3;
        if (info.isBonusType()) {
            add_method = 1;
        } else {
            if (info.food_type == 2) {
                add_method = 2;
            } else if (info.food_type == 3) {
                chestManager.recordEat(info);
            } else {
                add_method = 0;
            }
        }
        if (snakeStatus.eatScore2Increase(mBodyCount, info.score, add_method)) { //加节点
            addNode();
        }
    }

    @CalculateThread
    public void doReviveSelf() {
        // 重置lastKillTime
        lastKillTime = 0;
        // oldScore is the truncated current length, and newScore is the revival length that
        // showValue derives from it.
        int oldScore = getLength();
        double newScore = showValue.getRevivalLen(oldScore);
        PointInfo pointInfo = bodyInfo.getHeadPoint();

        // 蛇坐标系是否在地图中
        boolean snakeInside = true;

        boolean inBonusMap = false;

        if (bonusManager != null && bonusManager.inBonus()) {
            inBonusMap = true;
        }

        if (inBonusMap) {
            // During a bonus the head counts as inside if it lies in either the map rect or the
            // bonus rect.
            if (!MapBorderContacts.getMapRect().isInclude(pointInfo.x, pointInfo.y) && !bonusManager.getBonusMeshUtil().getBonusRect().isInclude(pointInfo.x, pointInfo.y)) {
                snakeInside = false;
            }
        } else {
            if (!MapBorderContacts.getMapRect().isInclude(pointInfo.x, pointInfo.y)) {
                snakeInside = false;
            }
        }

        if (!snakeInside) {
            // An outside head rebuilds the whole snake at a random spot, at the new length.
            initSnakeByLength((int) newScore, SnakeFactory.getRandomHeadX(), SnakeFactory.getRandomHeadY());
        } else if (inBonusMap && bonusManager.model.isDangerTime() && !MapBorderContacts.getSafeRect().isInclude(pointInfo.x, pointInfo.y)) {
            // During a bonus danger time, a head outside the safe rect is also moved to a random
            // spot, even if it is inside the map.
            initSnakeByLength((int) newScore, SnakeFactory.getRandomHeadX(), SnakeFactory.getRandomHeadY());
        } else {
            // Otherwise the snake grows in place by the difference; for example, oldScore 100 and
            // newScore 150 add 50 of length stacked at one point.
            addMultiplyNodeAtOnePointByLen((int) (newScore - oldScore));
            bodyInfo.resetHeadPosition();
        }

        // 重设朝向
        pointInfo = bodyInfo.getHeadPoint();
        // The head is read again because initSnakeByLength may have moved it. The bonus rect is
        // used to turn away from borders only when the head now sits in the bonus map.
        if (inBonusMap && bonusManager.getBonusMeshUtil().inBonusMap(pointInfo.x, pointInfo.y)) {
            moveInfo.changeDirectionForBorder(bonusManager.getBonusMeshUtil().getBonusRect(), pointInfo.x, pointInfo.y);
        } else {
            moveInfo.changeDirectionForBorder(pointInfo.x, pointInfo.y);
        }
    }

    public boolean isProtected() {
        return snakeStatus.hasShield() && snakeStatus.isAlive();
    }

    /**
     * Resets the streak counters, and an AI also loses its kill count; lastKillTime is not reset
     * here but in doReviveSelf.
     */
    public void doDie() {
        dieCount++;
        lastAudioTime = 0;
        continueKillCount = 0;
        noneStopKillCount = 0;
        highlightKillCount = 0;
        snakeStatus.doDie();
        if (isSnakeAi) {
            snakeStatus.resetKillNum();
        }
    }

    public int getLength() {
        // Truncates the fractional score, so 12.9 reports 12.
        return (int) snakeStatus.snakeScore;
    }

    @Override
    public int getFactor() {
        return getLength();
    }

    public void release() {
        bodyInfo.pointArray.clear();
        bodyInfo.reviveArray.clear();
    }

    public void initPlayId() {
        // Built from the login uid and the current millisecond time, joined by an underscore.
        this.playId = LoginHelper.getUid() + "_" + System.currentTimeMillis();
    }

    public void addKillNum() {
        snakeStatus.addKillNum();
    }

    public void refreshKillEffectInfo() {
        // Radius scales with the body width, the count snapshots the current node count, and the
        // score is fixed at 3.0.
        kill_effect_radius = bodyInfo.bodyGlWith * GameConfig.initial_kill_effect_body_rate;
        kill_effect_count = mBodyCount;
        kill_effect_score = 3.0;
    }

    /**
     * Passes length through showValue.getInitLen, then splits the score into a node count and
     * leftover food. It replaces the body points outright and refreshes the body width.
     */
    public void initSnakeByLength(int length, float posX, float posY) {
        double score = showValue.getInitLen(length);
        snakeStatus.snakeScore = score;
        double[] countAndFood = SnakeStatus.getBodyCountByLength(score, isSnakeAi);
        int count = (int) countAndFood[0];
        double foodCount = countAndFood[1];
        mBodyCount = count;
        snakeStatus.foodCount = foodCount;
        List<PointInfo> bodyPoints = SnakeFactory.getBodyPoints(this, posX, posY, count);
        bodyInfo.initBodyPoints(bodyPoints);
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
        bodyInfo.refreshBodyWidth();
        SelfInfoEvent.sendEvent(isSnakeAi, mBodyCount);
    }

    /**
     * Unlike initSnakeByLength, this uses length as is, queues the points as revive points, sets
     * needRevive and leaves the body width unchanged.
     */
    public void reviveSnakeByLength(int length, float posX, float posY) {
        snakeStatus.snakeScore = length;
        double[] countAndFood = SnakeStatus.getBodyCountByLength(length, isSnakeAi);
        int count = (int) countAndFood[0];
        double foodCount = countAndFood[1];
        mBodyCount = count;
        snakeStatus.foodCount = foodCount;
        List<PointInfo> bodyPoints = SnakeFactory.getBodyPoints(this, posX, posY, count);
        bodyInfo.addRevivePoints(bodyPoints);
        snakeStatus.needRevive = true;
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
        SelfInfoEvent.sendEvent(isSnakeAi, mBodyCount);
    }

    /**
     * Converts only the delta into nodes using the same length-to-count rule, stacks them all at
     * one position, and adds the leftover food to the existing total.
     */
    public void addMultiplyNodeAtOnePointByLen(int deltaScore) {
        // 增加长度
        snakeStatus.snakeScore += deltaScore;
        // 长度和食物数量
        double[] countAndFood = SnakeStatus.getBodyCountByLength(deltaScore, isSnakeAi);
        int multiplyNode = (int) countAndFood[0];
        bodyInfo.addMultiplyNodeAtOnePosition(multiplyNode);
        mBodyCount += multiplyNode;
        snakeStatus.foodCount += countAndFood[1];
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
        SelfInfoEvent.sendEvent(isSnakeAi, mBodyCount);
    }

    public void setAnchor(String anchor) {
        this.name = anchor;
        this.isAnchor = true;
    }

    public boolean hasKillEffect() {
        return kill_effect_id > 0;
    }

    public boolean isAroundAi() {
        return isSnakeAi && snakeStatus.isAroundFrame();
    }

    public boolean useAttackParam() {
        return isAttackAi() || isAroundAi();
    }

    /**
     * Compares the angle between the head-to-point vector and the heading's unit vector against
     * half the visual angle, using attack parameters while attacking or circling. A point straight
     * ahead gives 0 radians. The head is taken as pointArray index 0, so the body must not be
     * empty.
     */
    public boolean isPointVisual(float x, float y) {
        if (!snakeStatus.isAlive()) {
            return false;
        }
        PointInfo headPoint = bodyInfo.pointArray.get(0);
        AiLevelConfig configInfo = getAiLevelConfig();
        float dx = x - headPoint.x;
        float dy = y - headPoint.y;
        float direction = moveInfo.cur_direction;
        float vector_dx = (float) Math.cos(direction);
        float vector_dy = (float) Math.sin(direction);
        float radians = CoordUtil.getVectorRadians(dx, dy, vector_dx, vector_dy);
        return radians < configInfo.getHalfVisualAngle(useAttackParam());
    }

    /**
     * Adds nodes one at a time while snakeStatus still asks for one, and returns whether at least
     * one was added.
     */
    public boolean refresAddNode() {
        boolean addAction = false;
        while (snakeStatus.needAddNode()) {
            addAction = true;
            addNode();
        }
        return addAction;
    }

    /**
     * Four gates must all pass: a positive rate, otherSnakeScore within the distance factor times
     * body width, snakeCount no more than body count times the node factor, and a random roll.
     * With around_rate 0.3, rolls 0 to 300 pass, which is 301 of 1000.
     */
    public boolean checkAroundAi(Random random, int snakeCount, double otherSnakeScore) {
        AiLevelConfig aiLevelConfig = getAiLevelConfig();
        if (aiLevelConfig.around_rate <= 0) {
            return false;
        }
        // 距离大小
        if (aiLevelConfig.around_dis_factor_cond * bodyInfo.bodyGlWith < otherSnakeScore) {
            return false;
        }
        if (snakeCount > getBodyCount() * aiLevelConfig.around_body_node_cond) {
            return false;
        }
        if (random.nextInt(1000) > aiLevelConfig.around_rate * 1000) {
            return false;
        }
        snakeStatus.setAroundFrame(aiLevelConfig.getAroundTime());
        lastAroundTag = -1;
        curAroundTag = -1;
        return true;
    }

    /**
     * The debug circle is cleared on every call and shows the range only once the rate is
     * positive.
     */
    public void checkAttackerAi(Random random, double otherSnakeScore) {
        AiLevelConfig aiLevelConfig = getAiLevelConfig();
        DebugAIInfoProxy.getDebugCanvas().setCircleRad(0);
        if (aiLevelConfig.attack_rate <= 0) {
            return;
        }
        // 距离
        float range = aiLevelConfig.attack_circle_dis_factor * bodyInfo.bodyGlWith;

        DebugAIInfoProxy.getDebugCanvas().setCircleRad(range);

        if (range < otherSnakeScore) {
            return;
        }
        // 概率
        if (random.nextInt(1000) > aiLevelConfig.attack_rate * 1000) {
            return;
        }
        int weight = aiLevelConfig.getWeight();
        if (weight <= 0) {
            return;
        }
        // A roll below the total weight picks an attack time, which is multiplied by 60 before
        // being stored as attack frames; for example, a weight of 10 rolls a value from 0 to 9.
        int randomWeight = random.nextInt(weight);
        int attackTime = aiLevelConfig.getAttackTime(randomWeight);
        snakeStatus.setAttackFrame(attackTime * 60);
    }

    public boolean isAttackAi() {
        return isSnakeAi && snakeStatus.isAttackFrame();
    }

    /**
     * noneStopKillCount always rises. The continue streak restarts at 1 when 5000 ms or more have
     * passed since the last kill. The highlight window is timed from its first kill, not the
     * latest, so with a 10 s window kills at 0 s and 9 s count 2, and a kill at 11 s starts a new
     * window at 1.
     */
    public void doKill() {
        noneStopKillCount++;
        long killTime = System.currentTimeMillis();
        if (killTime - lastKillTime < 5000) {
            continueKillCount++;
        } else {
            continueKillCount = 1;
        }
        if ((killTime - highlightFirstKillTime) < GameConfig.highlight_kill_time * 1000L) {
            highlightKillCount++;
        } else {
            highlightKillCount = 1;
            highlightFirstKillTime = killTime;
        }
        lastKillTime = killTime;
    }

    /**
     * Each warn distance is a config multiplier times the body width, using attack parameters
     * while attacking or circling; the three methods below follow the same rule.
     */
    public float warnFloaterDis() {
        AiLevelConfig aiLevelConfig = getAiLevelConfig();
        float floaterDis = aiLevelConfig.getFloater(useAttackParam());
        return bodyInfo.bodyGlWith * floaterDis;
    }

    public float warnWallDis() {
        AiLevelConfig aiLevelConfig = getAiLevelConfig();
        float wall = aiLevelConfig.getWall(useAttackParam());
        return bodyInfo.bodyGlWith * wall;
    }

    public float warnSnakeDis() {
        AiLevelConfig aiLevelConfig = getAiLevelConfig();
        float wall = aiLevelConfig.getSnake(useAttackParam());
        return bodyInfo.bodyGlWith * wall;
    }

    public float warnWreckDis() {
        AiLevelConfig aiLevelConfig = getAiLevelConfig();
        float wall = aiLevelConfig.getWreck(useAttackParam());
        return bodyInfo.bodyGlWith * wall;
    }

    /**
     * The bounds are seeded at plus or minus 1000 and widened by each point; setRect takes them in
     * the order minX, maxX, maxY, minY.
     */
    public void updateBodyRect() {
        this.maxX = -1000;
        this.maxY = -1000;
        this.minX = 1000;
        this.minY = 1000;
        for (int i = 0; i < bodyInfo.pointArray.size(); i++) {
            PointInfo p = bodyInfo.pointArray.get(i);
            if (p.x > maxX) {
                maxX = p.x;
            }
            if (p.x < minX) {
                minX = p.x;
            }
            if (p.y > maxY) {
                maxY = p.y;
            }
            if (p.y < minY) {
                minY = p.y;
            }
        }
        bodyRect.setRect(minX, maxX, maxY, minY);
    }

    public void updateProtectionPoint() {
        updateProtectionPoint(true);
    }

    /**
     * Does nothing when the new protection scheme is on. The radius is 1.2 times the box diagonal
     * plus six body widths; a 30 by 40 box gives a diagonal of 50, so 60 plus 6w.
     */
    public void updateProtectionPoint(boolean needRefreshRect) {
        if (GameLogicProcessProxy.useNewProtection) {
            return;
        }
        if (needRefreshRect) {
            updateBodyRect();
        }
        boolean isGrow = GameConfig.scale_shield_score > 0 && GameConfig.shield_rate > 0;
        float wstep = (maxX - minX) * (maxX - minX);
        float hstep = (maxY - minY) * (maxY - minY);
        float distance = 1.2f * (float) Math.sqrt(wstep + hstep);
        double radius = distance + bodyInfo.bodyGlWith * 6;
        // In grow mode, once the score reaches scale_shield_score, the circle is centred on the
        // head and scaled by shield_rate; otherwise it is centred on the box.
        if (isGrow && snakeStatus.snakeScore >= GameConfig.scale_shield_score) {
            PointInfo pointInfo = bodyInfo.getHeadPoint();
            protectionPoint.x = pointInfo.x;
            protectionPoint.y = pointInfo.y;
            protectionPoint.protectionRadius = radius * GameConfig.shield_rate;
        } else {
            protectionPoint.x = (maxX + minX) / 2;
            protectionPoint.y = (maxY + minY) / 2;
            protectionPoint.protectionRadius = radius;
        }
    }

    @Override
    public void speedUp(boolean speedUp) {
        if (speedUp) {
            snakeStatus.speedUp(mBodyCount);
        } else {
            snakeStatus.speedDown();
        }
    }

    public int getGamePropId() {
        return attrPropInfo.propId;
    }

    public List<? extends GLPoint> getRenderPoints() {
        return snakeGObj.getSnakeRender().getRenderPoints();
    }

    /**
     * A null base config yields a fresh AiLevelConfig(1) on each call, ignoring any bonus config.
     * Otherwise the bonus config takes priority over the base one.
     */
    public AiLevelConfig getAiLevelConfig() {
        if (aiLevelConfig == null) {
            return new AiLevelConfig(1);
        } else if (bonusAiLevelConfig != null) { // 狂暴的优先级最高
            return bonusAiLevelConfig;
        } else {
            return aiLevelConfig;
        }
    }

    /**
     * Player snakes only. At most two killers are kept, with the oldest dropped first, so [A, B]
     * plus C becomes [B, C].
     */
    public void addKiller(SnakeInfo killer) {
        if (killer == null) {
            return;
        }
        if (isSnakeAi) {
            return;
        }
        if (killerSnakes.size() >= 2) {
            killerSnakes.remove(0);
        }
        killerSnakes.add(killer);
    }

    /**
     * Prunes killers that have died more than 4 times, stepping i back after each removal, and
     * returns the internal list itself.
     */
    public List<SnakeInfo> getKillerSnakes() {
        for (int i = 0; i < killerSnakes.size(); i++) {
            SnakeInfo killerSnake = killerSnakes.get(i);
            if (killerSnake.dieCount > 4) {
                killerSnakes.remove(killerSnake);
                i--;
            }
        }
        return killerSnakes;
    }

    public void removeKiller(SnakeInfo killer) {
        if (killer == null) {
            return;
        }
        if (isSnakeAi) {
            return;
        }
        if (!killerSnakes.contains(killer)) {
            return;
        }
        killerSnakes.remove(killer);
    }

    public int getCurAroundTag() {
        return curAroundTag;
    }

    public int getLastAroundTag() {
        return lastAroundTag;
    }

    public void setCurAroundTag(int tag) {
        // The old current tag becomes the last tag before the new one is stored.
        this.lastAroundTag = this.curAroundTag;
        this.curAroundTag = tag;
    }

    public boolean hasMagnet() {
        return snakeStatus.snakeBuff.hasMagnet();
    }

    public float getScale() {
        return bodyInfo.bodyGlWidthScaleRate;
    }

    public AttrPropInfo getAttrPropInfo() {
        return attrPropInfo;
    }

    public int getWreckScore() {
        return GameAiConfigV3Manager.getInstance().getWreckScore(mBodyCount);
    }

    public int getBodyCount() {
        return mBodyCount;
    }

    public int getAroundTime() {
        return snakeStatus.aroundFrameCount;
    }

    public int getFloaterCount() {
        return floater_collect_count;
    }

    public void addDestroyLength(int snakeDestroyScore) {
        snakeStatus.addDestroyLength(snakeDestroyScore);
    }

    public double getMagnetGains() {
        return snakeStatus.snakeBuff.getMagnetGains();
    }

    public GLRect getBodyRect() {
        return bodyRect;
    }

    public void resetAroundFrame() {
        snakeStatus.setAroundFrame(getAiLevelConfig().getAroundTime());
    }

    /**
     * Also hands the bonus manager to snakeStatus, and chestManager is needed by doEatBBFood for
     * chest food.
     */
    public void setBonusManager(BonusManager bonusManager, ChestManager chestManager) {
        this.bonusManager = bonusManager;
        this.chestManager = chestManager;
        snakeStatus.setBonusManager(bonusManager);
    }

    public BonusManager getBonusManager() {
        return bonusManager;
    }
}
