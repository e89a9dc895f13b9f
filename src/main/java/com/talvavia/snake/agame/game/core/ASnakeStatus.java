/*
 * Tracks one snake's per-game counters and scoring. Eating food, wreckage or a kill effect adds to
 * a food buffer and to the score, and the method returns true when the buffer covers the cost of
 * one more body node, which it then subtracts. Kills raise a combo that updateStatus pays out and
 * resets once the frame gap since the last kill exceeds the sustain window from AGameConfig. While
 * speeding up, getDropTypeAfterMove builds up a length-scaled cost and reports what the snake
 * sheds each time that cost passes 12. The frame counter is snakeInfo.gameRender.collisionTurn,
 * and double-score status comes from snakeInfo.skillBuffInfo.
 */
package com.talvavia.snake.agame.game.core;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameState;

public class ASnakeStatus {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BOSS = 2;
    public static final int DROP_NONE = 0;
    public static final int DROP_NODE = 1;
    public static final int DROP_FOOD = 2;
    public static final int DROP_SPEED_DOWN = 3;
    /**
     * Static, so it is shared by every snake: speedUp sets speedRate to twice this value,
     * speedDown restores it, and isSpeedup compares against it.
     */
    static double configSpeedRate = 1;
    public boolean isAlive = true;
    public boolean isSelf;
    public boolean isAI;
    public boolean needRevive = false;
    public boolean isReviving = false;
    public int type;
    public int lastKillFrame;
    public int restTimeFrame = 0;
    public int reviveFrameCount;
    public double speedRate = 1;
    public double foodCount = 0;
    public int bodyCount = 0;
    public int length = 0;
    public int killNum = 0;
    public int reliveCount = 0;
    public double score = 0;
    public double feedScore = 0;
    public int coin = 0;
    public int coinBag = 0;
    public int useHelmetCount = 0;
    public int combo = 0;
    public int comboMax = 0;
    public int comboExtra = 0;
    public int aliveFrame = 0;
    public int useElectric = 0;// 使用闪电球的次数
    public int collectCola = 0; // 已收集可乐瓶的数量(加速)
    public int collectBattery = 0; // 已收集电池的数量(减速)
    public int collectHelmet = 0; // 已收集头盔的数量(无敌盾)
    public int collectHamburger = 0; // 已收集汉堡的数量(长度减半)
    public int collectPowerStar = 0; // 已收集造势星星的数量
    public int collectMagnet = 0; // 已收集吸铁石的数量
    public int collectDouble = 0; // 已收集双倍商店的数量
    public int hitStone = 0;// 碰撞到岩浆石的次数

    public double speedUpFrameCount = 0; //加速消耗的累积帧数
    private ASnakeInfo snakeInfo;
    public ASnakeStatus(ASnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
    }

    public void doDie() {
        isAlive = false;
        speedUpFrameCount = 0;
    }

    public void doRevive() {
        isAlive = true;
        needRevive = false;
        isReviving = false;
        // Each revive adds 1200 frames (20 * 60) to restTimeFrame, on top of whatever remains.
        restTimeFrame += 20 * 60;
    }

    public boolean eatCoin(double coinValue) {
        // The cast truncates the sum, so a coin total of 3 plus a coinValue of 2.7 gives 5.
        // coinBag counts pickups whatever their value.
        coin = (int) (coin + coinValue);
        coinBag++;
        return false;
    }

