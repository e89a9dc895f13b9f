/*
 * Runs one frame of single-player logic in the order move, collision, then AI status. AI count and
 * respawn lengths come from a score-based config manager that can change difficulty dynamically. A
 * respawning AI gets a length range picked by weighted random choice, and ranges that already hold
 * their max_count of living AIs are left out. Collision also drives minimap data, emoji handling
 * and boss detection. Kills pass through a wrapping callback that forwards them to the emoji
 * processor. reset clears the per-game state here and in the config manager.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import android.util.Log;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.module.game.snake.SnakeStatus;
import com.talvavia.snake.module.game.snake.wormszone.AiLenRange;
import com.talvavia.snake.module.game.snake.wormszone.AiLevelRange;
import com.talvavia.snake.module.game.snake.wormszone.AiScoreRange;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.boss.BossManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeFactory;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeGOGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏逻辑处理器
 * （包括碰撞检测）
 */
public class LogicProcessorV3 extends ILogicProcessor {
    private static final String TAG = "LogicProcessorV3";
    /**
     * Recomputed in every doCollision and cleared in reset.
     */
    private OffMapProcessor mapProcessor = new OffMapProcessor();
    /**
     * ai_count of the current score range. Zero turns off both trimming and topping up, and reset
     * sets it back to zero.
     */
    private int maxAi;
    private OffEmojiProcessor emojiProcessor;
    private LogicSnakeCallback snakeCallback;

    public LogicProcessorV3(GameObjectManager manager) {
        super(manager);
        emojiProcessor = new OffEmojiProcessor(manager);
        // Wraps the caller's callback, which is set in doCollision each frame. The base handling
        // runs before the emoji processor sees the kill.
        this.snakeCallback = new LogicSnakeCallback() {
            @Override
            public void onSnakeKilled(ISnakeLogicCallback.KilledReason reason, SnakeInfo // 发出攻击的蛇
                    attackSnake, SnakeInfo // 被攻击的蛇
                    otherSnake) {
                super.onSnakeKilled(reason, attackSnake, otherSnake);

                emojiProcessor.onSnakeKilled(attackSnake, otherSnake);
            }
        };
    }

    private void checkAiDeadStatus() {
        SnakeGOGroup goGroup = manager.getSnakeGOGroup();
        List<SnakeGObj> allAi = goGroup.getAiSnakeGObj();
        SnakeInfo mineSnake = manager.getMineSnakeInfo();

        //根据分数刷新动态难度
        boolean isDynamicChange = GameAiConfigV3Manager.getInstance().refreshDynamicScore(mineSnake, turnNum);
        // maxAi changes only on frames where the dynamic score changed. A null range gives zero.
        if (isDynamicChange) {
            //若有动态难度改变  //重新刷新可容纳的ai总数
            AiScoreRange dynamicScoreRange = GameAiConfigV3Manager.getInstance().getScoreRange();
            maxAi = dynamicScoreRange != null ? dynamicScoreRange.ai_count : 0;
        }

        // Iterates backwards so that removing an AI does not shift the ones still to be visited.
        for (int i = allAi.size() - 1; i >= 0; i--) {
            SnakeGObj aiGObj = allAi.get(i);
            SnakeInfo aiInfo = aiGObj.getSnakeInfo();
            SnakeStatus status = aiInfo.snakeStatus;

            // Living AIs and AIs waiting for the final revive step are left alone.
            if (status.isAlive() || status.needRevive) {
                continue;
            }

            //普通ai且不用复活
            if (!aiInfo.isAnchor && maxAi > 0 && allAi.size() > maxAi) {
                goGroup.removeAiSnake(aiGObj);
                pushSnakeInfo(aiInfo);
                continue;
            }

            //ai自动重生
            if (status.reviveFrameCount < 100) {
                status.reviveFrameCount++;
            } else {
                if (!status.isReviving) {
                    status.isReviving = true;
                    doAliveAi(aiInfo, mineSnake);
                }
            }
        }

        // Topping up happens only on a frame where difficulty changed. Example: maxAi 12 with 9
        // AIs adds 3, each starting dead.
        if (isDynamicChange && maxAi > 0 && maxAi > allAi.size()) {
            int acNum = maxAi - allAi.size();

            //补充ai
            for (int i = 0; i < acNum; i++) {
                SnakeInfo aiInfo = getSnakeInfo();
                aiInfo.snakeStatus.setAlive(false);
                goGroup.addAiSnake(aiInfo.snakeGObj);

                doAliveAi(aiInfo, mineSnake);
            }
        }

        DebugAIInfoProxy.getDebugCanvas().setAiCount(allAi.size());

        // Final revive step: counters are cleared before the snake is marked alive, so its next
        // death starts a full 100-frame wait.
        for (int i = 0; i < allAi.size(); i++) {
            SnakeGObj aiGObj = allAi.get(i);
            SnakeInfo aiInfo = aiGObj.getSnakeInfo();
            SnakeStatus status = aiInfo.snakeStatus;

            if (!aiInfo.isSnakeAi) {
                continue;
            }

            if (status.isAlive()) {
                continue;
            }

            if (status.needRevive) {
                status.needRevive = false;
                status.isReviving = false;
                status.reviveFrameCount = 0;
                status.superFrameCount = 120;
                status.setAttackFrame(0);
                aiInfo.bodyInfo.doRevive();
                status.setAlive(true);
            }
        }
    }

