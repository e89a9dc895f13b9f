/*
 * Describes one AI type within a stage: its action type constant, how many AIs appear and how many
 * of them attack, their level, length range and skins. aAiLevelConfig stays null here until
 * AGameStageHelper.getAiLevelConfig fills it.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Random;

public class AAiTypeConfig {
    public static final int TYPE_AI_NONE = 1; // 无 A 动作
    public static final int TYPE_AI_ELECTRICITY = 2; // 闪电
    public static final int TYPE_AI_MISSILE = 3; // 导弹
    public static final int TYPE_BOSS_ELECTRICITY = 4; // Boss
    @SerializedName("level")
    public int level; // AI 等级
    @SerializedName("ai_type")
    public int ai_type; // A 动作类型
    @SerializedName("ai_count")
    public int ai_count; // 出现 AI 数量
    @SerializedName("attacker_count")
    public int attacker_count = 0; // 使用 A 动作 AI 数量
    @SerializedName("start_len")
    public int start_len = 30; // 初始长度
    @SerializedName("range_len")
    public int range_len = 10; // 长度区间
    @SerializedName("skin_list")
    public List<Integer> skin_ids;

    public AAiLevelConfig aAiLevelConfig; // 缓存的等级配置

    public int getSnakeLen(Random random) {
        // Returns a length from start_len to start_len + range_len - 1, for example 30 to 39 with
        // the defaults. range_len must be positive, or nextInt throws.
        return start_len + random.nextInt(range_len);
    }

    /**
     * This no-arg constructor lets Gson build instances while keeping field defaults such as
     * start_len 30.
     */
    private AAiTypeConfig() {
    }

    public AAiTypeConfig(int ai_type) {
        this.ai_type = ai_type;
    }

    public AAiTypeConfig(int ai_type, int ai_count, int attacker_count, int start_len, int range_len) {
        this.ai_type = ai_type;
        this.ai_count = ai_count;
        this.attacker_count = attacker_count;
        this.start_len = start_len;
        this.range_len = range_len;
    }

}
