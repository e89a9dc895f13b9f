/*
 * Makes AI snakes near the player send emoji reactions. onSnakeKilled records whether the player
 * just died or a non-AI snake killed an AI, and may let the player's killer react at once.
 * handlerEmoji, given the snake list, then checks each living AI within range whose emoji cooldown
 * has run out, and a random roll picks a kill, death or idle reaction. The two flags are shared
 * between these calls and cleared at the end of a full scan or by reset.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;
import java.util.Random;

/**
 * 表情处理类
 */
public class OffEmojiProcessor {
    /**
     * Idle reactions need a roll of at most 0.002, so each eligible AI has roughly a one in five
     * hundred chance per scan.
     */
    private static final float emojiHiRate = 0.002f; // 获得表情概率
    private static final float emojiKillRate = 0.5f; // 击杀表情发送概率

    private GameObjectManager manager;
    private Random random = new Random();

    /**
     * Squared scan radius in GL units, shared by all instances and computed once on first use;
     * comparing squared distances avoids a square root. For example, a radius of 1.5 gives 2.25,
     * and an AI head offset by (1, 1) gives 2, so that AI is in range.
     */
    private static double scanDisPow2 = -1;

    private boolean isPlayerDie = false; // 玩家死亡
    private boolean isKillAi = false; // 击杀AI

    public OffEmojiProcessor(GameObjectManager manager) {
        this.manager = manager;
    }

    // 发送表情
    public void handlerEmoji(List<SnakeGObj> snakeList) {
        if (!GameLogicProcessProxy.useEmoji) return;

        if (scanDisPow2 < 0) {
            scanDisPow2 = Math.pow(manager.getSnakeGOGroup().getGlEngine().getPosController().toGlSize(600f), 2);
        }

        SnakeInfo mine = manager.getMineSnakeInfo();
        PointInfo myHeadInfo = mine.bodyInfo.getHeadPoint();

        // Once the player is dead, the scan runs only on the pass right after the death was
        // reported, centred on the dead player's head.
        if (!isPlayerDie&&!mine.snakeStatus.isAlive()) return;

        for (SnakeGObj snakeGObj : snakeList) {
            if (!snakeGObj.getSnakeInfo().isSnakeAi) {
                continue;
            }

            SnakeInfo aiSnakeInfo = snakeGObj.getSnakeInfo();
            PointInfo aiHeadInfo = aiSnakeInfo.bodyInfo.getHeadPoint();

            // 有AI存活
            // 在发送范围 & 表情CD已好 触发随机计算
            if (!aiSnakeInfo.snakeStatus.isAlive()) continue;
            if (Math.pow(myHeadInfo.x - aiHeadInfo.x, 2) + Math.pow(myHeadInfo.y - aiHeadInfo.y, 2) > scanDisPow2)
                continue;
            if (aiSnakeInfo.snakeStatus.emojiCDFrameCount > 0) continue;
            float mRand = random.nextFloat();
            if (mRand > emojiKillRate) continue;
            // When both flags are set in the same pass, the kill reaction is chosen over the death
            // reaction.
            if (isKillAi) {
                if (mRand > emojiKillRate) continue;
                manager.getGFObjGroup().addGFById(aiSnakeInfo, -2);
            } else if (isPlayerDie) {
                if (mRand > emojiKillRate) continue;
                if (aiSnakeInfo.isAttackAi()) continue;
                manager.getGFObjGroup().addGFById(aiSnakeInfo, -4);
            } else {
                if (mRand > emojiHiRate) continue;
                if (aiSnakeInfo.isAttackAi()) continue;
                manager.getGFObjGroup().addGFById(aiSnakeInfo, -1);
            }
        }

        // Cleared after one pass so the death and kill reactions only fire once.
        isPlayerDie = false;
        isKillAi = false;
    }

    // 蛇死亡触发表情检测
    public void onSnakeKilled(SnakeInfo snakeInfo, SnakeInfo killerShake) {
        if (!GameLogicProcessProxy.useEmoji) return;

        // The player died: its killer, if any and off cooldown, reacts immediately with a 50%
        // chance, while nearby AIs react on the next handlerEmoji pass.
        if (!snakeInfo.isSnakeAi) {
            isPlayerDie = true;
            if (killerShake == null) return;

            if (killerShake.snakeStatus.emojiCDFrameCount > 0) return;

            if (random.nextFloat() > emojiKillRate) return;

            manager.getGFObjGroup().addGFById(killerShake, -3);
        } else {
            if (killerShake != null && !killerShake.isSnakeAi) {
                isKillAi = true;
            }
        }
    }

    public void reset() {
        isPlayerDie = false;
        isKillAi = false;
    }
}