    //--------------------------------AI动态复活逻辑---------------------------------------
    private void doAliveAi(SnakeInfo reviveSnake, SnakeInfo mineSnake) {
        boolean useDynamicDifficulty = GameAiConfigV3Manager.getInstance().useDynamicDifficulty();
        final float selfHeadX = mineSnake.bodyInfo.getHeadPoint().x;
        final float selfHeadY = mineSnake.bodyInfo.getHeadPoint().y;

        // A square of half-width warnDis around the player's head, passed to getRandomPos with
        // borderPadding.
        selfWarnRect.setRect(selfHeadX - warnDis, selfHeadX + warnDis, selfHeadY + warnDis, selfHeadY - warnDis);

        PointInfo headPoint = reviveSnake.bodyInfo.getHeadPoint();

        BonusManager bonusManager = manager.getBonusManager();

        //最终ai的位置坐标
        double[] ran_pos;

        //活动期间，若身体头部在活动地图中  处理ai出生
        if (bonusManager.inBonus() && manager.getMeshUtil().getBonusMeshUtil().inBonusMap(headPoint.x, headPoint.y)) {
            if (!bonusManager.model.bornAiOutBonus()) {
                ran_pos = SnakeFactory.getRandomPos(selfWarnRect, borderPadding);
                reviveSnake.reviveSnakeByLength(reviveSnake.getLength(), (float) ran_pos[0], (float) ran_pos[1]);
                reviveSnake.snakeStatus.needRevive = true;
                return;
            }
        }

        int snakeLength;
        // Length cap is the player's factor times the configured rate. It is used only in normal
        // difficulty.
        double ai_born_length_limit = mineSnake.getFactor() * OfflineGameConfig.getAiConfigV3().ai_born_length_limit_rate;

        Log.i(TAG, "ai check revive logic nick = " + reviveSnake.name + " self len = " + mineSnake.getLength() + " ai born len limit = " + ai_born_length_limit);

        int weight = 0;
        final ArrayList<AiLenRange> tempAiLenRanges = new ArrayList<>();

        if (useDynamicDifficulty) { //动态难度
            weight += GameAiConfigV3Manager.getInstance().getAiScoreWeight(tempAiLenRanges);
        } else { //普通难度
            weight += GameAiConfigV3Manager.getInstance().getAiLenRanges(ai_born_length_limit, tempAiLenRanges);
        }

        SnakeGOGroup goGroup = manager.getSnakeGOGroup();
        List<SnakeGObj> allAi = goGroup.getAiSnakeGObj();

        // Counts living AIs whose length is in [min_length, max_length). A full range is removed
        // and its weight subtracted. i-- keeps the next range from being skipped.
        for (int i = 0; i < tempAiLenRanges.size(); i++) {
            AiLenRange lenRange = tempAiLenRanges.get(i);

            //根据ai的场上数量判断出生权重
            int count = 0;

            for (SnakeGObj aiGObj : allAi) {
                SnakeInfo aiInfo = aiGObj.getSnakeInfo();
                if (!aiInfo.snakeStatus.isAlive()) {
                    continue;
                }

                snakeLength = aiInfo.getLength();

                if (snakeLength >= lenRange.min_length && snakeLength < lenRange.max_length) {
                    count++;
                }
            }

            if (count >= lenRange.max_count) {
                tempAiLenRanges.remove(lenRange);
                i--;
                weight = weight - lenRange.weight;
            }
        }

        // 没有可用的长度区间时使用默认区间并重新计算总权重
        if (weight <= 0 || tempAiLenRanges.size() <= 0) {
            tempAiLenRanges.addAll(GameAiConfigV3Manager.defaultAiLenRanges);
            int totalWeight = 0;
            for (AiLenRange range : tempAiLenRanges) {
                totalWeight += range.weight;
            }
            weight = totalWeight;
        }

        final int finalWeight = weight;

        executor.submit(new Runnable() {
            float x;
            float y;

            @Override
            public void run() {
                double[] ran_pos = SnakeFactory.getRandomPos(selfWarnRect, borderPadding);
                x = (float) ran_pos[0];
                y = (float) ran_pos[1];

                // Weighted choice: rate falls in [0, finalWeight) and is reduced by each range's
                // weight until it fits. Example: weights 5, 3, 2 and rate 6 skip the first range
                // (6−5=1) and pick the second. If no range matches, the blank AiLenRange stays
                // selected.
                int rate = (int) (random.nextFloat() * finalWeight);

                AiLenRange tempRange = new AiLenRange();
                for (AiLenRange range : tempAiLenRanges) {
                    if (rate < range.weight) {
                        tempRange = range;
                        break;
                    } else {
                        rate -= range.weight;
                    }
                }

                // Length is uniform over [min_length, max_length) and truncated to an int.
                float length = tempRange.min_length + random.nextFloat() * (tempRange.max_length - tempRange.min_length);

                int lvWeight = tempRange.getLevelWeight();
                int lvRate = (int) (random.nextFloat() * lvWeight);
                AiLevelRange aiLevelRange = tempRange.getLevelRange(lvRate);
                reviveSnake.aiLevelConfig = GameAiConfigV3Manager.getInstance().getLevel(aiLevelRange.level);

                reviveSnake.reviveSnakeByLength((int) length, x, y);

                Log.i(TAG, "ai revive nick = " + reviveSnake.name + " len = " + length);
            }
        });
    }

