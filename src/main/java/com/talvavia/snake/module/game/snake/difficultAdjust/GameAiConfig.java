/*
 * Groups the two tables for one game mode. ai_length lists weighted length buckets for newly
 * placed AIs, and ai_level lists length bands that choose AI levels. createDefault fills both
 * tables with the built-in defaults. getAiLenWeight sums the bucket weights, using a fallback list
 * when this one is empty.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GameAiConfig {

    @SerializedName("ai_length" )
    public ArrayList<GameAiLenConfig> gameAiLenConfigs = new ArrayList<>();


    @SerializedName("ai_level" )
    public ArrayList<GameAdjustRangeConfigV2> gameAdjustRangeConfigV2s = new ArrayList<>();

    static GameAiConfig createDefault() {
        GameAiConfig aiConfig = new GameAiConfig();
        aiConfig.gameAdjustRangeConfigV2s.add(GameAdjustRangeConfigV2.createDefault());
        aiConfig.gameAiLenConfigs.addAll(GameAiLenConfig.createDefault());
        return aiConfig;
    }
    /**
     * Caches the bucket weight sum for this instance; 0 means it has not been computed yet.
     */
    private int lenWeight = 0;

    /**
     * Sums aiCount over this instance's buckets, or over defaultLenConfigs when its own list is
     * null or empty. Example: the defaults 12, 5 and 3 give 20. The first non-zero result is kept
     * for the life of the instance. A sum of 0 is recomputed on every call.
     */
    public int getAiLenWeight(List<GameAiLenConfig> defaultLenConfigs) {
        if (lenWeight == 0) {
            List<GameAiLenConfig> aiLenConfigs = this.gameAiLenConfigs;
            if (aiLenConfigs == null || aiLenConfigs.size() == 0) {
                aiLenConfigs = defaultLenConfigs;
            }
            for (GameAiLenConfig config : aiLenConfigs) {
                lenWeight += config.aiCount;
            }
        }

        return lenWeight;
    }
}
