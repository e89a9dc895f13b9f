/*
 * Holds the per-snake gameplay state for the guide mode: score and food counters, a speed
 * multiplier, life and revive flags, and a set of frame countdowns. updateMoveStatus is meant to
 * run once per frame; it ticks the countdown fields and, while boosting, periodically spends food
 * or signals a node drop. eatScore2Increase and needAddNode consume increaseNode worth of food per
 * new node, so refreshIncreaseNode must be called with the current body count for that threshold
 * to mean anything. The static getLengthByBodyCount and getBodyCountByLength convert between node
 * count and accumulated food length under a curve whose per-node cost rises by one every
 * eatFoodRateChangeScope nodes. The kill count is stored alongside a hash string that
 * getSafeKillNum checks before returning it.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import com.talvavia.libgl.data.DataCacheByCopy;
import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

import java.util.concurrent.atomic.AtomicBoolean;

public class GuideSnakeStatus {

    /**
     * Return codes of updateMoveStatus: CODE_DROP_NODE is returned when boosting has run out of
     * food, CODE_DROP_FOOD when one food_score was spent on boosting.
     */
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_DROP_NODE = 1;
    public static final int CODE_DROP_FOOD = 2;

    public static final int EAT_WRECK_FOR_INCREASE_FOOD = 3;

    public static final int REVIVE_FRAME = 100;

    /**
     * Loaded into superFrameCount by revive; hasShield stays true until updateMoveStatus counts it
     * down to zero.
     */
    public static final int SUPER_FRAME_COUNT = 300; // 复活無敌帧数

    /**
     * Loaded into eludeSnakeFrameCount by setStartEludeSnake; isEluding is true for this many
     * updateMoveStatus calls.
     */
    private static final int ELUDE_SNAKE_FRAME = 42;

    // 吃金币产生的分数
    public double snakeScore;
    // 自己的蛇吃到的分数
    public double secondScore;
    // 蛇死亡类型
    public int dieType;
    // 蛇速度倍数
    public DataCacheByCopy<Integer> speedRate = new DataCacheByCopy<>(1, 1);
    // 标志是否需要复活
    public volatile boolean needRevive = false;
    // 是否正在复活
    public boolean isReviving = false;
    // 当前蛇的食物（金币）数量，多出一个食物则需要增加一个节点
    public double foodCount = 0;

    // 格式: (killNum , killVerifyString)
    // 二次验证杀敌坏球数
    private int killNum = 0;
    /**
     * Running total added to by addDestroyLength; nothing in this class resets it.
     */
    private int destroyLength = 0;
    /**
     * Hash of the current killNum, refreshed on each change through setKillVerifyString;
     * getSafeKillNum returns 0 when a freshly computed hash does not match it.
     */
    private String killVerifyString = "";

    // 加速持续帧数，超过 FRAMES_COUNT_FOR_DROP_FOOD 帧后掉落
    private int speedUpFrameCount = 0;
    // 复活帧数
    public int reviveFrameCount = 0;
    // 无敌帧数，倒计时
    public int superFrameCount = 0;
    // 存活帧数
    public int aliveFrame = 0;
    // 持续攻击帧数，倒计时
    private int attackFrameCount = 0;
    // 攻击延迟帧数
    private int attackDelayFrameCount = 0;
    // 随机加速持续帧数，倒计时
    public int speedUpRandomFrameCount = 0;
    // 表情CD
    public int emojiCDFrameCount = 0;
    // 躲蛇倒计时
    public int eludeSnakeFrameCount = 0;
    // 反向持续帧数，倒计时
    public int aroundFrameCount = 0;

    // bonus ai 的帧数，倒计时
    public int bonusEnterFrame = 0;
    public int bonusLeaveFrame = 0;
    /**
     * All three bonus countdowns are set together by setBonusFrame; isBonusAi tests only
     * bonusFrame.
     */
    public int bonusFrame = 0;
    public boolean bonusAttached = false;
    public boolean isAttaching = false;

    public boolean isCatched = false;

    // 增加一个节点需要的食物数量
    private int increaseNode = 0;

    // 是AI还是自己
    private boolean isSnakeAi;

    /**
     * Atomic so the alive flag can be set and read from different threads; doDie and revive change
     * it through setAlive.
     */
    private AtomicBoolean isAlive = new AtomicBoolean(true);

    private ShowValue showValue;

    // region 外部函数
    public GuideSnakeStatus(ShowValue showValue, boolean isSnakeAi) {
        this.isSnakeAi = isSnakeAi;
        // Builds the verify string for the initial killNum of 0, so a fresh status passes the
        // check in getSafeKillNum.
        setKillVerifyString();
        this.showValue = showValue;
    }

    /**
     * Inverts getLengthByBodyCount and returns {node count, leftover length}. The length is mapped
     * back to a food total with the 0.8 power (inverse of the 1.25 power) and truncated; then it
     * finds how many whole groups of eatFoodRateChangeScope nodes that total covers, group g
     * costing g food per node, and fits the rest into the next group's per-node cost. result[1] is
     * the length beyond that node count's own length.
     */
    public static double[] getBodyCountByLength(double length, boolean isSnakeAi) {
        int eatFoodCountForIncreaseNode = GuideGameConfig.getEatFoodCountForIncreaseNode(isSnakeAi);
        int eatFoodRateChangeScope = GuideGameConfig.getEatFoodRateChangeScope(isSnakeAi);

        int eatFoodCount = (int) (Math.pow(length * 1.0f / eatFoodCountForIncreaseNode, 0.8));

        int scopeIndex = 1;
        // 先计算所处的等差数列位置
        while (eatFoodRateChangeScope * scopeIndex * (scopeIndex + 1) / 2 < eatFoodCount) {
            scopeIndex++;
        }
        // 计算位于哪一组等差数列
        scopeIndex--;
        // 上一组等差数列的和
        int lastGroupIndex = eatFoodRateChangeScope * scopeIndex * (scopeIndex + 1) / 2;
        // 上一组等差数列剩余需要吃的个数
        int lastCount = eatFoodCount - lastGroupIndex;
        // 当前组的长度
        int currentScopeLength = scopeIndex + 1;
        // 每个需要的平均
        int curReserveCount = (int) (scopeIndex * eatFoodRateChangeScope + lastCount * 1.0f / currentScopeLength);


        double currentReserveLength = length - getLengthByBodyCount(curReserveCount, isSnakeAi);
        double[] result = new double[2];
        result[0] = curReserveCount;
        result[1] = currentReserveLength;

        return result;
    }

    /**
     * Node i (counting from 1) costs ceil(i / scope) food, so with scope 2 nodes cost 1, 1, 2, 2,
     * 3 and so on; the summed food is then scaled by eatFoodCountForIncreaseNode times the 1.25
     * power and truncated.
     */
    public static int getLengthByBodyCount(int bodyCount, boolean isSnakeAi) {
        int eatFoodCountForIncreaseNode = GuideGameConfig.getEatFoodCountForIncreaseNode(isSnakeAi);
        int eatFoodRateChangeScope = GuideGameConfig.getEatFoodRateChangeScope(isSnakeAi);

        int eatFoodCount;

        int gradeCount = bodyCount / eatFoodRateChangeScope; // 食物数量等差数列，以k为公差，有多少个等差组
        int leftCount = bodyCount % eatFoodRateChangeScope; // 不足k的s个

        int count = 0;
        for (int grade = 1; grade <= gradeCount; grade++) {
            count += grade * eatFoodRateChangeScope;
        }
        // Example with scope 2 and bodyCount 5: gradeCount 2, leftCount 1, count = 2 + 4 = 6,
        // eatFoodCount = 6 + 3 * 1 = 9; with eatFoodCountForIncreaseNode 2 the length is (int)(2 *
        // 9^1.25) = (int)31.18 = 31.
        eatFoodCount = count + (gradeCount + 1) * leftCount;

        double eatFoodLength =
                eatFoodCountForIncreaseNode * Math.pow(eatFoodCount, 1.25);
        return (int) (eatFoodLength);
    }

    /**
     * Each change to killNum goes through setKillVerifyString so the stored hash stays in step
     * with it.
     */
    public void addKillNum() {
        this.killNum++;
        this.setKillVerifyString();
    }

    /**
     * Clears only the revive and boost counters; speedRate, foodCount and the other countdowns
     * keep their values.
     */
    public void doDie() {
        setAlive(false);
        reviveFrameCount = 0;
        speedUpFrameCount = 0;
    }

    /**
     * Overload that always passes the score through calculateScore before adding it.
     */
    public boolean eatScore2Increase(int snakeLength, double score) {
        return eatScore2Increase(snakeLength, score, false);
    }

    /**
     * Recomputes the hash from the current killNum and compares it with the one stored at the last
     * addKillNum or resetKillNum; on a mismatch 0 is returned instead of killNum.
     */
    public int getSafeKillNum() {
        String verifyString = getVerifyString();
        if (!verifyString.equals(killVerifyString)) {
            return 0;
        }
        return killNum;
    }

    /**
     * Consumes at most one node's worth of food per call, so a surplus worth several nodes needs
     * repeated calls; while increaseNode is still 0 this returns true without reducing foodCount.
     */
    public boolean needAddNode() {
        if (foodCount >= increaseNode) {
            foodCount -= increaseNode;
            return true;
        }
        return false;
    }

    public void resetKillNum() {
        this.killNum = 0;
        this.setKillVerifyString();
    }

    /**
     * Grants SUPER_FRAME_COUNT shield frames and clears the attack and reverse countdowns;
     * speedRate and the other counters are left as they were.
     */
    public void revive() {
        setAlive(true);
        needRevive = false;
        isReviving = false;
        reviveFrameCount = 0;
        superFrameCount = SUPER_FRAME_COUNT;
        attackFrameCount = 0;
        aroundFrameCount = 0;
    }

    /**
     * bonusAttached is reset so each new bonus period starts with it false; updateMoveStatus
     * decrements the three countdowns separately.
     */
    public void setBonusFrame(int frame, int bonusEnterFrame, int bonusLeaveFrame) {
        bonusFrame = frame;
        this.bonusEnterFrame = bonusEnterFrame;
        this.bonusLeaveFrame = bonusLeaveFrame;
        bonusAttached = false;
    }

    /**
     * Also cancels any remaining random-boost countdown; updateMoveStatus calls this when boosting
     * has no food left and speedLimit holds.
     */
    @CalculateThread
    public void speedDown() {
        speedRate.setCacheObject(1);
        speedUpRandomFrameCount = 0;
    }

    /**
     * Refuses to boost, returning false and leaving the rate unchanged, while snakeScore is at or
     * below SELF_SNAKE_INIT_LENGTH.
     */
    @CalculateThread
    public boolean speedUp(int snakeLength) {
        if (speedLimit(snakeLength)) {
            return false;
        }
        speedRate.setCacheObject(2);
        return true;
    }

    /**
     * 每帧更新状态，返回 CODE_DEFAULT、CODE_DROP_NODE 或 CODE_DROP_FOOD
     */
    public int updateMoveStatus(int snakeLength) {
        // Each call is one frame: each countdown field drops by one only while positive, so none
        // goes below zero.
        if (isAlive()) aliveFrame++;
        if (superFrameCount > 0) superFrameCount--;
        // attackDelayFrameCount counts up only while attackFrameCount is still positive, so
        // isAttackDelayed advances only during attack frames.
        if (attackFrameCount > 0) {
            attackFrameCount--;
            attackDelayFrameCount++;
        }
        if (aroundFrameCount > 0) aroundFrameCount--;
        if (eludeSnakeFrameCount > 0) eludeSnakeFrameCount--;
        if (speedUpRandomFrameCount > 0) speedUpRandomFrameCount--;
        if (emojiCDFrameCount > 0) emojiCDFrameCount--;
        if (bonusEnterFrame > 0) bonusEnterFrame--;
        if (bonusLeaveFrame > 0) bonusLeaveFrame--;
        if (bonusFrame > 0) bonusFrame--;

        // At rate 2 the counter passes FRAMES_COUNT_FOR_DROP_FOOD and resets, so a cost is paid
        // every FRAMES_COUNT_FOR_DROP_FOOD + 1 frames; with a threshold of 10 that is every 11th
        // boosted frame.
        if (this.speedRate.getCacheObject() == 2) {
            speedUpFrameCount++;
            if (speedUpFrameCount > GuideGameConfig.FRAMES_COUNT_FOR_DROP_FOOD) {
                speedUpFrameCount = 0;
                // 食物耗尽时掉落节点
                if (foodCount <= 0) {
                    // With no food left, a snake above the score limit keeps boosting and pays
                    // with a node; foodCount is refilled with the food gap between snakeLength - 1
                    // and snakeLength nodes. Otherwise the boost is cancelled.
                    if (!speedLimit(snakeLength)) {
                        int length = snakeLength - 1;
                        foodCount = getFoodCountForIncreaseNode(length, isSnakeAi);
                        return CODE_DROP_NODE;
                    }
                    speedDown();
                }

                // Re-checked because speedDown above may have set the rate back to 1, in which
                // case no food is spent this frame.
                if (this.speedRate.getCacheObject() == 2) {
                    this.foodCount -= GuideGameConfig.food_score;
                    this.snakeScore -= GuideGameConfig.food_score;
                    return CODE_DROP_FOOD;
                }
            }
        }
        return CODE_DEFAULT;
    }
    // endregion

    // region 内部函数

    public double calculateScore(double score) {
        // Multiplier of 1.0, so the score passes through unchanged; eatScore2Increase skips this
        // when hasConvert is true.
        return score * 1.0;
    }

    /**
     * Returns true when the eaten score completes a node. Example: increaseNode 4, foodCount 3.5,
     * score 1 gives 4.5, returns true and leaves 0.5. Once snakeScore has reached the limit
     * nothing is added; at snakeLength 5000 or more food is banked but no node is granted.
     */
    public boolean eatScore2Increase(int snakeLength, double score, boolean hasConvert) {
        if (snakeScore >= GuideGameConfig.getLimitScore(isSnakeAi))
            return false;
        if (!hasConvert) {
            score = calculateScore(score);
        }

        this.foodCount += score;
        this.snakeScore += score;
        // Only the player's own snake accumulates secondScore.
        if (!this.isSnakeAi) {
            secondScore += score;
        }

        // Caps snakeScore at the limit; foodCount keeps the full amount just added.
        this.snakeScore = Math.min(GuideGameConfig.getLimitScore(isSnakeAi), this.snakeScore);
        if (snakeLength >= 5000) {
            return false;
        }
        if (this.foodCount >= increaseNode) {
            foodCount -= increaseNode;
            return true;
        }
        return false;
    }

    /**
     * Food needed to go from bodyCount to bodyCount + 1 nodes. With scope 2 and
     * eatFoodCountForIncreaseNode 2, bodyCount 4 gives 31 - 18 = 13.
     */
    public static int getFoodCountForIncreaseNode(int bodyCount, boolean isSnakeAi) {
        return getLengthByBodyCount(bodyCount + 1, isSnakeAi) - getLengthByBodyCount(bodyCount, isSnakeAi);
    }

    /**
     * The hashed text is built from killNum / 3, so its value changes only when killNum crosses a
     * multiple of 3; a null hash becomes an empty string so the equals call in getSafeKillNum
     * never gets null.
     */
    private String getVerifyString() {
        String temp = (killNum / 3) + "" + "a123";
        String hashString = SecurityUtil.md5Hash(temp);
        if (hashString == null) {
            return "";
        }
        return hashString;
    }

    private void setKillVerifyString() {
        this.killVerifyString = getVerifyString();
    }

    private boolean speedLimit(int snakeLength) {
        return snakeScore <= GuideGameConfig.SELF_SNAKE_INIT_LENGTH;
    }
    // endregion

    // region get/set功能区

    public void addDestroyLength(int length) {
        this.destroyLength += length;
    }

    public int getDestroyLength() {
        return this.destroyLength;
    }

    public int getKillNum() {
        return killNum;
    }

    public boolean hasShield() {
        return superFrameCount > 0;
    }

    public boolean isAlive() {
        return isAlive.get();
    }

    public boolean isAroundFrame() {
        return aroundFrameCount > 0;
    }

    /**
     * attackDelayFrameCount is set by setAttackDelayFrame and advanced by updateMoveStatus during
     * attack frames; true while it is still below delayFrame.
     */
    public boolean isAttackDelayed(int delayFrame) {
        return attackDelayFrameCount < delayFrame;
    }

    public boolean isAttackFrame() {
        return attackFrameCount > 0;
    }

    public boolean isBonusAi() {
        return bonusFrame > 0;
    }

    public boolean isEluding() {
        return eludeSnakeFrameCount > 0;
    }

    /**
     * 线程: render线程调用
     */
    @RenderThread
    public boolean isSpeedup() {
        // Reads the real value of speedRate, not the cache value that speedUp, speedDown and
        // updateMoveStatus use; updateSnakeSpeed calls speedRate.update().
        return speedRate.getRealObject() == 2;
    }

    /**
     * Sets the per-node threshold used by eatScore2Increase and needAddNode; same calculation as
     * getFoodCountForIncreaseNode, using the isSnakeAi argument rather than the field.
     */
    public void refreshIncreaseNode(int snakeLength, boolean isSnakeAi) {
        // 增加下一个节点所需的食物数量
        increaseNode = getLengthByBodyCount(snakeLength + 1, isSnakeAi) -
                getLengthByBodyCount(snakeLength, isSnakeAi);
    }

    public void setAlive(boolean isAlive) {
        this.isAlive.set(isAlive);
    }

    public void setAroundFrame(int aroundFrame) {
        this.aroundFrameCount = aroundFrame;
    }

    public void setAttackDelayFrame(int delayFrame) {
        this.attackDelayFrameCount = delayFrame;
    }

    public void setAttackFrame(int frameCount) {
        this.attackFrameCount = frameCount;
    }

    public void setStartEludeSnake() {
        eludeSnakeFrameCount = ELUDE_SNAKE_FRAME;
    }

    /**
     * 更新速度
     */
    public void updateSnakeSpeed() {
        speedRate.update();
    }
    // endregion
}
