/*
 * Describes one weighted bucket of starting lengths for AIs. aiCount is both the bucket's draw
 * weight and the number of picks it accepts before it reports full. getRandomLen draws a length
 * within the bucket, and addAi and reset keep the pick count that GameAiConfigManager checks.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameAiLenConfig {

    @SerializedName("ai_count" )
    public int aiCount;
    //这个配置的AI的长度起始点
    @SerializedName("start_len" )
    public int startLen;

    /**
     * Must be positive, because getRandomLen passes it to Random.nextInt.
     */
    @SerializedName("range_len" )
    public int rangLen;

    /**
     * Counts the picks made from this bucket since the last reset. It has no JSON key annotation.
     */
    private int appendCount;

    public GameAiLenConfig(int aiCount, int startLen, int rangLen) {
        this.aiCount = aiCount;
        this.startLen = startLen;
        this.rangLen = rangLen;
    }


    /**
     * The weights 12, 5 and 3 total 20, so the draw chances are 60%, 25% and 15%. The length spans
     * are 30–49, 60–119 and 180–299.
     */
    public static List<GameAiLenConfig> createDefault() {
        List<GameAiLenConfig> list = new ArrayList<>();
        list.add(new GameAiLenConfig(12, 30, 20));
        list.add(new GameAiLenConfig(5, 60, 60));
        list.add(new GameAiLenConfig(3, 180, 120));
        return list;
    }

    public void addAi() {
        appendCount++;
    }

    /**
     * Returns a length from startLen up to startLen + rangLen - 1. Example: a start of 30 and a
     * range of 20 give 30–49.
     */
    public int getRandomLen(Random random) {
        return startLen + random.nextInt(rangLen);
    }

    /**
     * Uses greater-or-equal, so a bucket accepts aiCount picks before it reports full.
     */
    public boolean isFull() {
        return appendCount >= aiCount;
    }

    public void reset() {
        appendCount = 0;
    }
}
