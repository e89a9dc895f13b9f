/*
 * Missile attack timings and radii for AI. Each getter converts one time field into a frame count
 * by multiplying by 60 and truncating, and caches the result in a private field.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

public class AAiMissileConfig {
    @SerializedName("missile_prepare_time")
    public float missile_prepare_time = 0.5f; // 导弹准备时间（Fixed 0）
    @SerializedName("missile_scanning_time")
    public float missile_scanning_time = 1; // 导弹扫描时间（Fixed 0）
    // 导弹飞行时间（Fixed 0）
    @SerializedName("missile_fly_time")
    public float missile_fly_time = 2;
    @SerializedName("missile_explode_time")
    public float missile_explode_time = 0.166666666666667f; // 导弹爆炸时间（Fixed 0）
    @SerializedName("missile_cd_time")
    public float missile_cd_time = 5; // 导弹CD时间（Fixed 0）

    @SerializedName("missile_speed_rate")
    public double missile_speed_rate = 2; // 导弹方向速度（Fixed 1）
    @SerializedName("missile_explode_radius")
    public double missile_explode_radius = 0.15; // 导弹爆炸最大半径（Fixed 1）
    @SerializedName("missile_explode_induction_distance")
    public double missile_explode_induction_distance = 0.04; // 导弹爆炸产生威胁范围（Fixed 1）
    @SerializedName("missile_ai_detect_distance")
    public double missile_ai_detect_distance = 0.8; // 扫描半径（Fixed 1）

    /**
     * 0 means not yet computed, so a count that comes out as 0 is recomputed on each call. Once a
     * count is set, later edits to the time fields are ignored.
     */
    private int missile_cd_frame_count;
    private int missile_explode_frame_count;
    private int missile_fly_frame_count;
    private int missile_prepare_frame_count;
    private int missile_scanning_frame_count;

    public int getMissileCdFrameCount() {
        // The cooldown count spans a full attack, not just the cooldown: with the defaults, (5 +
        // 0.5 + 1 + 2 + about 1/6) × 60 gives 520.
        if (missile_cd_frame_count == 0) {
            missile_cd_frame_count = (int) ((missile_cd_time + missile_prepare_time + missile_scanning_time
                    + missile_fly_time + missile_explode_time) * 60.0F);
        }
        return missile_cd_frame_count;
    }

    public int getMissileExplodeFrameCount() {
        // The default explode time is a float close to 1/6, which yields 10 frames after
        // truncation.
        if (missile_explode_frame_count == 0) {
            missile_explode_frame_count = (int) (missile_explode_time * 60.0F);
        }
        return missile_explode_frame_count;
    }

    public int getMissileFlyFrameCount() {
        if (missile_fly_frame_count == 0) {
            missile_fly_frame_count = (int) (missile_fly_time * 60.0F);
        }
        return missile_fly_frame_count;
    }

    public int getMissilePrepareFrameCount() {
        if (missile_prepare_frame_count == 0) {
            missile_prepare_frame_count = (int) (missile_prepare_time * 60.0F);
        }
        return missile_prepare_frame_count;
    }

    public int getMissileScanningFrameCount() {
        if (missile_scanning_frame_count == 0) {
            missile_scanning_frame_count = (int) (missile_scanning_time * 60.0F);
        }
        return missile_scanning_frame_count;
    }
}