    //------------------------------- doCollision -------------------------------
    private void doCollision(List<SnakeGObj> aliveSnake, ISnakeLogicCallback logicCallback) {
        //碰撞回调
        snakeCallback.setCallback(logicCallback);

        //蛇蛇碰撞
        for (SnakeGObj snake : aliveSnake) {
            manager.getCollisionUtil().detectionSnake(snake.getSnakeInfo(), snakeCallback);
        }

        //排序、刷新王者蛇
        manager.getSnakeGOGroup().sortSnake();
        manager.getSnakeGOGroup().checkKingSnake(manager.getFlagObj());

        //调试相关
        DebugAIInfoProxy.getDebugCanvas().setSnakeInfos(manager.getSnakeGOGroup().getAllSnakeInfo());

        //处理小地图数据
        mapProcessor.doCalMap(manager);

        //处理表情数据
        emojiProcessor.handlerEmoji(aliveSnake);

        //处理boss 活动相关
        BonusManager bonusManager = manager.getBonusManager();
        BossManager bossManager = bonusManager.getBossManager();
        // The boss is tested only against the player's snake, and only while bossManager reports
        // it as available.
        if (bossManager.isAvailable()) {
            manager.getCollisionUtil().detectionBoss(bossManager.getBossInfo(), manager.getMineSnakeInfo(), snakeCallback);
        }
    }

    //------------------------------- doMove -------------------------------
    private void doMove(List<SnakeGObj> aliveSnake) {
        SnakeInfo selfInfo = manager.getMineSnakeInfo();

        //判断浮标移除屏幕
        manager.getFloaterObj().checkBornFloater(turnNum, selfInfo);

        for (SnakeGObj snake : aliveSnake) {
            //蛇移动
            snake.getSnakeInfo().doMove(manager.getSnakeGOGroup().getSnakeEnvironment().getExtGroup());

            //碰撞检测预处理
            manager.getCollisionUtil().collectAroundAi(snake.getSnakeInfo());
        }

        //self位置、范围刷新
        if (selfInfo != null) {
            selfInfo.updateBodyRect();
        }

        //判断自身是否在攻击范围
        int aroundAiCount = manager.getCollisionUtil().getAroundAiCount();
        // The protection point is updated only when AIs are nearby and a player snake exists.
        if (aroundAiCount > 0 && selfInfo != null) {
            selfInfo.updateProtectionPoint(false);
        }
    }

    @Override
    public void doLogic(ISnakeLogicCallback logicCallback) {
        super.doLogic(logicCallback);

        DebugAIInfoProxy.getDebugCanvas().resetPoints();

        manager.getSnakeGOGroup().getLongestSnake();

        emojiProcessor.reset();

        manager.getCollisionUtil().resetEveryFrame();

        allSnakeObj.clear();
        allSnakeObj.addAll(manager.getSnakeGOGroup().getCalculateData());

        doMove(allSnakeObj);
        doCollision(allSnakeObj, logicCallback);
        checkAiDeadStatus();

        DebugAIInfoProxy.getDebugCanvas().notifyDraw();
    }

    @Override
    public void reset() {
        super.reset();

        mapProcessor.reset();
        maxAi = 0;

        GameAiConfigV3Manager.getInstance().reset();
    }
}