    public boolean eatKillEffect2Increase(double killEffect) {//杀自己带来化龙计分
        foodCount += getFoodFeedEffectRate() * killEffect;
        score += killEffect * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1);
        feedScore += killEffect * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1);
        // Score and feedScore are still credited at the 5000-node cap; only growth stops.
        if (bodyCount >= 5000) return false; // 身体节点上限
        int nodeFoodCount = getFoodCountForIncreaseNode(bodyCount);
        // At most one node per call. With bodyCount 300 the cost is 12, so a foodCount of 20
        // returns true and leaves 8 to carry into later calls.
        if (foodCount >= nodeFoodCount) {
            foodCount -= nodeFoodCount;
            return true;
        }
        return false;
    }

    public boolean eatFood2Increase() {//吃食物带来计分
        foodCount += getFoodFeedEffectRate() * 1;
        score += 1 * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1);
        feedScore += 1 * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1);
        if (bodyCount >= 5000) return false; // 身体节点上限
        int nodeFoodCount = getFoodCountForIncreaseNode(bodyCount);
        if (foodCount >= nodeFoodCount) {
            foodCount -= nodeFoodCount;
            return true;
        }
        return false;
    }

    public boolean eatSnake2Increase() { //吃蛇带来计分
        killNum++;
        // 50 doubled, so 100 per kill, or 200 in double-score status. Unlike food, a kill adds
        // nothing to foodCount or feedScore.
        double onceScore = 50 * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1) * 2;
        int sustainFrameMax = getComboSustainFrame(Math.max(combo, 0));
        int gameFrame = snakeInfo.gameRender.collisionTurn;
        // The window is judged against the current combo. If the gap is larger, combo is left as
        // it is, but lastKillFrame still moves, so the window restarts from this kill.
        if ((gameFrame - lastKillFrame) <= sustainFrameMax) {
            combo++;
        }
        lastKillFrame = gameFrame;
        score += onceScore;
        return false;
    }

    public boolean eatWreck2Increase() {
        foodCount += getFoodFeedEffectRate() * 3;
        score += 3 * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1);
        feedScore += 3 * (snakeInfo.skillBuffInfo.isInDoubleScoreStatus() ? 2 : 1);
        if (bodyCount >= 5000) return false; // 身体节点上限
        int nodeFoodCount = getFoodCountForIncreaseNode(bodyCount);
        if (foodCount >= nodeFoodCount) {
            foodCount -= nodeFoodCount;
            return true;
        }
        return false;
    }

    public int getDropTypeAfterMove() {
        // Cost builds up on every move, even at normal speed, and carries over until a speed-up
        // drop or doDie clears it.
        speedUpFrameCount += getSpeedUpCostEffectRate() * 1;
        if (isSpeedup() && speedUpFrameCount > 12) {
            speedUpFrameCount = 0;
            int curBodyCnt = snakeInfo.getBodyCount();
            // Food in the buffer gives DROP_FOOD. With an empty buffer, a snake of 5 or fewer body
            // nodes gets DROP_SPEED_DOWN instead of losing a node. The count here comes from
            // snakeInfo.getBodyCount(), not from the bodyCount field.
            if (foodCount <= 0) {
                if (curBodyCnt <= 5) return DROP_SPEED_DOWN;
                return DROP_NODE;
            } else {
                return DROP_FOOD;
            }
        }
        return DROP_NONE;
    }

    public void speedUp() {
        // Uses the same 5-node floor as getDropTypeAfterMove, so a short snake cannot speed up.
        if (snakeInfo.getBodyCount() <= 5) return;
        speedRate = configSpeedRate * 2;
    }

    public void speedDown() {
        speedRate = configSpeedRate;
    }

    public boolean isSpeedup() {
        return speedRate > configSpeedRate;
    }

    public void updateStatus() {
        // comboMax is recorded before any payout resets combo. When the gap passes the sustain
        // window, the extra score from AGameConfig goes into both score and comboExtra.
        if (combo > 0) {
            if (comboMax < combo) {
                comboMax = combo;
            }
            int sustainFrameMax = getComboSustainFrame(combo);
            if ((snakeInfo.gameRender.collisionTurn - lastKillFrame) > sustainFrameMax) {
                int extraScore = AGameConfig.kill_snake_score_extra(combo);
                score += extraScore;
                comboExtra += extraScore;
                combo = 0;
            }
        }
        // aliveFrame counts only the calls made while alive, so it measures frames alive when
        // called once per frame.
        if (isAlive) {
            aliveFrame++;
        }
    }

    public static int getFoodCountForIncreaseNode(int curBodyCount) {
        // The cost rises by 6 for every 250 body nodes: 0–249 costs 6, 250–499 costs 12, and
        // 4750–4999 costs 126.
        int level = curBodyCount / 250;
        return (level + 1) * 6;
    }

    public void useElectric() {
        useElectric++;
    }

    public void collectCola() {
        collectCola++;
    }

    public void collectBattery() {
        collectBattery++;
    }

    public void collectHelmet() {
        collectHelmet++;
    }

    public void collectHamburger() {
        collectHamburger++;
    }

    public void collectPowerStar() {
        collectPowerStar++;
    }

    public void collectMagnet() {
        collectMagnet++;
    }

    public void collectDouble() {
        collectDouble++;
    }

    public void hitStone() {
        hitStone++;
    }

    public int getComboSustainFrame(int combo) {
        return AGameConfig.combo_sustain_frame(combo);
    }

    public double getFoodFeedEffectRate() {
        return AGameState.increase_food_effect_rate;
    }

    public double getSpeedUpCostEffectRate() {
        // Computed in double arithmetic. For example, a length of 120 with a percent of 10 gives
        // 120 / 10 / 12 = 1 per move, so a speeding snake drops something on every 13th move.
        return length * 1.0 / (AGameState.speed_cost_effect_rate_percent) / 12;
    }
}
