/*
 * Picks AI settings for the current game. It finds the active GameAiConfig from the game type,
 * using the endless, time-limited or built-in default config, and falls back to the built-in lists
 * whenever a configured list is null or empty. getAiLenConfig draws a weighted length bucket and
 * counts the picks made from each bucket until resetAiLen clears the counts. getRangeV2 and getV2
 * choose the length band a snake has reached, and getLevel resolves level behavior by level
 * number.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.module.game.GameTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameAiConfigManager {

    private RangeConfig rangeConfig = new RangeConfig();


    /**
     * The static fallbacks are built once, when the class is initialized. Because the manager
     * returns these objects themselves, any changes made to them, such as bucket pick counts, are
     * shared across calls.
     */
    private static ArrayList<AiLevelConfig> defaultLevelLists = new ArrayList<>();
    static GameAiConfig defaultGameAiConfig = GameAiConfig.createDefault();

    static {
        defaultLevelLists.addAll(AiLevelConfig.createDefault());

    }


    /**
     * The weight is cached in whichever GameAiConfig is active. It uses the same fallback list as
     * getRangeAiLen.
     */
    private int getAiLenWeight() {
        return getGameAiConfig().getAiLenWeight(defaultGameAiConfig.gameAiLenConfigs);
    }

    /**
     * Any game type other than endless or time-limited uses the built-in default config.
     */
    private GameAiConfig getGameAiConfig() {
        AiConfigV2 aiConfigV2 = OfflineGameConfig.getAiConfigV2();
        int gameType = GameTypeUtil.getGameType();
        if (gameType == GameTypeUtil.GAME_TYPE_ENDLESS) {
            return aiConfigV2.endLessConfig;
        } else if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
            return aiConfigV2.limitGameConfig;
        } else {
            return defaultGameAiConfig;
        }
    }


    private List<AiLevelConfig> getLevelList() {
        AiConfigV2 aiConfigV2 = OfflineGameConfig.getAiConfigV2();
        List<AiLevelConfig> aiLevelConfigs = aiConfigV2.aiLevelConfigs;
        if (aiLevelConfigs == null || aiLevelConfigs.size() == 0) {
            aiLevelConfigs = defaultLevelLists;
        }
        return aiLevelConfigs;
    }

    private List<GameAiLenConfig> getRangeAiLen() {
        GameAiConfig gameAiConfig = getGameAiConfig();
        List<GameAiLenConfig> configs = gameAiConfig.gameAiLenConfigs;
        if (configs == null || configs.size() == 0) {
            configs = defaultGameAiConfig.gameAiLenConfigs;
        }
        return configs;
    }

    private List<GameAdjustRangeConfigV2> getRangeConfigsV2() {
        GameAiConfig gameAiConfig = getGameAiConfig();
        List<GameAdjustRangeConfigV2> rangeConfigsV2 = gameAiConfig.gameAdjustRangeConfigV2s;
        if (rangeConfigsV2 == null || rangeConfigsV2.size() == 0) {
            rangeConfigsV2 = defaultGameAiConfig.gameAdjustRangeConfigV2s;
        }
        return rangeConfigsV2;
    }


    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * shared instance at that point.
     */
    private static class SingleHolder {
        private static final GameAiConfigManager holder = new GameAiConfigManager();
    }

    /**
     * 获取AI长度配置
     */
    public GameAiLenConfig getAiLenConfig(Random rand) {
        // nextInt requires a positive bound, so a negative weight sum would throw. A sum of zero
        // is handled just below by returning the first bucket.
        int weight = getAiLenWeight();

        List<GameAiLenConfig> rangeAiLen = getRangeAiLen();
        int total = 0;
        if (weight == 0) {
            return rangeAiLen.get(0);
        }
        // This is a weighted draw. Example: with the default weights 12, 5 and 3, a luck of 14
        // passes the running total 12, stops at 17, and picks the second bucket, which starts at
        // 60 with a range of 60.
        int luck = rand.nextInt(weight);
        int length = rangeAiLen.size();
        for (int i = 0; i < length; i++) {
            GameAiLenConfig aiLenConfig = rangeAiLen.get(i);
            total += aiLenConfig.aiCount;
            if (luck < total) {
                // Only a pick that is returned from its own drawn bucket increments that bucket's
                // count. When the drawn bucket is already full, the first bucket is returned with
                // no count added, so it absorbs the overflow without limit.
                if (!aiLenConfig.isFull()) {
                    aiLenConfig.addAi();
                    return aiLenConfig;
                }
                return rangeAiLen.get(0);

            }
        }
        return rangeAiLen.get(0);

    }

    /**
     * The level lookup is stored on the item the first time, so later calls do not search again
     * even if the level list changes.
     */
    public AiLevelConfig getAiLevelConfig(GameAiLevelConfig item) {

        if (item.aiLevelConfig == null) {
            item.aiLevelConfig = getInstance().getLevel(item.level);
        }

        return item.aiLevelConfig;
    }

    /**
     * The first config whose level matches wins, so duplicate levels after it are never used.
     */
    public AiLevelConfig getLevel(int level) {

        for (AiLevelConfig config : getLevelList()) {
            if (config.level == level) {
                return config;
            }
        }
        // An unknown level falls back to a fresh config with baseline values and level 0.
        return new AiLevelConfig();
    }

    /**
     * This assumes the ranges are sorted by ascending start length. It takes the last range
     * starting at or below length, or the default range starting at 0. end_len is written only
     * when a higher range exists, otherwise it keeps its default value. A new RangeConfig
     * object is returned on every call.
     */
    public RangeConfig getRangeV2(int length) {
        rangeConfig = new RangeConfig();
        List<GameAdjustRangeConfigV2> rangeConfigsV2 = getRangeConfigsV2();
        // The scan starts from the built-in band at 0, so a length below the first configured
        // start_length still gets a band. Example: with bands at 0, 100 and 300, a length of 150
        // picks the band at 100 and sets end_len to 300.
        GameAdjustRangeConfigV2 configV2 = defaultGameAiConfig.gameAdjustRangeConfigV2s.get(0);
        for (int i = 0; i < rangeConfigsV2.size(); i++) {
            GameAdjustRangeConfigV2 v = rangeConfigsV2.get(i);
            if (length < v.getFactor()) {
                rangeConfig.end_len = v.getFactor();
                break;
            }
            configV2 = v;
        }
        rangeConfig.start_len = configV2.factor;
        rangeConfig.rangeConfigV2 = configV2;
        return rangeConfig;
    }


    /**
     * Makes the same band choice as getRangeV2 but returns only the band. Example: with bands at
     * 0, 100 and 300, a length of 300 or more picks the band at 300.
     */
    public GameAdjustRangeConfigV2 getV2(int length) {
        List<GameAdjustRangeConfigV2> rangeConfigsV2 = getRangeConfigsV2();
        GameAdjustRangeConfigV2 configV2 = defaultGameAiConfig.gameAdjustRangeConfigV2s.get(0);
        for (int i = 0; i < rangeConfigsV2.size(); i++) {
            GameAdjustRangeConfigV2 v = rangeConfigsV2.get(i);
            if (length >= v.getFactor()) {
                configV2 = v;
            } else {
                break;
            }
        }
        return configV2;
    }

    /**
     * Clears the pick counts of every bucket in the active list, or in the built-in list it falls
     * back to, so the buckets accept picks again. Buckets belonging to other game types keep their
     * counts.
     */
    public void resetAiLen() {
        List<GameAiLenConfig> configs = getRangeAiLen();
        for (GameAiLenConfig config : configs) {
            config.reset();
        }
    }

    public static GameAiConfigManager getInstance() {
        return GameAiConfigManager.SingleHolder.holder;
    }

}
