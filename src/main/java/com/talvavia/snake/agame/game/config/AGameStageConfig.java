/*
 * One timed game stage: its type, its start and end times, AI and prop configs and an AI revive
 * time. getStartTurn and getEndTurn multiply the times by 60 and cache the results with -1 as
 * unset, and getStageTurnCount is the difference between them.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

public class AGameStageConfig {
    @SerializedName("stage_type")
    public int stageType; // 阶段类型

    @SerializedName("stage_start_time")
    public float stage_start_time = 0; // 阶段开始时间（Fixed 0）

    @SerializedName("stage_end_time")
    public float stage_end_time = 2147483647; // 阶段结束时间（Fixed 0）

    @SerializedName("ai_config")
    public AAIConfig aiConfig = new AAIConfig(); // ai 初始配置

    @SerializedName("prop_config")
    public APropConfig propConfig = new APropConfig(); // 道具掉落

    @SerializedName("ai_revive_time")
    public float ai_revive_time = 0; // AI 重生时间


    private int stage_end_turn_count = -1;
    private int stage_start_turn_count = -1;


    public int getEndTurn() {
        if (stage_end_turn_count == -1) {
            // The default end time 2147483647 is cast directly and gives Integer.MAX_VALUE, so a
            // stage left at the default never ends by turn count.
            if (stage_end_time == 2147483647) {
                stage_end_turn_count = (int) stage_end_time;
            } else {
                stage_end_turn_count = (int) (stage_end_time * 60.0F);
            }
        }
        return stage_end_turn_count;
    }

    public int getStartTurn() {
        if (stage_start_turn_count == -1) {
            stage_start_turn_count =  (int) (stage_start_time * 60.0F);
        }
        return stage_start_turn_count;
    }

    public AGameStageConfig() {

    }

    public AGameStageConfig(float startTime, float endTime) {
        this.stage_start_time = startTime;
        this.stage_end_time = endTime;
    }

    public int getStageTurnCount() {
        return getEndTurn() - getStartTurn();
    }

    public boolean isBonusTime() {
        // stageType 3 counts as bonus time and 2 as hard time; any other value is neither.
        return stageType == 3;
    }

    public boolean isHardTime() {
        return stageType == 2;
    }

}
