/*
 * Holds the per-snake game state: score, food gathered toward the next body node, boost speed,
 * kill count and a set of per-frame countdowns for shield, attack, evade, emoji and bonus phases.
 * updateMoveStatus is meant to run once per frame; it decrements the countdowns and, while
 * boosting, drains food or score and returns a code telling the caller to drop food or a node.
 * eatScore2Increase scales the eaten score and reports when accumulated food reaches increaseNode,
 * which refreshIncreaseNode sets from the growth formulas. Those static formulas hand off to
 * GameLogicProcessProxy when useWormsZone is set.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.libgl.data.DataCacheByCopy;
import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class SnakeStatus {

    public static final int CODE_DROP_NODE = 1;
    public static final int CODE_DROP_FOOD = 2;
    public static final int CODE_DEFAULT = 0;
    public static final int EAT_WRECK_FOR_INCREASE_FOOD = 3;
    public static final int REVIVE_FRAME = 100;
    public static final int SUPER_FRAME_COUNT = 120;
    public static final int RECORD_TYPE_NONE = 0;
    public static final int RECORD_TYPE_BONUS = 1;
    public static final int RECORD_TYPE_BOSS = 2;
    public static final int RECORD_TYPE_CHEST = 3;
    private static final int ELUDE_SNAKE_FRAME = 42;
    public double snakeScore;
    /**
     * Speed flag: 1 is normal, 2 is boosting; isSpeedup reads it through getRealObject on the
     * render thread, and updateSnakeSpeed calls update on it.
     */
    public DataCacheByCopy<Integer> speedRate = new DataCacheByCopy<>(1, 1);
    public volatile boolean needRevive = false;
    public boolean isReviving = false;
    public int dieType;// 死亡类型
    public double foodCount = 0;
    public double secondScore;
    public double highlightScore; // 高亮时间窗口内累计的分数
    public int reviveFrameCount;
    public int superFrameCount;
    public int aliveFrame;
    public int eludeSnakeFrameCount;
    public int speedUpRandomFrameCount;
    public int emojiCDFrameCount;
    public int bonusEnterFrame;
    public int bonusLeaveFrame;
    public int bonusFrame;
    public boolean bonusAttached;
    public boolean isAttaching;
    public boolean isCatched;
    public long highlightTime; // 高亮计分开始的时间
    public int aroundFrameCount;
    public boolean inBonusMap;
    /**
     * Atomic so that isAlive can be read from another thread while the game logic flips it in
     * doDie and revive.
     */
    private AtomicBoolean isAlive = new AtomicBoolean(true);
    private int killNum = 0;
    private int destroyLength = 0;
    /**
     * Hash of the current killNum, refreshed by every method here that writes killNum, and checked
     * by getSafeKillNum.
     */
    private String killVerifyString = "";
    private int speedUpFrameCount = 0;
    private int attackFrameCount = 0;
    private int attackDelayFrameCount = 0;
    /**
     * Food needed for the next node; compared against foodCount by needAddNode and
     * eatScore2Increase.
     */
    private int increaseNode = 0;
    private boolean isSnakeAi;
    private BonusManager bonusManager;
    private ShowValue showValue;
    /**
     * Read once at construction, so calculateScore keeps using the value from when this status was
     * created.
     */
    private boolean isBacker;

    public SnakeBuff snakeBuff;

    public SnakeStatus(ShowValue showValue, boolean isSnakeAi) {
        this.isSnakeAi = isSnakeAi;
        // Stores the hash for the starting killNum of 0 so that getSafeKillNum matches from the
        // first call.
        setKillVerifyString();
        this.showValue = showValue;
        snakeBuff = new SnakeBuff();
        isBacker = LoginHelper.isBacker();
    }


    /**
     * 获取对应身长的节点个数
     */
    public static double[] getBodyCountByLength(double foodCount, boolean isSelf) {
        if (GameLogicProcessProxy.useWormsZone) {
            return GameLogicProcessProxy.getBodyCountByLength(foodCount, isSelf);
        }
        // The default curve groups nodes into sections of eat_food_rate_change_scope nodes, and
        // section k (from 0) costs eat_food_count_for_increase_node*(k+1) food per node, so
        // finishing c sections costs node1*c*(c+1)/2. With scope 10 and rate 2, node1 is 20; for
        // foodCount 70 the loop stops at count 3 (70 is not above 120), count becomes 2, bodyIndex
        // 20, leftover 10, cost per node 6, giving result {21, 4}. A foodCount of 0 or less gives
        // {0, foodCount}.
        double[] result = new double[2];
        int node1 = GameConfig.eat_food_rate_change_scope * GameConfig.eat_food_count_for_increase_node;
        int count = 1;
        while (foodCount > node1 * count * (count + 1) / 2) {
            ++count;
        }
        --count;
        int bodyIndex = count * GameConfig.eat_food_rate_change_scope;
        int node2 = node1 * count * (count + 1) / 2;
        double mouse = foodCount - node2;

        int increaseNode = getFoodCountForIncreaseNode(bodyIndex, isSelf);
        int mouse2Body = (int) (mouse / increaseNode);
        bodyIndex = bodyIndex + mouse2Body;
        double nfood = mouse - mouse2Body * increaseNode;
        result[0] = bodyIndex;
        result[1] = nfood;
        return result;
    }

    /**
     * 获取增加第N个节点所需的食物数
     */
    public static int getFoodCountForIncreaseNode(int nodeCount, boolean isSelf) {
        if (GameLogicProcessProxy.useWormsZone) {
            return GameLogicProcessProxy.getLengthByBodyCount(nodeCount + 1, isSelf) - GameLogicProcessProxy.getLengthByBodyCount(nodeCount, isSelf);
        } else {
            // The cost of node n is the rate times its section number plus one; with scope 10 and
            // rate 2, node 25 is in section 2 and costs 6.
            return GameConfig.eat_food_count_for_increase_node * (nodeCount / GameConfig.eat_food_rate_change_scope + 1);
        }
    }

    /**
     * 获取对应身体节点的身长 body.length
     */
    public static int getLengthByBodyCount(int length, boolean isSelf) {
        if (GameLogicProcessProxy.useWormsZone) {
            return GameLogicProcessProxy.getLengthByBodyCount(length, isSelf);
        } else {
            // Total food for this many nodes is the cost of the full sections plus the leftover
            // nodes at the current section's price. With scope 10 and rate 2, 25 nodes gives 60 +
            // 5*6 = 90, and getBodyCountByLength(90) gives back {25, 0}.
            int scope = GameConfig.eat_food_rate_change_scope;
            int sectionCount = length / scope;
            int preInSection = GameConfig.eat_food_count_for_increase_node * scope * sectionCount * (sectionCount + 1) / 2;
            int leftInSection = (length - scope * sectionCount) * getFoodCountForIncreaseNode(length, isSelf);
            return preInSection + leftInSection;
        }
    }

    public void addKillNum() {
        killNum += 1;
        setKillVerifyString();
    }

    /**
     * 吃食物获得分数
     */
    public double calculateScore(double score) {
        // Each multiplier is applied in turn and the result is truncated to an int: 15 with the
        // double buff and a 50 extra percent gives 15*2*1.5 = 45, while 3 with only the 50 percent
        // gives 4.5, which becomes 4.
        double factor = 1;
        if (snakeBuff.hasDoubleScoreBuf()) {
            factor *= 2;//双倍buff
        }
        BackConfig backConfig = ConfigManager.getInstance().getmConfig().backConfig;
        if (isBacker && backConfig != null) {
            factor *= (backConfig.getEndlessFoodExtraPercent() + 100) / 100.0;
        }
        score = (int) (score * factor);
        return score;
    }

    public void doDie() {
        setAlive(false);
        reviveFrameCount = 0;
        speedUpFrameCount = 0;
    }

    public boolean eatScore2Increase(int length, double score) {
        return eatScore2Increase(length, score, RECORD_TYPE_NONE);
    }

    public int getSafeKillNum() {
        // Recomputes the hash from the current killNum and compares it with the stored one, so the
        // count is returned only if it last changed through addKillNum, setKillNum or
        // resetKillNum; otherwise 0.
        if (getVerifyString().equals(killVerifyString)) {
            return killNum;
        }
        return 0;
    }

    public boolean needAddNode() {
        if (foodCount >= increaseNode) {
            foodCount -= increaseNode;
            return true;
        }
        return false;
    }

    public void refreshIncreaseNode(int index, boolean isSelf) {
        // Both branches give the same value as getFoodCountForIncreaseNode(index, isSelf), that
        // is, the cost of the node after index.
        if (GameLogicProcessProxy.useWormsZone) {
            increaseNode = GameLogicProcessProxy.getLengthByBodyCount(index + 1, isSelf) - GameLogicProcessProxy.getLengthByBodyCount(index, isSelf);
        } else {
            increaseNode = getFoodCountForIncreaseNode(index, isSelf);
        }
    }

    public void resetKillNum() {
        killNum = 0;
        setKillVerifyString();
    }

    public void revive() {
        setAlive(true);
        needRevive = false;
        isReviving = false;
        reviveFrameCount = 0;
        // The revived snake is shielded for SUPER_FRAME_COUNT frames, because hasShield reports
        // true while this counts down in updateMoveStatus.
        superFrameCount = SUPER_FRAME_COUNT;
        attackFrameCount = 0;
        aroundFrameCount = 0;
    }

    public void setBonusFrame(int mBonusFrame, int mBonusEnterFrame, int mBonusLeaveFrame) {
        bonusFrame = mBonusFrame;
        bonusEnterFrame = mBonusEnterFrame;
        bonusLeaveFrame = mBonusLeaveFrame;
        bonusAttached = false;
    }

    public void setKillNum(int mKillNum) {
        killNum = mKillNum;
        setKillVerifyString();
    }

    @CalculateThread
    public void speedDown() {
        speedRate.setCacheObject(1);
        speedUpRandomFrameCount = 0;
    }

    @CalculateThread
    public void speedUp(int length) {
        // A boost request is ignored rather than queued when speedLimit blocks it.
        if (speedLimit(length)) {
            return;
        }
        speedRate.setCacheObject(2);
    }

    /**
     * 更新加速减速逻辑
     */
    public int updateMoveStatus(int length) {

        // Every countdown stops at 0, so the is...Frame checks turn false and stay false until a
        // setter loads them again.
        if (isAlive())
            aliveFrame++;
        if (superFrameCount > 0)
            superFrameCount--;
        if (attackFrameCount > 0) {
            attackFrameCount--;
            // Grows only while the attack countdown runs; isAttackDelayed compares it with a
            // caller's frame count.
            attackDelayFrameCount++;
        }
        if (aroundFrameCount > 0) {
            aroundFrameCount--;
        }
        if (eludeSnakeFrameCount > 0) {
            eludeSnakeFrameCount--;
        }
        if (speedUpRandomFrameCount > 0) {
            speedUpRandomFrameCount--;
        }
        if (emojiCDFrameCount > 0) {
            emojiCDFrameCount--;
        }

        if (bonusEnterFrame > 0) {
            bonusEnterFrame--;
        }
        if (bonusLeaveFrame > 0) {
            bonusLeaveFrame--;
        }
        if (bonusFrame > 0) {
            bonusFrame--;
        }
        if (isAlive()) {
            snakeBuff.doFrame();
        }

        if (speedRate.getCacheObject() == 2) {
            speedUpFrameCount++;
            // The counter must pass FRAMES_COUNT_FOR_DROP_FOOD, so with a value of 5 a drop
            // happens on every 6th boosted frame.
            if (speedUpFrameCount > GameConfig.FRAMES_COUNT_FOR_DROP_FOOD) {
                speedUpFrameCount = 0;
                // With no food left to spend, a snake that may not boost is slowed down; otherwise
                // foodCount is refilled with the cost of its last node and the caller is told to
                // drop a node.
                if (foodCount <= 0) {
                    if (speedLimit(length)) {
                        speedDown();
                    } else {
                        foodCount = getFoodCountForIncreaseNode(length - 1, isSnakeAi);
                        return CODE_DROP_NODE;
                    }
                }

                // Checked again because speedDown above may have just ended the boost, in which
                // case nothing is dropped this frame.
                if (speedRate.getCacheObject() == 2) {
                    foodCount -= GameConfig.food_score;
                    snakeScore -= GameConfig.food_score;
                    return CODE_DROP_FOOD;
                }
            }
        }
        return CODE_DEFAULT;
    }

    /**
     * @param length 触发此动作的蛇的长度
     */
    public boolean eatScore2Increase(int length, double score, int svipRecoredEat) {
        score = calculateScore(score);

        // Eaten score is recorded for the bonus phase only when the eat is tagged as bonus and
        // inBonusMap is set; bonusManager must have been given through setBonusManager by then.
        if (svipRecoredEat == RECORD_TYPE_BONUS) {
            if (inBonusMap) {
                bonusManager.recordEat(score);
            }
        }

        // 贪吃蛇增加分数
        foodCount += score;
        snakeScore += score;
        if (!isSnakeAi) {
            // Eats within highlight_expand_time seconds of the window start add to highlightScore;
            // a later eat starts a new window with its own score. With a 3 s window, eats at 0 s
            // and 2 s add up, and one at 4 s starts over.
            if (System.currentTimeMillis() - highlightTime <= GameConfig.highlight_expand_time * 1000L) {
                highlightScore += score;
            } else {
                highlightScore = score;
                highlightTime = System.currentTimeMillis();
            }
        }
        if (!isSnakeAi) {
            secondScore += score;
        }

        // At 5000 nodes or more, with the limit switched on or for AI snakes, score and food still
        // build up but no growth is reported.
        boolean limitStatus = GameConfig.limit_node_count || isSnakeAi;
        if (length >= 5000 && limitStatus)
            return false;

        if (foodCount >= increaseNode) {
            foodCount -= increaseNode;
            return true;
        }
        return false;
    }

    private String getVerifyString() {
        // Integer division makes kill counts in the same group of three, such as 0 to 2, share a
        // hash.
        String result = SecurityUtil.md5Hash(killNum / 3 + "a123");
        return result == null ? "" : result;
    }

    private void setKillVerifyString() {
        killVerifyString = getVerifyString();
    }

    private boolean speedLimit(int nodeCount) {
        // The player's snake may not boost while its score is at or below SELF_SNAKE_INIT_LENGTH,
        // and no snake may boost with 5 nodes or fewer.
        if (!isSnakeAi) {
            if (snakeScore <= GameConfig.SELF_SNAKE_INIT_LENGTH) {
                return true;
            }
        }
        if (nodeCount <= 5) {
            return true;
        } else {
            return false;
        }
    }

    public void addDestroyLength(int length) {
        destroyLength += length;
    }

    public int getDestroyLength() {
        return destroyLength;
    }

    public int getKillNum() {
        return killNum;
    }

    public boolean hasShield() {
        if (superFrameCount > 0)
            return true;
        return false;
    }

    public boolean isAlive() {
        return isAlive.get();
    }

    public boolean isAroundFrame() {
        return aroundFrameCount > 0;
    }

    public boolean isAttackDelayed(int wormFrameCount) {
        // True until the delay counter, which grows while an attack countdown runs, reaches
        // wormFrameCount.
        return attackDelayFrameCount < wormFrameCount;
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
     * 是否加速中，这是一个渲染线程调用的函数，
     */
    @RenderThread
    public boolean isSpeedup() {
        return speedRate.getRealObject() == 2;
    }

    public void setAlive(boolean isAliveStatus) {
        isAlive.set(isAliveStatus);
    }

    public void setAroundFrame(int value) {
        aroundFrameCount = value;
    }

    public void setAttackDelayFrame(int value) {
        attackDelayFrameCount = value;
    }

    public void setAttackFrame(int value) {
        attackFrameCount = value;
    }

    public void setBonusManager(BonusManager mBonusManager) {
        bonusManager = mBonusManager;
    }

    public void setStartEludeSnake() {
        // Starts an ELUDE_SNAKE_FRAME countdown (42 frames) during which isEluding reports true.
        eludeSnakeFrameCount = ELUDE_SNAKE_FRAME;
    }

    public void updateSnakeSpeed() {
        speedRate.update();
    }
}
