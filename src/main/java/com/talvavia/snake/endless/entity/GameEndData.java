/*
 * Mutable record of one game's results: lengths, survival time, kills, how and where the snake
 * died, revive use, rewards from chests, floaters and bonus areas, and the skin in use. Callers
 * fill the public fields directly. The only logic is the revive count, which folds in the free
 * chance.
 */
package com.talvavia.snake.endless.entity;

import com.talvavia.snake.model.entity.game.FloatingCollectInfo;

import java.util.HashMap;

/**
 * 游戏结束信息
 */
public class GameEndData {

    public int gamePropId;
    public int length;
    public int startLength;
    public int destroyLength;
    public int survivalTime;
    public int bossWave;
    public int kill;
    public int floaterCount;
    public String killName;
    public boolean useFreeChance;
    public String dieArea; // 死亡位置
    public int dieType; // 死亡方式
    public int reviveCount;
    public int gameType; // 游戏类型
    public String playId; // 游戏流水id
    public boolean is_linkage;
    public boolean isNewRecord;

    public boolean isGuide = false; // 游戏引导相关

    public HashMap<Integer, Integer> chestReward; // 宝箱奖励

    public int skinId, buf; // 皮肤id

    public FloatingCollectInfo floatingCollectInfo;

    public int mushroomId;
    public int mushroomNum;

    public int bonusEnterCount;//进入bouns区域的次数
    public long showGoatChestCount;  // 山羊奖励宝箱产出次数
    public int bonusTriggerCount;//进入bouns后领取奖励的次数
    public int bonusTotalScore;//进入bouns后获得的金币总数

    public boolean hasBackGuideRevivalChance; // 复活引导
    public int deadReason = 0;


    /**
     * Example: a reviveCount of 2 with useFreeChance true gives 3, and with false gives 2.
     */
    public int getReviveCount() { // 使用了免费复活机会时额外计入一次
        return useFreeChance ? reviveCount + 1 : reviveCount;
    }

}
